/*
 * Holds one bottom-sheet option: an id, a title and an icon int, all public.
 */
package com.ralvotor.whitelabel.entity;

/**
 * One option of a bottom-sheet menu (id, title, icon).
 */
public class MenuOptions {

    public int id;
    public String title;
    public int icon;

    public MenuOptions(int id, String title, int icon) {
        this.id = id;
        this.title = title;
        this.icon = icon;
    }
}
