/*
 * Reacts to file-transfer events for SAPProvider: logs progress, and on completion deletes the
 * temp copy and clears the provider's transfer object.
 */
package com.allator.gdc.SAP;

import android.os.Environment;
import android.util.Log;

import com.samsung.android.sdk.accessoryfiletransfer.SAFileTransfer;

import java.io.File;

class FileTransferListener implements SAFileTransfer.EventListener {

    final SAPProvider provider;

    FileTransferListener(SAPProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onProgressChanged(int transactionId, int progress) {
        Log.e(this.getClass().getName(), "PROGRESS: " + progress);
    }

    @Override
    public void onTransferRequested(int transactionId, String fileName) {
    }

    @Override
    public void onTransferCompleted(int transactionId, String path, int err) {
        Log.e("", "FT ERROR: " + err);
        // Deletes the copy made in the temp folder whatever the error code; if deletion fails, the
        // file is scheduled for removal when the VM exits.
        File fileToDelete = new File(Environment.getExternalStorageDirectory(), "/Android/data/com.allator.collegefightsongs/temp/" + path);
        if (fileToDelete.exists()) {
            if (!fileToDelete.delete()) {
                fileToDelete.deleteOnExit();
            }
        }
        provider.fileTransfer = null;
    }
}
