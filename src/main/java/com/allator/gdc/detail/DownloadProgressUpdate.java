/*
 * Updates the UI for a running media download, making the loading overlay visible and writing the
 * counts into the progress text.
 */
package com.allator.gdc.detail;

import android.view.View;
import android.widget.TextView;

import com.allator.gdc.R;

class DownloadProgressUpdate implements Runnable {

    final int downloaded;
    final int total;
    final TeamDetailsFragment fragment;

    DownloadProgressUpdate(TeamDetailsFragment fragment, int downloaded, int total) {
        this.fragment = fragment;
        this.downloaded = downloaded;
        this.total = total;
    }

    @Override
    public void run() {
        fragment.getView().findViewById(R.id.loading_layout).setVisibility(View.VISIBLE);
        // Both counts are turned into strings and passed as the two format arguments; 3 of 10
        // passes "3" and "10".
        String progressText = String.format(fragment.getString(R.string.download_progress), ""+downloaded, ""+total);
        ((TextView)fragment.getView().findViewById(R.id.download_text)).setText(progressText);
    }
}
