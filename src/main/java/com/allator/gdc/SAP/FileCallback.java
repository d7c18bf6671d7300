/*
 * Image-load callback that hands each loaded file to SAPProvider.sendFile for transfer to the
 * connected peer.
 */
package com.allator.gdc.SAP;

import com.allator.gdc.data.ImageCallback;

import java.io.File;

class FileCallback implements ImageCallback {

    final ProviderSocket socket;

    FileCallback(ProviderSocket socket) {
        this.socket = socket;
    }

    @Override
    public void onLoaded(File file, String url) {
        SAPProvider.sendFile(file);
    }
}
