package com.samsung.android.sdk.accessoryfiletransfer;

import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SAPeerAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the Samsung accessory SDK, which no registry serves: sends a file to the watch,
 * then reports the transfer complete with the file's name (error 0), or failed (error 1) when the
 * file cannot be read.
 */
public class SAFileTransfer {

    public interface EventListener {
        void onProgressChanged(int transactionId, int progress);

        void onTransferCompleted(int transactionId, String fileName, int errorCode);

        void onTransferRequested(int transactionId, String fileName);
    }

    private static int lastTransactionId = 0;

    private final EventListener listener;

    public SAFileTransfer(SAAgent agent, EventListener listener) {
        this.listener = listener;
    }

    public int send(SAPeerAgent peer, String path) {
        int transactionId = ++lastTransactionId;
        File file = new File(path);
        try {
            InputStream in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            in.close();
            peer.receiveFile(file.getName(), out.toByteArray());
            listener.onTransferCompleted(transactionId, file.getName(), 0);
        } catch (IOException e) {
            listener.onTransferCompleted(transactionId, file.getName(), 1);
        }
        return transactionId;
    }
}
