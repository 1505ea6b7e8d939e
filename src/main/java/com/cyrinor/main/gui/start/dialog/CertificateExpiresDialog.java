/*
 * Builds a plain alert that states when the server certificate is due, taken from
 * HttpsClient.NEXT_VALID_CERTIFICATION, and has one OK button.
 */
package com.cyrinor.main.gui.start.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.cyrinor.main.backend.web.connection.HttpsClient;

import java.util.Date;

/**
 * Debug builds only: warns that the server certificate runs out soon.
 */
public class CertificateExpiresDialog extends DialogFragment {
	private static final String TAG = CertificateExpiresDialog.class.getName();

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Date.toString uses the device time zone, so 1893456000000 shows as Jan 01 01:00 on a
		// UTC+1 device. A null listener lets OK just dismiss.
		return new AlertDialog.Builder(getActivity()).setTitle("Certificate expires")
				.setMessage("The server certificate is due on " + new Date(HttpsClient.NEXT_VALID_CERTIFICATION)
						+ ". Renew it and update HttpsClient.NEXT_VALID_CERTIFICATION.")
				.setPositiveButton(android.R.string.ok, null).create();
	}
}
