/*
 * Runs a desktop-style file browser screen with a grid of shortcut folders, an expandable
 * quick-access list, a drive panel and a list of one directory's entries. Toolbar buttons switch
 * between these panels and act on the entries picked in the list. listContents starts a Finder
 * task on a directory, and setCurrentDirAndChilren installs a listing into currentDir and the
 * shared files list. For a batch operation, the selected entries are copied into
 * selectedFileEnteries and the first one is handled at once; an OperationCallback then pops and
 * handles the next entry 500 ms after each success, and asks MainActivity to refresh once the
 * queue is empty. A change to the theme or quick-action preference sets a flag that onResume turns
 * into a relaunch at the current folder, and onStart picks the opening panel from the "val"
 * argument.
 */
package net.belvavel.fileexplorer.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import net.belvavel.fileexplorer.FileExplorerApp;
import net.belvavel.fileexplorer.R;
import net.belvavel.fileexplorer.adapters.ExpandableListAdapter;
import net.belvavel.fileexplorer.adapters.FileListAdapter;
import net.belvavel.fileexplorer.adapters.FolderCustomAdapter;
import net.belvavel.fileexplorer.callbacks.CancellationCallback;
import net.belvavel.fileexplorer.callbacks.OperationCallback;
import net.belvavel.fileexplorer.model.FileListEntry;
import net.belvavel.fileexplorer.model.FileListing;
import net.belvavel.fileexplorer.model.QuickLinkDetail;
import net.belvavel.fileexplorer.model.QuickSubLinkDetail;
import net.belvavel.fileexplorer.util.FileActionsHelper;
import net.belvavel.fileexplorer.util.PreferenceHelper;
import net.belvavel.fileexplorer.util.Util;
import net.belvavel.fileexplorer.workers.FileMover;
import net.belvavel.fileexplorer.workers.Finder;
import net.belvavel.fileexplorer.workers.Trasher;

import org.apache.commons.io.FileUtils;

/**
 * Serves as the click listener for the toolbar, drive and title views wired in clickListners, and
 * onClick dispatches on the view id.
 */
