/*
 * Holds one gallery picture's path and caption, both "" until set.
 */
package com.ralvotor.whitelabel.entity;

import java.io.Serializable;

/**
 * One picture of a story's gallery.
 */
public class Gallery implements Serializable {

    public String imagePath = "";
    public String caption = "";

    /**
     * Writes imagePath; the setter name and the field name differ.
     */
    public void setImage_url(String imageUrl) {
        this.imagePath = imageUrl;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }
}
