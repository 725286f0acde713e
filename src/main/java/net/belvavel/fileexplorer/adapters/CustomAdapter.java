/*
 * Builds the home grid rows from a list of Attributes entries, each a name and an icon resource,
 * and ties each row's tap to a named action in the hosting MainActivity. getView inflates a row,
 * picks its icon and attaches a click listener keyed on the row name. The Recycle Bin entry
 * switches to a filled icon unless the Empty flag is set. Three names open a fragment and swap
 * MainActivity's grid and fragment layouts. Two names try to launch an external app by package and
 * fall back to MainActivity's dialog. The context passed in must be a MainActivity, since every
 * click casts it.
 */
package net.belvavel.fileexplorer.adapters;

import android.content.Context;
import android.content.Intent;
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
import net.belvavel.fileexplorer.activity.MainActivity;

public class CustomAdapter extends BaseAdapter {

    /**
     * When false, any row whose name contains "Recycle Bin" shows the filled bin icon instead of
     * its own Imageid; when true, that row uses its Imageid like every other row.
     */
    public Boolean Empty;
    /**
     * Stored by the constructor but not read here; the click handlers use MainActivity's own
     * grid_layout and fragment_layout fields instead.
     */
    LinearLayout grid_layout, fragment_layout;
    ArrayList<Attributes> attributes;
    Context context;
    private LayoutInflater inflater = null;

    public CustomAdapter(Context mcontext, ArrayList<Attributes> attributes, LinearLayout grid_layout, LinearLayout fragment_layout, Boolean status) {
        context = mcontext;
        this.attributes = attributes;
        this.grid_layout = grid_layout;
        this.fragment_layout = fragment_layout;
        Empty = status;
        // Resolved once from the constructor's context and reused by every getView call.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so each returned row
        // carries its own listener bound to that position's name.
        Holder holder = new Holder();
        View rowView;
        rowView = inflater.inflate(R.layout.main_grid_items, null);
        holder.tv = (TextView) rowView.findViewById(R.id.textView1);
        holder.img = (ImageView) rowView.findViewById(R.id.imageView1);

        holder.tv.setText(attributes.get(position).name);
        // Uses contains, so a name like "Recycle Bin (2)" still gets the icon choice but does not
        // equal the switch label below and so gets no click action.
        if (attributes.get(position).name.contains("Recycle Bin")) {
            if (!Empty) {
                holder.img.setImageResource(R.drawable.recycle_bin_filled);
            } else {
                holder.img.setImageResource(attributes.get(position).Imageid);
            }
        } else {
            holder.img.setImageResource(attributes.get(position).Imageid);
        }


        final String name = attributes.get(position).name;
        // Rows with an empty name get no click listener; names matching no case below get a
        // listener that does nothing.
        if (!name.isEmpty()) {
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    switch (name) {

                        // The three fragment cases differ only in the tag passed to
                        // fragmentTransaction; each then hides the grid, shows the fragment area
                        // and shows the opened-folder image.
                        case "User":
                            ((MainActivity) context).fragmentTransaction("User");
                            ((MainActivity) context).grid_layout.setVisibility(View.GONE);
                            ((MainActivity) context).fragment_layout.setVisibility(View.VISIBLE);
                            ((MainActivity) context).folder_opened.setBackgroundResource(R.drawable.folder_opened);
                            ((MainActivity) context).folder_opened.setVisibility(View.VISIBLE);
                            break;

                        case "This PC":
                            ((MainActivity) context).fragmentTransaction("This PC");
                            ((MainActivity) context).grid_layout.setVisibility(View.GONE);
                            ((MainActivity) context).fragment_layout.setVisibility(View.VISIBLE);
                            ((MainActivity) context).folder_opened.setBackgroundResource(R.drawable.folder_opened);
                            ((MainActivity) context).folder_opened.setVisibility(View.VISIBLE);
                            break;

                        case "Recycle Bin":
                            ((MainActivity) context).fragmentTransaction("Recycle Bin");
                            ((MainActivity) context).grid_layout.setVisibility(View.GONE);
                            ((MainActivity) context).fragment_layout.setVisibility(View.VISIBLE);
                            ((MainActivity) context).folder_opened.setBackgroundResource(R.drawable.folder_opened);
                            ((MainActivity) context).folder_opened.setVisibility(View.VISIBLE);
                            break;

                        case "Whatsapp":
                                // A missing app leaves no launch intent; the copy then fails and the dialog is shown
                                try {
                                    context.startActivity(new Intent(context.getPackageManager().getLaunchIntentForPackage("com.whatsapp")));
                                    ((MainActivity) context).hideMenu();
                                } catch (Exception e) {
                                    ((MainActivity) context).AlertDialogbox("com.whatsapp");
                                }
                            break;

                        // Same fallback as the Whatsapp case; hideMenu runs only if startActivity
                        // returned without throwing.
                        case "Youtube":
                            try {
                                context.startActivity(new Intent(context.getPackageManager().getLaunchIntentForPackage("com.google.android.youtube")));
                                ((MainActivity) context).hideMenu();
                            } catch (Exception e) {
                                ((MainActivity) context).AlertDialogbox("com.google.android.youtube");
                            }
                            break;
                    }
                }
            });

        }

        return rowView;
    }

}
