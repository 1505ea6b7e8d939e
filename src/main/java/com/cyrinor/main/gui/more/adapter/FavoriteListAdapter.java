/*
 * List adapter that shows the favorites stored in the FavoriteUtils singleton, reading the count
 * and each entry straight from it on every call. Each row is inflated fresh and shows name, number
 * and provider name. Its delete button asks for confirmation, removes the favorite, refreshes the
 * list and, when the host is a GiftFragment, updates that fragment's add button. Its edit button
 * opens NewFavoriteActivity with the favorite passed as an extra.
 */
package com.cyrinor.main.gui.more.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.cyrinor.main.R;
import com.cyrinor.main.backend.strings.StringUtil;
import com.cyrinor.main.classes.favorites.Favorite;
import com.cyrinor.main.classes.favorites.FavoriteUtils;
import com.cyrinor.main.gui.more.GiftFragment;
import com.cyrinor.main.gui.more.NewFavoriteActivity;

/**
 * Adapter used in gift-tab to show all stored favorites
 * 
 */
public class FavoriteListAdapter extends BaseAdapter {

	// Hosting fragment
	private SherlockFragment mFragment;

	// Util classes
	private FavoriteUtils mFavoriteUtils;
	private StringUtil mStringUtils;

	// LayoutInflater for inflating the correct xmls
	private LayoutInflater mInflater;

	/**
	 * Constructor
	 * 
	 * @param fragment
	 */
	public FavoriteListAdapter(SherlockFragment fragment) {
		this.mFragment = fragment;
		// The application context is passed to the favorites singleton, not the activity.
		this.mFavoriteUtils = FavoriteUtils.getInstance(fragment.getActivity().getApplicationContext());
		this.mStringUtils = StringUtil.getInstance();
		this.mInflater = fragment.getActivity().getLayoutInflater();
	}

	@Override
	public int getCount() {
		// Read live, so after a removal notifyDataSetChanged makes the list use the smaller count.
		return mFavoriteUtils.getFavoriteCount();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * updates correct favorite information to the view and handles delete/edit Button clicks
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// convertView is ignored, so every call inflates a new row, and false leaves attaching it
		// to the ListView.
		View view = mInflater.inflate(R.layout.adapter_favorite, parent, false);

		// Position indexes getFavorites, so getFavoriteCount and that list must stay the same
		// size.
		final Favorite favorite = mFavoriteUtils.getFavorites().get(position);

		TextView tvName = (TextView) view.findViewById(R.id.tvName);
		TextView tvMsisdn = (TextView) view.findViewById(R.id.tvMsisdn);
		TextView tvProviderCode = (TextView) view.findViewById(R.id.tvProviderCode);
		ImageButton ibtnDelete = (ImageButton) view.findViewById(R.id.ibtDelete);
		ImageButton ibtnEdit = (ImageButton) view.findViewById(R.id.ibtEdit);

		tvName.setText(favorite.getName());
		tvMsisdn.setText(favorite.getMsisdn());
		tvProviderCode.setText(favorite.getProvider().getName());

		ibtnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				AlertDialog.Builder builder = new AlertDialog.Builder(mFragment.getActivity());
				builder.setMessage(mStringUtils.getString("app_6_gift_Delete1"));
				builder.setPositiveButton(mStringUtils.getString("app_5_DeleteData_button_yes"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The favorite is removed first, so the refresh that follows sees the
						// shorter list.
						mFavoriteUtils.removeFavorite(favorite);
						notifyDataSetChanged();

						// Only a GiftFragment host is told to recheck its add button after a
						// removal.
						if (mFragment instanceof GiftFragment) {
							((GiftFragment) mFragment).checkAddFavoriteButtonVisibility();
						}
						dialog.dismiss();
					}
				});
				builder.setNegativeButton(mStringUtils.getString("app_5_DeleteData_button_no"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.show();
			}
		});

		ibtnEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent editFavoriteIntent = new Intent(mFragment.getActivity(), NewFavoriteActivity.class);
				// The favorite travels as an intent extra under "extra_favorite" for
				// NewFavoriteActivity to edit.
				editFavoriteIntent.putExtra("extra_favorite", favorite);

				// The activity is started through the hosting fragment, not the activity itself.
				mFragment.startActivity(editFavoriteIntent);
			}
		});

		return view;
	}

}
