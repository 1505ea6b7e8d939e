/*
 * Shows the providers in a single-choice alert dialog and hands the picked one back to the
 * new-favorite screen that opened it. The activity and adapter come from the constructor or, when
 * the framework rebuilds the fragment through the empty constructor, from the attached activity in
 * onCreateDialog. A tap records the position, marks it in the adapter, passes the adapter's
 * checked provider to the activity and closes the dialog.
 */
package com.cyrinor.main.gui.more.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.cyrinor.main.classes.MyLog;
import com.cyrinor.main.entities.backend.providers.Provider;
import com.cyrinor.main.gui.more.NewFavoriteActivity;
import com.cyrinor.main.gui.more.adapter.ProviderListAdapter;

public class OperatorDialogFragment extends DialogFragment {
	private NewFavoriteActivity mActivity;
	private ProviderListAdapter mAdapter;
	/**
	 * Position checked when the dialog is built; an int field starts at 0, so the first provider
	 * is preselected until a tap changes it.
	 */
	private int mSelectedItem;
	private final static String TAG = OperatorDialogFragment.class.getName();

	/** Used by the framework when it recreates the dialog, e.g. after a rotation. */
	public OperatorDialogFragment() {
	}

	public OperatorDialogFragment(NewFavoriteActivity activity) {
		mActivity = activity;
		mAdapter = new ProviderListAdapter(mActivity);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// A recreated dialog belongs to the recreated activity.
		if (mActivity == null) {
			mActivity = (NewFavoriteActivity) getActivity();
			mAdapter = new ProviderListAdapter(mActivity);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setSingleChoiceItems(mAdapter, mSelectedItem,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int position) {
						MyLog.d(TAG,"onClick");
						// The adapter is told of the tapped row before its checked provider is
						// read on the next lines.
						mAdapter.setCheckedItem(position);
						mSelectedItem = position;
						Provider selectedProvider = mAdapter
								.getCheckedProvider();
						mActivity.setSelectedProvider(selectedProvider);
						dialog.dismiss();
					}
				});
		return builder.create();
	}

}
