package com.cyrinor.main.gui.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.actionbarsherlock.app.SherlockFragment;
import com.cyrinor.main.MyApplication;
import com.cyrinor.main.R;
import com.cyrinor.main.backend.strings.StringUtil;
import com.cyrinor.main.classes.MyLog;
import com.cyrinor.main.classes.favorites.Favorite;
import com.cyrinor.main.classes.favorites.FavoriteUtils;
import com.cyrinor.main.gui.charging.TabHostChargingOverviewActivity;
import com.cyrinor.main.gui.more.adapter.FavoriteListAdapter;
import com.cyrinor.main.gui.more.views.GiftActivityViews;

/**
 * Manage the charges to favorites.<br/>
 * It can add favorites and charge them.<br/>
 * You can also charge a MSISDN without saving it as favorite.
 */
public class GiftFragment extends SherlockFragment {

	private static final String TAG = GiftFragment.class.getName();

	private GiftActivityViews mViews;

	private StringUtil mStringUtils;
	private FavoriteUtils mFavoriteUtils;

	private FavoriteListAdapter mFavoriteListAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mStringUtils = StringUtil.getInstance();
		// The application context is passed, not the fragment's activity.
		mFavoriteUtils = FavoriteUtils.getInstance(getActivity().getApplicationContext());

		// initialize strings
		if (!StringUtil.getInstance().isFilled())
			StringUtil.getInstance().loadFromSDCard(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View thisView = inflater.inflate(R.layout.activity_gift, null);
		mViews = new GiftActivityViews(thisView);
		setupActionBar();
		setupTexts();
		setupUI();
		setUpClickListener();
		return thisView;
	}

	@Override
	public void onResume() {
		super.onResume();
		((MyApplication) getActivity().getApplication()).getTracker()
		        .trackScreenView("Give_away_overview");

		// The adapter exists only after onCreateView. Refreshing it here shows favorites added in
		// NewFavoriteActivity once the user comes back.
		if (mFavoriteListAdapter != null) {
			mFavoriteListAdapter.notifyDataSetChanged();
			checkAddFavoriteButtonVisibility();
		}
	}

	/**
	 * Sets up the action bar. <br/>
	 * Clears the title.
	 */
	private void setupActionBar() {
		getActivity().getActionBar().setTitle("");
	}

	private void setupTexts() {
		mViews.tvHeader.setText(mStringUtils.getString("app_6_gift_Headline"));
		mViews.tvInfoText.setText(mStringUtils.getString("app_6_gift_Text1"));
		mViews.btNewFavorite.setText(mStringUtils.getString("app_6_gift_Button2"));
		mViews.btChargeOther.setText(mStringUtils.getString("app_6_gift_Button3"));
	}

	/**
	 * Sets up the UI components. <br/>
	 * It sets the visibility of the "Add new Favorite" button and links the
	 * favorite list to its adapter and item click listener.
	 */
	private void setupUI() {

		// On first display the button follows isFull(). After a resume it follows the count rule
		// in checkAddFavoriteButtonVisibility.
		if (mFavoriteUtils.isFull()) {
			mViews.btNewFavorite.setVisibility(View.GONE);
		} else {
			mViews.btNewFavorite.setVisibility(View.VISIBLE);
		}

		// create favorite list adapter and link to listView
		mFavoriteListAdapter = new FavoriteListAdapter(this);
		mViews.lvFavorites.setAdapter(mFavoriteListAdapter);

		// add onClick listener to open Charge-Overview on item click
		mViews.lvFavorites.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Position indexes getFavorites() directly, so the adapter must list favorites in
				// the same order.
				Favorite favorite = mFavoriteUtils.getFavorites().get(position);
				Intent intent = new Intent(getActivity(), TabHostChargingOverviewActivity.class);
				// A new Favorite built from name, MSISDN and provider is sent, so only those three
				// fields reach the charging screen.
				intent.putExtra("extra_favorite",
				        new Favorite(favorite.getName(), favorite.getMsisdn(), favorite.getProvider()));
				startActivity(intent);
			}
		});
	}

	public void checkAddFavoriteButtonVisibility() {
		// check if "Add new Favorite" Button should be visible or not
		if (mFavoriteListAdapter.getCount() > 4) {
			mViews.btNewFavorite.setVisibility(View.GONE);
		} else {
			mViews.btNewFavorite.setVisibility(View.VISIBLE);
		}
	}

	public void setUpClickListener() {

		mViews.btNewFavorite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				trackEvent();
				MyLog.d(TAG, "newFavorite");
				Intent intent = new Intent(getActivity(), NewFavoriteActivity.class);
				startActivity(intent);
			}
		});

		mViews.btChargeOther.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				trackEvent();
				MyLog.d(TAG, "chargeOther");
				Intent intent = new Intent(getActivity(), NewFavoriteActivity.class);
				// Opens the same screen as "Add new Favorite". The flag marks a number to charge
				// without saving it as a favorite.
				intent.putExtra("extra_is_other_number", true);
				startActivity(intent);
			}
		});
	}

	/**
	 * Both buttons send the same category, action and label, so the tracker cannot tell them
	 * apart.
	 */
	private void trackEvent() {
		((MyApplication) getActivity().getApplication()).getTracker().trackEvent(
		        "FAVOURITES", "GIFT",
		        "GIFT_FUNCTION", 0);
	}

}
