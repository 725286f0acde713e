package net.belvavel.fileexplorer.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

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
        FileUtils.deleteDirectory(SDCARD);
        FileUtils.deleteDirectory(SD_CARD_1);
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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    void tap(int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    /** Taps the desktop tile with the given name. */
    void tapTile(String name) {
        for (int i = 0; i < activity.gv.getChildCount(); i++) {
            View tile = activity.gv.getChildAt(i);
            if (name.equals(((android.widget.TextView) tile.findViewById(net.belvavel.fileexplorer.R.id.textView1)).getText().toString())) {
                tile.performClick();
                settle();
                return;
            }
        }
        throw new AssertionError("no tile " + name);
    }
}
