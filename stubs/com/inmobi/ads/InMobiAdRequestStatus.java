// Stand-in for the InMobi Android SDK (not served by Maven Central). Only the members the app
// calls. The SDK is never initialised in this app (InMobiSdk.init is not called), so creating an
// ad unit throws SdkNotInitializedException as the SDK does; a created unit that is loaded
// reports onAdLoadFailed with NO_FILL.
package com.inmobi.ads;

public class InMobiAdRequestStatus {

    public enum StatusCode {
        NO_FILL,
        INTERNAL_ERROR
    }

    private final StatusCode statusCode;
    private final String message;

    public InMobiAdRequestStatus(StatusCode statusCode, String message) {
        this.statusCode = statusCode;
        this.message = message;
    }

    public StatusCode getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }
}
