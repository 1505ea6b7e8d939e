package com.cyrinor.main.gui.all.dialog;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * A DialogFragment that can be shown after its activity saved its state, e.g. from a background
 * callback: the showing transaction is committed with commitAllowingStateLoss.
 */
public class CommitSafeDialogFragment extends DialogFragment {
	private static final String TAG = CommitSafeDialogFragment.class.getName();

	public CommitSafeDialogFragment() {}

	@Override
	public void show(FragmentManager manager, String tag) {
		show(manager.beginTransaction(), tag);
	}

	/**
	 * Adds this dialog to the transaction and commits it. The dialog is not put on the back
	 * stack, so -1 is returned.
	 */
	@Override
	public int show(FragmentTransaction transaction, String tag) {
		transaction.add(this, tag);
		return transaction.commitAllowingStateLoss();
	}
}
