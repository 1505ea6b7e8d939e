/*
 * Chooses the fragment that fills the activity's content area when an action-bar tab is picked,
 * and lets other code swap it later. Tab 0 picks a charge-only balance view, a full balance view
 * or a login fragment, based on two stored preferences and on the fragment kept from earlier
 * calls. Tabs 1 and 2 get a new charging or gift fragment on each selection. Tab selections use
 * the transaction the action bar supplies, while setFragmentToShow commits its own transaction
 * unless doNotCommit(true) was set.
 */
package com.cyrinor.main.gui.start.adapter;

import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.ActionBar.Tab;
import com.actionbarsherlock.app.ActionBar.TabListener;
import com.cyrinor.main.MyApplication;
import com.cyrinor.main.classes.BalanceHelper;
import com.cyrinor.main.classes.MyLog;
import com.cyrinor.main.gui.balance.BalanceFragment;
import com.cyrinor.main.gui.charging.ChargingOverviewFragment;
import com.cyrinor.main.gui.more.GiftFragment;
import com.cyrinor.main.gui.start.TabHostActivity;
import com.cyrinor.main.gui.start.WebLoginFragment;

public class MyTabListener implements TabListener {

	private final static String TAG = MyTabListener.class.getName();

	private TabHostActivity mParent;
	/**
	 * Stored and returned for callers only; nothing in this class reads it to choose a fragment.
	 */
	private boolean mNumberValidated = false;
	private boolean mDoNotCommit = false;
	private boolean mChargeOnly;
	private int mErrorDialogError;
	/**
	 * Kept across tab 0 selections; once set, it is shown again instead of a new verified-balance
	 * fragment being built, and charge-only mode overwrites it.
	 */
	private Fragment mFragmentToShow;

	public MyTabListener(ActionBar actionBar, TabHostActivity parent) {
		mParent = parent;
	}

	@Override
	public void onTabSelected(Tab tab, FragmentTransaction ft) {
		MyLog.d(TAG, "selected tab: " + tab.getPosition());
		switch (tab.getPosition()) {
		case 0:
			final boolean obiPossible = BalanceHelper.isObiPossible();
			// The stored preference wins; if it was never written, charge-only mode is on exactly
			// when isObiPossible returns false.
			mChargeOnly = PreferenceManager.getDefaultSharedPreferences(MyApplication.getStaticContext()).getBoolean("prefs_charge_only", !obiPossible);
			if (mChargeOnly) {
				MyLog.d(TAG, "charge only is set!");
				mFragmentToShow = new BalanceFragment(true);
				ft.replace(android.R.id.content, mFragmentToShow);
			} else {
				// The full balance view is built only when there is no kept fragment yet and the
				// number is verified; otherwise the kept fragment is reused, or login is shown.
				if (mFragmentToShow == null && PreferenceManager.getDefaultSharedPreferences(MyApplication.getStaticContext()).getBoolean(
						"prefs_obi_verified", false)) {
					mFragmentToShow = new BalanceFragment(false);
					ft.replace(android.R.id.content, mFragmentToShow);
				} else {
					MyLog.d(TAG, "show balance with errorDialog: " + mErrorDialogError);
					if (mFragmentToShow == null) {
						mFragmentToShow = new WebLoginFragment();
					}
					ft.replace(android.R.id.content, mFragmentToShow);
					// The error code only reaches a BalanceFragment; 0 means no dialog, and a
					// login fragment never receives it.
					if (mErrorDialogError != 0 && mFragmentToShow instanceof BalanceFragment) {
						((BalanceFragment) mFragmentToShow).setShowErrorDialog(mErrorDialogError);
					}
				}
			}
			break;

		case 1:
			final ChargingOverviewFragment chargingFragment = new ChargingOverviewFragment();
			ft.replace(android.R.id.content, chargingFragment);
			break;

		case 2:
			final GiftFragment giftFragment = new GiftFragment();
			ft.replace(android.R.id.content, giftFragment);
			break;
		default:
			break;
		}
	}

	@Override
	public void onTabUnselected(Tab tab, FragmentTransaction ft) {

	}

	@Override
	public void onTabReselected(Tab tab, FragmentTransaction ft) {
		// TabHostActivity.goToCharge(null) reselects tab 0 to swap in the charge-only fragment.
		if (tab.getPosition() == 0 && mChargeOnly) {
			onTabSelected(tab, ft);
		}
	}

	public boolean isNumberValidated() {
		return mNumberValidated;
	}

	public void setNumberValidated(final boolean numberValidated) {
		mNumberValidated = numberValidated;
	}

	public void setChargeOnly(final boolean chargeOnly) {
		mChargeOnly = chargeOnly;
	}

	public void setShowErrorDialogError(final int dialogError) {
		mErrorDialogError = dialogError;
	}

	public void doNotCommit(final boolean doNotCommit) {
		this.mDoNotCommit = doNotCommit;
	}

	public void setFragmentToShow(Fragment frag) {
		MyLog.d(TAG, "setFragmentToShow: " + frag);
		MyLog.d(TAG, "do not commit: " + mDoNotCommit);
		// While doNotCommit(true) is in effect the request is dropped entirely, so mFragmentToShow
		// is not updated either.
		if (!mDoNotCommit) {
			mFragmentToShow = frag;

			FragmentTransaction ft = mParent.getSupportFragmentManager().beginTransaction();
			ft.replace(android.R.id.content, mFragmentToShow);
			ft.commit();
		}
	}

}
