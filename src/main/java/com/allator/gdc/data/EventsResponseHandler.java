/*
 * Parses the events response, a JSON array of games, into Game objects and orders them with
 * DataManager.sortByMatch. When a MainActivity instance exists, the ordered list goes to a
 * UiUpdateTask run on the UI thread. Otherwise the parsed list, as read, is stored straight in
 * DataManager.
 */
package com.allator.gdc.data;

import com.allator.gdc.MainActivity;
import com.allator.gdc.data.model.Game;
import com.allator.gdc.data2.ResponseListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class EventsResponseHandler implements ResponseListener {
	final DataManager manager;
	
	EventsResponseHandler(DataManager datamanager)
	{
		manager = datamanager;
	}

	/**
	 * Request failures are ignored, so the matches already held stay as they are.
	 */
	@Override
	public void onError(Exception e)
	{
	}

	@Override
	public void onData(byte[] data)
	{
		// Do JSON parsing here

		ArrayList<Game> gameData = new ArrayList<Game>();
		String dataString = new String(data);
		try
		{
			JSONArray jsonDataArray = new JSONArray(dataString);
			for ( int i = 0; i < jsonDataArray.length(); i++ )
			{
				JSONObject jsonGameObject = jsonDataArray.getJSONObject(i);
				Game currentGame = new Game(jsonGameObject);
				gameData.add(currentGame);
			}
		}
		catch ( Exception e )
		{
			// a malformed answer keeps the matches already held
			e.printStackTrace();
			return;
		}
		
		final ArrayList sorted = DataManager.getInstance().sortByMatch(gameData);
		
		// With no activity there is no UI thread to post to.
		if(MainActivity.getInstance() != null)
		{
			MainActivity.getInstance().runOnUiThread(new UiUpdateTask(this, sorted));
		}
		else
		{
			DataManager.getInstance().setMatches(gameData);
		}
	}
}
