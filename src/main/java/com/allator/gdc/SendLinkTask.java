/*
 * Shows a ShareDialogFragment for one link on a MainActivity, passing the link in the dialog's
 * arguments.
 */
package com.allator.gdc;

import android.app.FragmentTransaction;
import android.os.Bundle;

import com.allator.gdc.detail.ShareDialogFragment;

class SendLinkTask implements Runnable {

    final MainActivity activity;
    final String link;

    SendLinkTask(MainActivity activity, String link) {
        this.activity = activity;
        this.link = link;
    }

    @Override
    public void run() {
        // A null or finishing activity gets no dialog.
        if (activity != null && !activity.isFinishing()) {
            ShareDialogFragment shareDialogFragment = new ShareDialogFragment();
            Bundle args = new Bundle();
            args.putSerializable("cfs.SEND_LINK", link);
            shareDialogFragment.setArguments(args);
            FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
            // Adding the back-stack entry to the transaction given to show lets Back dismiss the
            // dialog like a popped fragment; a failing show is only logged.
            transaction.addToBackStack(ShareDialogFragment.class.getName());
            try {
                shareDialogFragment.show(transaction, ShareDialogFragment.class.getName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
