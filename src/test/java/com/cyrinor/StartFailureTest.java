/*
 * Launches the splash screen while the app points at a loopback port where nothing listens. It
 * waits for the error dialog fragment tagged dialogError, then checks that the dialog's OK button
 * finishes the splash activity.
 */
package com.cyrinor;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;


import com.cyrinor.main.SplashActivity;
import com.cyrinor.main.classes.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartFailureTest {

	@Test
	public void unreachableServerShowsErrorDialogWhoseOkClosesTheSplash() throws Exception {
		// This must be set before the activity is built, so that the splash's first request
		// already goes to the dead address.
		Constants.setAPI_BASE_URL_NEW(TestSupport.deadBaseUrl());
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();

		// waitFor idles the main looper between checks, which lets the failed background request
		// post the dialog fragment.
		TestSupport.waitFor(() -> splash.getSupportFragmentManager().findFragmentByTag("dialogError") != null);
		AlertDialog dialog = (AlertDialog) ((DialogFragment) splash.getSupportFragmentManager()
				.findFragmentByTag("dialogError")).getDialog();
		assertNotNull(dialog);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> splash.isFinishing());
		assertTrue(splash.isFinishing());
	}
}
