/*
 * Dialog button handler that finishes the splash fragment's hosting activity, whichever button was
 * pressed.
 */
package com.allator.gdc.detail;

import android.content.DialogInterface;

class CloseOnClickListener implements DialogInterface.OnClickListener {

    final SplashFragment owner;

    CloseOnClickListener(SplashFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.getActivity().finish();
    }
}
