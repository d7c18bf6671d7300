/*
 * Process-wide FIFO of requests, drained by one worker thread at a time that enqueue starts on
 * demand.
 */
package com.allator.gdc.data2;

import java.util.ArrayList;

public class RequestQueue {
    private static RequestQueue instance = null;

    Runnable worker;
    Thread thread;

    ArrayList pending;

    private RequestQueue() {
        pending = new ArrayList();
        worker = new QueueWorker(this);
    }

    public static RequestQueue getInstance() {
        if (instance == null) {
            instance = new RequestQueue();
        }
        return instance;
    }

    public synchronized void enqueue(Request r) {
        synchronized (pending) {
            pending.add(r);
        }

        // The worker sets thread back to null after draining the list, which lets this start a new
        // one.
        if (thread == null) {
            thread = new Thread(worker);
            thread.start();
        }
    }
}
