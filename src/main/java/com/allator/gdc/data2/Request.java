/*
 * One HTTP call with an optional JSON body and a listener; the worker opens the connection and
 * routes data or errors back through the notify methods.
 */
package com.allator.gdc.data2;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Request {

    private String body;

    private ResponseListener listener;

    private String url;

    public Request(String url) {
        this.url = url;
    }

    /**
     * With a body set, the request becomes a POST and the body is written as UTF-8 before the
     * worker calls connect; without one, the connection keeps its default method. Any failure
     * returns null, and the worker then skips the request without notifying.
     */
    public HttpURLConnection openConnection() {
        HttpURLConnection connection = null;

        try {
            URL nurl = new URL(url);
            connection = (HttpURLConnection) nurl.openConnection();

            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            connection = null;
        }

        return connection;
    }

    public void setListener(ResponseListener listener) {
        this.listener = listener;
    }

    public void notifyError(Exception e) {
        if (listener != null) listener.onError(e);
    }

    public void notifyData(byte[] data) {
        if (listener != null) listener.onData(data);
    }
}