public class FileListFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = FileListFragment.class.getName();
    /**
     * Bundle key under which onSaveInstanceState stores the absolute path of currentDir and from
     * which initRootDir reads it back.
     */
    private static final String CURRENT_DIR_DIR = "current-dir";
    /**
     * Directory whose listing is shown. initRootDir sets it first and setCurrentDirAndChilren
     * replaces it. Navigation, paste, folder creation and unzip all read it.
     */
    public File currentDir;
    protected PreferenceHelper prefs;
    protected Object mCurrentActionMode;
    /**
     * FolderNames and FolderImages are parallel arrays paired by index in onCreateView. They must
     * keep the same length, because the loop runs over FolderNames and indexes FolderImages with
     * the same i.
     */
    public static String[] FolderNames = {"Documents", "Downloads", "Pictures", "Videos"};
    public static int[] FolderImages = {R.drawable.document_folder, R.drawable.download_folder, R.drawable.pictures_folder, R.drawable.videos_folder};
    ImageView TitleBarImage;
    TextView TitleBarName;
    ArrayList<Attributes> attributes;
    FolderCustomAdapter customAdapter;
    /**
     * Because this field is static, it refers to the address field of whichever instance's
     * clickListners ran most recently.
     */
    public static EditText folderpath;
    GridView gv;
    /**
     * Static, and rebuilt by addQuickListItems each time quickLinkListView runs.
     */
    public static ArrayList<QuickLinkDetail> quickLinkArrayListItems;
    ExpandableListView expListView;
    ExpandableListAdapter listAdapter;
    List<String> listDataHeader;
    /**
     * Maps a quick-link group's name to its child rows. onChildClick resolves a tapped child
     * through this map using the group's name as the key.
     */
    HashMap<String, ArrayList<QuickSubLinkDetail>> listDataChild;
    public static ArrayList<QuickSubLinkDetail> quickSubLinkItems;
    private SharedPreferences.OnSharedPreferenceChangeListener listener;
    private FileExplorerApp app;
    private LinearLayout drivesLayout;
    private ListView explorerListView;
    /**
     * When true, tapping a file hands it to pickFile instead of opening it, and long presses are
     * not consumed.
     */
    private boolean isPicker = false;
    /**
     * Taken from the last listing's FileListing, and flipped by setMediaExclusionForFolder when it
     * adds or removes the .nomedia marker.
     */
    private boolean excludeFromMedia = false;
    /**
     * Child of the previous directory to scroll to after the next listing arrives. listContents
     * sets it and setCurrentDirAndChilren reads it.
     */
    private File previousOpenDirChild;
    protected boolean shouldRestartApp = false;
    public Activity mcontext;
    /**
     * Preference read once in onCreateView. It decides whether a new listing scrolls back to the
     * folder just left or to the top.
     */
    private boolean focusOnParent;
    /**
     * fileListEntry and file hold the entry last accepted by the long-press listener. Properties,
     * rename, share, zip and unzip act on them.
     */
    private FileListEntry fileListEntry;
    private File file;
    /**
     * Labels loaded from resources. Slot 0 is overwritten with the current folder's name on each
     * listing.
     */
    private CharSequence[] gotoLocations;
    public FileListAdapter adapter;
    /**
     * Backing list for the file adapter. setCurrentDirAndChilren clears and refills this same list
     * object before notifying the adapter.
     */
    private List<FileListEntry> files;
    private LinearLayout listViewLinearLayout;
    private LinearLayout thisPcLayout;
    private LinearLayout dDriveBtn;
    private LinearLayout toolBarLayout;
    private LinearLayout toolBarLayout_b;
    TextView list_d_drive;
    View view;
    /**
     * Chooses the toolbar shown at the end of onClick: true shows toolBarLayout and hides
     * toolBarLayout_b, false does the reverse. Cut and copy set it to true; paste, properties,
     * rename and deleting inside the bin reset it to false.
     */
    private Boolean cutCopyFlag = false;
    /**
     * Queue of entries still to process. getSelectedFiles replaces it, and each task or callback
     * round removes index 0 before acting on that entry.
     */
    ArrayList<FileListEntry> selectedFileEnteries;
    /**
     * Continues a permanent delete. Each call to onSuccess waits 500 ms, then either refreshes
     * MainActivity's adapter when the queue is empty or pops the next entry and starts a Trasher
     * with this same callback. Example: with 3 entries selected, delectTask handles the first, two
     * further rounds trash the rest, and a fourth call finds the list empty and refreshes.
     */
    OperationCallback callback = new OperationCallback<Void>() {
        public Void onSuccess() {
            thisPcLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The cast requires the host to be MainActivity, and getActivity must still
                    // return it when the delayed runnable fires.
                    if (selectedFileEnteries.size() == 0) {
                        ((MainActivity) getActivity()).adapter.Empty = ((MainActivity) getActivity()).checkIfEmpty();
                        ((MainActivity) getActivity()).adapter.notifyDataSetChanged();
                    } else {
                        File file = selectedFileEnteries.get(0).getPath();
                        selectedFileEnteries.remove(0);


                        new Trasher(FileListFragment.this, callback).execute(file);
                    }

                }
            }, 500);
            // Runs at once, before the delayed runnable, so selection mode ends as soon as the
            // first success arrives.
            adapter.isSelectable = false;
            return null;
        }

        // Nothing happens on failure, so the chain stops and the remaining entries stay in
        // selectedFileEnteries.
        public void onFailure(Throwable t) {

        }
    };

    /**
     * Continues a multi-file paste. Each round sets the popped file as the paste source with mode
     * 1 for cut or 0 for copy, then starts a FileMover into currentDir with this same callback.
     */
    OperationCallback callbackPaste = new OperationCallback<Void>() {
        public Void onSuccess() {
            thisPcLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // selectedFileEnteries stays null until getSelectedFiles first runs.
                    if (selectedFileEnteries != null) {

                        if (selectedFileEnteries.size() == 0) {
                            ((MainActivity) getActivity()).adapter.Empty = ((MainActivity) getActivity()).checkIfEmpty();
                            ((MainActivity) getActivity()).adapter.notifyDataSetChanged();
                        } else {
                            File file = selectedFileEnteries.get(0).getPath();
                            selectedFileEnteries.remove(0);
                            // isCut records the mode chosen by the last cutTask or copyTask, so
                            // every queued entry is pasted the same way as the first.
                            if (isCut) {
                                Util.setPasteSrcFile(file, 1);
                            } else {
                                Util.setPasteSrcFile(file, 0);
                            }
                            // The target is currentDir as it is when this round runs, so
                            // navigating away during a long paste changes where later files go.
                            new FileMover(FileListFragment.this, Util.getPasteMode(), callbackPaste)
                                    .execute(currentDir);
                        }
                    }

                }
            }, 500);
            adapter.isSelectable = false;
            return null;
        }

        public void onFailure(Throwable t) {

        }
    };
    /**
     * Continues a move into the recycle bin. It uses mode 1 (cut) for each popped entry. When the
     * queue empties, it waits a second 500 ms before refreshing MainActivity, about 1 s after the
     * last success.
     */
    OperationCallback callbackMove = new OperationCallback<Void>() {
        public Void onSuccess() {
            thisPcLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (selectedFileEnteries != null) {
                        if (selectedFileEnteries.size() == 0) {
                            thisPcLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ((MainActivity) getActivity()).adapter.Empty = ((MainActivity) getActivity()).checkIfEmpty();
                                    ((MainActivity) getActivity()).adapter.notifyDataSetChanged();
                                }
                            }, 500);
                        } else {
                            File file = selectedFileEnteries.get(0).getPath();
                            selectedFileEnteries.remove(0);

                            Util.setPasteSrcFile(file, 1);

                            // RecycleBin is the field that moveToBin assigns before the first
                            // move, so this chain depends on moveToBin having started it.
                            new FileMover(FileListFragment.this, Util.getPasteMode(), callbackMove).execute(RecycleBin);
                        }
                    }
                }
            }, 500);
            adapter.isSelectable = false;
            return null;
        }

        public void onFailure(Throwable t) {

        }
    };
    File RecycleBin;
    /**
     * Set by cutTask (true) and copyTask (false), and read by callbackPaste for the entries after
     * the first.
     */
    Boolean isCut = false;

    /**
     * The listener is kept in a field so that onDestroy can unregister the same instance;
     * SharedPreferences does not hold a strong reference to registered listeners.
     */
    private void listenToThemeChange() {
        listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(
                    SharedPreferences sharedPreferences, String key) {
                // Only a flag is set here, because the relaunch is deferred to onResume, when the
                // fragment is in the foreground again.
                if ("theme".equals(key)) {
                    // restart the app to take affect
                    shouldRestartApp = true;
                }
                if ("useQuickActions".equals(key)) {
                    // restart the app to take affect
                    shouldRestartApp = true;
                }
            }
        };
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        prefs.registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public void onDestroy() {
        // Unregistering needs the exact listener object registered in listenToThemeChange.
        PreferenceManager.getDefaultSharedPreferences(getActivity())
                .unregisterOnSharedPreferenceChangeListener(listener);
        super.onDestroy();
    }

    /**
     * Synchronized on the fragment, the same monitor that setCurrentDirAndChilren holds.
     */
    public synchronized PreferenceHelper getPreferenceHelper() {
        return prefs;
    }

    /**
     * Order matters here. prefs must exist before initRootDir and the focusOnParent read.
     * clickListners must assign the title, address and layout fields before they are passed to
     * FolderCustomAdapter. files must be created before initFileListView builds the adapter on it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        prefs = new PreferenceHelper(getActivity());
        listenToThemeChange();
        mcontext = getActivity();
        app = (FileExplorerApp) getActivity().getApplication();
        initGotoLocations();
        view = inflater.inflate(R.layout.drives_layout, null);
        clickListners();
        initRootDir(savedInstanceState);
        attributes = new ArrayList<Attributes>();
        // The attributes list is handed over empty and filled by the loop below before the grid
        // receives the adapter.
        customAdapter = new FolderCustomAdapter(FileListFragment.this, attributes, listViewLinearLayout, thisPcLayout, TitleBarImage, folderpath, TitleBarName);
        for (int i = 0; i < FolderNames.length; i++) {
            attributes.add(new Attributes(FolderNames[i], FolderImages[i]));
        }
        gv = (GridView) view.findViewById(R.id.gridView);
        gv.setAdapter(customAdapter);
        files = new ArrayList<FileListEntry>();
        initFileListView();
        quickLinkListView();
        focusOnParent = getPreferenceHelper().focusOnParent();
        // Until the EULA is accepted, no listing is started and the list stays empty.
        if (getPreferenceHelper().isEulaAccepted()) {
            listContents(currentDir);
        }

        return view;
    }

    /**
     * Looks up the views that later code stores in fields and registers this fragment as their
     * click listener. It must run after view is inflated.
     */
    private void clickListners() {
        thisPcLayout = (LinearLayout) view.findViewById(R.id.this_pc);
        listViewLinearLayout = (LinearLayout) view.findViewById(R.id.empty_linear_layout);
        toolBarLayout = (LinearLayout) view.findViewById(R.id.toolbar_layout);
        toolBarLayout_b = (LinearLayout) view.findViewById(R.id.toolbar_layout_b);
        view.findViewById(R.id.c_drive).setOnClickListener(this);
        dDriveBtn = (LinearLayout) view.findViewById(R.id.d_drive);
        dDriveBtn.setOnClickListener(this);
        folderpath = (EditText) view.findViewById(R.id.address);
        folderpath.setOnClickListener(this);
        list_d_drive = (TextView) view.findViewById(R.id.list_d_drive);
        list_d_drive.setOnClickListener(this);
        TitleBarName = (TextView) view.findViewById(R.id.Titlebar_name);
        TitleBarImage = (ImageView) view.findViewById(R.id.Titlebar_image);
        view.findViewById(R.id.back_btn).setOnClickListener(this);
        view.findViewById(R.id.next_btn).setOnClickListener(this);
        view.findViewById(R.id.up_btn).setOnClickListener(this);
        view.findViewById(R.id.newfolder).setOnClickListener(this);
        view.findViewById(R.id.more).setOnClickListener(this);
        view.findViewById(R.id.copy_btn).setOnClickListener(this);
        view.findViewById(R.id.cut_btn).setOnClickListener(this);
        view.findViewById(R.id.paste_btn).setOnClickListener(this);
        view.findViewById(R.id.property_btn).setOnClickListener(this);
        view.findViewById(R.id.delete_btn).setOnClickListener(this);
        view.findViewById(R.id.rename_btn).setOnClickListener(this);
        view.findViewById(R.id.cross_btn).setOnClickListener(this);
        view.findViewById(R.id.thisPc).setOnClickListener(this);
        view.findViewById(R.id.list_c_drive).setOnClickListener(this);
        view.findViewById(R.id.max_btn).setOnClickListener(this);
        view.findViewById(R.id.min_btn).setOnClickListener(this);

        // Hides the keyboard using whatever view has focus in the activity; if nothing has focus,
        // nothing is hidden.
        hideSoftKeyboard();
    }

    /**
     * Builds one group titled "Quick Access" with four child links. onChildClick matches the child
     * names by exact string, so renaming a child here also requires changing the switch cases.
     */
    private void addQuickListItems() {
        quickLinkArrayListItems = new ArrayList<QuickLinkDetail>();
        quickLinkArrayListItems.add(new QuickLinkDetail("", "Quick Access", mcontext.getResources().getDrawable(R.drawable.quick_acces)));
        quickSubLinkItems = new ArrayList<QuickSubLinkDetail>();
        quickSubLinkItems.add(new QuickSubLinkDetail("Desktop", mcontext.getResources().getDrawable(R.drawable.desktop)));
        quickSubLinkItems.add(new QuickSubLinkDetail("Downloads", mcontext.getResources().getDrawable(R.drawable.downloaad)));
        quickSubLinkItems.add(new QuickSubLinkDetail("Documents", mcontext.getResources().getDrawable(R.drawable.documents)));
        quickSubLinkItems.add(new QuickSubLinkDetail("Pictures", mcontext.getResources().getDrawable(R.drawable.picture)));

    }

    private void prepareListData() {
        addQuickListItems();
        listDataHeader = new ArrayList<String>();
        listDataChild = new HashMap<String, ArrayList<QuickSubLinkDetail>>();
        // Children are keyed by the group's name, which is how onChildClick finds them from a
        // group position.
        listDataChild.put(quickLinkArrayListItems.get(0).name, quickSubLinkItems);
    }

    /**
     * Init titlebar goto locations
     */
    private void initGotoLocations() {
        // Slot 0 of this array is rewritten by setCurrentDirAndChilren.
        gotoLocations = getResources().getStringArray(R.array.goto_locations);
    }

    /**
     * Initialize file list view
     */
    private void initFileListView() {
        explorerListView = (ListView) view.findViewById(R.id.listView);
        // The adapter is built on the shared files list, so later fills of that list show up after
        // notifyDataSetChanged.
        adapter = new FileListAdapter(mcontext, files);

        explorerListView.setAdapter(adapter);
        explorerListView.setTextFilterEnabled(true);
        explorerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                // Taps are ignored while the list is not clickable.
                if (explorerListView.isClickable()) {
                    FileListEntry file = (FileListEntry) explorerListView
                            .getAdapter().getItem(position);
                    select(file.getPath());
                }
            }

        });
        // The long-press listener switches the adapter into selection mode and shows the action
        // toolbar.
        explorerListView.setOnItemLongClickListener(getLongPressListener());
        registerForContextMenu(explorerListView);
    }

    /**
     * Converts density-independent pixels to pixels, rounding to the nearest whole pixel for
     * positive input: 2 dp at density 1.75 gives 3.5 + 0.5 = 4.0, which becomes 4 px.
     */
    public int GetPixelFromDips(float dips) {
        // Get the screen's density scale
        final float scale = getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        return (int) (dips * scale + 0.5f);
    }

    private void quickLinkListView() {

        expListView = (ExpandableListView) view.findViewById(R.id.quick_link_listview);

        if (Build.VERSION.SDK_INT < 18) {
            // The indicator spans 2 dp to 30 dp. At density 2.0 that is 4 px to 60 px.
            // setIndicatorBoundsRelative exists from API 18 on.
            expListView.setIndicatorBounds(GetPixelFromDips(2), GetPixelFromDips(30));
        } else {
            expListView.setIndicatorBoundsRelative(GetPixelFromDips(2), GetPixelFromDips(30));
        }
        prepareListData();
        listAdapter = new ExpandableListAdapter(mcontext, quickLinkArrayListItems, listDataChild);
        expListView.setAdapter(listAdapter);
        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                // Resolves the tapped row as group name, then the child list for that name, then
                // the child at childPosition, and switches on its name.
                String subName = listDataChild.get(quickLinkArrayListItems.get(groupPosition).name).get(childPosition).name;
                // A name with no matching case still returns true, so the click is consumed with
                // no effect.
                switch (subName) {
                    case "Desktop":
                        // Hides the fragment area and the opened-folder indicator in MainActivity
                        // instead of listing a directory.
                        finishFragment();
                        ((MainActivity) getActivity()).folder_opened.setVisibility(View.GONE);
                        break;

                    case "Downloads":
                        listViewLinearLayout.setVisibility(View.VISIBLE);
                        thisPcLayout.setVisibility(View.GONE);
                        // The listing runs asynchronously, while the title and address below are
                        // set at once whether or not it succeeds.
                        listContents(Util.getDownloadsFolder());
                        TitleBarImage.setImageDrawable(getResources().getDrawable(R.drawable.empty_file_folder));
                        TitleBarName.setText("Downloads");
                        folderpath.setText("" + Util.getDownloadsFolder());
                        break;

                    case "Documents":
                        listViewLinearLayout.setVisibility(View.VISIBLE);
                        thisPcLayout.setVisibility(View.GONE);
                        listContents(Util.getDocumentsFolder());
                        TitleBarImage.setImageDrawable(getResources().getDrawable(R.drawable.empty_file_folder));
                        TitleBarName.setText("Documents");
                        folderpath.setText("" + Util.getDocumentsFolder());
                        break;

                    case "Pictures":
                        listViewLinearLayout.setVisibility(View.VISIBLE);
                        thisPcLayout.setVisibility(View.GONE);
                        listContents(Util.getPicturesFolder());
                        TitleBarImage.setImageDrawable(getResources().getDrawable(R.drawable.empty_file_folder));
                        TitleBarName.setText("Pictures");
                        folderpath.setText("" + Util.getPicturesFolder());
                        break;
                }
                return true;
            }

        });
    }

    /**
     * Returns true only when a non-protected entry is accepted for the toolbar. Protected entries,
     * pick mode and an active action mode all return false.
     */
    private AdapterView.OnItemLongClickListener getLongPressListener() {
        return new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                // Set before any checks, so selection mode is switched on even when the press is
                // not consumed.
                adapter.isSelectable = true;
                boolean consumed = false;
                // When the list is not long-clickable, the event is swallowed without selecting
                // anything.
                if (!explorerListView.isLongClickable()) {
                    consumed = true;
                } else if (isPicker) {
                    consumed = false;
                } else {
                    view.setSelected(true);
                    fileListEntry = (FileListEntry) adapter.getItem(position);
                    if (mCurrentActionMode != null) {
                        consumed = false;
                    } else if (Util.isProtected(fileListEntry.getPath())) {
                        consumed = false;
                    } else {
                        // file becomes the target of the toolbar and popup actions that follow.
                        file = fileListEntry.getPath();

                        toolBarLayout.setVisibility(View.VISIBLE);
                        toolBarLayout_b.setVisibility(View.GONE);
                        adapter.notifyDataSetChanged();
                        consumed = true;
                    }
                }
                return consumed;
            }
        };
    }

    /**
     * Swaps MainActivity's panels back to the grid. mcontext must be a MainActivity.
     */
    public void finishFragment() {
        ((MainActivity) mcontext).grid_layout.setVisibility(View.VISIBLE);
        ((MainActivity) mcontext).fragment_layout.setVisibility(View.GONE);
    }

    /**
     * Initialize the root directory based on the settings or the passed
     * arguments
     *
     * @param savedInstanceState
     */
    private void initRootDir(Bundle savedInstanceState) {
        // getArguments must be non-null, because the fragment reads its "val" and folder values
        // from it. restartApp passes this same folder key.
        String restartDirPath = getArguments().getString(
                "net.belvavel.fileexplorer.extra.FOLDER");
        // Priority is the folder argument, then saved state, then the preferred start directory.
        // When the argument is present but does not name an existing directory, the other two
        // sources are not consulted.
        if (restartDirPath != null) {
            File restartDir = new File(restartDirPath);
            if (restartDir.exists() && restartDir.isDirectory()) {
                currentDir = restartDir;
            }
        } else if (savedInstanceState != null && savedInstanceState.getSerializable(CURRENT_DIR_DIR) != null) {
            currentDir = new File(savedInstanceState.getSerializable(CURRENT_DIR_DIR).toString());
        }
        // initialize if not done yet
        else {
            currentDir = getPreferenceHelper().getStartDir();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The path is stored as a String, which is Serializable, and initRootDir rebuilds a File
        // from its toString.
        outState.putSerializable(CURRENT_DIR_DIR, currentDir.getAbsolutePath());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Request code 11 carries a chosen bookmark path. It is listed only on RESULT_OK.
            case 11: {
                if (resultCode == Activity.RESULT_OK) {
                    String selectedBookmark = data
                            .getStringExtra("net.belvavel.fileexplorer.extra.SELECTED_BOOKMARK");
                    listContents(new File(selectedBookmark));
                }
            }
            break;

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (shouldRestartApp) {
            // The flag is cleared first so that returning to this fragment later does not relaunch
            // again.
            shouldRestartApp = false;
            restartApp();
        }
    }

    /**
     * Select a file or directory. The path will be added to the address bar and
     * if the path is a directory it will be listed, if file it will be opened
     * based on the file type.
     */
    void select(final File file) {
        // Only directories rename the title. The address text and icon are updated for files as
        // well.
        if (file.isDirectory()) {
            TitleBarName.setText(file.getName());
        }
        folderpath.setText(file.getAbsolutePath());
        TitleBarImage.setImageDrawable(getResources().getDrawable(R.drawable.empty_file_folder));
        // Puts the cursor at the end of the path so the tail of a long path is visible.
        folderpath.setSelection(file.getAbsolutePath().length());
        // Protected paths get a dialog and are neither listed nor opened.
        if (Util.isProtected(file)) {
            new AlertDialog.Builder(mcontext)
                    .setTitle(getString(R.string.access_denied))
                    .setMessage(
                            getString(R.string.cant_open_dir, file.getName()))
                    .show();
        } else if (file.isDirectory()) {
            listContents(file);
        } else {
            doFileAction(file);
        }
    }

    /**
     * Hide soft keyboard if shown
     */
    protected void hideSoftKeyboard() {

        // With no focused view there is no window token to hide the keyboard from.
        if (mcontext.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) mcontext
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mcontext.getCurrentFocus()
                    .getWindowToken(), 0);
        }
    }

    protected void showSoftKeyBoard() {
        InputMethodManager imm = (InputMethodManager) mcontext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // toggleSoftInput flips the keyboard state, so calling it while the keyboard is shown
            // hides it.
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }
    }

    /**
     * Do action based on the file type. If in pick mode, then just sends the
     * file URI to listener.
     *
     * @param file the file to be handled
     */
    private void doFileAction(final File file) {
        // Protected paths and directories are filtered again here, so callers other than select
        // get the same checks.
        if (!Util.isProtected(file)) {
            if (!file.isDirectory()) {
                if (isPicker) {
                    pickFile(file);
                } else {
                    openFile(file);
                }
            }
        }
    }

    /**
     * Open file with intent
     *
     * @param file the file to be opened
     */
    private void openFile(File file) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.fromFile(file);
        // The MIME type comes from the file extension in the URI string; for example, "report.pdf"
        // gives "pdf" and then "application/pdf".
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
        if (mime == null) {
            // An unknown extension falls back to a wildcard type so the chooser can still offer
            // generic viewers.
            mime = "*/*";
        }
        intent.setDataAndType(uri, mime);
        // Wrapping the intent in a chooser makes the system ask which app to use instead of
        // opening a remembered default.
        startActivity(Intent.createChooser(intent, getString(R.string.open_using)));
    }

    /**
     * Send the file URI to listener
     *
     * @param file
     */
    private void pickFile(File file) {
        // The result goes to the hosting activity, and then only the fragment panels are swapped;
        // the activity itself is not finished here.
        Intent intent = app.getFileAttachIntent();
        intent.setData(Uri.fromFile(file));
        mcontext.setResult(Activity.RESULT_OK, intent);
        finishFragment();
    }

    /**
     * List all files and directories in a path
     *
     * @param dir the path
     */
    public void listContents(File dir) {
        listContents(dir, null);
    }

    /**
     * List all files and directories in a path
     *
     * @param dir               the path
     * @param previousOpenChild the highlight this child after loading the new dir
     */

    public void listContents(File dir, File previousOpenChild) {
        // Non-directories and protected paths are ignored with no feedback. The child to scroll to
        // is recorded before the Finder task starts so that setCurrentDirAndChilren can find it.
        if (dir.isDirectory() && !Util.isProtected(dir)) {
            if (previousOpenChild != null) {
                // A new File is built from the absolute path so that the later match compares a
                // full path.
                previousOpenDirChild = new File(previousOpenChild.getAbsolutePath());
            } else {
                previousOpenDirChild = null;
            }
            new Finder(FileListFragment.this).execute(dir);
        }
    }

    /**
     * Go to parent directory if not already in root
     */
    public void gotoParent() {
        if (!Util.isRoot(currentDir)) {
            // Passing currentDir as the child makes the parent listing scroll back to the folder
            // just left. At the root, nothing happens.
            listContents(currentDir.getParentFile(), currentDir);
        }
    }

    /**
     * Toggles the .nomedia marker in currentDir based on the last listing's flag, then rescans
     * media and relists. If creating the marker fails, the flag is unchanged but the rescan and
     * refresh still run.
     */
    private void setMediaExclusionForFolder() {

        if (excludeFromMedia) {
            FileUtils.deleteQuietly(new File(currentDir, ".nomedia"));
            excludeFromMedia = false;
        } else {
            try {
                FileUtils.touch(new File(currentDir, ".nomedia"));
                excludeFromMedia = true;
            } catch (Exception e) {
                Log.e(TAG, "Error occurred while creating .nomedia file", e);
            }
        }

        FileActionsHelper.rescanMedia(mcontext);
        // refresh relists the folder, so excludeFromMedia is set again from the new listing.
        refresh();
    }

    /**
     * Show popup to confirm file or folder paste
     */
    private void confirmPaste(Boolean isMultiple) {
        AlertDialog.Builder alert = new AlertDialog.Builder(mcontext);
        String message;
        // isMultiple is true when entries are still queued after the first was taken. For example,
        // copying 3 entries leaves 2 queued, so the "paste all" message is shown.
        if (isMultiple) {
            message = mcontext.getString(R.string.confirm_paste_all);
        } else {
            message = mcontext.getString(R.string.confirm_paste_text, Util.getFileToPaste().getName());
        }
        alert.setTitle(getString(R.string.confirm));
        alert.setMessage(message);
        alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                // Pastes the source registered by cutTask or copyTask; callbackPaste then carries
                // the remaining queued entries.
                new FileMover(FileListFragment.this, Util.getPasteMode(), callbackPaste)
                        .execute(currentDir);
            }
        });
        alert.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        alert.show();
    }

    /**
     * Show popup to create a folder
     */
    private void confirmCreateFolder() {
        // Creates a folder named by the typed text inside currentDir. On success, it relists and,
        // 500 ms later, refreshes MainActivity and hides the keyboard. If Util.mkDir returns
        // false, the dialog closes with no message.
        AlertDialog.Builder alert = new AlertDialog.Builder(mcontext);

        alert.setTitle(getString(R.string.create_folder));
        // Set an EditText view to get user input
        final EditText input = new EditText(mcontext);
        input.setHint(getString(R.string.enter_folder_name));
        input.setSingleLine();
        alert.setView(input);

        alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                CharSequence newDir = input.getText();
                if (Util.mkDir(currentDir.getAbsolutePath(), newDir)) {
                    listContents(currentDir);
                    thisPcLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((MainActivity) getActivity()).adapter.Empty = ((MainActivity) getActivity()).checkIfEmpty();
                            ((MainActivity) getActivity()).adapter.notifyDataSetChanged();
                            hideSoftKeyboard();
                        }
                    }, 500);
                }
            }
        });

        alert.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Canceled.
                dialog.dismiss();
            }
        });

        alert.show();
    }

    /**
     * Set the current directory and show its children.
     *
     * @param dir           the directory that was listed
     * @param folderListing the children of the directory
     */
    public synchronized void setCurrentDirAndChilren(File dir, FileListing folderListing) {
        // Synchronized with getPreferenceHelper on the fragment's monitor. currentDir changes here
        // when a listing is installed, not when one is requested.
        currentDir = dir;
        List<FileListEntry> children = folderListing.getChildren();
        excludeFromMedia = folderListing.isExcludeFromMedia();

        TextView emptyText = (TextView) view
                .findViewById(android.R.id.empty);
        // The empty-view text is set only if the layout provides a view with android.R.id.empty.
        if (emptyText != null) {
            emptyText.setText(R.string.empty_folder);
        }

        // The shared list is cleared and refilled in place, and the adapter is notified
        // afterwards.
        files.clear();
        files.addAll(children);
        adapter.notifyDataSetChanged();

        // update titlebar dir shortcut
        if (Util.isRoot(currentDir)) {
            // At the filesystem root, slot 0 shows a fixed label instead of a folder name.
            gotoLocations[0] = getString(R.string.filesystem);
        } else {
            gotoLocations[0] = currentDir.getName();
        }

        // Scroll to previous directory
        if (previousOpenDirChild != null && focusOnParent) {
            // indexOf relies on FileListEntry.equals, so matching the previous child depends on
            // how that class compares entries. A result of -1 leaves the scroll position
            // unchanged.
            int position = files.indexOf(new FileListEntry(previousOpenDirChild
                    .getAbsolutePath()));
            if (position >= 0) {
                explorerListView.setSelection(position);
            }
        } else {
            // With no child to focus on, or with the preference off, the list scrolls to the top.
            explorerListView.setSelection(0);
        }
    }

    public void refresh() {
        listContents(currentDir);
    }

    private void restartApp() {
        // Relaunches this app's own launcher activity with CLEAR_TOP and passes the current
        // folder, which initRootDir then prefers over saved state.
        Intent i = mcontext
                .getBaseContext()
                .getPackageManager()
                .getLaunchIntentForPackage(
                        mcontext.getBaseContext().getPackageName());
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // send extra data
        i.putExtra("net.belvavel.fileexplorer.extra.FOLDER",
                currentDir.getAbsolutePath());
        startActivity(i);
    }

    public boolean isInPickMode() {
        return isPicker;
    }

    /**
     * Get current directory
     *
     * @return {@link File} current directory
     */
    public File getCurrentDir() {
        return currentDir;
    }

    /**
     * Shows a 160 dp wide drop-down below the tapped view (320 px at density 2.0). Being focusable
     * with a background, it closes on outside touches. Its share, zip and unzip actions act on the
     * last long-pressed file.
     */
    public void moreSettingPopup(View view) {
        LayoutInflater inflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popUpView = inflater.inflate(R.layout.more_popup, null, false);
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 160, getResources().getDisplayMetrics());
        final PopupWindow pw = new PopupWindow(popUpView, width, WindowManager.LayoutParams.WRAP_CONTENT, true);
        pw.setOutsideTouchable(true);
        pw.setTouchable(true);
        pw.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_up_bg_drawable));
        popUpView.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (file != null) {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    // The share intent is typed as plain text but carries the file's URI as
                    // EXTRA_STREAM.
                    share.setType("text/plain");
                    Uri uri = Uri.fromFile(file);
                    share.putExtra(Intent.EXTRA_STREAM, uri);
                    startActivity(Intent.createChooser(share, "Share!"));
                }
                pw.dismiss();
            }
        });
        popUpView.findViewById(R.id.zip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (file != null) {
                    // listFiles returns null for a plain file, so zip acts only on a long-pressed
                    // directory and archives its direct children into a sibling file named after
                    // the folder, for example Photos to Photos.zip.
                    File[] files = file.listFiles();
                    if (files != null) {
                        ArrayList<String> mStringList = new ArrayList<String>();
                        for (int i = 0; i < files.length; i++) {
                            mStringList.add(files[i].toString());
                        }

                        String filenames[] = new String[mStringList.size()];
                        filenames = mStringList.toArray(filenames);
                        try {
                            zip(filenames, file.getPath() + ".zip");
                        } catch (IOException e) {
                            // A zip error is only printed, and the folder is relisted as if the
                            // action had finished.
                            e.printStackTrace();
                        }

                    }
                }
                pw.dismiss();
                listContents(currentDir);
                adapter.isSelectable = false;
                adapter.notifyDataSetChanged();

            }
        });
        popUpView.findViewById(R.id.unzip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (file != null && currentDir != null) {
                    try {
                        // Extracts into currentDir, not into a folder named after the archive.
                        unzip(file, currentDir);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
                pw.dismiss();
                listContents(currentDir);
                adapter.isSelectable = false;
                adapter.notifyDataSetChanged();


            }
        });

        pw.showAsDropDown(view);
    }

    @Override
    public void onClick(View v) {
        // Each case updates the panels or starts an action; the block after the switch then picks
        // the toolbar from cutCopyFlag.
        switch (v.getId()) {
            case R.id.cross_btn:
                finishFragment();
                ((MainActivity) getActivity()).folder_opened.setVisibility(View.GONE);
                ((MainActivity) getActivity()).displayInterstitial();
                break;
            case R.id.max_btn:
                break;
            case R.id.min_btn:
                finishFragment();
                ((MainActivity) getActivity()).folder_opened.setBackgroundResource(R.drawable.folder_minimize);
                ((MainActivity) getActivity()).displayInterstitial();
                break;
            case R.id.cut_btn:
                // Cut and copy snapshot the selection and register only its first entry; the rest
                // stay queued for callbackPaste at paste time.
                cutCopyFlag = true;
                getSelectedFiles();
                cutTask();
                break;
            case R.id.copy_btn:
                cutCopyFlag = true;
                getSelectedFiles();
                copyTask();
                break;
            case R.id.paste_btn:
                // Here && binds tighter than ||, so a paste is offered when entries are queued or
                // a cut or copy was just pressed.
                if (selectedFileEnteries != null && !selectedFileEnteries.isEmpty() || cutCopyFlag) {
                    confirmPaste(selectedFileEnteries.size() > 0);
                } else {
                    adapter.isSelectable = false;
                    adapter.notifyDataSetChanged();
                }
                cutCopyFlag = false;
                break;
            case R.id.property_btn:
                cutCopyFlag = false;
                FileActionsHelper.showProperties(fileListEntry, mcontext);
                break;
            case R.id.delete_btn:
                // The recycle bin is recognised by folder name. Inside it, entries are deleted for
                // good; elsewhere, they are moved into the bin.
                if (currentDir.getName().equals("Recycle Bin")) {
                    cutCopyFlag = false;
                    getSelectedFiles();
                    if (selectedFileEnteries != null && !selectedFileEnteries.isEmpty()) {
                        delectTask();
                    } else {
                        adapter.isSelectable = false;
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    getSelectedFiles();
                    if (selectedFileEnteries != null && !selectedFileEnteries.isEmpty()) {
                        moveToBin();
                    } else {
                        adapter.isSelectable = false;
                        adapter.notifyDataSetChanged();
                    }
                }

                break;
            case R.id.rename_btn:
                cutCopyFlag = false;
                // Renames the last long-pressed file and ignores the outcome.
                FileActionsHelper.rename(file, FileListFragment.this,
                        new OperationCallback<Void>() {
                            public Void onSuccess() {
                                return null;
                            }

                            @Override
                            public void onFailure(Throwable t) {

                            }
                        });
                break;
            case R.id.newfolder:
                confirmCreateFolder();
                break;
            case R.id.more:
                moreSettingPopup(v);
                break;
            case R.id.next_btn:
                break;
            case R.id.back_btn:
                // At the root, the This PC panel is shown instead of a parent listing.
                // drivesLayout is assigned in onStart, so this path depends on onStart having run.
                if (Util.isRoot(currentDir)) {
                    thisPcLayout.setVisibility(View.VISIBLE);
                    listViewLinearLayout.setVisibility(View.GONE);
                    if (drivesLayout.getVisibility() == View.GONE) {
                        drivesLayout.setVisibility(View.VISIBLE);
                    }
                    folderpath.setText("This PC");
                    TitleBarName.setText("This PC");
                    TitleBarImage.setImageDrawable(getResources().getDrawable(R.drawable.pc));
                } else {
                    // gotoParent only starts the listing, so currentDir is still the old folder
                    // here and its getParentFile names the destination.
                    gotoParent();
                    folderpath.setText("" + currentDir.getParentFile());
                    TitleBarName.setText(currentDir.getParentFile().getName());
                    // The bin icon is chosen by matching the destination folder's name.
                    if(currentDir.getParentFile().getName().equals("Recycle Bin")){
                        TitleBarImage.setImageDrawable(getResources().getDrawable(R.drawable.bin));
                    }
                    else{
                        TitleBarImage.setImageDrawable(getResources().getDrawable(R.drawable.empty_file_folder));
                    }
                }
                break;
            case R.id.up_btn:
                // The up button repeats the back button's logic exactly.
                if (Util.isRoot(currentDir)) {
                    thisPcLayout.setVisibility(View.VISIBLE);
                    listViewLinearLayout.setVisibility(View.GONE);
                    if (drivesLayout.getVisibility() == View.GONE) {
                        drivesLayout.setVisibility(View.VISIBLE);
                    }
                    folderpath.setText("This PC");
                    TitleBarName.setText("This PC");
                    TitleBarImage.setImageDrawable(getResources().getDrawable(R.drawable.pc));
                } else {
                    gotoParent();
                    folderpath.setText("" + currentDir.getParentFile());
                    TitleBarName.setText(currentDir.getParentFile().getName());
                    if(currentDir.getParentFile().getName().equals("Recycle Bin")){
                        TitleBarImage.setImageDrawable(getResources().getDrawable(R.drawable.bin));
                    }
                    else{
                        TitleBarImage.setImageDrawable(getResources().getDrawable(R.drawable.empty_file_folder));
                    }
                }
                break;
            case R.id.address:
                // The labels below use currentDir as it stands when gotoPath returns. The cancel
                // callback does nothing.
                Util.gotoPath(currentDir.getAbsolutePath(), FileListFragment.this, new CancellationCallback() {
                    @Override
                    public void onCancel() {
                    }
                });
                folderpath.setText(currentDir.getAbsolutePath());
                TitleBarName.setText(currentDir.getAbsolutePath());
                hideSoftKeyboard();
                break;

            case R.id.thisPc:
                // Shows the drive panel and resets the title and address to the This PC labels.
                listViewLinearLayout.setVisibility(View.GONE);
                thisPcLayout.setVisibility(View.VISIBLE);
                if (drivesLayout.getVisibility() == View.GONE) {
                    drivesLayout.setVisibility(View.VISIBLE);
                }
                TitleBarImage.setImageDrawable(getResources().getDrawable(R.drawable.pc));
                TitleBarName.setText("This PC");
                folderpath.setText("This PC");
                break;

            case R.id.list_c_drive:
                // Drive C lists the preferred start directory and labels it with a fixed drive
                // name rather than its path.
                listContents(getPreferenceHelper().getStartDir());
                thisPcLayout.setVisibility(View.GONE);
                listViewLinearLayout.setVisibility(View.VISIBLE);
                TitleBarName.setText("Local Drive (C:)");
                folderpath.setText("Local Drive (C:)");
                TitleBarImage.setImageDrawable(getResources().getDrawable(R.drawable.c_drive));
                break;

            case R.id.list_d_drive:
                // Two fixed external-storage paths are tried in turn. If both exist, both listings
                // are started. If neither exists, the labels still change and the previous listing
                // stays in view.
                if (new File("/storage/extSdCard").exists()) {
                    listContents(new File("/storage/extSdCard"));
                }
                if (new File("/storage/sdcard1").exists()) {
                    listContents(new File("/storage/sdcard1"));
                }

                thisPcLayout.setVisibility(View.GONE);
                listViewLinearLayout.setVisibility(View.VISIBLE);
                TitleBarName.setText("Local Drive (D:)");
                folderpath.setText("Local Drive (D:)");
                TitleBarImage.setImageDrawable(getResources().getDrawable(R.drawable.d_drive));
                break;

            case R.id.c_drive:
                // Same behaviour as the list_c_drive row.
                listContents(getPreferenceHelper().getStartDir());
                thisPcLayout.setVisibility(View.GONE);
                listViewLinearLayout.setVisibility(View.VISIBLE);
                TitleBarName.setText("Local Drive (C:)");
                folderpath.setText("Local Drive (C:)");
                TitleBarImage.setImageDrawable(getResources().getDrawable(R.drawable.c_drive));
                break;

            case R.id.d_drive:
                // Same behaviour as the list_d_drive row.
                if (new File("/storage/extSdCard").exists()) {
                    listContents(new File("/storage/extSdCard"));
                }
                if (new File("/storage/sdcard1").exists()) {
                    listContents(new File("/storage/sdcard1"));
                }
                thisPcLayout.setVisibility(View.GONE);
                listViewLinearLayout.setVisibility(View.VISIBLE);
                TitleBarName.setText("Local Drive (D:)");
                folderpath.setText("Local Drive (D:)");
                TitleBarImage.setImageDrawable(getResources().getDrawable(R.drawable.d_drive));
                break;
        }
        // After every click, exactly one of the two toolbars is left visible.
        if (cutCopyFlag) {
            toolBarLayout_b.setVisibility(View.GONE);
            toolBarLayout.setVisibility(View.VISIBLE);
        } else {
            toolBarLayout_b.setVisibility(View.VISIBLE);
            toolBarLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a new list of the selected entries in adapter order, replacing any queue left from an
     * earlier action.
     */
    public void getSelectedFiles() {
        selectedFileEnteries = new ArrayList<FileListEntry>();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((FileListEntry) adapter.getItem(i)).isSelected()) {
                FileListEntry fileListEntry = (FileListEntry) adapter.getItem(i);
                selectedFileEnteries.add(fileListEntry);
            }
        }
    }

    /**
     * Pops the first queued entry and deletes it. The boolean tells FileActionsHelper whether more
     * entries follow, and callback handles the rest.
     */
    public void delectTask() {
        if (selectedFileEnteries.size() != 0) {
            File file1 = selectedFileEnteries.get(0).getPath();
            selectedFileEnteries.remove(0);

            FileActionsHelper.deleteFile((selectedFileEnteries.size() > 0), file1, FileListFragment.this, callback);


        }
    }

    /**
     * Sets the first popped entry as a cut source and moves it into a fixed bin path; callbackMove
     * then moves the rest one by one into the same folder.
     */
    public void moveToBin() {

        RecycleBin = new File("/sdcard/Recycle Bin");
        if (selectedFileEnteries.size() != 0) {
            File file1 = selectedFileEnteries.get(0).getPath();
            selectedFileEnteries.remove(0);
            Util.setPasteSrcFile(file1, 1);
            new FileMover(FileListFragment.this, Util.getPasteMode(), callbackMove).execute(RecycleBin);
        }
    }

    /**
     * Registers only the head entry as the copy source, records copy mode for later rounds, and
     * leaves selection mode.
     */
    public void copyTask() {
        if (selectedFileEnteries.size() != 0) {
            isCut = false;
            File file1 = selectedFileEnteries.get(0).getPath();
            selectedFileEnteries.remove(0);
            FileActionsHelper.copyFile((selectedFileEnteries.size() > 0), file1, mcontext);
            adapter.isSelectable = false;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Same as copyTask, but records cut mode so that callbackPaste moves the queued entries.
     */
    public void cutTask() {
        if (selectedFileEnteries.size() != 0) {
            isCut = true;
            File file1 = selectedFileEnteries.get(0).getPath();
            selectedFileEnteries.remove(0);


            FileActionsHelper.cutFile((selectedFileEnteries.size() > 0), file1, mcontext);
            adapter.isSelectable = false;
            adapter.notifyDataSetChanged();

        }
    }

    /**
     * Writes a flat archive, naming each entry by its last path segment, so "/sdcard/a/b.txt" is
     * stored as "b.txt". Each file is copied in 2048-byte chunks.
     */
    public static void zip(String[] files, String zipFile) throws IOException {
        final int BUFFER_SIZE = 2048;
        BufferedInputStream origin = null;

        ZipOutputStream out = null;
        try {
            out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)));

            byte data[] = new byte[BUFFER_SIZE];

            for (int i = 0; i < files.length; i++) {
                // A subdirectory among the paths makes FileInputStream throw. The catch below then
                // removes the archive cut short at that point and passes the error on.
                FileInputStream fi = new FileInputStream(files[i]);
                origin = new BufferedInputStream(fi, BUFFER_SIZE);

                try {
                    // lastIndexOf returns -1 when there is no slash, and substring(0) then keeps
                    // the whole string.
                    ZipEntry entry = new ZipEntry(files[i].substring(files[i].lastIndexOf("/") + 1));
                    out.putNextEntry(entry);
                    int count;

                    while ((count = origin.read(data, 0, BUFFER_SIZE)) != -1) {
                        out.write(data, 0, count);
                    }
                } finally {
                    // Each input stream is closed after its entry, even when writing that entry
                    // throws.
                    origin.close();
                }
            }
        } catch (Exception e) {
            // A non-null out means the output file was opened, so there is a partial archive to
            // remove.
            if (out != null) {
                new File(zipFile).delete();
            }
            // Rethrowing the caught Exception compiles under the IOException clause because Java's
            // precise rethrow sees only IOException or unchecked exceptions from the try.
            throw e;
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * Only opening the archive can throw to the caller. Any later failure, including a directory
     * that cannot be created, is printed and stops extraction, and files already written stay in
     * place.
     */
    public static void unzip(File file, File targetDirectory) throws IOException {
        ZipInputStream zis = new ZipInputStream(
                new BufferedInputStream(new FileInputStream(file)));
        try {
            ZipEntry ze;
            int count;
            byte[] buffer = new byte[8192];
            // The trailing separator keeps a sibling folder from passing the prefix test: with
            // target /sdcard/dir, an entry resolving to /sdcard/dir2/x does not start with
            // "/sdcard/dir/".
            String targetPath = targetDirectory.getCanonicalPath() + File.separator;
            while ((ze = zis.getNextEntry()) != null) {
                File file1 = new File(targetDirectory, ze.getName());
                // Skip entries that would end up outside the target directory
                if (!file1.getCanonicalPath().startsWith(targetPath))
                    continue;
                // For a file entry, its parent folder is created first, because entries may arrive
                // without a separate directory entry.
                File dir = ze.isDirectory() ? file1 : file1.getParentFile();
                if (!dir.isDirectory() && !dir.mkdirs())
                    throw new FileNotFoundException("Failed to ensure directory: " +
                            dir.getAbsolutePath());
                if (ze.isDirectory())
                    continue;
                FileOutputStream fout = new FileOutputStream(file1);
                try {
                    // The stream returns -1 at the end of the current entry, so this loop copies
                    // exactly one entry.
                    while ((count = zis.read(buffer)) != -1)
                        fout.write(buffer, 0, count);
                } finally {
                    fout.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            zis.close();
        }

    }

    @Override
    public void onStart() {
        // The D drive controls are shown if either fixed external-storage path exists.
        Boolean exist1 = new File("/storage/extSdCard").exists();
        Boolean exist2 = new File("/storage/sdcard1").exists();
        if (exist1 || exist2) {
            dDriveBtn.setVisibility(View.VISIBLE);
            list_d_drive.setVisibility(View.VISIBLE);
        } else {
            dDriveBtn.setVisibility(View.GONE);
            list_d_drive.setVisibility(View.GONE);
        }
        // drivesLayout is assigned here rather than in clickListners, so the back, up and This PC
        // handlers need onStart to have run.
        drivesLayout = (LinearLayout) view.findViewById(R.id.drivesLayout);

        // A switch on a null String throws NullPointerException, so the "val" argument must be
        // present. An unmatched value leaves the panels as they are.
        String value = getArguments().getString("val");
        switch (value) {
            case "This PC":
                drivesLayout.setVisibility(View.VISIBLE);
                break;
            case "User":
                drivesLayout.setVisibility(View.GONE);
                break;
            case "Recycle Bin":
                listViewLinearLayout.setVisibility(View.VISIBLE);
                thisPcLayout.setVisibility(View.GONE);
                // Opens directly on the recycle-bin listing and labels the title and address with
                // the bin's path.
                listContents(Util.getRecyceBin());
                TitleBarImage.setImageDrawable(getResources().getDrawable(R.drawable.bin));
                TitleBarName.setText("Recycle Bin");
                folderpath.setText("" + Util.getRecyceBin());
                break;
            case "File Explorer":
                drivesLayout.setVisibility(View.GONE);
                ((MainActivity) getActivity()).folder_opened.setBackgroundResource(R.drawable.folder_opened);
                ((MainActivity) getActivity()).folder_opened.setVisibility(View.VISIBLE);
                break;
        }
        // Keeps the keyboard hidden when the window first gets focus, so the address field does
        // not pop it up.
        mcontext.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onStart();
    }
}
