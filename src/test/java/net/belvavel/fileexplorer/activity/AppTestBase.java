/*
 * Base for Robolectric UI tests of MainActivity. Before each test it wipes /sdcard and
 * /storage/sdcard1, makes AsyncTask run inline, then builds the activity and settles it, so the
 * startup folders and listings are created fresh; both folders are wiped again afterwards. The
 * helpers find views by the label shown in textView1 and call settle after acting, so queued work
 * and task results land before the assertions run.
 */
package net.belvavel.fileexplorer.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

import net.belvavel.fileexplorer.R;
import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Launches MainActivity on a fresh /sdcard; background tasks run at once, their results still
 * arrive through the main looper as on a device.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static final File SDCARD = new File("/sdcard");
    static final File SD_CARD_1 = new File("/storage/sdcard1");
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void launch() throws IOException {
        // Wiping before launch gives each test the same starting files, since leftovers from
        // another test would change tile icons and listings.
        FileUtils.deleteDirectory(SDCARD);
        FileUtils.deleteDirectory(SD_CARD_1);
        // doInBackground then runs on the calling thread, while onPostExecute is still posted to
        // the main looper, which is why settle follows.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        settle();
    }

    @After
    public void cleanUp() throws IOException {
        FileUtils.deleteDirectory(SDCARD);
        FileUtils.deleteDirectory(SD_CARD_1);
    }

    /** Runs everything the main looper has due within the next few seconds. */
    static void settle() {
        // Idling for 3 seconds also runs delayed posts that fall due within that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    void tap(int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the desktop tile with the given name. */
    void tapTile(String name) {
        activity.gv.getChildAt(position(activity.gv, name)).performClick();
        settle();
    }

    /** Taps the row or tile of a list or grid of the explorer that shows the text. */
    void tapText(int adapterViewId, String text) {
        AdapterView<?> view = activity.findViewById(adapterViewId);
        int position = position(view, text);
        // getChildAt counts only attached rows, so the first visible position is subtracted:
        // adapter position 7 with row 5 on top is child 2.
        View child = view.getChildAt(position - view.getFirstVisiblePosition());
        // Tiles with their own click listener get a plain click; all other rows go through the
        // AdapterView's item click listener.
        if (child.hasOnClickListeners()) {
            child.performClick();
        } else {
            view.performItemClick(child, position, position);
        }
        settle();
    }

    void longPress(String name) {
        ListView list = activity.findViewById(R.id.listView);
        int position = position(list, name);
        // Calls the long-click listener directly instead of simulating a touch, then settles.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, position);
        settle();
    }

    void check(String name) {
        ListView list = activity.findViewById(R.id.listView);
        // No settle is needed here, because the check box listener sets the entry's flag
        // synchronously.
        list.getChildAt(position(list, name)).findViewById(R.id.checkBox).performClick();
    }

    int binTileIcon() {
        int i = 0;
        while (!activity.attr.get(i).name.equals("Recycle Bin")) i++;
        // Builds a fresh tile view from the adapter at the bin's index, so the icon reflects the
        // adapter's current data.
        View tile = activity.adapter.getView(i, null, activity.gv);
        // Returns the resource id the drawable was created from, for comparison with R.drawable
        // ids.
        return shadowOf(((ImageView) tile.findViewById(R.id.imageView1)).getDrawable()).getCreatedFromResId();
    }

    private static int position(AdapterView<?> view, String text) {
        for (int i = 0; i < view.getChildCount(); i++) {
            TextView label = view.getChildAt(i).findViewById(R.id.textView1);
            if (text.equals(label.getText().toString())) {
                // Only attached rows are searched, so text in a row scrolled out of view is not
                // found and ends in the AssertionError below.
                return view.getFirstVisiblePosition() + i;
            }
        }
        throw new AssertionError("nothing shows " + text);
    }
}
