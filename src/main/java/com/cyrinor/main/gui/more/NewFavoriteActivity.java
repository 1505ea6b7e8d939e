/*
 * A screen that collects a favorite's name, a phone number typed twice and a provider, checks them
 * locally, asks the backend to verify the number, and then saves a favorite or opens the charging
 * overview. It has three modes: a new favorite, editing a favorite passed in the extras, and
 * "other number" mode, where no name is asked for and nothing is saved. startValidation runs the
 * local checks and starts verifyMsisdn. The callback's results are posted to the UI thread, where
 * the backend's normalized number replaces the typed one. buttonChargePressed records which button
 * started the request, so the callback knows whether to finish or to open the charge screen after
 * saving.
 */
package com.cyrinor.main.gui.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.cyrinor.main.MyApplication;
import com.cyrinor.main.R;
import com.cyrinor.main.backend.images.ImageUtils;
import com.cyrinor.main.backend.peaches.APIException;
import com.cyrinor.main.backend.peaches.ContentCallback;
import com.cyrinor.main.backend.peaches.ContentManager;
import com.cyrinor.main.backend.strings.StringUtil;
import com.cyrinor.main.classes.Constants;
import com.cyrinor.main.classes.MyLog;
import com.cyrinor.main.classes.favorites.Favorite;
import com.cyrinor.main.classes.favorites.FavoriteUtils;
import com.cyrinor.main.classes.util.UtilDialog;
import com.cyrinor.main.entities.backend.customeraccount.VerifyMSISDNResponse;
import com.cyrinor.main.entities.backend.providers.Provider;
import com.cyrinor.main.gui.charging.TabHostChargingOverviewActivity;
import com.cyrinor.main.gui.more.dialog.OperatorDialogFragment;
import com.cyrinor.main.gui.more.views.NewFavoriteActivityViews;

public class NewFavoriteActivity extends SherlockFragmentActivity {
	
