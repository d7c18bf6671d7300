/*
 * Worker loop run on the queue's background thread. It takes pending requests from the head one at
 * a time, performs each over HTTP and hands the outcome to the request's listener on this same
 * thread. When the list is empty it clears the queue's thread, so the next enqueue starts a fresh
 * one.
 */
package com.allator.gdc.data2;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;

class QueueWorker implements Runnable {
    final RequestQueue queue;

    QueueWorker(RequestQueue queue) {
        this.queue = queue;
    }

    @Override
    public void run() {
        while (queue.pending.size() != 0) {
            Request request = null;
            try {
                // Removal locks the same list that enqueue adds to.
                synchronized (queue.pending) {
                    request =  (Request) queue.pending.remove(0);
                }

                if (request != null) {
                    HttpURLConnection connection = request.openConnection();

                    if (connection != null) {
                        connection.connect();

                        int responseCode = connection.getResponseCode();

                        // A 302 is not followed; the Location header value is delivered as data,
                        // so listeners must tell it apart from a body.
                        if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                            String newUrl = connection.getHeaderField("Location");
                            connection.disconnect();
                            request.notifyData(newUrl.getBytes());
                        }
                        else {
                            // A status above 300 is reported as an error, and its body is not read.
                            if (responseCode > 300) {
                                request.notifyError(null);
                                connection.disconnect();
                                continue;
                            }

                            BufferedInputStream input = new BufferedInputStream(connection.getInputStream());

                            ByteArrayOutputStream output = new ByteArrayOutputStream();
                            // The whole body is gathered in memory through a 1 MiB buffer before
                            // onData receives it.
                            byte[] buffer = new byte[1048576];
                            int length = 0;
                            while ((length = input.read(buffer)) != -1) {
                                output.write(buffer, 0, length);
                            }
                            output.flush();

                            input.close();
                            byte[] data = output.toByteArray();
                            output.close();
                            connection.disconnect();

                            request.notifyData(data);
                            // A 250 ms pause after each successful response spaces out consecutive
                            // requests.
                            Thread.sleep(250);
                        }
                    }
                }
            } catch(Exception e) {
                // A failure is reported to the listener, and the loop then moves on to the next
                // request.
                e.printStackTrace();
                request.notifyError(e);
            }
        }

        queue.thread = null;
    }

}
