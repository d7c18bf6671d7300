package com.samsung.android.sdk.accessory;

import java.io.IOException;

/**
 * Stand-in for the Samsung accessory SDK, which no registry serves: one connection between the
 * phone and a watch. send hands the bytes to the watch; the watch's send reaches onReceive.
 */
public abstract class SASocket {

    private SAPeerAgent peer = null;

    protected SASocket(String name) {
    }

    void connect(SAPeerAgent peer) {
        this.peer = peer;
        peer.socket = this;
    }

    public void send(int channelId, byte[] data) throws IOException {
        if (peer == null) {
            throw new IOException("not connected");
        }
        peer.receive(channelId, data);
    }

    public void close() {
        if (peer != null) {
            peer.socket = null;
            peer = null;
        }
    }

    public abstract void onReceive(int channelId, byte[] data);

    public abstract void onError(int channelId, String errorMessage, int errorCode);

    protected abstract void onServiceConnectionLost(int reason);
}
