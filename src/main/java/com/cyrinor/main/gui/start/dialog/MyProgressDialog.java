/*
 * A spinner-only progress dialog with no title or message, shown through the commit-safe show().
 */
package com.cyrinor.main.gui.start.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.cyrinor.main.gui.all.dialog.CommitSafeDialogFragment;

/**
 * An indeterminate progress dialog shown while the balance or the providers load.
 */
public class MyProgressDialog extends CommitSafeDialogFragment {
	private static final String TAG = MyProgressDialog.class.getName();

	/**
	 * Creates an instance with no arguments, so there is nothing to restore.
	 */
	public static MyProgressDialog newInstance() {
		return new MyProgressDialog();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Indeterminate means no percentage is tracked; callers dismiss it when loading ends.
		ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setIndeterminate(true);
		return dialog;
	}
}
