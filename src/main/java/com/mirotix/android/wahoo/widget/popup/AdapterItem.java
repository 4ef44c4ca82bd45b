/*
 * A plain holder for a menu row: title is the text shown, and icon is the drawable resource id set
 * on the row's image.
 */
package com.mirotix.android.wahoo.widget.popup;

/**
 * One entry of a popup menu: its text and its icon.
 */
public class AdapterItem {
    public String title;
    public int icon;

    public AdapterItem(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }
}
