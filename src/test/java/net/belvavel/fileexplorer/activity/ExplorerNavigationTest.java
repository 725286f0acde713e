/*
 * Robolectric tests that drive the explorer by taps and the address-bar dialog, then check what
 * the fragment's adapter lists, the title and address texts, and which layouts are visible. Each
 * test first creates its own files under SDCARD or SD_CARD_1 and then opens a home tile, so each
 * listing shows only what that test made. Steps that click a dialog button call settle() before
 * the assertions run.
 */
package net.belvavel.fileexplorer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.belvavel.fileexplorer.R;
import net.belvavel.fileexplorer.model.FileListEntry;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ExplorerNavigationTest extends AppTestBase {

    /**
     * Names come back in the adapter's order, so comparing them with a List checks the sorting as
     * well as the contents. An empty folder gives an empty list.
     */
    private List<String> listed() {
        List<String> names = new ArrayList<>();
        for (FileListEntry entry : activity.myFrag.adapter.files) {
            names.add(entry.getPath().getName());
        }
        return names;
    }

    /**
     * mkdirs also makes any missing parent folders. createNewFile leaves an existing file as it is
     * and returns false, which is ignored here.
     */
    private static void touch(File parent, String... names) throws Exception {
        parent.mkdirs();
        for (String name : names) {
            new File(parent, name).createNewFile();
        }
    }

    @Test
    public void thisPcFoldersListTheirFolder() throws Exception {
        touch(new File(SDCARD, "Download"), "d.pdf");
        touch(new File(SDCARD, "DCIM"), "v.mp4");
        tapTile("This PC");
        tapText(R.id.gridView, "Downloads");
        assertEquals(List.of("d.pdf"), listed());
        assertEquals("Downloads", text(R.id.Titlebar_name));
        assertEquals("/sdcard/Download", text(R.id.address));
        tap(R.id.thisPc);
        tapText(R.id.gridView, "Videos");
        assertEquals(List.of("v.mp4"), listed());
        // Downloads titles the window with the shortcut's label, but Videos titles it with the
        // folder's own name, DCIM, so the two shortcuts differ here.
        assertEquals("DCIM", text(R.id.Titlebar_name));
    }

    @Test
    public void drivesListTheStartFolderAndTheSdCardWhenMounted() throws Exception {
        tapTile("This PC");
        // Nothing has been made on SD_CARD_1 yet, so the D: drive is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.d_drive).getVisibility());
        tap(R.id.c_drive);
        // The test made no files, so these two folders are what C:, the start folder, holds from
        // set-up.
        assertEquals(List.of("Documents", "Recycle Bin"), listed());
        assertEquals("Local Drive (C:)", text(R.id.Titlebar_name));

        touch(SD_CARD_1, "song.mp3");
        // Leaving This PC and opening it again lets the drive list be built anew, now that
        // SD_CARD_1 holds a file.
        activity.onBackPressed();
        tapTile("This PC");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.list_d_drive).getVisibility());
        tap(R.id.list_d_drive);
        assertEquals(List.of("song.mp3"), listed());
    }

    @Test
    public void quickAccessListsFoldersAndDesktopClosesTheExplorer() throws Exception {
        touch(new File(SDCARD, "Pictures"), "p.png");
        tapTile("User");
        tapText(R.id.quick_link_listview, "Quick Access");
        tapText(R.id.quick_link_listview, "Pictures");
        assertEquals(List.of("p.png"), listed());
        assertEquals("Pictures", text(R.id.Titlebar_name));
        tapText(R.id.quick_link_listview, "Desktop");
        assertEquals(View.VISIBLE, activity.grid_layout.getVisibility());
        assertEquals(View.GONE, activity.fragment_layout.getVisibility());
    }

    @Test
    public void browseListsFoldersFoldersFirstAndGoesUpToThisPc() throws Exception {
        File docs = new File(SDCARD, "Documents");
        touch(docs, "b.txt", "a.txt");
        new File(docs, "Zeta").mkdir();
        new File(docs, "alpha").mkdir();
        tapTile("This PC");
        tap(R.id.c_drive);
        tapText(R.id.listView, "Documents");
        // Folders come before files, and names compare without case. alpha comes before Zeta even
        // though 'Z' sorts before 'a' in plain string order, and a.txt comes before b.txt even
        // though b.txt was made first.
        assertEquals(List.of("alpha", "Zeta", "a.txt", "b.txt"), listed());
        assertEquals("/sdcard/Documents", text(R.id.address));
        tap(R.id.back_btn);
        // Back returns to the folder shown before Documents, which is the C: drive's folder,
        // SDCARD.
        assertEquals(SDCARD, activity.myFrag.currentDir);
        tap(R.id.up_btn);
        assertEquals(new File("/"), activity.myFrag.currentDir);
        // The root has no parent to list, so Up from it shows This PC instead.
        tap(R.id.up_btn);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.this_pc).getVisibility());
        assertEquals("This PC", text(R.id.Titlebar_name));
        // Minimizing shows the home grid. Tapping the folder icon and then the cross closes the
        // explorer window and leaves the grid showing.
        tap(R.id.min_btn);
        assertEquals(View.VISIBLE, activity.grid_layout.getVisibility());
        tap(R.id.folder);
        tap(R.id.cross_btn);
        assertEquals(View.VISIBLE, activity.grid_layout.getVisibility());
        assertEquals(View.GONE, activity.folder_opened.getVisibility());
    }

    @Test
    public void fileTapOffersAppsForItsTypeAndAVanishedOneIsDenied() throws Exception {
        touch(new File(SDCARD, "Documents"), "notes.txt", "data.zzq", "gone.txt");
        tapTile("This PC");
        tapText(R.id.gridView, "Documents");
        tapText(R.id.listView, "notes.txt");
        // getNextStartedActivity takes the intent off the queue, so the later call gets the intent
        // started by the next tap.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
        tapText(R.id.listView, "data.zzq");
        view = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("*/*", view.getType());

        // The file is deleted after the folder was listed, so its row is still there. Tapping it
        // gives an Access denied dialog rather than a chooser.
        new File(SDCARD, "Documents/gone.txt").delete();
        tapText(R.id.listView, "gone.txt");
        assertEquals("Access denied", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void addressBarListsTheTypedFolderInPlaceOfThisPc() throws Exception {
        touch(new File(SDCARD, "Music"), "m.ogg");
        tapTile("This PC");
        // A path to a file rather than a folder leaves This PC on screen. So does Cancel on a
        // folder path.
        typeInAddressBar("/sdcard/Music/m.ogg", AlertDialog.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.this_pc).getVisibility());
        typeInAddressBar("/sdcard/Music", AlertDialog.BUTTON_NEGATIVE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.this_pc).getVisibility());
        typeInAddressBar("/sdcard/Music", AlertDialog.BUTTON_POSITIVE);
        assertEquals(View.GONE, activity.findViewById(R.id.this_pc).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_linear_layout).getVisibility());
        assertEquals(new File(SDCARD, "Music"), activity.myFrag.currentDir);
        assertEquals(List.of("m.ogg"), listed());
    }

    /**
     * The dialog opened by the address tap must have an EditText as its whole view for the cast to
     * work. settle() runs the button's result before the caller checks it.
     */
    private void typeInAddressBar(String path, int button) {
        tap(R.id.address);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(path);
        dialog.getButton(button).performClick();
        settle();
    }

    @Test
    public void themeChangeRestartsTheAppOnResume() {
        tapTile("User");
        controller.pause();
        // commit() stores the new theme before resume runs, and it is written while the activity
        // is paused, so the change is seen on resume.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("theme", "dark").commit();
        controller.resume();
        settle();
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // The restart intent carries the folder that was shown, /sdcard after tapping User, in the
        // FOLDER extra.
        assertEquals("/sdcard", restart.getStringExtra("net.belvavel.fileexplorer.extra.FOLDER"));
    }
}
