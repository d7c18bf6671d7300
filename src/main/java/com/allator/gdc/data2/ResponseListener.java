/*
 * Receives a request's outcome on the worker thread, not the UI thread.
 */
package com.allator.gdc.data2;

public interface ResponseListener {
    public void onData(byte[] data);
    public void onError(Exception e);
}
