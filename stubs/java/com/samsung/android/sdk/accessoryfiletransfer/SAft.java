package com.samsung.android.sdk.accessoryfiletransfer;

import android.content.Context;

import com.samsung.android.sdk.SsdkUnsupportedException;

/**
 * Stand-in for the Samsung accessory SDK, which no registry serves: file transfer needs no set-up
 * here.
 */
public class SAft {

    public void initialize(Context context) throws SsdkUnsupportedException {
    }
}
