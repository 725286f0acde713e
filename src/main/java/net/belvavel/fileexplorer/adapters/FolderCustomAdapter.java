/*
 * Builds the rows of the This PC grid from Attributes entries. On tap, it switches the owning
 * FileListFragment from the grid to its file list for one of four standard folders. Each known row
 * name maps to a Util folder getter. The click hides thisPcLayout, shows the list layout, asks the
 * fragment to list that folder and updates the title bar image, name and path views passed into
 * the constructor. Row names that match no case leave the click without effect.
 */
package net.belvavel.fileexplorer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.belvavel.fileexplorer.R;
import net.belvavel.fileexplorer.activity.Attributes;
import net.belvavel.fileexplorer.activity.FileListFragment;
import net.belvavel.fileexplorer.util.Util;

public class FolderCustomAdapter extends BaseAdapter {
    FileListFragment fragment;
    ArrayList<Attributes> attributes;
    LinearLayout ListViewlayout, thisPcLayout;
    TextView TitleBarName;
    ImageView TitleBarImage;
    TextView folderpath;
    /**
     * Static, so it is shared by all instances and replaced on each constructor call with one
     * obtained from the latest fragment's mcontext.
     */
    private static LayoutInflater inflater = null;

    public FolderCustomAdapter(FileListFragment fragment, ArrayList<Attributes> attributes, LinearLayout layout, LinearLayout pclayout, ImageView TitleBarImage, TextView folderpath, TextView TitleBarName) {
        this.fragment = fragment;
        this.attributes = attributes;
        ListViewlayout = layout;
        thisPcLayout = pclayout;
        this.TitleBarImage = TitleBarImage;
        this.folderpath = folderpath;
        this.TitleBarName = TitleBarName;
        inflater = (LayoutInflater) fragment.mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return attributes.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the Attributes entry at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class Holder {
        TextView tv;
        ImageView img;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = new Holder();
        View rowView;
        // A fresh row is inflated for every call and convertView is ignored.
        rowView = inflater.inflate(R.layout.this_pc_grid_items, null);
        holder.tv = (TextView) rowView.findViewById(R.id.textView1);
        holder.img = (ImageView) rowView.findViewById(R.id.imageView1);

        holder.tv.setText(attributes.get(position).name);
        holder.img.setImageResource(attributes.get(position).Imageid);


        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read at click time, so the list must still hold an entry at this position when
                // the row is tapped.
                String name = attributes.get(position).name;

                switch (name) {

                    case "Downloads":
                        // Hiding the grid and showing the list in each case leaves only the folder
                        // list visible.
                        thisPcLayout.setVisibility(View.GONE);
                        ListViewlayout.setVisibility(View.VISIBLE);
                        // The folder getter is called again below for the path text, where string
                        // concatenation turns its result into text, giving "null" if it returns
                        // null.
                        fragment.listContents(Util.getDownloadsFolder());
                        // All four folders use the same empty_file_folder icon in the title bar.
                        TitleBarImage.setImageDrawable(fragment.getResources().getDrawable(R.drawable.empty_file_folder));
                        TitleBarName.setText("Downloads");
                        folderpath.setText(""+Util.getDownloadsFolder());
                        break;

                    case "Documents":
                        thisPcLayout.setVisibility(View.GONE);
                        ListViewlayout.setVisibility(View.VISIBLE);
                        fragment.listContents(Util.getDocumentsFolder());
                        TitleBarImage.setImageDrawable(fragment.getResources().getDrawable(R.drawable.empty_file_folder));
                        TitleBarName.setText("Documents");
                        folderpath.setText(""+Util.getDocumentsFolder());
                        break;

                    // The Videos row opens the DCIM folder and titles the bar "DCIM", not
                    // "Videos".
                    case "Videos":
                        thisPcLayout.setVisibility(View.GONE);
                        ListViewlayout.setVisibility(View.VISIBLE);
                        fragment.listContents(Util.getDcimFolder());
                        TitleBarImage.setImageDrawable(fragment.getResources().getDrawable(R.drawable.empty_file_folder));
                        TitleBarName.setText("DCIM");
                        folderpath.setText(""+Util.getDcimFolder());
                        break;

                    case "Pictures":
                        thisPcLayout.setVisibility(View.GONE);
                        ListViewlayout.setVisibility(View.VISIBLE);
                        fragment.listContents(Util.getPicturesFolder());
                        TitleBarImage.setImageDrawable(fragment.getResources().getDrawable(R.drawable.empty_file_folder));
                        TitleBarName.setText("Pictures");
                        folderpath.setText(""+Util.getPicturesFolder());
                        break;
                }
            }
        });
        return rowView;
    }

}