	private static final String TAG = NewFavoriteActivity.class.getName();
	private NewFavoriteActivityViews mViews;
	private OperatorDialogFragment mDialog;
	/**
	 * Stays null until the operator dialog or edit mode sets it; a null value fails validation.
	 */
	private Provider mSelectedProvider = null; //which provider was selected?
	private StringUtil mStringUtils;
	private Favorite mEditFavorite;
	private boolean mIsOtherNumber; //user wants to enter a number only
	/**
	 * Written by both click handlers just before each validation and read only in the verify
	 * callback, after a successful save.
	 */
	private boolean buttonChargePressed = false;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_favorite);
		mIsOtherNumber = false;
		// A first launch reads the mode and the edited favorite from the intent extras. A
		// recreated activity reads them from the saved bundle under the same keys, so a rotation
		// keeps both.
		if(savedInstanceState == null){
			//get bundle data
			Bundle b = getIntent().getExtras();
			if(b != null){
				mIsOtherNumber = b.getBoolean("extra_is_other_number", false);
				mEditFavorite = (Favorite) b.getSerializable("extra_favorite");
			}
		}
		else{
			//get saved data
			mIsOtherNumber = savedInstanceState.getBoolean("extra_is_other_number");
			mEditFavorite = (Favorite) savedInstanceState.getSerializable("extra_favorite");
		}
		mViews = new NewFavoriteActivityViews(this);
		// The localized strings must be loaded before mStringUtils is taken and setupUI reads
		// labels from it.
		if(!StringUtil.getInstance().isFilled()){
			StringUtil.getInstance().loadFromSDCard(this);		
		}
		mStringUtils = StringUtil.getInstance();
		mDialog = new OperatorDialogFragment(this);
		setupActionBar();
		setupUI();
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		((MyApplication) this.getApplication()).getTracker().trackScreenView("Add_Favorite+Top_Up_Another+Edit_Favorite");
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("extra_is_other_number", mIsOtherNumber);
		outState.putSerializable("extra_favorite", mEditFavorite);
	}
	
	@Override
	protected void onDestroy() {
		// Drops callbacks registered under the verify-msisdn request key before the activity is
		// torn down.
		ContentManager.getInstance().removeCallbacks("shops/$SHOP/verify-msisdn/$MSISDN");
		super.onDestroy();
	}
	
	
	private void setupActionBar() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("");
	}
	
	private void setupUI(){
		
		// In other-number mode the name field and the save-only button are hidden, so
		// save-and-charge is the only way forward.
		if(mIsOtherNumber){
			mViews.fvName.setVisibility(View.GONE);
			mViews.btnSave.setVisibility(View.GONE);
			mViews.tvInfoOtherNumber.setText(mStringUtils.getString("app_6_gift_Text2"));
		}
		else{
			mViews.fvName.setVisibility(View.VISIBLE);
			mViews.btnSave.setVisibility(View.VISIBLE);
			mViews.tvInfoOtherNumber.setText(mStringUtils.getString("app_6_gift_Text3"));
		}
		mViews.fvName.setHeaderText(mStringUtils.getString("app_6_gift_Flag1"));
		mViews.fvName.setHint(mStringUtils.getString("app_6_gift_Box1"));
		
		mViews.fvMsisdn.setHeaderText(mStringUtils.getString("app_6_gift_Flag2"));
		mViews.fvMsisdn.setHint(mStringUtils.getString("app_6_gift_Box4"));
		
		mViews.fvMsisdnCheck.setHint(mStringUtils.getString("app_6_gift_Box5"));
		
		mViews.fvProvider.setHeaderText(mStringUtils.getString("app_6_gift_Flag3"));
		mViews.fvProvider.setText(mStringUtils.getString("app_6_gift_Box6"));
		
		mViews.btnSave.setText(mStringUtils.getString("app_6_gift_Button4"));
		mViews.btnSaveAndCharge.setText(mStringUtils.getString("app_6_gift_Button6"));
		
		// Edit mode fills both number fields with the stored number so the equality check passes
		// unchanged, and it hides save-and-charge, leaving only save.
		if(mEditFavorite != null){
			mViews.btnSaveAndCharge.setVisibility(View.GONE);
			mViews.fvName.setText(mEditFavorite.getName());
			mViews.fvMsisdn.setText(mEditFavorite.getMsisdn());
			mViews.fvMsisdnCheck.setText(mEditFavorite.getMsisdn());
			mViews.fvProvider.setText(mEditFavorite.getProvider().getName());
			// Goes through setSelectedProvider so the flag image is shown and the provider counts
			// as chosen for validation.
			setSelectedProvider(mEditFavorite.getProvider());
			mViews.btnSaveAndCharge.setVisibility(View.GONE);
		}
		
		// Other-number mode replaces the save-and-charge label set above.
		if(mIsOtherNumber){
			mViews.btnSaveAndCharge.setText(mStringUtils.getString("app_6_gift_Button5"));
		}
		
		if(mEditFavorite != null)
			mViews.btnSave.setText(mStringUtils.getString("app_6_gift_Button7"));
		
		mViews.fvProvider.setOnClickListener(mOnProviderClickListener);
	}
	
	
	public void onClickSave(View v){
		buttonChargePressed = false;
		startValidation();
	}
	
	public void onClickSaveAndCharge(View v){
		buttonChargePressed = true;
		startValidation();
	}
	
	/**
	 * The checks run in order: required fields, then matching numbers, then name length, and only
	 * then the backend call. The name is required only while its field is visible, so an empty
	 * name passes in other-number mode. A 21-character name fails with Error4, while exactly 20
	 * passes.
	 */
	private void startValidation(){

		//get data
		String name = mViews.fvName.getText();
		String msisdn = mViews.fvMsisdn.getText();
		String msisdnCheck = mViews.fvMsisdnCheck.getText();
		
		//validate
		if(  //all required data entered?
				(
					((mViews.fvName.getVisibility() == View.VISIBLE) && name.isEmpty())
					|| 
					msisdn.isEmpty()
					|| 
					msisdnCheck.isEmpty()
					|| 
					mSelectedProvider == null
				)){
			UtilDialog.showErrorDialog(getSupportFragmentManager(), null, mStringUtils.getString("app_6_gift_Text2"));
		}
		else if(!msisdn.equals(msisdnCheck)){
			UtilDialog.showErrorDialog(getSupportFragmentManager(), null, mStringUtils.getString("app_6_gift_Error3"));
		} 
		else if(name.length() > 20){
			UtilDialog.showErrorDialog(getSupportFragmentManager(), null, mStringUtils.getString("app_6_gift_Error4"));
		}
		else{
			// Both buttons are disabled and the spinner is shown while the request is pending;
			// each callback path turns them back on.
			mViews.btnSave.setEnabled(false);
			mViews.btnSaveAndCharge.setEnabled(false);
			setSupportProgressBarIndeterminateVisibility(true);
			//verify with backend
			ContentManager.getInstance().verifyMsisdn(verifyMSISDNResponseContentCallback, msisdn);
		}
	}
	
	
	/**
	 * Saves the current favorite. Doesn't check the validity of the user input.
	 * @return true, if successfully saved, false otherwise
	 */
	private boolean save(){
		String name = mViews.fvName.getText();
		String msisdn = mViews.fvMsisdn.getText();
		FavoriteUtils util = FavoriteUtils.getInstance(this);
		boolean success = false;
		// A new favorite is added directly. In edit mode the stored copy is looked up, changed in
		// place and the whole list is persisted; if no stored copy is found, success stays false.
		if(mEditFavorite == null){
			//create new
			success = util.addFavorite(new Favorite(name, msisdn, mSelectedProvider));
		}
		else{
			//edit 
			Favorite containedFavorite = util.containsFavorite(mEditFavorite);
			if(containedFavorite != null){
				containedFavorite.setName(name);
				containedFavorite.setMsisdn(msisdn);
				containedFavorite.setProvider(mSelectedProvider);
				success = util.saveFavorites();
			}
		}
		
		MyLog.d(TAG, "saving success: " + success);
		return success;
	}

	/**
	 * Both callbacks wrap their work in runOnUiThread, so the view changes run on the main thread
	 * whatever thread delivers the result.
	 */
	private ContentCallback<VerifyMSISDNResponse> verifyMSISDNResponseContentCallback = new ContentCallback<VerifyMSISDNResponse>() {

		@Override
		public void onError(final APIException exception) {
			runOnUiThread(new Runnable() { 
				
				@Override
				public void run() {
					mViews.btnSave.setEnabled(true);
					mViews.btnSaveAndCharge.setEnabled(true);
					setSupportProgressBarIndeterminateVisibility(false);
					// Falls back to an empty message when the exception or its customer message is
					// null.
					String customMessage = "";
					if(exception != null){
						if(exception.getCustomerMessage() != null){
							customMessage = exception.getCustomerMessage();
						}
					}
					UtilDialog.showErrorDialog(getSupportFragmentManager(), 
							StringUtil.getInstance().getString("app_0.1_errorDialogHeader"), 
							customMessage);
				}
			});
			
		}

		@Override
		public void onDataLoaded(String requestId, final VerifyMSISDNResponse data) {
			runOnUiThread(new Runnable() { 
				
				@Override
				public void run() {
					mViews.btnSave.setEnabled(true);
					mViews.btnSaveAndCharge.setEnabled(true);
					setSupportProgressBarIndeterminateVisibility(false);
					// A null response only re-enables the buttons and shows no dialog.
					if(data != null){
						// Only the OK status writes the normalized number back into both fields.
						// Any other status is looked up as a string key to build the error text.
						if(data.getStatusCodeNumeric() == Constants.STATUS_OK){
							mViews.fvMsisdn.setText(data.getNormalizedMsisdn());
							mViews.fvMsisdnCheck.setText(data.getNormalizedMsisdn());
							String name = mViews.fvName.getText();
							// A number that is not valid shows Error2 and leaves the user on the
							// screen to correct it.
							if(data.isValid()){
								//finish, everything is good
								if(mIsOtherNumber){
									//go to charge overview screen
									Intent i = new Intent(NewFavoriteActivity.this,  TabHostChargingOverviewActivity.class);
									// Other-number mode passes a new, unsaved Favorite that
									// carries the normalized number.
									i.putExtra("extra_favorite", new Favorite(name, data.getNormalizedMsisdn(), mSelectedProvider));
									startActivity(i);
									finish();
								}
								else{
									//save favorite
									if(!save()){
										// When saving fails, the screen stays open with a generic
										// error and no navigation happens.
										UtilDialog.showErrorDialog(getSupportFragmentManager(), 
												StringUtil.getInstance().getString("app_0.1_errorDialogHeader"), 
												mStringUtils.getString("app_0.1_error"));
									}
									else if(!buttonChargePressed){
										finish();
									}else{
										//go to charge overview screen
										Intent i = new Intent(NewFavoriteActivity.this,  TabHostChargingOverviewActivity.class);
										// Save-and-charge hands over a fresh Favorite built from
										// the normalized number, not the stored object.
										i.putExtra("extra_favorite", new Favorite(name, data.getNormalizedMsisdn(), mSelectedProvider));
										startActivity(i);
										finish();
									}
								}
							}
							else{
								//user entered a non valid number
								UtilDialog.showErrorDialog(getSupportFragmentManager(), null,
										mStringUtils.getString("app_6_gift_Error2"));
							}
						}
						else{
							//show error dialog
							UtilDialog.showErrorDialog(getSupportFragmentManager(), 
									StringUtil.getInstance().getString("app_0.1_errorDialogHeader"), 
									StringUtil.getInstance().getString(data.getStatusCode()));
						}
					}
				}
			});
			
		}
	};

	private View.OnClickListener mOnProviderClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Shows the operator picker under the "providerDialog" tag.
			mDialog.show(getSupportFragmentManager(), "providerDialog");
		}
	};


	/**
	 * Sets the provider (selected from the user in the operator dialog)
	 * @param provider The selected provider
	 */
	public void setSelectedProvider(Provider provider) {
		// The provider must be non-null: its code gives the flag image URL and its name replaces
		// the placeholder text.
		mSelectedProvider = provider;
		
		ImageUtils imageUtils = ImageUtils.getInstance();
        String imageUrl = imageUtils.getProviderUrl(provider.getCode());
        mViews.fvProvider.setFlagImage(imageUrl);
        mViews.fvProvider.setText(provider.getName());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
    	switch (item.getItemId()) {
		case android.R.id.home:{
			// The action bar's up arrow just closes the screen.
			finish();
            return true;
		}
		default:
            return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Exposes the views holder to other classes.
	 */
	public NewFavoriteActivityViews getViews() {
		return mViews;
	}

}
