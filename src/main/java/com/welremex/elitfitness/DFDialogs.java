/*
 * Shows one non-cancelable alert whose message is taken from the dialog_messages array by index,
 * and whose only button finishes the activity that showed it.
 */
package com.welremex.elitfitness;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Blocking alerts of the start: type 0 is no network, 1 a failed download. The button closes the
 * activity.
 */
public class DFDialogs {

	public static void show(final Activity activity, int type) {
		// The type value indexes the array directly, so a value outside the array's range throws
		// ArrayIndexOutOfBoundsException before any dialog is built.
		new AlertDialog.Builder(activity)
				.setMessage(activity.getResources().getStringArray(R.array.dialog_messages)[type])
				.setCancelable(false)
				.setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.finish();
					}
				})
				.show();
	}
}
