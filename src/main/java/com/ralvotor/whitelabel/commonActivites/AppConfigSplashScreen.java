/*
 * Starts the config fetch as soon as the screen is created and listens for its outcome. Success
 * routes straight to the first screen. Failure still routes there when a saved config already
 * supplied a website key. Otherwise the user stays on this screen with an error message and no
 * retry.
 */
package com.ralvotor.whitelabel.commonActivites;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;
import com.disha.thedishaapp.R;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.ssologin.callbacks.AccountConfirmListener;

import org.json.JSONObject;

/**
 * The launcher: fetches the app config and then routes to the first screen (language choice,
 * tour or the home feed). When the fetch fails, a config saved by an earlier start is used.
 */
public class AppConfigSplashScreen extends AppCompatActivity implements AccountConfirmListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_config_splash);
        Helper.fetchAppConfig(this, this);
    }

    @Override
    public void onConfirmed(JSONObject response, String urlKey) {
        Helper.routeToLaunchScreen(this);
    }

    @Override
    public void onConfirmFailed(VolleyError volleyError, String urlKey) {
        // A non-empty websiteKey shows that getInstance(this) has applied a config, such as one
        // saved by an earlier start, so the app can go on with it while the fetch has failed.
        if (Helper.isNonEmpty(AppConfiguration.getInstance(this).websiteKey)) {
            Helper.routeToLaunchScreen(this);
        } else {
            ((TextView) findViewById(R.id.splash_message)).setText(R.string.config_load_failed);
        }
    }
}
