package com.cyrinor.main.gui.more.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.cyrinor.main.R;
import com.cyrinor.main.classes.data.GlobalDataHolder;
import com.cyrinor.main.entities.backend.providers.Provider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Used to display available Providers and keep track of the checked one
 * 
 */
public class ProviderListAdapter extends BaseAdapter {

	// used to know which element is checked
	private int mCheckedItem;

	// Context used to inflate the item views
	private Context mContext;

	// List of all providers
	private List<Provider> mProviders;

	public ProviderListAdapter(Context context) {
		mContext = context;

		// sort and set availiable providers
		mProviders = new ArrayList<Provider>(GlobalDataHolder.getProvidersWithProducts());

		if (mProviders != null) {
			Collections.sort(mProviders);
		}
	}

	// update which list element is clicked
	public void setCheckedItem(int item) {
		// The index refers to the sorted order and is not range-checked. The default is 0, so the
		// first provider counts as checked until this is set. On an empty list, getCheckedProvider
		// throws.
		mCheckedItem = item;
	}

	// get Provider which is selected by the user
	public Provider getCheckedProvider() {
		return mProviders.get(mCheckedItem);
	}

	@Override
	public int getCount() {
		return mProviders.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	// updates correct provider information to the view
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Provider prov = mProviders.get(position);

		View view = View.inflate(mContext, R.layout.adapter_provider, null);
		CheckedTextView tvText = (CheckedTextView) view.findViewById(R.id.textDialog);

		tvText.setText(prov.getName());

		// check item if it is selected by the user
		tvText.setChecked(mCheckedItem == position);

		return view;
	}

}
