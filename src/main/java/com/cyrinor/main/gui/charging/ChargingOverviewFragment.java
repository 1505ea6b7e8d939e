/*
 * Shows the top-up products for either the current operator or a chosen charging favorite, and
 * starts a payment when an available product is tapped. onCreate builds the adapter for that
 * operator and restores a saved product list. onResume shows any dialog text passed in the
 * activity's intent, fills the header texts and requests products through ContentManager only when
 * no list is held yet. The callback moves results to the UI thread, keeps only codes known to
 * GlobalDataHolder, sorts them and records in "prefs_no_charge" whether charging is possible.
 * PaySession's charging favorite is shared state that every step reads, and it is cleared when the
 * screen is left.
 */
package com.cyrinor.main.gui.charging;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.cyrinor.main.MyApplication;
import com.cyrinor.main.R;
import com.cyrinor.main.SplashActivity;
import com.cyrinor.main.backend.peaches.APIException;
import com.cyrinor.main.backend.peaches.ContentCallback;
import com.cyrinor.main.backend.peaches.ContentManager;
import com.cyrinor.main.backend.strings.StringUtil;
import com.cyrinor.main.classes.BalanceHelper;
import com.cyrinor.main.classes.Constants;
import com.cyrinor.main.classes.MyLog;
import com.cyrinor.main.classes.SharedPreferencesHelper;
import com.cyrinor.main.classes.data.GlobalDataHolder;
import com.cyrinor.main.classes.data.PaySession;
import com.cyrinor.main.classes.util.UtilDialog;
import com.cyrinor.main.classes.util.UtilsTextFormat;
import com.cyrinor.main.entities.backend.products.GetProductsResponse;
import com.cyrinor.main.entities.backend.products.Product;
import com.cyrinor.main.gui.charging.adapter.ProductsAdapter;
import com.cyrinor.main.gui.charging.views.ChargingOverviewFragmentViews;
import com.cyrinor.main.gui.start.TabHostActivity;

import java.util.ArrayList;
import java.util.Collections;

public class ChargingOverviewFragment extends SherlockFragment {

	private static final String TAG = ChargingOverviewFragment.class.getName();
	private ChargingOverviewFragmentViews views;
	private ProductsAdapter mAdapter;
	/**
	 * Null means no product list has been received yet; loadProducts only sends a request while it
	 * is null, and onDataLoaded or a restored bundle fills it.
	 */
	private ArrayList<Product> mAvailableProducts;
	private StringUtil mStringUtil;
	/**
	 * Set when the out-of-stock toast is shown and cleared by dontDoubleStart, so taps during the
	 * following two seconds show no further toast.
	 */
	private boolean toastShowing = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActivity().getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// The retained instance keeps mAdapter and mAvailableProducts across configuration
		// changes, so loadProducts does not fetch the list again after a rotation.
		setRetainInstance(true);
		// The adapter gets the favorite's provider when a favorite is set and the current operator
		// otherwise, the same choice loadProducts makes for the product request.
		if (PaySession.getInstance().getChargingFavorite() == null) {
			mAdapter = new ProductsAdapter(this.getActivity(), BalanceHelper.currentOperator);
		} else {
			mAdapter = new ProductsAdapter(this.getActivity(), PaySession.getInstance().getChargingFavorite()
					.getProvider());

		}
		mStringUtil = StringUtil.getInstance();

