/*
 * Feeds an expandable list from a list of groups and a map keyed by group name, so group i's
 * children are children.get(groups.get(i).name). Group rows and child rows share one layout, which
 * row() fills with a name and a drawable while reusing recycled views. Both collections are kept
 * by reference rather than copied, so edits the caller makes later show once the list is redrawn.
 */
package net.belvavel.fileexplorer.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import net.belvavel.fileexplorer.R;
import net.belvavel.fileexplorer.model.QuickLinkDetail;
import net.belvavel.fileexplorer.model.QuickSubLinkDetail;

/**
 * The quick access list: each group's children are the map's entry under the group's name.
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {
    private final LayoutInflater inflater;
    private final ArrayList<QuickLinkDetail> groups;
    /**
     * Every group's name must be a key here, because getChildrenCount and getChild dereference the
     * lookup directly; a missing name throws NullPointerException.
     */
    private final HashMap<String, ArrayList<QuickSubLinkDetail>> children;

    public ExpandableListAdapter(Context context, ArrayList<QuickLinkDetail> groups,
                                 HashMap<String, ArrayList<QuickSubLinkDetail>> children) {
        inflater = LayoutInflater.from(context);
        this.groups = groups;
        this.children = children;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The count comes from looking up the group's name, so two groups with the same name share
        // one child list and one count.
        return children.get(groups.get(groupPosition).name).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children.get(groups.get(groupPosition).name).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds reports false: an id names a slot,
        // not a particular item.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids restart at 0 in every group, so they are unique only within one group.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        QuickLinkDetail group = groups.get(groupPosition);
        return row(group.name, group.icon, convertView, parent);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        QuickSubLinkDetail child = (QuickSubLinkDetail) getChild(groupPosition, childPosition);
        return row(child.name, child.icon, convertView, parent);
    }

    /**
     * Inflates list_item only when there is no view to recycle, then always overwrites both the
     * text and the icon, so nothing from a previously shown row remains; a null icon clears the
     * image.
     */
    private View row(String name, Drawable icon, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.textView1)).setText(name);
        ((ImageView) convertView.findViewById(R.id.imageView1)).setImageDrawable(icon);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
