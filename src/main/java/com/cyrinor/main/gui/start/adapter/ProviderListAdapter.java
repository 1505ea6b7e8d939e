/*
 * Backs a single-choice list of providers, where a null entry at index 0 stands for a "show all
 * providers" row and one position is drawn as checked.
 */
package com.cyrinor.main.gui.start.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.cyrinor.main.R;
import com.cyrinor.main.backend.strings.StringUtil;
import com.cyrinor.main.classes.MyLog;
import com.cyrinor.main.entities.backend.providers.Provider;

import java.util.Vector;

public class ProviderListAdapter extends BaseAdapter {

	private final static String TAG = ProviderListAdapter.class.getName();

	private Context mContext;
	private int mCheckedItem;
	/**
	 * Null entries are allowed and render as the show-all row, so getItem returns null for them.
	 */
	private Vector<Provider> mDataset;

	public ProviderListAdapter(final Context context) {
		mContext = context;
		mDataset = new Vector<Provider>();
	}

	public void addShowAllItem() {
		// The checked position is not shifted, so after this insert it marks the row holding the
		// provider that used to sit one position higher.
		mDataset.add(0, null);
		this.notifyDataSetChanged();
	}

	public void removeShowAllItem() {
		// Removes only a null at index 0, so calling it when there is no show-all row changes
		// nothing.
		if (mDataset.size() > 0 && mDataset.get(0) == null) {
			mDataset.remove(0);
			this.notifyDataSetChanged();
		}
	}

	public void setData(final Vector<Provider> data, final int checkedItem) {
		// Copies the given vector, so later changes by the caller do not reach the list until
		// setData is called again.
		mDataset = new Vector<Provider>(data);
		mCheckedItem = checkedItem;
		this.notifyDataSetChanged();
	}

	public void setCheckedPosition(final int position) {
		mCheckedItem = position;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		MyLog.d(TAG, "getCount: " + mDataset.size());
		return mDataset.size();
	}

	@Override
	public Provider getItem(final int position) {
		return mDataset.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return 0;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {

		View v = View.inflate(mContext, R.layout.adapter_provider, null);
		CheckedTextView tvText = (CheckedTextView) v.findViewById(R.id.textDialog);

		Provider prov = mDataset.get(position);
		if (prov == null) {
			tvText.setText(StringUtil.getInstance().getString("app_0_buttonShowAllProviders"));
		} else {
			tvText.setText(prov.getName());
		}
		tvText.setChecked(mCheckedItem == position);

		return v;
	}

}
