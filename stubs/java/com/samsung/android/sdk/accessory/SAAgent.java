package com.samsung.android.sdk.accessory;

import android.app.Service;

/**
 * Stand-in for the Samsung accessory SDK, which no registry serves: the phone's side of the
 * accessory framework. It finds the watch put in range with setPeerInRange and connects it over
 * a new instance of the agent's socket class.
 */
public abstract class SAAgent extends Service {

    private static SAPeerAgent peerInRange = null;

    private final Class<? extends SASocket> socketClass;

    protected SAAgent(String name, Class<? extends SASocket> socketClass) {
        this.socketClass = socketClass;
    }

    /**
     * Puts a watch in range, or none with null. The stand-in's own entry, for its host.
     */
    public static void setPeerInRange(SAPeerAgent peer) {
        peerInRange = peer;
    }

    /**
     * Answers with the peer in range and result 0, or with null and result 1 when none is.
     */
    protected void findPeerAgents() {
        onFindPeerAgentResponse(peerInRange, peerInRange != null ? 0 : 1);
    }

    protected void requestServiceConnection(SAPeerAgent peer) {
        SASocket socket;
        try {
            socket = socketClass.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            onError(e.toString(), 1);
            return;
        }
        socket.connect(peer);
        onServiceConnectionResponse(peer, socket, 0);
    }

    protected abstract void onFindPeerAgentResponse(SAPeerAgent peerAgent, int result);

    protected abstract void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket socket, int result);

    protected void onPeerAgentUpdated(SAPeerAgent peerAgent, int result) {
    }

    protected abstract void onError(String peerAgent, int errorCode);
}
