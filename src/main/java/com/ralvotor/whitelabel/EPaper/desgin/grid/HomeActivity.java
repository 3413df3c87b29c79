package com.ralvotor.whitelabel.EPaper.desgin.grid;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Screen started by class from Helper; its content is not written yet.
 */
public class HomeActivity extends AppCompatActivity {
}
