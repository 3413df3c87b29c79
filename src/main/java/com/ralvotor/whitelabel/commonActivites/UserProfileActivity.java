/*
 * Builds its layout in code from the current Firebase user: a round photo loaded with Picasso, the
 * display name and a sign-out button. With no user it finishes at once without a result. Signing
 * out clears the Firebase session, returns RESULT_OK and closes, while the up arrow closes without
 * a result.
 */
package com.ralvotor.whitelabel.commonActivites;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * The signed-in user's account (opened from the drawer with request 3): photo and name, and
 * sign out, which returns RESULT_OK so the home screen refreshes the account entry.
 */
public class UserProfileActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle("Profile");
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // Checked before any view is built, since every view below reads the user; finish does not
        // end onCreate by itself, hence the return.
        if (user == null) {
            finish();
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(32, 32, 32, 32);
        CircleImageView photo = new CircleImageView(this);
        // 96 is in dp and is converted by the screen density, so a density-2.0 screen gives 96 ×
        // 2.0 = 192 px.
        int size = (int) (96 * getResources().getDisplayMetrics().density);
        root.addView(photo, new LinearLayout.LayoutParams(size, size));
        // Without a photo URL the image view is left empty and nothing is loaded.
        if (user.getPhotoUrl() != null) {
            Picasso.get().load(user.getPhotoUrl()).into(photo);
        }
        TextView name = new TextView(this);
        name.setText(user.getDisplayName());
        root.addView(name);
        Button signOut = new Button(this);
        signOut.setText("Sign out");
        signOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseAuth.getInstance().signOut();
                setResult(RESULT_OK);
                finish();
            }
        });
        root.addView(signOut);
        setContentView(root);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
