package com.ralvotor.whitelabel.unreadSection;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Screen started by class from Helper; its content is not written yet.
 */
public class UnreadNewsActivity extends AppCompatActivity {
}
