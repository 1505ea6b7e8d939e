/*
 * In debug builds, shows the SIM operator code and name read from the telephony service in two
 * fields, and the start button passes whatever they hold to LoginActivityV3 as "code" and "name"
 * extras. Outside debug builds it forwards straight to LoginActivityV3 and closes. Debug builds
 * also show a dialog when the next certificate date falls within two months, and add a menu item
 * that writes the log to external storage and opens a mail chooser with it attached.
 */
package com.cyrinor.main.gui.start;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.cyrinor.main.R;
import com.cyrinor.main.backend.web.connection.HttpsClient;
import com.cyrinor.main.classes.Constants;
import com.cyrinor.main.classes.util.Utils;
import com.cyrinor.main.gui.start.dialog.CertificateExpiresDialog;
import com.cyrinor.main.gui.start.views.DebugLoginActivityViews;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.Calendar;
import java.util.Date;

public class DebugLoginActivity  extends SherlockFragmentActivity{
	private final static String TAG = DebugLoginActivity.class.getName();
	private TelephonyManager mTelManager;
	private DebugLoginActivityViews views;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On this path no layout is set and views stays null; finish closes this screen behind
		// LoginActivityV3.
		if(!Constants.DEBUG){
			Intent intent = new Intent(DebugLoginActivity.this,LoginActivityV3.class);
			startActivity(intent);
			finish();
		}else{
			setContentView(R.layout.activity_debug_login);
			views = new DebugLoginActivityViews(this);
			setValues();
			if(Constants.DEBUG){
				checkCertificateExpiration();
			}
		}
	}

	/**
	 * Moves now forward two months and compares: a certificate date 45 days ahead lies before that
	 * point, so the dialog shows; one 90 days ahead does not.
	 */
	private void checkCertificateExpiration() {
		Calendar now = Calendar.getInstance();
		Calendar nextCertDate = Calendar.getInstance();
		// The constant is read as milliseconds since the epoch.
		nextCertDate.setTimeInMillis(HttpsClient.NEXT_VALID_CERTIFICATION);
		
		now.add(Calendar.MONTH, 2);
		
		if(now.after(nextCertDate)){
			showCertificationDialog();
		}
	}
	private void showCertificationDialog() {
		CertificateExpiresDialog dialog = new CertificateExpiresDialog();
		// The tag names the dialog inside the support fragment manager.
		dialog.show(getSupportFragmentManager(), "certificates_dialog");
	}

	private void setValues() {
		getSupportActionBar().setTitle("");
		
		// Must be set before getCurrentCodes, which reads from it.
		mTelManager = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
		getCurrentCodes();		
		// Overwrites the SIM values just read with fixed ones.
		if(Constants.MY_DEBUG){
			views.flagSimOperator.setText("26207");
			views.flagSimOperatorName.setText("FONIC");
		}
	}

	public void onStartClicked(View v){
		Intent intent = new Intent(DebugLoginActivity.this,LoginActivityV3.class);
		// Reads the fields at the moment of the tap, so the MY_DEBUG values, if set, are the ones
		// sent.
		intent.putExtra("code", views.flagSimOperator.getText());
		intent.putExtra("name", views.flagSimOperatorName.getText());
		startActivity(intent);
		finish();
	}

	private void getCurrentCodes() {
		String simOperator = mTelManager.getSimOperator();
		String simOperatorName = mTelManager.getSimOperatorName();

		views.flagSimOperator.setHeaderText("Operator code");
		views.flagSimOperatorName.setHeaderText("Operator name");
		// Only the header is set here; this class writes no USSD text.
		views.flagUSSDResult.setHeaderText("USSD Result");
		
		views.flagSimOperator.setText(simOperator);
		views.flagSimOperatorName.setText(simOperatorName);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if(Constants.DEBUG){
			// Item id 0 is the one handled by case 0 in onOptionsItemSelected.
			menu.add(0,0,0,"Send log")
			.setIcon(android.R.drawable.ic_menu_send)
			.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}

		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
		case 0:			
			sendLogTextFile();
			handled = true;
			break;
		default:
			// Any other id goes to the superclass, whose result is returned.
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}
	/**
	 * Writes log.txt to external storage, then opens the mail chooser. A write error is printed
	 * and log.txt deleted, so startMail finds none and stops.
	 */
	private void sendLogTextFile() {
		String FILENAME = "log.txt";
		try
		{
			String logText = Utils.getLogString(); 
			// Adds the "boot" preference, or nothing after the label when it was never stored.
			logText += "\n\nlast boot at:"+PreferenceManager.getDefaultSharedPreferences(this).getString("boot", "");
			File dir = Environment.getExternalStorageDirectory();
			File datafile = new File(dir,FILENAME);
			FileWriter datawriter = new FileWriter(datafile);

			BufferedWriter out = new BufferedWriter(datawriter);
			try
			{
				out.write(logText);
			}
			finally
			{
				// Closing in finally releases the file even when write throws; the exception still
				// reaches the catch below.
				out.close();
			}


		}
		catch (Exception e)
		{
			e.printStackTrace();
			// An older log.txt must not be mailed as this one.
			new File(Environment.getExternalStorageDirectory(), FILENAME).delete();
		}

		// Runs whether writing succeeded or not; startMail checks for the file itself.
		startMail();
	}
	private void startMail() {
		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("text/plain");
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Log");

		Date date = new Date();
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
				"Das ist ein Log vom " + date.toString());
		File ext = Environment.getExternalStorageDirectory();
		File file = new File(ext, "log.txt");
		// Without a readable log.txt it shows a toast and closes the activity instead of opening
		// the chooser.
		if (!file.exists() || !file.canRead()) {
			Toast.makeText(this, "Attachment Error", Toast.LENGTH_SHORT)
			.show();
			DebugLoginActivity.this.finish();
			return;
		}
		Uri uri = Uri.parse("file://"+file);

		emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
		startActivity(Intent.createChooser(emailIntent, "Send email..."));
	}
}
