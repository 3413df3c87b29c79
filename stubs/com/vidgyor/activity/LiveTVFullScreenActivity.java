// Stand-in for the live TV SDK's full-screen player activity (com.vidgyor), which Maven Central
// does not serve. Written from the project's calls only: it is started by class with the extras
// "channelName" and "packageName"; the stand-in plays nothing and closes.
package com.vidgyor.activity;

import android.app.Activity;
import android.os.Bundle;

public class LiveTVFullScreenActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }

    /**
     * Pauses the SDK's live player (the SDK ships obfuscated, and the project calls it by this
     * name when other video starts). The stand-in has no player, so there is nothing to pause.
     */
    public void b0() {
    }
}
