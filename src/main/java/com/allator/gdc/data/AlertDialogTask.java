/*
 * Builds and shows a one-button modal alert from values captured at construction. It is a Runnable
 * so the dialog can be built on the UI thread, which is how DialogHelper posts it through
 * runOnUiThread.
 */
package com.allator.gdc.data;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

final class AlertDialogTask implements Runnable
{
    final Activity activity;
    final String title;
    final String message;
    final String buttonText;
    final DialogInterface.OnClickListener listener;

    AlertDialogTask(Activity activity, String title, String message, String buttonText, DialogInterface.OnClickListener l)
    {
        this.activity = activity;
        this.title = title;
        this.message = message;
        this.buttonText = buttonText;
        this.listener = l;
    }

    @Override
    public void run()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        // setCancelable(false) stops back presses and outside taps from closing it, so the button
        // is the only way out and the path to the listener.
        AlertDialog dialog = builder.setTitle(title)
                .setMessage(message).setCancelable(false)
                .setPositiveButton(buttonText, listener).create();

        dialog.show();
    }
}
