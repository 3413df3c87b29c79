/*
 * Shows a plain text view built in code and checks Firebase for a signed-in user on every resume.
 * Once a user is found, it returns RESULT_OK and closes. Because the check runs on resume, it also
 * catches a sign-in that happened while this screen was covered.
 */
package com.ralvotor.whitelabel.commonActivites;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;

/**
 * The account screen for a signed-out user (opened from the drawer with request 3). It says
 * whether a user is signed in and returns RESULT_OK once one is, so the home screen refreshes
 * the account entry.
 */
public class UserLoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle("Sign in");
        TextView text = new TextView(this);
        text.setPadding(32, 32, 32, 32);
        text.setText("You are not signed in.");
        setContentView(text);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen without setting a result, so the caller receives a
        // cancelled result and does not refresh.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
