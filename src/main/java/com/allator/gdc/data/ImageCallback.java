/*
 * Receives an image's cache file and source URL once its load finishes, on the UI thread.
 */
package com.allator.gdc.data;

import java.io.File;

public interface ImageCallback {
    public void onLoaded(File file, String url);
}
