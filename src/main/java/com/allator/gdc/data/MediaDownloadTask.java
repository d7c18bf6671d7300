/*
 * Background job that downloads each media feed of a product to device storage and reports through
 * DownloadCallback. It gets the feeds from BillingManager.getMediaItems and keeps
 * DataManager.downloading set while it works. Each file goes to the public Pictures or Ringtones
 * folder when external storage is mounted, or to app-private files otherwise. A media scan is
 * broadcast for each file. The first exception stops the remaining downloads and ends in
 * onFailure; otherwise the job ends in onComplete.
 */
package com.allator.gdc.data;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.allator.gdc.data.model.Feed;
import com.allator.gdc.data.model.Product;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

class MediaDownloadTask implements Runnable
{
    final DataManager manager;
    final Product product;
    final DownloadCallback callback;
    final Context context;

    MediaDownloadTask(DataManager dataManager, Product product, DownloadCallback callback, Context context)
    {
        manager = dataManager;
        this.product = product;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void run()
    {
        DataManager.downloading = true;

        try
        {
            Iterator feedIterator = BillingManager.getInstance().getMediaItems(product).iterator();

            // Starts at one so the first progress call reads "1 of N" before that file is fetched.
            int completedFeeds = 1;

            while(feedIterator.hasNext())
            {
                Feed currentFeed = (Feed) feedIterator.next();

                Log.d("Download", "download item: " + currentFeed.location);

                String filename = null;
                if(currentFeed.name != null && !currentFeed.name.isEmpty())
                {
                    // A named feed uses its name with spaces turned into underscores, plus the
                    // URL's extension. Example: name "Fight Song" with location ending "fight.mp3"
                    // gives "Fight_Song.mp3". Without a name, the URL's last path segment is used.
                    filename = currentFeed.name.replace(" ", "_") + currentFeed.location.substring(currentFeed.location.lastIndexOf('.'), currentFeed.location.length());
                }
                else
                {
                    filename = currentFeed.location.substring( currentFeed.location.lastIndexOf( '/' ) + 1, currentFeed.location.length() );
                }

                String[] urlParts = currentFeed.location.split( "/" );

                String folderName = "";

                if(currentFeed.type.equals("ringtone"))
                {
                    // The folder is taken from the URL path: the third-from-last segment for
                    // ringtones, otherwise the second-from-last. For ".../a/b/c/file.mp3" a
                    // ringtone gets "b" and anything else gets "c". A URL with too few segments
                    // throws and ends in onFailure.
                    folderName = urlParts[urlParts.length - 3];
                }
                else
                {
                    folderName = urlParts[urlParts.length - 2];
                }

                // The total is looked up again from BillingManager on every call.
                callback.onProgress(filename, completedFeeds, BillingManager.getInstance().getMediaItems(product).size());

                URL url = new URL( currentFeed.location );
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();

                connection.setRequestMethod( "GET" );
                connection.connect();

                FileOutputStream fos = null;
                File targetFile = null;

                if ( !Environment.MEDIA_MOUNTED.equals( Environment.getExternalStorageState() ) )
                {
                    Log.d( "Download", "Media is not Mounted" );
                    File filesDir = context.getFilesDir();

                    targetFile = new File( filesDir, filename );

                    // openFileOutput writes into getFilesDir under the same name as targetFile, so
                    // the scan below points at the written file.
                    fos = context.openFileOutput( filename, Context.MODE_PRIVATE );
                }
                else
                {
                    // Get the directory for the user's public pictures
                    // directory.

                    File baseDir = Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_PICTURES );

                    if ( currentFeed.type.equals( "ringtone" ) )
                    {
                        baseDir = Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_RINGTONES );
                    }

                    File imagePath = new File( baseDir, folderName );

                    if ( !imagePath.exists() )
                    {
                        imagePath.mkdirs();
                        imagePath.createNewFile();
                    }

                    targetFile = new File( imagePath, filename );

                    if ( !targetFile.exists() )
                    {
                        targetFile.createNewFile();
                    }

                    // FileOutputStream truncates an existing file, so a repeated download
                    // overwrites it.
                    fos = new FileOutputStream( targetFile );

                }

                InputStream is = connection.getInputStream();

                int numLength = connection.getContentLength();

                Log.d( "Download", "numLength - " + numLength );

                // -1 when no length is sent, as in a chunked answer; 0 for an empty answer
                byte[] buffer = new byte[numLength > 0 ? numLength : 8192];
                int length = 0;
                // read may return fewer bytes than the buffer holds, so only length bytes are
                // written each time, until the stream ends.
                while ( ( length = is.read( buffer ) ) != -1 )
                {
                    fos.write( buffer, 0, length );
                }

                fos.close();
                is.close();
                connection.disconnect();

                Log.d( "Download", "download complete" );

                // Scanning adds the file to the media store, so gallery and ringtone pickers can
                // see it.
                Intent mediaScanIntent = new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE );

                Uri contentUri = Uri.fromFile( targetFile );

                mediaScanIntent.setData( contentUri );
                context.sendBroadcast( mediaScanIntent );

                completedFeeds++;
            }

            // downloading is reset on both the success and failure paths before the callback runs.
            DataManager.downloading = false;
            callback.onComplete();
        }
        catch ( Exception e )
        {
            Log.d( "Download", "Exception thrown during download" );
            e.printStackTrace();

            DataManager.downloading = false;
            callback.onFailure();
        }
    }
}
