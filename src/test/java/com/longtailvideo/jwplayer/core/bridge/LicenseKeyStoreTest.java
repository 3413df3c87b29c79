/*
 * Checks how LicenseKeyStore handles key information from the licence check. Each test builds a
 * store through store(), whose listener copies whatever is reported into reported. The test calls
 * storeKeyInformation directly and then checks both the reported value and the
 * "player_key_storage" preferences.
 */
package com.longtailvideo.jwplayer.core.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import app.metadata.license.KeyInformation;
import app.metadata.license.store.KeyType;

import com.longtailvideo.jwplayer.core.bridge.dispatch.ReadyEventDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The key information the web player's licence check reports through the script interface. */
@RunWith(RobolectricTestRunner.class)
public class LicenseKeyStoreTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private KeyInformation reported;

    private LicenseKeyStore store() {
        // The ready dispatcher is built on a main-looper handler. The listener field is set right
        // after construction, before any key is stored.
        LicenseKeyStore store = new LicenseKeyStore(context, new ReadyEventDispatcher(new Handler(Looper.getMainLooper())));
        store.listener = new LicenseKeyStore.KeyInformationListener() {
            @Override
            public void onKeyInformation(KeyInformation information) {
                reported = information;
            }

            @Override
            public void onReady() {
            }
        };
        return store;
    }

    @Test
    public void anAdsKeyIsStoredAsLegacyAdsAndReported() {
        // The purpose "ads" maps to KeyType.LEGACY_ADS, and the expiry 1234 is both reported and
        // saved under that type's name.
        store().storeKeyInformation("ads", "token", 1234L);

        assertEquals(KeyType.LEGACY_ADS, reported.type);
        assertEquals(1234L, reported.expiry);
        assertEquals(1234L, prefs().getLong("LEGACY_ADS", 0));
    }

    @Test
    public void anyOtherPurposeIsRefusedAndNothingIsStored() {
        try {
            store().storeKeyInformation("premium", "token", 1234L);
            fail("an unknown purpose was accepted");
        } catch (IllegalArgumentException expected) {
            // the licence check stays strict
        }
        // JUnit makes a new test instance for each method, so reported starts null. It stays null
        // only if the refused purpose was never reported.
        assertNull(reported);
        // Nothing may be written under the refused purpose's upper-case name.
        assertFalse(prefs().getAll().containsKey("PREMIUM"));
    }

    private SharedPreferences prefs() {
        // The preferences file the store writes to; the tests read it directly to see what was
        // saved.
        return context.getSharedPreferences("player_key_storage", Context.MODE_PRIVATE);
    }
}