		// The key "data" matches the one written in onSaveInstanceState; a restored list makes
		// loadProducts skip the network request.
		if (savedInstanceState != null) {
			MyLog.d(TAG, "restore products");
			mAvailableProducts = savedInstanceState.getParcelableArrayList("data");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View thisView = inflater.inflate(R.layout.fragment_charging, null);
		views = new ChargingOverviewFragmentViews(thisView);

		// With a favorite, the button drops it and reopens the tab host; without one, it switches
		// the existing tab host to navigation item 2.
		if (PaySession.getInstance().getChargingFavorite() != null) {
			views.btnGift.setText(mStringUtil.getString("app_2_ownproduct_button"));
			views.btnGift.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// The favorite is cleared before the restart, so the new screen falls back to
					// the current operator; the static tab index is set to 1 and this activity is
					// finished behind the cleared top.
					PaySession.getInstance().setChargingFavorite(null);
					SplashActivity.TAB_TO_OPEN = 1;
					Intent i = new Intent(getActivity(), TabHostActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					getActivity().startActivity(i);
					getActivity().finish();
				}
			});
		} else {
			views.btnGift.setText(mStringUtil.getString("app_6_gift_Button1"));
			// Casts the host to TabHostActivity, so this branch only works while the fragment sits
			// in that activity.
			views.btnGift.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					((TabHostActivity) getActivity()).getSupportActionBar().setSelectedNavigationItem(2);
				}
			});
		}
		views.gvProducts.setAdapter(mAdapter);
		views.stepHeader.setCurrentStep(1);
		views.tvInfoVoucher.setVisibility(View.GONE);
		views.gvProducts.setOnItemClickListener(itemClickListener);

		return thisView;
	}

	@Override
	public void onResume() {
		super.onResume();

		((MyApplication) getActivity().getApplication()).getTracker().trackScreenView("Product_Selection");
		
		// Runs after onCreateView, so the views that loadTexts and the callbacks write to already
		// exist.
		checkShowDialog();
		loadTexts();
		loadProducts();

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/**
	 * Builds the header line from a string template. For the own account, "XY" is replaced by the
	 * formatted balance; for a favorite, "xy" is replaced by its name, or by its MSISDN when the
	 * name is empty. In both cases "€" is then replaced by the balance currency.
	 */
	private void loadTexts() {

		// The strings are reloaded from the SD card when the shared StringUtil is empty.
		if (!StringUtil.getInstance().isFilled()) {
			mStringUtil = StringUtil.getInstance();
			mStringUtil.loadFromSDCard(getActivity());
		}

		String text;

		if (PaySession.getInstance().getChargingFavorite() == null) {
			text = mStringUtil.getString("app_2_Guthaben");
		} else {
			text = mStringUtil.getString("app_2_gift");
		}

		if (PaySession.getInstance().getChargingFavorite() == null) {
			text = text.replace("XY", UtilsTextFormat.getFormattedBalance(BalanceHelper.currentBalance));

			// The balance line is shown only when "prefs_obi_verified" is true; the chargeOnly
			// check at the end can still hide it.
			if (PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("prefs_obi_verified",
					false)) {
				views.tvCurrentBalance.setVisibility(View.VISIBLE);
			} else {
				views.tvCurrentBalance.setVisibility(View.GONE);
			}

			views.tvInfoTopUp.setText(mStringUtil.getString("app_2_MyNumber"));
			views.tvInfoTopUp.setVisibility(View.VISIBLE);
		} else {
			String favoriteName = PaySession.getInstance().getChargingFavorite().getName();
			if (favoriteName != null && !favoriteName.isEmpty()) {
				text = text.replace("xy", favoriteName);
			} else {
				text = text.replace("xy", PaySession.getInstance().getChargingFavorite().getMsisdn());
			}

			views.tvInfoTopUp.setVisibility(View.GONE);
		}

		text = text.replace("€", BalanceHelper.getBalanceCurrency());
		views.tvCurrentBalance.setText(text);
		views.tvAddBalance.setText(mStringUtil.getString("app_2_Auswahl"));
		views.tvInfoVoucher.setText(mStringUtil.getString("app_2_eVoucherText"));
		
		// chargeOnly overrides the visibility chosen above and hides the balance line in both
		// branches.
		if(getActivity() != null && TabHostActivity.chargeOnly){
			views.tvCurrentBalance.setVisibility(View.GONE);
		}

	}

	/**
	 * Turns on the indeterminate progress bar; only the callback turns it off again, on success or
	 * on error.
	 */
	private void loadProducts() {

		MyLog.d(TAG, "available products: " + mAvailableProducts);
		if (mAvailableProducts == null) {

			((SherlockFragmentActivity) getActivity()).setSupportProgressBarIndeterminateVisibility(Boolean.TRUE);

			// This log names the current operator even when the request uses the favorite's
			// provider.
			MyLog.d(TAG, "load products from operator: " + BalanceHelper.currentOperator.getName());
			if (PaySession.getInstance().getChargingFavorite() == null) {
				ContentManager.getInstance().getProducts(mSupportedProductsCallback, BalanceHelper.currentOperator.getCode());
			} else {
				ContentManager.getInstance().getProducts(mSupportedProductsCallback,
						PaySession.getInstance().getChargingFavorite().getProvider().getCode());
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		MyLog.d(TAG, "onSaveInstanceState");
		// Nothing is stored before the products arrive, so a recreated fragment then requests them
		// again.
		if (mAvailableProducts != null) {
			MyLog.d(TAG, "store products");
			outState.putParcelableArrayList("data", mAvailableProducts);
		}
	}

	private OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			Product prod = mAdapter.getItem(position);

			// Unavailable products only show a toast. toastShowing and the 2000 ms timer allow at
			// most one toast per two seconds, however often the item is tapped.
			if (!prod.isAvailable()) {
				if (!toastShowing) {
					Toast.makeText(getActivity(), StringUtil.getInstance().getString("app_2_eVoucherStock"), Toast.LENGTH_SHORT)
							.show();
					toastShowing = true;
					dontDoubleStart.start();
				}
			} else {
				// A new payment is started in PaySession and the tapped product is stored on it
				// before PaymentOptionsActivity opens.
				PaySession.getInstance().startPayment();
				PaySession.getInstance().setPaymentProduct(prod);

				Intent intent = new Intent(getActivity(), PaymentOptionsActivity.class);
				getActivity().startActivity(intent);
			}
		}
	};

	/**
	 * A single two-second interval, so onTick does nothing and only onFinish matters, re-enabling
	 * the toast.
	 */
	CountDownTimer dontDoubleStart = new CountDownTimer(2000, 2000) {

		public void onTick(long millisUntilFinished) {
		}

		public void onFinish() {
			toastShowing = false;
		}
	};

	/**
	 * Both methods post their work with runOnUiThread. getActivity is checked before posting and
	 * again inside, because the fragment can detach in between, and the view and preference calls
	 * need the activity.
	 */
	private ContentCallback<GetProductsResponse> mSupportedProductsCallback = new ContentCallback<GetProductsResponse>() {

		@Override
		public void onError(final APIException e) {

			if (getActivity() != null) {
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (getActivity() == null)
							return;
						((SherlockFragmentActivity) getActivity()).setSupportProgressBarIndeterminateVisibility(Boolean.FALSE);

						// These four codes mean the operator has no products. The no-products text
						// is shown, "prefs_no_charge" is saved as true, the selection hint is
						// hidden, and the dialog text is looked up with the error code's decimal
						// string as its key.
						if (e.getErrorCode() == Constants.STATUS_OPERATOR_NOT_SUPPORTED
								|| e.getErrorCode() == APIException.NO_OFFLINE_DATA
								|| e.getErrorCode() == Constants.SUPPLIER_MAINTENANCE
								|| e.getErrorCode() == Constants.INVALID_PRODUCT_GROUP) {

							views.tvNoListData.setText(mStringUtil.getString("app_2_no_products"));
							SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(
									getActivity()).edit();
							edit.putBoolean("prefs_no_charge", true);
							SharedPreferencesHelper.savePreferences(edit);
							views.tvAddBalance.setVisibility(View.GONE);
							UtilDialog.showErrorDialog(getFragmentManager(), mStringUtil.getString("app_0.1_errorDialogHeader"),
									mStringUtil.getString(String.valueOf(e.getErrorCode())));
						} else {

							// Any other error shows the customer message from the exception, or an
							// empty text when it has none.
							String msg = "";
							if (e != null && e.getCustomerMessage() != null) {
								msg = e.getCustomerMessage();
							}
							UtilDialog.showErrorDialog(getFragmentManager(), mStringUtil.getString("app_0.1_errorDialogHeader"), msg);
						}

						// The no-data layout is shown after either kind of error.
						views.llNoListData.setVisibility(View.VISIBLE);
					}
				});
			}
		}

		@Override
		public void onDataLoaded(String requestID, final GetProductsResponse data) {

			if (getActivity() != null) {
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (getActivity() == null)
							return;
						((SherlockFragmentActivity) getActivity()).setSupportProgressBarIndeterminateVisibility(Boolean.FALSE);

						// A fresh list replaces any restored one, so a repeated response never
						// duplicates entries.
						mAvailableProducts = new ArrayList<Product>();

						if (data != null && data.getResult() != null) {
							for (Product suppProd : data.getResult()) {
								// Each code in the response is looked up in the global product
								// map, and the global Product object is kept. For example, if the
								// response lists codes A, B and C and only A and C are in the map,
								// the list holds two products.
								Product prod = GlobalDataHolder.getAvailableProducts().get(suppProd.getCode());
								if (prod != null)
									mAvailableProducts.add(prod);
							}
							// Uses Product's natural ordering, which also decides which product is
							// first for the voucher check below.
							Collections.sort(mAvailableProducts);
						}

						mAdapter.setData(mAvailableProducts);
						mAdapter.notifyDataSetChanged();

						// With no usable products, the grid, the hints and the voucher info are
						// hidden, and "prefs_no_charge" is saved as true.
						if (mAvailableProducts.size() == 0) {
							MyLog.d(TAG, "set no list data");
							views.llNoListData.setVisibility(View.VISIBLE);
							views.tvNoListData.setText(mStringUtil.getString("app_2_no_products"));
							views.gvProducts.setVisibility(View.GONE);
							views.tvAddBalance.setVisibility(View.GONE);
							views.tvInfoVoucher.setVisibility(View.GONE);

							SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
							edit.putBoolean("prefs_no_charge", true);
							SharedPreferencesHelper.savePreferences(edit);

						} else {
							SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
							edit.putBoolean("prefs_no_charge", false);
							SharedPreferencesHelper.savePreferences(edit);

							// Only the first product after sorting decides whether the voucher
							// info is shown.
							if (mAvailableProducts.get(0).isVoucher()) {
								views.tvInfoVoucher.setVisibility(View.VISIBLE);
							}
						}

					}
				});
			}
		}

	};

	@Override
	public void onDestroyView() {

		// The favorite lasts until the screen closes, so a later screen falls back to the current
		// operator; a screen recreated on rotation keeps it.
		if (getActivity().isFinishing()) {
			PaySession.getInstance().setChargingFavorite(null);
		}
		super.onDestroyView();
	}

	/**
	 * The intent extra "extra_dialog_text" is shown once: removing it means later onResume calls
	 * on the same intent show no dialog.
	 */
	private void checkShowDialog() {

		MyLog.d(TAG, "checkShowDialog");
		if (getActivity().getIntent().getExtras() != null) {
			String message = getActivity().getIntent().getStringExtra("extra_dialog_text");
			MyLog.d(TAG, "message: " + message);
			if (message != null) {
				showMessageDialog(message);
			}

			getActivity().getIntent().removeExtra("extra_dialog_text");
		}
	}

	private void showMessageDialog(String message) {
		// Uses the activity's support fragment manager, while the error callbacks use the
		// fragment's own getFragmentManager.
		UtilDialog.showErrorDialog(getActivity().getSupportFragmentManager(), mStringUtil.getString("app_0.1_errorDialogHeader"),
				message);
	}
}
