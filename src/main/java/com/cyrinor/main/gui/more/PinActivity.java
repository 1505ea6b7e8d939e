/*
 * Lets the user set, change or delete a PIN kept in the default shared preferences under
 * "prefs_pin_code", where an empty string means no PIN. When no PIN exists, a new one is saved at
 * once. Changing or deleting a PIN opens one shared dialog that asks for the current PIN before
 * writing. mNewPin and mIsPinToDelete carry the pending action to that dialog, and they are saved
 * across recreation so a restored dialog still acts correctly.
 */
package com.cyrinor.main.gui.more;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.cyrinor.main.MyApplication;
import com.cyrinor.main.R;
import com.cyrinor.main.backend.strings.StringUtil;
import com.cyrinor.main.classes.MyLog;
import com.cyrinor.main.gui.all.FlagView;
import com.cyrinor.main.gui.more.views.PinActivityViews;

public class PinActivity extends SherlockActivity {

	private static final String TAG = PinActivity.class.getName();
	private static final int MENU_RESET = 101;
	private PinActivityViews views;
	private SharedPreferences mPrefs;
	private String mCurrentPin;
	private StringUtil mStringUtil;
	private Context context;
	/**
	 * The ID of the single managed dialog used for both change and delete confirmation.
	 */
	private static final int DIALOG_DELETE_PIN = 1;
	private String mNewPin;
	private boolean mIsPinToDelete;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pin);
		views = new PinActivityViews(this);
		context = this;
		if(savedInstanceState != null){
			//the confirm dialog may be shown again after a rotation
			mNewPin = savedInstanceState.getString("new_pin");
			mIsPinToDelete = savedInstanceState.getBoolean("is_pin_to_delete");
		}
		if(!StringUtil.getInstance().isFilled()){
			StringUtil.getInstance().loadFromSDCard(this);
		}
		setValues();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("new_pin", mNewPin);
		outState.putBoolean("is_pin_to_delete", mIsPinToDelete);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		((MyApplication) this.getApplication()).getTracker().trackScreenView("Enter_Pin");
	}

	private void setValues() {
		mStringUtil = StringUtil.getInstance();
		mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		setupActionbar();
		setupPin();
		setupStrings();
	}


	private void setupStrings() {
		views.flagCurrentPin.setHeaderText(mStringUtil.getString("app_5_currentPIN"));
		views.flagNewPin.setHeaderText(mStringUtil.getString("app_5_newPIN"));
		views.flagNewPin.setHint(mStringUtil.getString("app_5_enterPIN"));
		views.flagNewPin2.setHint(mStringUtil.getString("app_5_repeatPIN"));
		views.btSavePin.setText(mStringUtil.getString("app_5_button_savePIN"));
		views.tvHeader.setText(mStringUtil.getString("app_5_Text_PIN"));
		views.btDeletePin.setText(mStringUtil.getString("app_5_buttonDeletePIN"));
		
		//the current pin is asked for in the dialog instead
		views.flagCurrentPin.setVisibility(View.GONE);
	}

	private void setupPin() {
		// A missing key reads as "", so the delete button appears only when a PIN is stored.
		mCurrentPin = mPrefs.getString("prefs_pin_code", "");
		views.flagCurrentPin.setText(mCurrentPin);
		
		if(mCurrentPin.length() > 0){
			views.btDeletePin.setVisibility(View.VISIBLE);
		}
		else{
			views.btDeletePin.setVisibility(View.GONE);
		}
	}

	private void setupActionbar() {
		getSupportActionBar().setTitle("");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	public void onSavePin(View v){
		//new pin
		String pin1 = views.flagNewPin.getText();
		//new pin confirm
		String pin2 = views.flagNewPin2.getText();

		MyLog.d(TAG, "pin1 length: " + pin1.length());
		MyLog.d(TAG, "pin2 length: " + pin2.length());
		
		// Both entries need at least 3 characters. "12" gives the too-short toast, and "123"
		// against "124" gives the mismatch toast.
		if(pin1.length() > 2 && pin2.length() > 2){
				if(pin1.equals(pin2)){
					//all pins match
					mIsPinToDelete = false;
					mNewPin = pin1;
					//save new pin
					if(mCurrentPin.equals("")){
						savePin(pin1);
						Toast.makeText(this, mStringUtil.getString("app_5_savePIN"), Toast.LENGTH_SHORT).show();
						this.finish();
					}
					else{
						// mNewPin is already set, so the dialog's OK handler can save it after the
						// old PIN is confirmed.
						showDialog(DIALOG_DELETE_PIN);
					}
				}
				else{
					Toast.makeText(this, mStringUtil.getString("app_5_pinCodesWrong"), Toast.LENGTH_SHORT).show();
				}
		}
		else{
			Toast.makeText(this, mStringUtil.getString("app_5_pinCodesTooShort"), Toast.LENGTH_SHORT).show();
		}
	}
	
	public void onDeletePin(View v){
		mIsPinToDelete = true;
		showDialog(DIALOG_DELETE_PIN);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_DELETE_PIN:
			
			ContextThemeWrapper ctw = new ContextThemeWrapper( this, android.R.style.Theme_Dialog);
			AlertDialog.Builder alert = new AlertDialog.Builder(ctw);

			View v = View.inflate(this, R.layout.dialog_pin, null);

			alert.setTitle(mStringUtil.getString("app_5_buttonDeletePIN"));

			final FlagView flagPin = (FlagView) v.findViewById(R.id.flagPin);
			final TextView tvPinText = (TextView) v.findViewById(R.id.tvMessage);
			// The layout's button with ID btLogin serves as this dialog's OK button.
			Button btDelete = (Button) v.findViewById(R.id.btLogin);
			Button btCancel = (Button) v.findViewById(R.id.btCancel);

			flagPin.setHeaderText(mStringUtil.getString("app_0_enterPIN"));
			tvPinText.setText(mStringUtil.getString("app_5_Text_PIN_old"));
			btDelete.setText(android.R.string.ok);
			btCancel.setText(android.R.string.cancel);

			btDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String value = flagPin.getText().toString();
					// Compares against mCurrentPin as loaded in setupPin when the activity was
					// created.
					if(value.equals(mCurrentPin)){
						if(mIsPinToDelete){
							// Deleting stores the empty string, the same value setupPin treats as
							// no PIN.
							savePin("");
							Toast.makeText(context, mStringUtil.getString("app_5_deletePIN"), Toast.LENGTH_SHORT).show();
						}
						else{
							Toast.makeText(context, mStringUtil.getString("app_5_changePIN"), Toast.LENGTH_SHORT).show();
							savePin(mNewPin);
						}
						PinActivity.this.finish();
					}
					else{
						// A wrong PIN clears the field and keeps the dialog open for another try.
						flagPin.setText("");
						Toast.makeText(PinActivity.this, mStringUtil.getString("app_5_PINwrong"), Toast.LENGTH_SHORT).show();
					}
				}
			});

			btCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					flagPin.setText("");
					PinActivity.this.dismissDialog(DIALOG_DELETE_PIN);
				}
			});

			alert.setView(v);
			dialog = alert.create();

			break;

		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	private void savePin(String newPIN){
		// commit writes synchronously, so the value is stored before the activity finishes.
		mPrefs.edit().putString("prefs_pin_code", newPIN).commit();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:{
			finish();
			return true;
		}
		default:
			return super.onOptionsItemSelected(item);
		}
	}


}
