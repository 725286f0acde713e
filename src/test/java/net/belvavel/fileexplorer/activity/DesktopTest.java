/*
 * End-to-end checks of the desktop screen, each starting from a fresh activity. They cover what
 * startup creates, how the tiles, start menu and app list respond, how package changes and back
 * presses are handled, and what the settings popup does. Each test taps through the UI with the
 * base helpers and asserts on view visibility, started intents, dialogs and toasts. Where a test
 * needs state that differs from the start, such as extra installed apps or a file in the bin, it
 * builds a second activity after making the change.
 */
package net.belvavel.fileexplorer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.belvavel.fileexplorer.R;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

public class DesktopTest extends AppTestBase {

    @Test
    public void startCreatesFoldersLaysOutTilesAndShowsDate() {
        assertTrue(new File(SDCARD, "Recycle Bin").isDirectory());
        assertTrue(new File(SDCARD, "Documents").isDirectory());
        List<String> names = new ArrayList<>();
        for (Attributes a : activity.attr) {
            // Tiles with empty names are left out before the names are compared.
            if (!a.name.isEmpty()) names.add(a.name);
        }
        assertTrue(names.containsAll(List.of("User", "This PC", "Recycle Bin", "Whatsapp", "Youtube")));
        // The date is formatted day first in the default time zone and must equal today's date
        // formatted the same way.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()),
                ((TextView) activity.findViewById(R.id.date)).getText().toString());
    }

    @Test
    public void binTileIsFilledWhenTheBinHoldsSomething() throws Exception {
        // The empty-bin icon comes first; the filled icon is asserted on a second activity built
        // after old.txt exists in the bin.
        assertEquals(R.drawable.recycle_bin, binTileIcon());
        new File(SDCARD, "Recycle Bin/old.txt").createNewFile();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        assertEquals(R.drawable.recycle_bin_filled, binTileIcon());
    }

    @Test
    public void desktopTilesOpenTheExplorer() {
        // The User tile opens the explorer with the folder button shown and the drives panel
        // hidden; onBackPressed returns to the desktop before the next tile is tried.
        tapTile("User");
        assertEquals(View.VISIBLE, activity.fragment_layout.getVisibility());
        assertEquals(View.VISIBLE, activity.folder_opened.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.drivesLayout).getVisibility());
        activity.onBackPressed();
        tapTile("This PC");
        // This PC shows the drives panel instead.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.drivesLayout).getVisibility());
        activity.onBackPressed();
        tapTile("Recycle Bin");
        // The bin tile lists the Recycle Bin folder and puts its name in the title bar.
        assertEquals(new File(SDCARD, "Recycle Bin"), activity.myFrag.currentDir);
        assertEquals("Recycle Bin", text(R.id.Titlebar_name));
    }

    @Test
    public void appShortcutsLaunchInstalledAppsAndOfferTheStoreForMissingOnes() {
        // Registers a launcher activity so the tile can resolve and start the installed package.
        installApp("com.whatsapp", "WhatsApp");
        tapTile("Whatsapp");
        assertEquals("com.whatsapp", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        // The app behind the R.id.chrome shortcut is not installed here, so the tap starts nothing
        // and opens the store dialog instead.
        tap(R.id.chrome);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void storeDialogOpensTheStoreOnlineOnlyAndCancelCloses() {
        tapTile("Youtube");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With a network available, OK opens the store page for the package and closes the dialog.
        dialog.findViewById(R.id.dialog_ok).performClick();
        assertEquals(Uri.parse("market://details?id=com.google.android.youtube"),
                shadowOf(activity).getNextStartedActivity().getData());
        assertFalse(dialog.isShowing());

        // With no active network, OK starts nothing and shows a toast instead.
        shadowOf((ConnectivityManager) activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        tapTile("Youtube");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Internet is not available", ShadowToast.getTextOfLatestToast());

        tapTile("Youtube");
        dialog = ShadowDialog.getLatestDialog();
        // Cancel closes the dialog without starting anything.
        dialog.findViewById(R.id.dialog_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void startButtonAndMenuBackgroundOpenAndCloseTheMenu() {
        View menu = activity.findViewById(R.id.startMenu);
        // The start button toggles the menu, and tapping the menu's own background view also
        // closes it.
        tap(R.id.start);
        assertEquals(View.VISIBLE, menu.getVisibility());
        tap(R.id.start);
        assertEquals(View.GONE, menu.getVisibility());
        tap(R.id.start);
        tap(R.id.startMenu);
        assertEquals(View.GONE, menu.getVisibility());
    }

    @Test
    public void allAppsListFiltersLaunchesAndUninstalls() {
        installApp("org.example.chess", "Chess");
        installApp("org.example.clock", "Clock");
        // A new activity is built after the installs, so its app list includes both added apps.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        tap(R.id.start);
        tap(R.id.all_apps);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gone_start_menu_list).getVisibility());
        ListView list = activity.findViewById(R.id.apps_list_window);
        // all counts every launchable app the package manager reports, not just the two added
        // here.
        int all = list.getAdapter().getCount();
        EditText search = activity.findViewById(R.id.search_field);
        // Filtering ignores case: "CH" keeps only Chess, because Clock contains no "ch".
        search.setText("CH");
        assertEquals(1, list.getAdapter().getCount());
        search.setText("zz");
        assertEquals(0, list.getAdapter().getCount());
        search.setText("");
        assertEquals(all, list.getAdapter().getCount());

        search.setText("cl");
        // Clicking the first filtered row launches Clock, clears the search field and closes the
        // start menu.
        list.performItemClick(null, 0, 0);
        settle();
        assertEquals("org.example.clock", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        assertEquals("", search.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.startMenu).getVisibility());

        tap(R.id.start);
        tap(R.id.all_apps);
        search.setText("ch");
        // A long press starts the system's uninstall screen; the list changes only when the result
        // comes back.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, uninstall.getAction());
        assertEquals(Uri.parse("package:org.example.chess"), uninstall.getData());
        // A cancelled result keeps the row. An OK result after the package is really gone drops
        // it, so the "ch" filter then shows 0.
        shadowOf(activity).receiveResult(uninstall, Activity.RESULT_CANCELED, null);
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(activity.getPackageManager()).removeActivity(new ComponentName("org.example.chess", "org.example.chess.Main"));
        shadowOf(activity).receiveResult(uninstall, Activity.RESULT_OK, null);
        assertEquals(0, list.getAdapter().getCount());
        // When the package-removed reload comes first, the row is already gone and none other goes.
        search.setText("");
        int clock = 0;
        while (!"Clock".equals(((AppDetail) list.getAdapter().getItem(clock)).label)) clock++;
        // Clock is found by its position in the unfiltered list. The package is then removed and
        // the broadcast sent before the uninstall result arrives, so the reload happens first.
        list.getOnItemLongClickListener().onItemLongClick(list, null, clock, 0);
        shadowOf(activity.getPackageManager()).removeActivity(new ComponentName("org.example.clock", "org.example.clock.Main"));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED));
        settle();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);
        // Exactly the two removed apps are gone, so the count is all minus 2 and no extra row was
        // dropped.
        assertEquals(all - 2, list.getAdapter().getCount());
        tap(R.id.backView);
        // backView leaves the all-apps list and shows the start menu's default list again.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.visible_start_menu_list).getVisibility());
    }

    @Test
    public void packageBroadcastsReloadTheAllAppsList() {
        ListView list = activity.findViewById(R.id.apps_list_window);
        int before = list.getAdapter().getCount();
        installApp("org.example.notes", "Notes");
        // Robolectric registers the manifest receiver without its "package" data scheme, so the
        // system's broadcast is sent here without the package's URI.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED));
        settle();
        // The broadcast alone reloads the list: the new app adds one row, and removing it brings
        // the count back to before.
        assertEquals(before + 1, list.getAdapter().getCount());
        shadowOf(activity.getPackageManager()).removeActivity(new ComponentName("org.example.notes", "org.example.notes.Main"));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED));
        settle();
        assertEquals(before, list.getAdapter().getCount());
    }

    @Test
    public void settingsPopupRatesTheAppAndOpensSystemSettings() {
        tap(R.id.start);
        tap(R.id.settings);
        // Robolectric tracks the latest shown PopupWindow on the application shadow.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.rate_us).performClick();
        // Rate us opens this app's own store page and dismisses the popup.
        assertEquals(Uri.parse("market://details?id=net.belvavel.fileexplorer"),
                shadowOf(activity).getNextStartedActivity().getData());
        assertFalse(popup.isShowing());
        // Settings is tapped again because the popup closed; settings_mob opens the system
        // settings screen.
        tap(R.id.settings);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.settings_mob).performClick();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void powerClosesAndSearchStartsAWebSearch() {
        tap(R.id.search);
        // The search button starts a web search intent, and power in the start menu finishes the
        // activity.
        assertEquals(Intent.ACTION_WEB_SEARCH, shadowOf(activity).getNextStartedActivity().getAction());
        tap(R.id.start);
        tap(R.id.power);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void folderAndTabsButtonsToggleTheExplorerAndShowTheInterstitial() {
        tapTile("This PC");
        // Opening This PC leaves an interstitial loaded; tapping the folder button brings the grid
        // back, and afterwards the interstitial is no longer loaded.
        assertTrue(activity.mInterstitialAd.isLoaded());
        tap(R.id.folder);
        assertEquals(View.VISIBLE, activity.grid_layout.getVisibility());
        assertFalse(activity.mInterstitialAd.isLoaded());
        tap(R.id.folder);
        assertEquals(View.VISIBLE, activity.fragment_layout.getVisibility());
        tap(R.id.tabs);
        // The tabs button also returns to the grid and hides the explorer.
        assertEquals(View.VISIBLE, activity.grid_layout.getVisibility());
        assertEquals(View.GONE, activity.fragment_layout.getVisibility());
    }

    @Test
    public void startMenuFileExplorerOpensTheExplorer() {
        tap(R.id.start);
        tap(R.id.file_explorer);
        assertEquals(View.VISIBLE, activity.fragment_layout.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.startMenu).getVisibility());
        assertEquals(View.VISIBLE, activity.folder_opened.getVisibility());
    }

    @Test
    public void backLeavesSelectionThenTheExplorerThenTheActivity() throws Exception {
        // Once recreated, the activity shows the explorer restored from before with its folder button.
        tap(R.id.start);
        tap(R.id.file_explorer);
        // recreate rebuilds the activity as after a configuration change, and the restored
        // explorer must still respond to the folder button.
        activity = controller.recreate().get();
        settle();
        tap(R.id.folder);
        activity.onBackPressed();
        assertEquals(View.GONE, activity.fragment_layout.getVisibility());

        // a.txt gives Documents a row to select.
        new File(SDCARD, "Documents/a.txt").createNewFile();
        tapTile("This PC");
        tapText(R.id.gridView, "Documents");
        longPress("a.txt");
        check("a.txt");
        // A full down and up back key pair through dispatchKeyEvent only leaves selection mode:
        // the toolbar returns, the check is cleared and the explorer stays open.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar_layout_b).getVisibility());
        assertFalse(activity.myFrag.adapter.files.get(0).isSelected());
        assertEquals(View.VISIBLE, activity.fragment_layout.getVisibility());
        // The next back closes the explorer, and back on the desktop finishes the activity.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.fragment_layout.getVisibility());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    private void installApp(String pkg, String label) {
        // Adds an activity named pkg.Main with a plain label and a MAIN/LAUNCHER filter, the shape
        // a launcher query finds; a checked exception from adding the filter becomes a test
        // failure.
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main).nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        try {
            pm.addIntentFilterForActivity(main, filter);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
