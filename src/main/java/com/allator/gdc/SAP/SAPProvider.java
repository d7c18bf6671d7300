/*
 * Acts as the phone-side accessory agent and keeps its running instance in a static field so
 * static helpers called from the socket and callbacks can reach it. Messages go to the connected
 * peer over the ProviderSocket on channel 104, and files go through an SAFileTransfer that is
 * created lazily and cleared by FileTransferListener once a transfer completes. When no peer or
 * transfer object is ready, sendFile parks the copied file and starts a peer search, and
 * onFindPeerAgentResponse connects to the found peer and sends the parked file. onCreate must run
 * first, since sendFile, sendMessage, openAppWithEvent and stopService all read the instance.
 */
package com.allator.gdc.SAP;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;
import com.samsung.android.sdk.accessoryfiletransfer.SAFileTransfer;
import com.samsung.android.sdk.accessoryfiletransfer.SAft;
import com.allator.gdc.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.nio.channels.FileChannel;

import org.json.JSONException;
import org.json.JSONObject;

public class SAPProvider extends SAAgent {

    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever the service is not alive.
     */
    private static SAPProvider instance = null;
    /**
     * Created on demand by sendFile and reset to null by FileTransferListener after each completed
     * transfer, so the next send builds a fresh one.
     */
    SAFileTransfer fileTransfer;
    /**
     * The single live connection; onServiceConnectionResponse closes any earlier socket before
     * replacing it, and closeSocket clears it.
     */
    ProviderSocket socket = null;

    SAFileTransfer.EventListener transferListener = new FileTransferListener(this);
    private final IBinder binder = new ProviderBinder(this);
    /**
     * Stored by peer discovery, peer updates and connection responses; sendFile needs it non-null
     * to send straight away.
     */
    private SAPeerAgent peerAgent = null;

    /**
     * Temp copy held back when sendFile could not send yet; onFindPeerAgentResponse sends it once
     * a peer is found.
     */
    private File pendingFile = null;

    /**
     * Registers ProviderSocket as the socket class, which is why onServiceConnectionResponse can
     * cast the socket it receives.
     */
    public SAPProvider() {
        super("SAPProvider", ProviderSocket.class);
    }

