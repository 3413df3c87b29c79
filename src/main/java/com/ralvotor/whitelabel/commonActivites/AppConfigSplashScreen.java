package com.ralvotor.whitelabel.commonActivites;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Screen started by class from Helper; its content is not written yet.
 */
public class AppConfigSplashScreen extends AppCompatActivity {
}
