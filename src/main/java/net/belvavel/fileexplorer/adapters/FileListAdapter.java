/*
 * Shows FileListEntry rows in a list. Folder rows get a folder icon and file rows get none, and
 * each row's check box writes straight back into its entry's selected flag. The entry list and
 * isSelectable are public, so the owner can swap data or toggle selection mode, and the change
 * takes effect when the rows are redrawn.
 */
package net.belvavel.fileexplorer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.belvavel.fileexplorer.R;
import net.belvavel.fileexplorer.model.FileListEntry;

/**
 * Rows of the explorer's list. While isSelectable is set each row shows a check box bound to its
 * entry's selected flag.
 */
public class FileListAdapter extends BaseAdapter {
    public List<FileListEntry> files;
    public boolean isSelectable;
    private final LayoutInflater inflater;

    public FileListAdapter(Context context, List<FileListEntry> files) {
        this.files = files;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item, parent, false);
        }
        final FileListEntry entry = files.get(position);
        ((TextView) convertView.findViewById(R.id.textView1)).setText(entry.getPath().getName());
        ((ImageView) convertView.findViewById(R.id.imageView1))
                .setImageResource(entry.getPath().isDirectory() ? R.drawable.empty_file_folder : 0);
        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
        // The old listener must be detached before setChecked; otherwise a recycled view's
        // listener would fire and write this row's state into the entry that row showed before.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(entry.isSelected());
        checkBox.setVisibility(isSelectable ? View.VISIBLE : View.GONE);
        // The new listener captures this position's entry, so a tap updates exactly the entry the
        // row now shows.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                entry.setIsSelected(isChecked);
            }
        });
        return convertView;
    }
}
