/*
 * Runs a desktop-style home screen. It has a grid of shortcut icons, a taskbar with start, search,
 * tabs and folder buttons, a slide-in start menu with pinned and full app lists, and a panel that
 * hosts the file-list fragment. onCreate creates the Recycle Bin and Documents folders, loads the
 * launcher apps into the static apps list, wires the search filter and the click handlers, and
 * registers br. The desktop grid and the fragment panel are swapped by toggling visibility, and
 * several of these swaps also show the interstitial ad loaded in onStart. Package changes reach br
 * as private broadcasts sent by receiveBroadCast, and br then reloads the app list.
 */
package net.belvavel.fileexplorer.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.belvavel.fileexplorer.R;
import net.belvavel.fileexplorer.adapters.CustomAdapter;
import net.belvavel.fileexplorer.util.Util;

public class MainActivity extends Activity {

    private EditText searchBar;
    /**
     * Desktop labels and their icons are paired by index, so Names and Images must keep the same
     * length and order. The first four names fill the grid's first column, and any later ones are
     * placed by the layout loop in onCreate.
     */
    public static String[] Names = {"User", "This PC", "Recycle Bin", "Whatsapp", "Youtube"};
    public static int[] Images = {R.drawable.user, R.drawable.this_pc, R.drawable.recycle_bin, R.drawable.whatsapps,
            R.drawable.youtube_icon};
    /**
     * Pinned start-menu apps. AppNames, AppImages and AppPkgs are read at the same index, so all
     * three must keep the same length and order.
     */
    public static String[] AppNames = {"Chrome", "Gmail", "Play Store", "Maps"};
    public static int[] AppImages = {R.drawable.google_chrome, R.drawable.gmail_icon, R.drawable.play_store,
            R.drawable.maps_icon};
    public static String[] AppPkgs = {"com.android.chrome", "com.google.android.gm", "com.android.vending",
            "com.google.android.apps.maps"};
    ArrayList<Attributes> attr;
    LinearLayout powerBtn, explorerBtn, settingsBtn, allAppsBtn, startMenu;
    /**
     * grid_layout and fragment_layout are shown one at a time. Whichever is VISIBLE decides what
     * the tabs button, the folder button and back do.
     */
    public LinearLayout grid_layout, fragment_layout;
    RelativeLayout hidenlist;
    LinearLayout visiblelist;
    TextView backView, date;
    GridView gv;
    ArrayAdapter<AppDetail> AppDetailAdapter;
    Button start, search, tabs;
    public Button folder_opened;
    ImageButton chrome;
    ImageView store, browser, music, camera, gmail, maps, calculator, skype, photos, fb;
    ArrayList<AppDetail> MostUsedAppDetails;
    ArrayAdapter<AppDetail> MostUsedAppAdapter;
    /**
     * This list is static, so it is shared by every instance of the activity. loadApps refills it
     * in place rather than replacing it, which keeps applications pointing at the live data while
     * no search filter is set.
     */
    public static ArrayList<AppDetail> apps;
    private ListView list;
    /**
     * This request code lets onActivityResult tell the uninstall result apart from the camera and
     * settings launches, which both use request code 0.
     */
    public static final int UNINSTALL_REQUEST_CODE = 1243;
    int col;
    CustomAdapter adapter;
    private ListView MostRecentAppList;
    /**
     * Holds the rows the all-apps list shows: either apps itself or a filtered copy built by
     * getFilteredList. AppDetailAdapter reads this field, not the list it was constructed with.
     */
    private List<AppDetail> applications;
    /**
     * Position in applications of the last long-pressed row. It stays -1 until the first long
     * press.
     */
    int currentAppIndex = -1;
    public Boolean isBinExists, isFolderExists, isEmpty;
    /**
     * Private action names used to relay package changes from receiveBroadCast to br.
     */
    public static String APP_INTSTALL = "com.wp.app.install.receiver";
    public static String APP_UNINTSTALL = "com.wp.app.uninstall.receiver";
    InterstitialAd mInterstitialAd;
    /**
     * Refreshes apps on either action. On install only the adapter is notified; on uninstall
     * reLoadApps loads the list a second time and then notifies. While a search filter is active,
     * applications is a separate list, so the change shows only after the search text changes.
     */
    BroadcastReceiver br = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadApps();
            if (intent.getAction().equals(APP_INTSTALL)) {
                AppDetailAdapter.notifyDataSetChanged();
            }
            if (intent.getAction().equals(APP_UNINTSTALL)) {
                reLoadApps();
            }
        }
    };
    FileListFragment myFrag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.main_activity);

        // Creates each folder under /sdcard if it is absent. The bin must exist before
        // checkIfEmpty lists it further down.
        isBinExists = new File("/sdcard/Recycle Bin").exists();
        if (!isBinExists) {
            Util.mkDir("/sdcard", "Recycle Bin");
        }

        isFolderExists = new File("/sdcard/Documents").exists();
        if (!isFolderExists) {
            Util.mkDir("/sdcard", "Documents");
        }

        // The order matters. loadApps fills apps before loadListView points applications at it,
        // and addClickListener needs the list view that loadListView looks up.
        loadApps();
        loadListView();
        appInstallReceiver();
        addClickListener();

        try {

            // If listing the bin throws, the trace is printed and isEmpty keeps its null value
            // when it is passed to CustomAdapter below.
            isEmpty = checkIfEmpty();
        } catch (Exception e) {

                e.printStackTrace();
        }
        startMenu = (LinearLayout) findViewById(R.id.startMenu);
        visiblelist = (LinearLayout) findViewById(R.id.visible_start_menu_list);
        hidenlist = (RelativeLayout) findViewById(R.id.gone_start_menu_list);
        settingsBtn = (LinearLayout) findViewById(R.id.settings);
        powerBtn = (LinearLayout) findViewById(R.id.power);
        explorerBtn = (LinearLayout) findViewById(R.id.file_explorer);
        allAppsBtn = (LinearLayout) findViewById(R.id.all_apps);
        grid_layout = (LinearLayout) findViewById(R.id.gridview_layout);
        fragment_layout = (LinearLayout) findViewById(R.id.fragment_layout);
        backView = (TextView) findViewById(R.id.backView);
        date = (TextView) findViewById(R.id.date);
        start = (Button) findViewById(R.id.start);
        search = (Button) findViewById(R.id.search);
        tabs = (Button) findViewById(R.id.tabs);
        chrome = (ImageButton) findViewById(R.id.chrome);
        folder_opened = (Button) findViewById(R.id.folder);
        browser = (ImageView) findViewById(R.id.browser);
        gmail = (ImageView) findViewById(R.id.gmail);
        store = (ImageView) findViewById(R.id.store);
        music = (ImageView) findViewById(R.id.music);
        camera = (ImageView) findViewById(R.id.camera);
        skype = (ImageView) findViewById(R.id.skype);
        photos = (ImageView) findViewById(R.id.photos);
        maps = (ImageView) findViewById(R.id.maps);
        fb = (ImageView) findViewById(R.id.facebook);
        calculator = (ImageView) findViewById(R.id.calculator);
        MostRecentAppList = (ListView) findViewById(R.id.most_used);
        MostUsedAppDetails = new ArrayList<AppDetail>();

        // Builds the pinned-app rows from the three parallel arrays. The name field carries the
        // package id that is used to launch the app.
        for (int i = 0; i < AppNames.length; i++) {
            AppDetail recentapp = new AppDetail();
            recentapp.label = AppNames[i];
            recentapp.images = AppImages[i];
            recentapp.name = AppPkgs[i];
            MostUsedAppDetails.add(recentapp);
        }

        // getView and getCount read MostUsedAppDetails directly, so a recycled convertView only
        // needs its icon, package and label rebound.
        MostUsedAppAdapter = new ArrayAdapter<AppDetail>(this, R.layout.mostused_applist_items, MostUsedAppDetails) {


            public View getView(final int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.mostused_applist_items, null);
                }
                ImageView appIcon = (ImageView) convertView.findViewById(R.id.app_icon);
                appIcon.setImageResource(MostUsedAppDetails.get(position).images);
                TextView appPkg = (TextView) convertView.findViewById(R.id.app_pkg_name);
                appPkg.setText(MostUsedAppDetails.get(position).name);
                TextView appName = (TextView) convertView.findViewById(R.id.app_name);
                appName.setText(MostUsedAppDetails.get(position).label);
                return convertView;
            }

            @Override
            public int getCount() {
                return MostUsedAppDetails.size();
            }
        };
        MostRecentAppList.setAdapter(MostUsedAppAdapter);
        MostRecentAppList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // For an app that isn't installed, getLaunchIntentForPackage returns null and
                    // starting it throws. The catch then offers the store page for that package
                    // instead.
                    Intent i = getApplicationContext().getPackageManager()
                            .getLaunchIntentForPackage(MostUsedAppDetails.get(position).name.toString());
                    startActivity(i);
                    hideMenu();
                } catch (Exception e) {
                    AlertDialogbox(MostUsedAppDetails.get(position).name.toString());
                }
            }
        });

        attr = new ArrayList<>();
        // The grid starts with 20 transparent placeholders so it can be laid out before its column
        // count is known.
        adapter = new CustomAdapter(this, attr, grid_layout, fragment_layout, isEmpty);

        for (int i = 0; i < 20; i++) {
            attr.add(new Attributes("", R.drawable.transparent));
        }
        gv = (GridView) findViewById(R.id.gridView1);
        gv.setAdapter(adapter);
        // Lay out the desktop icons once the grid knows its column count
        gv.postDelayed(new Runnable() {

            public void run() {
                // After 100 ms the grid is rebuilt as four rows of col cells. Each row starts with
                // Names[i], Names[j+4] goes into row j at column j+1, and all other cells are
                // blank. With col = 4, row 0 is User, Youtube, blank, blank, and rows 1 to 3 hold
                // This PC, Recycle Bin and Whatsapp followed by three blanks, 16 cells in all.
                // With col = 1 the inner loop never runs, so only the first four names appear.
                col = gv.getNumColumns();
                attr.clear();
                for (int i = 0, k = 0; i < 4; i++) {
                    attr.add(new Attributes(Names[i], Images[i]));
                    for (int j = 0; j < col - 1; j++) {
                        if (Names.length > j + 4 && k == j) {
                            attr.add(new Attributes(Names[j + 4], Images[j + 4]));
                            k += 1;
                        } else
                            attr.add(new Attributes("", R.drawable.transparent));
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }, 100);

        Date currentdate = new Date(System.currentTimeMillis());
        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        // Formats the date as day/month/year with a two-digit day and month. It is set once here
        // and is not refreshed while the activity runs.
        date.setText(dateFormat.format(currentdate));

        start.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // During hideMenu's 300 ms delay the menu is still VISIBLE, so a tap in that
                // window calls hideMenu again instead of reopening the menu.
                if (startMenu.getVisibility() == View.GONE) {
                    showMenu();
                } else {
                    hideMenu();
                }
            }
        });
        startMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap on the menu's own background closes it.
                if (startMenu.getVisibility() == View.VISIBLE) {
                    hideMenu();
                }
            }
        });

        search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tries any web-search handler first, then the Google search app by package, and
                // finally the store dialog for that package.
                Intent search = new Intent(Intent.ACTION_WEB_SEARCH);
                try {
                    startActivity(search);
                } catch (Exception e) {
                    try {
                        Intent i = getApplicationContext().getPackageManager()
                                .getLaunchIntentForPackage("com.google.android.googlequicksearchbox");
                        startActivity(i);
                    } catch (Exception e1) {
                        AlertDialogbox("com.google.android.googlequicksearchbox");
                    }
                }
            }
        });

        tabs.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only acts while the file panel is showing. It brings back the desktop grid and
                // switches the folder button to its minimized image.
                if (fragment_layout.getVisibility() == View.VISIBLE) {
                    grid_layout.setVisibility(View.VISIBLE);
                    fragment_layout.setVisibility(View.GONE);
                    folder_opened.setBackgroundResource(R.drawable.folder_minimize);
                    displayInterstitial();
                }
            }
        });

        chrome.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    startActivity(new Intent(getApplicationContext().getPackageManager()
                            .getLaunchIntentForPackage("com.android.chrome")));
                } catch (Exception e) {
                    AlertDialogbox("com.android.chrome");
                }
            }
        });


        folder_opened.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles between the desktop grid and the file panel, swapping the button image
                // to match and closing the start menu if it is open. The interstitial is offered
                // on either switch.
                if (grid_layout.getVisibility() == View.VISIBLE) {
                    grid_layout.setVisibility(View.GONE);
                    fragment_layout.setVisibility(View.VISIBLE);
                    folder_opened.setBackgroundResource(R.drawable.folder_opened);
                    if (startMenu.getVisibility() == View.VISIBLE) {
                        hideMenu();
                    }
                } else {
                    grid_layout.setVisibility(View.VISIBLE);
                    fragment_layout.setVisibility(View.GONE);
                    folder_opened.setBackgroundResource(R.drawable.folder_minimize);
                    if (startMenu.getVisibility() == View.VISIBLE) {
                        hideMenu();
                    }
                }
                displayInterstitial();
            }
        });

        explorerBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Builds a fresh file-list fragment on each tap, replacing any earlier one in the
                // panel.
                fragmentTransaction("File Explorer");
                fragment_layout.setVisibility(View.VISIBLE);
                grid_layout.setVisibility(View.GONE);
                hideMenu();
            }
        });
        settingsBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                settingShowPopup(v);
            }
        });
        powerBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        allAppsBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // allAppsBtn and backView swap the pinned list and the full app list inside the
                // start menu. hideMenu also resets the menu to the pinned list.
                visiblelist.setVisibility(View.GONE);
                hidenlist.setVisibility(View.VISIBLE);
            }
        });
        backView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                visiblelist.setVisibility(View.VISIBLE);
                hidenlist.setVisibility(View.GONE);
            }
        });
        camera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                // With request code 0, onActivityResult ignores the capture result apart from
                // passing it to super.
                startActivityForResult(intent, 0);
                hideMenu();
            }
        });
        browser.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // browser launches the same package as the taskbar's chrome button but also closes
                // the start menu. The icons below follow the same launch-or-offer-store pattern,
                // each with its own package id.
                try {
                    startActivity(new Intent(getApplicationContext().getPackageManager()
                            .getLaunchIntentForPackage("com.android.chrome")));
                    hideMenu();
                } catch (Exception e) {
                    AlertDialogbox("com.android.chrome");
                }
            }
        });
        gmail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    startActivity(new Intent(getApplicationContext().getPackageManager()
                            .getLaunchIntentForPackage("com.google.android.gm")));
                    hideMenu();
                } catch (Exception e) {
                    AlertDialogbox("com.google.android.gm");
                }
            }
        });
        store.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    startActivity(new Intent(getApplicationContext().getPackageManager()
                            .getLaunchIntentForPackage("com.android.vending")));
                    hideMenu();
                } catch (Exception e) {
                    AlertDialogbox("com.android.vending");
                }
            }
        });
        music.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    startActivity(new Intent(getApplicationContext().getPackageManager()
                            .getLaunchIntentForPackage("com.google.android.music")));
                    hideMenu();
                } catch (Exception e) {
                    AlertDialogbox("com.google.android.music");
                }
            }
        });
        skype.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    startActivity(new Intent(getApplicationContext().getPackageManager()
                            .getLaunchIntentForPackage("com.skype.raider")));
                    hideMenu();
                } catch (Exception e) {
                    AlertDialogbox("com.skype.raider");
                }
            }
        });
        photos.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    startActivity(new Intent(getApplicationContext().getPackageManager()
                            .getLaunchIntentForPackage("com.google.android.apps.photos")));
                    hideMenu();
                } catch (Exception e) {
                    AlertDialogbox("com.google.android.apps.photos");
                }
            }
        });
        maps.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    startActivity(new Intent(getApplicationContext().getPackageManager()
                            .getLaunchIntentForPackage("com.google.android.apps.maps")));
                    hideMenu();
                } catch (Exception e) {
                    AlertDialogbox("com.google.android.apps.maps");
                }
            }
        });
        fb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    startActivity(new Intent(getApplicationContext().getPackageManager()
                            .getLaunchIntentForPackage("com.facebook.katana")));
                    hideMenu();
                } catch (Exception e) {
                    AlertDialogbox("com.facebook.katana");
                }
            }
        });

        calculator.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    startActivity(new Intent(getApplicationContext().getPackageManager()
                            .getLaunchIntentForPackage("com.candl.athena")));
                    hideMenu();
                } catch (Exception e) {
                    AlertDialogbox("com.candl.athena");
                }
            }
        });
        Log.d("test", "hellot messages");

    }

    @Override
    public void onBackPressed() {
        // Back is handled in stages. It first leaves selection mode in the file list, then closes
        // the file panel back to the grid, and only from the grid does the default back finish the
        // activity.
        if (fragment_layout.getVisibility() == View.VISIBLE && myFrag != null && myFrag.adapter.isSelectable) {
            myFrag.adapter.isSelectable = false;
            // Leaving selection mode restores toolbar_layout_b over toolbar_layout and clears each
            // file's selected flag, so the redrawn list shows no marks.
            findViewById(R.id.toolbar_layout_b).setVisibility(View.VISIBLE);
            findViewById(R.id.toolbar_layout).setVisibility(View.GONE);
            for (int i = 0; i < myFrag.adapter.files.size(); i++) {
                myFrag.adapter.files.get(i).setIsSelected(false);
            }
            myFrag.adapter.notifyDataSetChanged();
        } else if (fragment_layout.getVisibility() == View.VISIBLE) {
            grid_layout.setVisibility(View.VISIBLE);
            fragment_layout.setVisibility(View.GONE);
            displayInterstitial();
            // Unlike the folder toggle, back also hides the folder button itself.
            folder_opened.setVisibility(View.GONE);
            if (startMenu.getVisibility() == View.VISIBLE) {
                hideMenu();
            }
        } else {
            super.onBackPressed();
        }
    }

    public boolean checkIfEmpty() {
        File RecycleBin = new File("/sdcard/Recycle Bin");
        // Returns true when the bin folder has no entries. listFiles returns null if the path
        // can't be listed; reading its length then throws, and onCreate catches that.
        File[] BinFileList = RecycleBin.listFiles();
        if (BinFileList.length == 0) {
            return true;
        } else {

            return false;
        }
    }

    /**
     * Offers to open the store page for packageName. OK tries the market: scheme first and falls
     * back to the web page when no app handles it. Without a connection it shows a toast instead,
     * and the dialog is dismissed in every case.
     */
    public void AlertDialogbox(final String packageName) {
        final Dialog dialog = new Dialog(MainActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_dialog_box);
        Button cancel = (Button) dialog.findViewById(R.id.dialog_cancel);
        Button ok = (Button) dialog.findViewById(R.id.dialog_ok);

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isOnline()) {

                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                                + packageName)));
                    } catch (ActivityNotFoundException anfe) {
                        try {
                            startActivity(new Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id="
                                            + packageName)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Internet is not available", Toast.LENGTH_SHORT)
                            .show();
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // The device counts as online only when an active network exists and it reports itself
        // connected.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }

    public void settingShowPopup(View view) {
        int popupWidth;
        LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext()
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        View popUpView = layoutInflater.inflate(R.layout.setting_popup, null, false);
        // Converts 160 dp to pixels for this screen, so at a density of 2.0 the popup is 320 px
        // wide. The popup is anchored below view.
        popupWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 160,
                getResources().getDisplayMetrics());
        final PopupWindow pw = new PopupWindow(popUpView, popupWidth, WindowManager.LayoutParams.WRAP_CONTENT,
                true);
        // The popup is focusable and outside-touchable and has a background set, so a tap outside
        // it closes it.
        pw.setOutsideTouchable(true);
        pw.setTouchable(true);
        pw.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_up_bg_drawable));
        popUpView.findViewById(R.id.rate_us).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Uses this app's own package id, trying the market: scheme first and the web
                    // page if no app handles it.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                            + getApplication().getPackageName())));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id="
                                    + getApplication().getPackageName())));
                }
                pw.dismiss();
                hideMenu();
            }
        });

        popUpView.findViewById(R.id.settings_mob).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Opens the system settings. onActivityResult ignores request code 0.
                startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
                hideMenu();
                pw.dismiss();
            }
        });
        pw.showAsDropDown(view);
    }

    public void showMenu() {
        // Makes the menu visible at once and then plays translate_out over it.
        startMenu.setVisibility(View.VISIBLE);
        Animation animationOut = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.translate_out);
        startMenu.startAnimation(animationOut);
    }

    public void hideMenu() {
        // Plays translate_in, then after 300 ms hides the menu, resets it to the pinned list for
        // the next opening and clears the animation.
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.translate_in);
        startMenu.startAnimation(animation);
        startMenu.postDelayed(new Runnable() {

            @Override
            public void run() {
                startMenu.setVisibility(View.GONE);
                visiblelist.setVisibility(View.VISIBLE);
                hidenlist.setVisibility(View.GONE);
                startMenu.clearAnimation();
            }
        }, 300);
    }

    @Override
    protected void onStart() {
        // A new ad object is created and loaded on every start, so displayInterstitial has one to
        // check. show is called only once the ad reports itself loaded; otherwise nothing happens.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial));
        requestNewInterstitial();
        super.onStart();
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }
    public void displayInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    private void getFilteredList(String s) {
        // Keeps labels that start with s, ignoring case, so "ch" keeps Chrome but not Google
        // Chrome. The result is a new list, so later refills of apps don't reach it until the
        // filter runs again.
        List<AppDetail> tempList = new ArrayList<AppDetail>();
        for (int i = 0; i < apps.size(); i++) {
            if (apps.get(i).label.toString().toLowerCase().startsWith(s.toLowerCase())) {

                tempList.add(apps.get(i));
            }
        }
        applications = tempList;
        AppDetailAdapter.notifyDataSetChanged();
    }

    private void loadApps() {
        try {
            PackageManager manager = getPackageManager();
            // Reuses the existing list object so that applications, when it aliases apps, sees the
            // refreshed rows.
            if (apps != null) {
                apps.clear();
            } else {
                apps = new ArrayList<AppDetail>();
            }
            Intent i = new Intent(Intent.ACTION_MAIN, null);
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            // Asks for every activity that appears in the launcher. An app with several launcher
            // entries adds one AppDetail per entry, each with the same package name. If an
            // exception stops the loop, apps keeps only the rows added before it.
            List<ResolveInfo> availableActivities = manager.queryIntentActivities(i, 0);
            for (ResolveInfo ri : availableActivities) {
                AppDetail app = new AppDetail();
                app.label = ri.loadLabel(manager).toString();
                app.name = ri.activityInfo.packageName;
                app.icon = ri.activityInfo.loadIcon(manager);
                apps.add(app);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadListView() {

        searchBar = (EditText) findViewById(R.id.search_field);
        searchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Empty text restores the full list. Any other text is filtered again from apps on
                // each change.
                if (!s.toString().equals("")) {
                    getFilteredList(s.toString());
                } else {
                    applications = apps;
                    AppDetailAdapter.notifyDataSetChanged();
                }
            }
        });

        searchBar.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Focus is cleared on every key event, not only on Enter. Returning false lets the
                // field still handle the key.
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    hideSoftKeyboard(searchBar);
                }
                searchBar.clearFocus();
                return false;
            }
        });
        searchBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the field focuses it and asks for the soft keyboard.
                searchBar.requestFocus();
                InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(searchBar, InputMethodManager.SHOW_IMPLICIT);
            }
        });


        list = (ListView) findViewById(R.id.apps_list_window);
        applications = apps;

        // getView and getCount read the applications field rather than the list given to the
        // constructor. This is why swapping that field in the filter changes what is shown after
        // notifyDataSetChanged.
        AppDetailAdapter = new ArrayAdapter<AppDetail>(this, R.layout.all_applist_items, applications) {
            public View getView(final int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.all_applist_items, null);
                }
                ImageView appIcon = (ImageView) convertView.findViewById(R.id.item_app_icon);
                appIcon.setImageDrawable(applications.get(position).icon);
                TextView appLabel = (TextView) convertView.findViewById(R.id.item_app_label);
                appLabel.setText(applications.get(position).label);
                TextView appName = (TextView) convertView.findViewById(R.id.item_app_name);
                appName.setText(applications.get(position).name);
                return convertView;
            }

            @Override
            public int getCount() {
                return applications.size();
            }
        };
        list.setAdapter(AppDetailAdapter);
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {

                // A long press asks the system to uninstall the package, and the index is kept so
                // onActivityResult can drop the row. The index refers to applications as it stands
                // at that moment, which may be the filtered list.
                Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
                intent.setData(Uri.parse("package:" + applications.get(position).name));
                intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
                startActivityForResult(intent, UNINSTALL_REQUEST_CODE);
                currentAppIndex = position;
                searchBar.clearFocus();
                return true;
            }
        });
    }

    protected void hideSoftKeyboard(EditText input) {
        // Besides hiding the keyboard, this switches the field to TYPE_NULL, which stays set after
        // the call returns.
        input.setInputType(InputType.TYPE_NULL);
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The row goes only once its package is gone. If the package-removed reload came first,
        // the row is gone already and another app may now stand at this index.
        if (requestCode == UNINSTALL_REQUEST_CODE && resultCode == RESULT_OK
                && currentAppIndex < applications.size() && getPackageManager()
                .getLaunchIntentForPackage(applications.get(currentAppIndex).name.toString()) == null) {
            applications.remove(currentAppIndex);
            AppDetailAdapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public static void receiveBroadCast(Context context, Intent data) {
        // Relays a package broadcast as one of the private actions br listens for. Added or
        // install becomes APP_INTSTALL, and any other action becomes APP_UNINTSTALL.
        if (data.getAction().equals(Intent.ACTION_PACKAGE_ADDED) || data.getAction().equals(
                Intent.ACTION_PACKAGE_INSTALL)) {
            context.sendBroadcast(new Intent(APP_INTSTALL));
            return;
        }
        context.sendBroadcast(new Intent(APP_UNINTSTALL));
    }

    private void reLoadApps() {
        // Loads apps again and then notifies, so the list shows the refill.
        loadApps();
        AppDetailAdapter.notifyDataSetChanged();
    }



    public void appInstallReceiver() {
        // Registers br for both private actions. onDestroy unregisters it, so the two calls must
        // stay paired.
        IntentFilter filter = new IntentFilter();
        filter.addAction(APP_INTSTALL);
        filter.addAction(APP_UNINTSTALL);
        registerReceiver(br, filter);
    }

    public void addClickListener() {
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
                try {

                    // Launches the tapped app by package id and closes the menu. Clearing the
                    // search text then restores the full list through the text watcher.
                    Intent i = getApplicationContext().getPackageManager()
                            .getLaunchIntentForPackage(applications.get(pos).name.toString());
                    startActivity(i);
                    hideMenu();
                    searchBar.setText("");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void fragmentTransaction(String val) {

        // myFrag is kept so onBackPressed can reach its adapter's selection state. val is passed
        // to the fragment under the "val" argument key.
        LinearLayout rowLayout = (LinearLayout) findViewById(R.id.fragment_layout);
        // create a FragmentManager
        FragmentManager fragMan = getFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace
        // the Fragment
        FragmentTransaction fragTransaction = fragMan.beginTransaction();
        // create new fragment
        myFrag = new FileListFragment();

        Bundle b = new Bundle();
        b.putString("val", val);

        myFrag.setArguments(b);
        fragTransaction.replace(rowLayout.getId(), myFrag, "fragment");
        // save the change
        fragTransaction.commit();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver that onCreate registered through appInstallReceiver.
        unregisterReceiver(br);
        super.onDestroy();
    }
}
