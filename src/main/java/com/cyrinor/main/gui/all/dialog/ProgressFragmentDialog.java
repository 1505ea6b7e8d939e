/*
 * Shows a spinner-style progress dialog with fixed German wait texts, as a
 * CommitSafeDialogFragment. newInstance passes no arguments, so every instance looks the same.
 */
package com.cyrinor.main.gui.all.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

public class ProgressFragmentDialog extends CommitSafeDialogFragment {
    private static final String TAG = ProgressFragmentDialog.class.getName();

    public ProgressFragmentDialog() {}

    public static ProgressFragmentDialog newInstance() {
        ProgressFragmentDialog frag = new ProgressFragmentDialog();
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The dialog is built on getActivity(), so the fragment must be attached when this runs.
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle("Bitte warten");
        dialog.setMessage("Daten werden verarbeitet");

        return dialog;
    }
}
