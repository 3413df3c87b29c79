package com.ralvotor.whitelabel.other.utilities;

/**
 * Holds the shared key. The key is not kept in the code: it is supplied from outside through the
 * "whitelabel.sharedKey" system property, and is empty when none is given.
 */
public class SecureKeys {

    public static final String sharedKey = System.getProperty("whitelabel.sharedKey", "");
}