    /**
     * Copies the File into a temp directory on the devices external storage.
     * Then sends the copy to the peer agent via file transfer.
     */
    public static void sendFile(File file) {
        // The transfer object is made only while a service instance exists; the copy below still
        // runs when it does not.
        if (instance != null && instance.fileTransfer == null)
            instance.fileTransfer = new SAFileTransfer(instance, instance.transferListener);
        File fileToSend = null;
        try {
            fileToSend = copyToTempDir(file);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Three outcomes: no copy (logged), nothing to send through yet (file parked and peers
        // searched for), or an immediate send to the stored peer.
        if (fileToSend == null)
            Log.e("", "FILE TRANSFER FAILED: FILE IS NULL");
        else if (instance == null || instance.peerAgent == null || instance.fileTransfer == null) {
            Log.e("", "FILE TRANSFER FAILED: PEER AGENT OR BACKEND NULL");
            // Only the most recent parked file is kept; a second call before a peer is found
            // replaces the first.
            if (instance != null) {
                instance.pendingFile = fileToSend;
                instance.findPeerAgents();
            }
        } else {
            instance.fileTransfer.send(instance.peerAgent, fileToSend.getAbsolutePath());
        }
    }

    /**
     * Sends data over the socket to the connected peer
     * @param urlRequestType The type of request to append to the message
     * @param data The data to send. A Null value means there is no payload
     * @return True if the message was sent, False if the message failed to send
     */
    public synchronized static boolean sendMessage(int urlRequestType, Object data) {
        // Stays false unless every step, including the two-second pause, finishes without
        // throwing.
        boolean result = false;
        try {
            // Payload shapes: a String is wrapped as JSON with requestType and data, null sends
            // JSON with requestType alone, and any other non-File object is Java-serialized as an
            // int followed by the object.
            if (data != null) {
                if (data instanceof String) {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("requestType", urlRequestType);
                        object.put("data", data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Every socket write uses channel 104; if a JSON put fails it is logged and
                    // the partly filled object is still sent.
                    instance.socket.send(104, object.toString().getBytes());
                } else if (data instanceof File) {
                    File file = (File) data;
                    Log.e("", "SENDING FILE: " + file.exists());
                } else {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    ObjectOutputStream oos = new ObjectOutputStream(baos);
                    // The int is written before the object, so a reader must read them in that
                    // order.
                    oos.writeInt(urlRequestType);
                    oos.writeObject(data);

                    oos.flush();
                    instance.socket.send(104, baos.toByteArray());

                    oos.close();
                    baos.close();
                }
            } else {
                JSONObject object = new JSONObject();
                try {
                    object.put("requestType", urlRequestType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                instance.socket.send(104, object.toString().getBytes());
            }
            // Because the method is static synchronized, this two-second sleep holds the class
            // lock, so back-to-back sends are spaced at least two seconds apart and the calling
            // thread is blocked that long.
            Thread.sleep(2000);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Ignores both arguments and reports true.
     */
    public static boolean isAvailable(Context context, long timeout) {
        return true;
    }

    /**
     * Package-private access to the running instance for ProviderSocket; null before onCreate or
     * after onDestroy.
     */
    static SAPProvider getInstance() {
        return instance;
    }

    /**
     * Retrieves copies the File into a directory, '/Android/data/com.allator.collegefightsongs/temp/'
     * If the directory does not exist, it is created.
     * @param original The file to be copied for later access
     * @return The new copy of the original File
     */
    private static File copyToTempDir(File original) throws IOException {
        // If the folder still does not exist after this, opening the output stream below throws
        // IOException, which sendFile catches and logs.
        File dir = new File(Environment.getExternalStorageDirectory(), "/Android/data/com.allator.collegefightsongs/temp/");
        if (!dir.exists())
            dir.mkdirs();

        // The copy keeps the original's name, so an earlier copy with the same name is
        // overwritten.
        File file = new File(dir, original.getName());
        // try-with-resources closes both channels even when the copy throws.
        try (FileChannel outputChannel = new FileOutputStream(file).getChannel();
             FileChannel inputChannel = new FileInputStream(original).getChannel()) {
            // Copies with one transferFrom call starting at position 0 and asking for the whole
            // input size.
            outputChannel.transferFrom(inputChannel, 0, inputChannel.size());
        }
        return file;
    }

    public static void openAppWithEvent(int eventId) {
        if (instance != null) {
            // Starts the app's own launch activity with the event id passed as
            // MainActivity.EXTRA_SHARE.
            Intent notificationIntent = instance.getPackageManager()
                    .getLaunchIntentForPackage(instance.getPackageName());
            notificationIntent.putExtra(MainActivity.EXTRA_SHARE, eventId);
            // NEW_TASK is needed to start an activity from a service context; CLEAR_TOP removes
            // activities above an existing instance of the launch activity in its task.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            instance.startActivity(notificationIntent);
        }
    }

    public static void stopService() {
        if (instance != null) {
            instance.stopSelf();
        }
    }

    /**
     * Closing and then nulling the field means a second call does nothing.
     */
    public void closeSocket() {
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }

    @Override
    public IBinder onBind(Intent i) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Published after super.onCreate so static helpers reach a fully created service.
        instance = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the live connection before the static reference is dropped.
        closeSocket();
        instance = null;
    }

    @Override
    protected void onError(String peerAgent, int errorCode) {
        Log.e("", "ERROR: " + peerAgent + " Code: " + errorCode);
    }

    @Override
    protected void onFindPeerAgentResponse(SAPeerAgent peerAgent, int result) {
        // A null peer means none was found; nothing happens and any parked file stays pending.
        if (peerAgent != null) {
            Log.e("", "PEER AGENT FOUND");
            // Connection is requested before the peer is stored; the socket arrives later through
            // onServiceConnectionResponse.
            requestServiceConnection(peerAgent);
            this.peerAgent = peerAgent;
            // Initializes the file-transfer SDK; if the device does not support it, the exception
            // is logged and the method carries on.
            SAft fileTransferSdk = new SAft();
            try {
                fileTransferSdk.initialize(this);
            } catch (SsdkUnsupportedException e) {
                e.printStackTrace();
            }

            // Sends the file parked by sendFile, using the transfer object that sendFile created.
            if (pendingFile != null)
                this.fileTransfer.send(this.peerAgent, pendingFile.getAbsolutePath());
        }
    }

    @Override
    protected void onPeerAgentUpdated(SAPeerAgent peerAgent, int result) {
        super.onPeerAgentUpdated(peerAgent, result);
        // Keeps the stored peer current so later file sends target the updated agent.
        this.peerAgent = peerAgent;
    }

    @Override
    protected void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket socket, int result) {
        if (socket != null) {
            // The cast holds because the constructor registered ProviderSocket as the socket
            // class.
            ProviderSocket myConnection = (ProviderSocket) socket;
            // Closes the previous connection so only one socket stays open.
            if (this.socket != null)
                this.socket.close();

            this.socket = myConnection;
            this.peerAgent = peerAgent;
        }
    }
}
