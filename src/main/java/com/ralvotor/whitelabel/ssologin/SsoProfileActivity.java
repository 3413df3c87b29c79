/*
 * Shows the current UserSession's first and last name and e-mail in a layout built in code, with
 * no layout file. The activity closes at once when no one is logged in, so it never shows an empty
 * profile.
 */
package com.ralvotor.whitelabel.ssologin;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvotor.whitelabel.other.utilities.UserSession;

/**
 * The signed-in reader's account, opened from the home screen's menu: name and e-mail of the
 * session the SSO login saved.
 */
public class SsoProfileActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        UserSession session = new UserSession(this);
        if (!session.isLoggedIn()) {
            // The return is needed because finish does not stop onCreate; without it, views would
            // still be built for a closing screen.
            finish();
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // The padding is in pixels, not dp.
        root.setPadding(32, 32, 32, 32);
        TextView name = new TextView(this);
        // The first and last names are joined with a single space.
        name.setText(session.getFirstName() + " " + session.getLastName());
        root.addView(name);
        TextView email = new TextView(this);
        email.setText(session.getEmail());
        root.addView(email);
        setContentView(root);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up finishes this activity instead of navigating to a parent.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
