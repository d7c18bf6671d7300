/*
 * Runs on the UI thread when a media download fails. It hides the loading overlay in the
 * fragment's view and shows an alert whose OK button only closes it.
 */
package com.allator.gdc.detail;

import android.app.AlertDialog;
import android.view.View;

import com.allator.gdc.R;

class DownloadFailedDialog implements Runnable {

    final TeamDetailsFragment fragment;

    DownloadFailedDialog(TeamDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.getView().findViewById(R.id.loading_layout).setVisibility(View.INVISIBLE);
        new AlertDialog.Builder(fragment.getActivity())
                .setTitle(R.string.download_failed)
                .setMessage(R.string.download_failed_message)
                .setPositiveButton(R.string.ok, null).create().show();
    }
}
