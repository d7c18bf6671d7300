/*
 * Shows a one-button alert from any thread by posting an AlertDialogTask to the activity's UI
 * thread.
 */
package com.allator.gdc.data;

import android.app.Activity;
import android.content.DialogInterface;

public class DialogHelper
{
	public static void showDialog(Activity context, String title, String message, String buttonText, DialogInterface.OnClickListener click)
	{
		context.runOnUiThread(new AlertDialogTask(context, title, message, buttonText, click));
	}
}
