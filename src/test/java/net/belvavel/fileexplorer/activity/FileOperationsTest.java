/*
 * Robolectric tests of the explorer's file actions: selection by long press, copy, cut and paste,
 * deleting through the recycle bin, rename, properties, new folder, and the More popup's zip,
 * share and unzip. A final test calls FileListFragment.unzip directly. Each test writes its files,
 * opens the C: drive, then lists the folder it needs with go(). Dialogs are answered through
 * answer(), and each test checks the disk as well as the adapter or the visible layouts.
 */
package net.belvavel.fileexplorer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import net.belvavel.fileexplorer.R;
import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class FileOperationsTest extends AppTestBase {
    /**
     * Both folders already exist in the start folder from set-up. Deleting outside the bin moves
     * entries into bin.
     */
    private final File docs = new File(SDCARD, "Documents");
    private final File bin = new File(SDCARD, "Recycle Bin");

    /** Lists a folder the way a user types it into the address bar. */
    private void go(File dir) {
        tap(R.id.address);
        answer(dir.getPath());
    }

    /** Types into the latest dialog's text field, if it has one, and presses OK. */
    private void answer(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (text != null) ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    private void more(int id) {
        tap(R.id.more);
        // The popup is the latest one the application opened, so the More button must be tapped
        // first. settle() lets the chosen action finish before the caller checks it.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
        settle();
    }

    private static File write(File file, String text) throws Exception {
        // commons-io creates missing parent folders, which is how paths such as dir/b.txt and
        // mixed/sub/s.txt get their folders.
        FileUtils.writeStringToFile(file, text, StandardCharsets.UTF_8);
        return file;
    }

    private void openExplorer() {
        tapTile("This PC");
        tap(R.id.c_drive);
    }

    @Test
    public void longPressStartsSelection() throws Exception {
        write(new File(docs, "a.txt"), "a");
        openExplorer();
        go(docs);
        longPress("a.txt");
        // Selection mode swaps toolbar_layout in for toolbar_layout_b and shows a check box on
        // each row.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.toolbar_layout_b).getVisibility());
        ListView list = activity.findViewById(R.id.listView);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.checkBox).getVisibility());
        check("a.txt");
        assertTrue(activity.myFrag.adapter.files.get(0).isSelected());
    }

    @Test
    public void copyPastesEveryCheckedEntryWithItsContents() throws Exception {
        File src = new File(SDCARD, "src"), dst = new File(SDCARD, "dst");
        write(new File(src, "a.txt"), "A");
        write(new File(src, "dir/b.txt"), "B");
        dst.mkdir();
        openExplorer();
        go(src);
        longPress("a.txt");
        check("a.txt");
        check("dir");
        tap(R.id.copy_btn);
        go(dst);
        tap(R.id.paste_btn);
        // With more than one entry the prompt says "all the items". With a single entry, as in the
        // cut test, it names that entry.
        assertEquals("Paste all the items here?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        answer(null);
        assertEquals("A", FileUtils.readFileToString(new File(dst, "a.txt"), StandardCharsets.UTF_8));
        assertEquals("B", FileUtils.readFileToString(new File(dst, "dir/b.txt"), StandardCharsets.UTF_8));
        assertTrue(new File(src, "a.txt").exists() && new File(src, "dir/b.txt").exists());
        // After pasting, dst lists a.txt and dir, and toolbar_layout_b is back, so selection mode
        // has ended.
        assertEquals(2, activity.myFrag.adapter.files.size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar_layout_b).getVisibility());
    }

    @Test
    public void cutMovesAFolderWithItsContents() throws Exception {
        File src = new File(SDCARD, "src"), dst = new File(SDCARD, "dst");
        write(new File(src, "dir/sub/b.txt"), "B");
        dst.mkdir();
        openExplorer();
        go(src);
        longPress("dir");
        check("dir");
        tap(R.id.cut_btn);
        go(dst);
        tap(R.id.paste_btn);
        assertEquals("Paste dir here?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        answer(null);
        assertEquals("B", FileUtils.readFileToString(new File(dst, "dir/sub/b.txt"), StandardCharsets.UTF_8));
        // After pasting a cut, the whole tree is under dst and nothing of it is left under src.
        assertFalse(new File(src, "dir").exists());
    }

    @Test
    public void deleteMovesToTheBinThenDeletesForGoodFromIt() throws Exception {
        write(new File(docs, "x.txt"), "x");
        new File(docs, "y").mkdir();
        openExplorer();
        go(docs);
        longPress("x.txt");
        check("x.txt");
        check("y");
        tap(R.id.delete_btn);
        // Outside the bin, delete moves every checked entry, folders included, into the bin
        // without asking, and the bin tile turns filled.
        assertTrue(new File(bin, "x.txt").exists() && new File(bin, "y").isDirectory());
        assertEquals(0, docs.list().length);
        assertEquals(R.drawable.recycle_bin_filled, binTileIcon());

        go(bin);
        longPress("x.txt");
        check("x.txt");
        check("y");
        tap(R.id.delete_btn);
        // Inside the bin, delete asks first. Nothing is removed until OK, which deletes for good
        // and turns the tile back to empty.
        assertEquals(2, bin.list().length);
        answer(null);
        assertEquals(0, bin.list().length);
        assertEquals(R.drawable.recycle_bin, binTileIcon());
    }

    @Test
    public void renameAndPropertiesOfTheLongPressedEntry() throws Exception {
        write(new File(docs, "a.txt"), "hello");
        openExplorer();
        go(docs);
        longPress("a.txt");
        // Rename and Properties act on the long-pressed entry with no check() call.
        tap(R.id.rename_btn);
        answer("b.txt");
        assertTrue(new File(docs, "b.txt").exists() && !new File(docs, "a.txt").exists());
        assertEquals("b.txt", activity.myFrag.adapter.files.get(0).getPath().getName());

        longPress("b.txt");
        tap(R.id.property_btn);
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // Size counts bytes, so hello in UTF-8 is 5 bytes. The Modified value follows the clock,
        // so only the start of the message is compared.
        assertTrue(message, message.startsWith("Name: b.txt\nPath: /sdcard/Documents/b.txt\nSize: 5 bytes\nModified: "));
    }

    @Test
    public void newFolderCreatesTheTypedNameAndNothingWithoutOne() {
        openExplorer();
        go(docs);
        tap(R.id.newfolder);
        answer("Projects");
        assertTrue(new File(docs, "Projects").isDirectory());
        assertEquals("Projects", activity.myFrag.adapter.files.get(0).getPath().getName());
        tap(R.id.newfolder);
        answer("");
        assertEquals(1, docs.list().length);
    }

    @Test
    public void moreSharesZipsAndUnzips() throws Exception {
        write(new File(docs, "pics/p1.txt"), "1");
        write(new File(docs, "pics/p2.txt"), "2");
        write(new File(docs, "mixed/sub/s.txt"), "s");
        write(new File(docs, "mixed/m.txt"), "m");
        openExplorer();
        go(docs);
        longPress("pics");
        more(R.id.zip);
        List<String> names = new ArrayList<>();
        try (ZipFile zip = new ZipFile(new File(docs, "pics.zip"))) {
            // Entry names carry no pics/ prefix, and their order isn't fixed, hence the sort.
            zip.stream().forEach(e -> names.add(e.getName()));
        }
        names.sort(null);
        assertEquals(List.of("p1.txt", "p2.txt"), names);
        // A subfolder can't go into the flat archive, so no cut-short archive is left behind.
        longPress("mixed");
        more(R.id.zip);
        assertFalse(new File(docs, "mixed.zip").exists());

        longPress("pics.zip");
        more(R.id.share);
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Share starts a chooser around an ACTION_SEND whose stream is the archive's file Uri.
        assertEquals(Uri.fromFile(new File(docs, "pics.zip")), send.getParcelableExtra(Intent.EXTRA_STREAM));

        longPress("pics.zip");
        more(R.id.unzip);
        // Unzip writes the flat entries next to the archive, straight into Documents.
        assertEquals("2", FileUtils.readFileToString(new File(docs, "p2.txt"), StandardCharsets.UTF_8));
    }

    @Test
    public void unzipSkipsEntriesThatPointOutsideTheTarget() throws Exception {
        // The target /sdcard/a is a string prefix of /sdcard/ab, where ../ab/x.txt would land, so
        // this passes only if unzip tells the sibling folder apart from the target.
        File archive = new File(SDCARD, "evil.zip"), target = new File(SDCARD, "a");
        target.mkdir();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(archive))) {
            for (String name : new String[]{"../ab/x.txt", "ok/y.txt"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(1);
            }
        }
        FileListFragment.unzip(archive, target);
        assertFalse(new File(SDCARD, "ab").exists());
        // Skipping the first entry does not stop the rest: ok/y.txt is still written, together
        // with its ok folder.
        assertTrue(new File(target, "ok/y.txt").exists());
    }
}
