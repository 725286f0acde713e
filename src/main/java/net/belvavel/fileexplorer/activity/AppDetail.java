/*
 * A plain mutable holder: every field is public and set directly by callers, with no constructor
 * or checks.
 */
package net.belvavel.fileexplorer.activity;

import android.graphics.drawable.Drawable;

/**
 * An app of the start menu: label, package name, and its icon as a drawable or a resource id.
 */
public class AppDetail {
    public CharSequence label;
    public CharSequence name;
    public Drawable icon;
    public int images;
}
