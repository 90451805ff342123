/*
 * Shows the two dialog kinds the screens use. The progress dialog is returned already showing, so
 * callers keep it to dismiss later. The two-button confirm dialog reports the user's choice to a
 * Handler as message what 0 or 1.
 */
package com.quariren.business.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;

public class DialogUtil {

	/** Shows a cancellable progress dialog; the caller dismisses it. */
	public static Dialog showProgressDialog(Activity activity, String title, String message) {
		ProgressDialog dialog = new ProgressDialog(activity);
		dialog.setTitle(title);
		dialog.setMessage(message);
		// The user can close it with back; callers still call dismiss when the request ends.
		dialog.setCancelable(true);
		dialog.show();
		return dialog;
	}

	/** A confirm dialog: the cancel button sends what 0 to the handler, the confirm button what 1. */
	public static Dialog showDialogFromConfig(Activity activity, String title, String message,
			String cancel, String ok, final Handler handler) {
		return new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
				.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						handler.sendEmptyMessage(0);
					}
				}).setPositiveButton(ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						handler.sendEmptyMessage(1);
					}
				}).show();
	}
}
