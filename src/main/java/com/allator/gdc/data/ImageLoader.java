/*
 * Static image helpers. One decodes a file into a Bitmap scaled near a requested size. One maps a
 * URL to a file in a shared cache directory. Two more start ImageLoadTask jobs for a URL.
 * setCacheDir has to run before getCacheFile.
 */
package com.allator.gdc.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

public class ImageLoader
{
    private static File cacheDir;

    /**
     * Doubles the factor until both decoded dimensions fit inside the requested box, and returns 1
     * when the image already fits. Example: 2000x1000 into 500x500 tries 1, then 2 (1000x500,
     * width still too big), then 4 (500x250), and returns 4.
     */
    public static int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
    {
        // Calculate inSampleSize
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth)
        {
            while ((height / inSampleSize) > reqHeight
                    || (width / inSampleSize) > reqWidth)
            {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    public static Bitmap decodeSampledBitmap(File imageFile, int reqWidth, int reqHeight)
    {
        Bitmap toReturn = null;

        if(imageFile.exists())
        {
            try
            {
                InputStream is;

                is = new FileInputStream(imageFile);

                // First decode with inJustDecodeBounds=true to check dimensions
                final BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                // With inJustDecodeBounds set, only outWidth and outHeight are filled and no
                // pixels are allocated. That pass consumes the stream, so the file is reopened for
                // the real decode.
                BitmapFactory.decodeStream(is, null, options);

                is.close();

                // Calculate inSampleSize
                options.inSampleSize = calculateSampleSize(options, reqWidth,
                        reqHeight);

                // Decode bitmap with inSampleSize set
                options.inJustDecodeBounds = false;

                is = new FileInputStream(imageFile);

                // Null if the decoder cannot read the data. The method also returns null when the
                // file is missing or an IOException occurs.
                toReturn = BitmapFactory.decodeStream(is, null, options);

                is.close();
            }
            catch ( IOException e )
            {
                e.printStackTrace();
            }
        }

        return toReturn;
    }

    public static File getCacheFile(String url)
    {
        // The cache name is the URL's last path segment, so two URLs that end in the same name
        // share one file.
        return new File(ImageLoader.cacheDir, url.substring(url.lastIndexOf("/") + 1));
    }

    public static void setCacheDir(File newCacheDir)
    {
        ImageLoader.cacheDir = newCacheDir;
    }

    public static void loadImage(String url, ImageView destination, Integer tag)
    {
        loadImage(url, destination, tag, null);
    }

    public static void loadImage(String imageUrl, ImageView destination, Integer tag, ImageCallback callback)
    {
        ImageRequest request = new ImageRequest();
        request.url = imageUrl;
        request.tag = tag;
        request.callback = callback;
        // The view is held weakly so a pending load does not keep it alive.
        request.viewRef = new WeakReference<ImageView>(destination);

        new ImageLoadTask(request).execute(null, null);
    }

    public static void loadImageWithCallback(String url, ImageCallback callback)
    {
        ImageRequest request = new ImageRequest();
        request.url = url;
        // No view or tag is set on this request, so it only carries the URL and callback.
        request.callback = callback;

        new ImageLoadTask(request).execute(null, null);
    }

}
