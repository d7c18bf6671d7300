/*
 * Builds an alert dialog titled Share that shows the link from the arguments, with Send and cancel
 * buttons. Send wraps the link in a plain-text ACTION_SEND intent and starts it through a chooser
 * titled Share link.
 */
package com.allator.gdc.detail;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

/**
 * Shows the link passed under "cfs.SEND_LINK" with a button that sends it through the chooser.
 */
public class ShareDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

    /**
     * Kept in a field because onClick runs later and needs the same link.
     */
    private String link;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The value is read as a Serializable, so the caller must store a String under this key.
        link = (String) getArguments().getSerializable("cfs.SEND_LINK");
        return new AlertDialog.Builder(getActivity())
                .setTitle("Share")
                .setMessage(link)
                .setPositiveButton("Send", this)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, link);
        startActivity(Intent.createChooser(send, "Share link"));
    }
}
