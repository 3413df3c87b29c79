/*
 * Shows a yes/no dialog with the message from the "MSG" extra, on top of an otherwise empty
 * activity. "Yes" closes this activity and every activity below it in the task. "No", the back
 * key, or tapping outside the dialog closes only this one.
 */
package com.ralvotor.whitelabel.other.utilities;

import android.app.AlertDialog;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The exit confirmation screen: asks the "MSG" extra; "Yes" closes the app's task, "No" goes back.
 */
public class CustomAlertDialogActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AlertDialog.Builder(this)
                .setMessage(getIntent().getStringExtra("MSG"))
                .setPositiveButton("Yes", (dialog, which) -> finishAffinity())
                .setNegativeButton("No", (dialog, which) -> finish())
                .setOnCancelListener(dialog -> finish())
                .show();
    }
}
