/*
 * Plain holder for one page's key, which stays null until setKey is called.
 */
package com.android.viewerlib.model;

/**
 * One page of a volume's page list: the key naming its page file.
 */
public class PdfItem {

    private String key;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
