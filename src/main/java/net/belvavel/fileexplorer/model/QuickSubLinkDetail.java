/*
 * Holds a quick link's display name and icon in public fields set by the constructor.
 */
package net.belvavel.fileexplorer.model;

import android.graphics.drawable.Drawable;

public class QuickSubLinkDetail {
    public String name;
    public Drawable icon;

    public QuickSubLinkDetail(String name, Drawable icon) {
        this.name = name;
        this.icon = icon;
    }
}
