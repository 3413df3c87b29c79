/*
 * Exposes a single public constant string, read as SecureKeys.sharedKey.
 */
package com.ralvotor.whitelabel.other.utilities;

/**
 * Holds the shared key. The key itself is not in the project's code, and none is made: it stays
 * empty.
 */
public class SecureKeys {

    public static final String sharedKey = "";
}
