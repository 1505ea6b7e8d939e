/*
 * Builds a generic alert from the title and message kept in its arguments bundle, with the answer
 * going to a YesNoFragmentCallback held in a field. Because it extends CommitSafeDialogFragment,
 * show() commits with state loss allowed, so it can be shown from background callbacks. The
 * callback decides the button set when onCreateDialog runs.
 */
package com.cyrinor.main.gui.all.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.cyrinor.main.classes.MyLog;
import com.cyrinor.main.gui.more.dialog.DeleteDataDialogFragment;

/**
 * An alert with a title and a message, each left out when null. Without a callback it has only
 * an OK button; with one, OK calls onYesClicked and Cancel (or cancelling the dialog) calls
 * onNoClicked.
 */
public class DialogBase extends CommitSafeDialogFragment {
	private static final String TAG = DialogBase.class.getName();

	private static final String ARG_TITLE = "title";
	private static final String ARG_MESSAGE = "message";

	private DeleteDataDialogFragment.YesNoFragmentCallback mCallback;

	/**
	 * Passes a null callback, which yields the OK-only alert.
	 */
	public static DialogBase newInstance(String title, String message) {
		return newInstance(title, message, null);
	}

	/**
	 * Title and message go into the arguments, which the fragment manager keeps across recreation;
	 * the callback is kept only in this instance's field.
	 */
	public static DialogBase newInstance(String title, String message, DeleteDataDialogFragment.YesNoFragmentCallback callback) {
		DialogBase frag = new DialogBase();
		Bundle args = new Bundle();
		args.putString(ARG_TITLE, title);
		args.putString(ARG_MESSAGE, message);
		frag.setArguments(args);
		frag.mCallback = callback;
		return frag;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Assumes the instance came from newInstance, since getArguments() is otherwise null.
		String title = getArguments().getString(ARG_TITLE);
		String message = getArguments().getString(ARG_MESSAGE);
		MyLog.d(TAG, "create dialog: " + title);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		if (title != null) {
			builder.setTitle(title);
		}
		if (message != null) {
			builder.setMessage(message);
		}
		// The OK button is always added; with a null callback, tapping it only dismisses the
		// alert.
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				if (mCallback != null) {
					mCallback.onYesClicked();
				}
			}
		});
		// Cancel exists only with a callback, because with no callback there is nothing to report.
		if (mCallback != null) {
			builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					mCallback.onNoClicked();
				}
			});
		}
		return builder.create();
	}

	/**
	 * A button tap dismisses the dialog rather than cancelling it, so onNoClicked runs once,
	 * either from Cancel or from here (back key, touch outside).
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		if (mCallback != null) {
			mCallback.onNoClicked();
		}
	}
}
