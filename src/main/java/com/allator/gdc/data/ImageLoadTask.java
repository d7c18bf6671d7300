/*
 * Loads one image request off the UI thread. doInBackground calls decode, which downloads the URL
 * into its cache file when that file is absent. It then decodes the file scaled to the target
 * view, or to the screen when the view has no measured size yet. onPostExecute passes the bitmap
 * to display on the UI thread, which sets it only if the view still carries the request's tag, and
 * afterwards notifies any callback with the cache file. The view is held weakly, so a view
 * released meanwhile gets nothing and decode returns null.
 */
package com.allator.gdc.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class ImageLoadTask extends AsyncTask {
    ImageRequest request;

    public ImageLoadTask(ImageRequest request) {
        this.request = request;
    }

    /**
     * Returns null when the view is gone, so the file is still cached for the callback but nothing
     * is decoded.
     */
    protected Bitmap decode(Object[] params) {
        File file = ImageLoader.getCacheFile(request.url);

        if (!file.exists()) {
            try {
                URL url = new URL(request.url);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();

                InputStream input = connection.getInputStream();
                // The response is streamed to disk in 256 KiB chunks, so the whole image never has
                // to sit in memory before it is written.
                byte[] buffer = new byte[0x40000];
                file.createNewFile();
                OutputStream output = new FileOutputStream(file);
                int length = 0;
                while ((length = input.read(buffer)) != -1) {
                    output.write(buffer, 0, length);
                }

                output.flush();
                output.close();
                input.close();
                connection.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
                // A part-written file would stand for the image on every later load.
                file.delete();
            }
        }

        ImageView imageView = null;
        if (request.viewRef != null) {
            imageView = (ImageView) request.viewRef.get();
        }

        if (imageView != null) {
            try {
                int width = imageView.getMeasuredWidth();
                int height = imageView.getMeasuredHeight();

                // An unmeasured view reports 0 by 0; the display size, such as 1080 by 1920, then
                // bounds the sampling instead.
                if (width == 0 || height == 0) {
                    Context context = imageView.getContext();
                    if (context != null) {
                        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                        Display display = windowManager.getDefaultDisplay();

                        // Display.getSize exists only above API level 12; older releases use the
                        // deprecated getWidth and getHeight.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR1) {
                            Point point = new Point();
                            display.getSize(point);
                            width = point.x;
                            height = point.y;
                        }
                        else {
                            width = display.getWidth();
                            height = display.getHeight();
                        }
                    }
                }

                if (width != 0 && height != 0) {
                    return ImageLoader.decodeSampledBitmap(file, width, height);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            // fall back to decoding the bitmap at full resolution
            try (FileInputStream input = new FileInputStream(file)) {
                return BitmapFactory.decodeStream(input);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    protected void display(Bitmap bitmap) {
        ImageView imageView = null;
        if (request.viewRef != null) {
            imageView = (ImageView) request.viewRef.get();
        }

        if (imageView != null) {
            Integer requestTag = request.tag;
            // The view may have been rebound to another request while this one ran; matching tags,
            // where both null also counts as a match, keep a stale bitmap off it.
            Integer viewTag = (Integer) imageView.getTag();

            if (requestTag == null ? viewTag == null : requestTag.equals(viewTag)) {
                imageView.setImageBitmap(bitmap);
                imageView.setVisibility(View.VISIBLE);
            }
        }

        // The callback runs even when the bitmap is null, and the cache file may not exist if the
        // download failed.
        if (request.callback != null) {
            File file = ImageLoader.getCacheFile(request.url);
            request.callback.onLoaded(file, request.url);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return decode(params);
    }

    @Override
    protected void onPostExecute(Object o) {
        display((Bitmap) o);
    }
}
