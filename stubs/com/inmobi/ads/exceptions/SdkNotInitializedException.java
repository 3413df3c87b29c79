// Stand-in for the InMobi Android SDK (not served by Maven Central). Only the members the app
// calls. The SDK is never initialised in this app (InMobiSdk.init is not called), so creating an
// ad unit throws SdkNotInitializedException as the SDK does; a created unit that is loaded
// reports onAdLoadFailed with NO_FILL.
package com.inmobi.ads.exceptions;

public class SdkNotInitializedException extends Exception {

    public SdkNotInitializedException(String message) {
        super(message);
    }
}
