package com.samsung.android.sdk.accessory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Samsung accessory SDK, which no registry serves: the watch at the other end.
 * It keeps what it received, and sends requests over its connection.
 */
public class SAPeerAgent {

    SASocket socket = null;

    /**
     * Each message received, as "channel:text", in order.
     */
    public final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Each file received, by name.
     */
    public final Map<String, byte[]> files = Collections.synchronizedMap(new LinkedHashMap<String, byte[]>());

    /**
     * Sends a request to the phone; false when not connected.
     */
    public boolean send(int channelId, byte[] data) {
        SASocket current = socket;
        if (current == null) {
            return false;
        }
        current.onReceive(channelId, data);
        return true;
    }

    void receive(int channelId, byte[] data) {
        messages.add(channelId + ":" + new String(data));
    }

    public void receiveFile(String name, byte[] data) {
        files.put(name, data);
    }
}
