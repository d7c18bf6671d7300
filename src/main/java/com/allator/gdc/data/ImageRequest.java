/*
 * Holds one image load's URL, weakly held target view, tag and callback.
 */
package com.allator.gdc.data;

import java.lang.ref.WeakReference;

class ImageRequest {
    String url;
    WeakReference viewRef;
    Integer tag;
    ImageCallback callback;
}
