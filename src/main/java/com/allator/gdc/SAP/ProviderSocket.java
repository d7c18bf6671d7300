/*
 * Handles the phone end of one accessory connection: each received byte array is read as a JSON
 * request and dispatched on its requestType. Type 0 prepares shared data and queues an events-feed
 * request whose response goes to ResponseHandler, type 2 loads an image whose file FileCallback
 * hands to SAPProvider.sendFile, and type 3 opens the app on an event.
 */
package com.allator.gdc.SAP;

import android.util.Log;

import com.samsung.android.sdk.accessory.SASocket;
import com.allator.gdc.data2.Request;
import com.allator.gdc.data2.RequestQueue;
import com.allator.gdc.data2.ResponseListener;
import com.allator.gdc.data.event.EventsFeed;
import com.allator.gdc.data.DataManager;
import com.allator.gdc.data.ImageCallback;
import com.allator.gdc.data.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class ProviderSocket extends SASocket {

    /**
     * Both callbacks are built per socket and passed on to the request queue and the image loader.
     */
    ResponseListener responseCallback = new ResponseHandler(this);
    ImageCallback imageCallback = new FileCallback(this);

    public ProviderSocket() {
        super(SAPProvider.class.getName());
    }

    private void launchEvent(int id) {
        SAPProvider.openAppWithEvent(id);
    }

    private void requestImage(String imageUrl) {
        Log.e("", "REQUESTING IMAGE: " + imageUrl);
        ImageLoader.loadImageWithCallback(imageUrl, imageCallback);
    }

    private void setupSession() {
        // Shared data is set up only when no school list has been loaded yet; later sessions go
        // straight to the feed request.
        if (DataManager.getInstance().getSchools() == null) {
            DataManager.getInstance().init(SAPProvider.getInstance());
            ImageLoader.setCacheDir(SAPProvider.getInstance().getFilesDir());
        }

        Request request = new EventsFeed();
        request.setListener(responseCallback);
        RequestQueue.getInstance().enqueue(request);
    }

    @Override
    public void onError(int channelId, String errorMessage, int errorCode) {

    }

    @Override
    public void onReceive(int channelId, byte[] data) {
        // Bytes are decoded with the platform default charset.
        String requestString = new String(data);
        Log.e("SAPProviderSocket", "onReceive: " + requestString);
        JSONObject request = null;
        try {
            request = new JSONObject(requestString);
        } catch (JSONException e1) {
            e1.printStackTrace();
            // Malformed JSON ends handling after logging; nothing is sent back.
            return;
        }
        try {
            // Any other requestType is ignored; a missing field throws JSONException, which is
            // logged.
            switch (request.getInt("requestType")) {
                case 0:
                    setupSession();
                    break;
                case 3:
                    launchEvent(request.getInt("eventId"));
                    break;
                case 2:
                    requestImage(request.getString("imageUrl"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onServiceConnectionLost(int reason) {
        close();
    }

}
