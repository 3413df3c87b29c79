// Stand-in for the PubMatic OpenWrap SDK (not served by Maven Central). Only the members the app
// calls. No bids or ads are served: a load reports NO_ADS_AVAILABLE to the listener, as the SDK
// does when nothing fills.
package com.pubmatic.sdk.common;

public class POBError {

    public static final int NO_ADS_AVAILABLE = 1002;

    private final int errorCode;
    private final String errorMessage;

    public POBError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "POBError{errorCode=" + errorCode + ", errorMessage='" + errorMessage + "'}";
    }
}
