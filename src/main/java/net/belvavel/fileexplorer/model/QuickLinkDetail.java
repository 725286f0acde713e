/*
 * A plain holder; its name doubles as the key that ExpandableListAdapter uses to find this group's
 * children, so two groups with the same name show the same children.
 */
package net.belvavel.fileexplorer.model;

import android.graphics.drawable.Drawable;

/**
 * A group of the quick access list: its path, display name and icon.
 */
public class QuickLinkDetail {
    public String path;
    public String name;
    public Drawable icon;

    public QuickLinkDetail(String path, String name, Drawable icon) {
        this.path = path;
        this.name = name;
        this.icon = icon;
    }
}
