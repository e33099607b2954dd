/*
 * Shows the recycle-bin folder on external storage as a file browser, inside a desktop-style shell
 * with a taskbar, start menu, pinned-app buttons and a right-hand action-center drawer. With
 * storage permission, onCreate hands off to initRecycleBinFolder, which builds the browser and
 * then the start menu. The browser path is navigateToPath: it lists, filters and sorts the folder,
 * binds a FileListAdapter, and calls updateActionButtons to enable or grey out the ribbon actions.
 * onResume, and a granted permission request, call refreshAll to reapply the preference-driven
 * taskbar, pinned buttons, shortcuts and notification views. Shared fields such as currentFolder,
 * fileAdapter, selectedFiles and the clipboard lists tie selection, back navigation and the ribbon
 * together.
 */
package com.jaldavia.wxlauncher.recycleBin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.ImageViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextClock;
import android.widget.TextView;
import android.widget.Toast;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.jaldavia.wxlauncher.R;
import com.jaldavia.wxlauncher.adapters.AppListAdapter;
import com.jaldavia.wxlauncher.adapters.AppListAdapter3;
import com.jaldavia.wxlauncher.adapters.GroupedNotificationAdapter;
import com.jaldavia.wxlauncher.adapters.QuickActionAdapter;
import com.jaldavia.wxlauncher.adapters.RecentAppsAdapter;
import com.jaldavia.wxlauncher.callbacks.EmptyListener;
import com.jaldavia.wxlauncher.callbacks.SimpleCallback;
import com.jaldavia.wxlauncher.helpers.AdTriggers;
import com.jaldavia.wxlauncher.helpers.AppInfoRegistry;
import com.jaldavia.wxlauncher.helpers.AppPrefs;
import com.jaldavia.wxlauncher.helpers.AppUiHelper;
import com.jaldavia.wxlauncher.helpers.ColorUtils;
import com.jaldavia.wxlauncher.helpers.IntConstants;
import com.jaldavia.wxlauncher.helpers.LauncherHelpers;
import com.jaldavia.wxlauncher.helpers.NonScrollExpandableListView;
import com.jaldavia.wxlauncher.helpers.PermissionHelper;
import com.jaldavia.wxlauncher.helpers.SpannedGridLayoutManager;
import com.jaldavia.wxlauncher.helpers.StorageSections;
import com.jaldavia.wxlauncher.helpers.SystemInfoUtils;
import com.jaldavia.wxlauncher.loaders.AppLoaderTask;
import com.jaldavia.wxlauncher.models.Folder;
import com.jaldavia.wxlauncher.models.PInfo;
import com.jaldavia.wxlauncher.models.TileInfo;
import com.jaldavia.wxlauncher.service.RecentAppsService;
import com.jaldavia.wxlauncher.thisPC.FileListAdapter;
import com.jaldavia.wxlauncher.thisPC.FileSorter;
import com.jaldavia.wxlauncher.thisPC.FileThumbnails;
import com.jaldavia.wxlauncher.thisPC.NavigationExpandableAdapter;
import com.jaldavia.wxlauncher.thisPC.ThisPCActivity;
import com.jaldavia.wxlauncher.thisPC.ThisPCPrefs;
import com.jaldavia.wxlauncher.ui.SettingsActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the SimpleCallback and EmptyListener for the adapters it creates; onRefresh at the
 * bottom is the reload entry point those callbacks reach here.
 */
public class RecycleBinActivity extends AppCompatActivity implements SimpleCallback,EmptyListener{

    /**
     * Ribbon actions for the bin: empty, properties, restore all and restore selected. Each
     * layout's enabled state and look are set only through the matching set...Enabled method, and
     * its click handler hands off to RecycleBinManager.
     */
    LinearLayout emptyPCLayout, propertiesLayout, restoreAllLayout, restoreSelectedLayout;

    /**
     * Icons matching the four ribbon layouts, in the same order; their image and tint change with
     * the enabled state.
     */
    ImageView emptyPCIcon, propertiesIcon, restoreAllIcon, restoreSelectedIcon;

    RecyclerView fileListView;

    /**
     * Replaced with a fresh adapter on every listing that has at least one item; an empty listing
     * keeps the previous adapter. updateActionButtons creates one over allItems if this is still
     * null, so later code can read counts from it.
     */
    public FileListAdapter fileAdapter;

    public int sortMode = 0;

    public  int  tapCount=0;

    /**
     * Read by onBackPressed to decide whether back clears the selection; clearSelection sets it
     * false, but only when an adapter exists.
     */
    public boolean isSelectionMode = false;

    /**
     * Clipboard lists for cut and copied files. onBackPressed at the root clears both before it
     * will finish, and onRefresh clears the copied list.
     */
    public ArrayList<File> cutFiles = new ArrayList<>();
    public ArrayList<File> copiedFiles = new ArrayList<>();

    /**
     * The folder now listed, set by navigateToPath. It stays null until the first listing, so
     * updateActionButtons and onRefresh must run only after a navigation.
     */
    public File currentFolder;

    /**
     * True while the "items selected" count is shown; onRefresh clears the selection only when
     * this is set.
     */
    public boolean selectionActive = false;

    /**
     * Paste flags are reset together with the clipboard lists, both on back at the root and in
     * onRefresh.
     */
    public boolean pasteReady = false;
    public boolean pasteIsCut = false;

    /**
     * Breadcrumb model; updateNavigationBar resets it so that it holds only the folder just
     * listed.
     */
    ArrayList<File> navigationStack = new ArrayList<>();

    SeekBar quickAccessWidthSeekBar;
    TextView quickAccessWidthText;
    ImageView quickAccessWidthCloseBtn;

    /**
     * One player reused for every click; playClickSound swaps it for a new instance when a sound
     * is still playing, and onDestroy releases whichever instance is current.
     */
    MediaPlayer clickSoundPlayer = new MediaPlayer();
    /**
     * Full listing handed to the adapter: directories first, then regular files, both sorted. It
     * is cleared and refilled in place on each navigation.
     */
    private ArrayList<File> allItems = new ArrayList<>();
    private RecycleBinActivity activity = this;
    /**
     * Per-listing buckets filled by navigateToPath and replaced by FileSorter's sorted result
     * before they are merged into allItems.
     */
    private ArrayList<File> directories = new ArrayList<>();
    private ArrayList<File> regularFiles = new ArrayList<>();
    private ProgressBar progressBar;
    /**
     * The bin folder created in initRecycleBinFolder; onBackPressed treats reaching it as being at
     * home and finishes instead of going to the parent.
     */
    private File rootFolder ;
    /**
     * Set true by every navigateToPath call; while false, back falls through to the default
     * activity behaviour.
     */
    private boolean isInSubfolder = false;
    private ArrayList<View> navigationViews = new ArrayList<>();
    private ArrayList<File> backStack = new ArrayList<>();
    private ArrayList<String> quickAccessPaths = new ArrayList<>();
    private boolean isMaximised = false;
    /**
     * Mirrors the adapter's selection as File objects; toggleItemSelection adds or removes entries
     * and clearSelection empties it.
     */
    private ArrayList<File> selectedFiles = new ArrayList<>();
    private boolean isFlagA = false,isFlagB =false;
    private ArrayList<TileInfo> shortcutItems = new ArrayList<>();
    private Context context = this;
    private boolean isAppDrawerExpanded = false;
    /**
     * First fully visible app row, saved when the start menu closes and scrolled back to when it
     * reopens.
     */
    private int scrollPosition=0;
    private boolean notificationsEnabled=false;
    private RecyclerView appsRecycler;
    /**
     * Compared with currentFolder in updateActionButtons. File drops the trailing separator when
     * it normalises a path, so this equals the File that setupFileBrowser builds from the same
     * string.
     */
    public File recycleBinDirectory = new File(Environment.getExternalStorageDirectory().toString()+"/WX Launcher/Recycle Bin/");

    /**
     * Passed to AdTriggers when the start menu opens or its size toggles. A failed load asks the
     * same interstitial to load again, and a successful load shows the ad only if it reports
     * ready.
     */
    InterstitialAdEventListener interstitialListener = new InterstitialAdEventListener() {
        @Override
        public void onAdLoadFailed(InMobiInterstitial interstitial, InMobiAdRequestStatus status) {
            super.onAdLoadFailed(interstitial, status);
            interstitial.load();
        }

        @Override
        public void onAdLoadSucceeded(InMobiInterstitial interstitial) {
            if (interstitial.isReady()) {
                interstitial.show();
            }
        }
    };

    /**
     * Package names of apps pinned to the four taskbar slots. The click and uninstall handlers
     * read these fields at click time, so a long press that reloads them from preferences changes
     * what the next click launches; they stay empty while a slot is on its built-in action.
     */
    private String pinnedPackageName1 = "",pinnedPackageName2="",pinnedPackageName3 = "",pinnedPackageName4 = "";
    /**
     * One dialog field shared by all four long-press handlers; each long press replaces it, and
     * the buttons inside dismiss whichever dialog is current.
     */
    Dialog pinnedAppDialog = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Permission is checked before the layout manager is chosen. With permission, the folder
        // is listed and bound here; otherwise setup waits for onRequestPermissionsResult.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_this_recycle_bin);

        fileListView = findViewById(R.id.thisPCRV);

        progressBar = findViewById(R.id.progressBar);

        appsProgressBar = findViewById(R.id.progressBarApps);

        checkStoragePermission();

        // The stored view mode picks a linear or grid layout manager, and the two toggle icons are
        // tinted so the active mode shows blue and the other grey.
        if(ThisPCPrefs.isFileManagerListView(getApplicationContext())){
            //set file manager to toggle to listview

            fileListView.setLayoutManager(new LinearLayoutManager(this));
            ImageView switchToListView = findViewById(R.id.switchToListView);
            ImageViewCompat.setImageTintList(switchToListView,
                    ColorStateList.valueOf(getResources().getColor(R.color.blue_600)));

            ImageView switchToGridView = findViewById(R.id.switchToGridView);
            ImageViewCompat.setImageTintList(switchToGridView,
                    ColorStateList.valueOf(getResources().getColor(R.color.material_grey_700)));
        }else{
            // The grid's column count comes from the same stored span count that the grid-size
            // seek bar writes.
            fileListView.setLayoutManager(new GridLayoutManager(this,ThisPCPrefs.getFileManagerSpanCount(this)));
            ImageView switchToListView = findViewById(R.id.switchToListView);
            ImageViewCompat.setImageTintList(switchToListView,
                    ColorStateList.valueOf(getResources().getColor(R.color.material_grey_700)));

            ImageView switchToGridView = findViewById(R.id.switchToGridView);
            ImageViewCompat.setImageTintList(switchToGridView,
                    ColorStateList.valueOf(getResources().getColor(R.color.blue_600)));
        }
    }
    /**
     * Builds everything straight away when storage access is already granted; otherwise the build
     * is deferred to the permission callback.
     */
    private void checkStoragePermission() {
        if (PermissionHelper.hasStoragePermission(this)) {
            initRecycleBinFolder();
        } else {
            requestStoragePermission();
        }
    }

    private void requestStoragePermission() {
        // Request code 652 must match the check in onRequestPermissionsResult, which treats any
        // other outcome as a denial and finishes.
        ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 652);
    }
    /**
     * Created in initStartMenuLayouts and passed to every shortcuts adapter, so it must exist
     * before refreshAll builds shortcuts.
     */
    private Handler handler;
    private View shortcutsLayout,dateTimeLayout;
    private ImageView networkIcon, wifiIcon, bluetoothIcon, soundIcon, batteryIcon,batteryIcon1, hotspotIcon;
    private TextView batteryText,batteryText1, dateText;
    private AppListAdapter shortcutsAdapter;
    private RecyclerView shortcutAppsRecycler,recentAppsRecycler;
    /**
     * Rebuilt by setupShortcutsAdapter for each orientation; only one of the two is attached to
     * the shortcuts list at a time.
     */
    GridLayoutManager twoColumnLayoutManager,threeColumnLayoutManager;
    private SpannedGridLayoutManager spannedLayoutManager;
    private View navView,recentAppsNavigation;
    private LinearLayout navigationContainer;
    private HorizontalScrollView navigationScroll;
    private ImageView searchIcon;
    private EditText searchEditText;
    private NonScrollExpandableListView quickAccessList;
    /**
     * Quick-access groups and their children, read from StorageSections when the panel is shown;
     * child clicks look up names through both.
     */
    private HashMap<String, List<String>> quickAccessChildren;
    private List<String> quickAccessGroups;
    private NavigationExpandableAdapter quickAccessAdapter;
    private SeekBar spanSeekBar;
    private TextView spanCountText;
    private TextView quickAccessWidthPanel;
    private ImageView accountIcon,documentsIcon,picturesIcon,settingsIcon,
            powerIcon;
    private LinearLayout startMenuLayout;
    private AppListAdapter3 appsAdapter;
    private ImageView toggleStartIcon;
    private ProgressBar appsProgressBar;
    /**
     * App list passed to onAppsLoaded and sorted by lowercase package name; the search listener
     * filters the captured list, not this field.
     */
    private ArrayList<PInfo> apps;
    private EditText searchAppsEditText;
    /**
     * Tracks whether the start-menu title field is acting as a search box; the search button flips
     * it.
     */
    private boolean isSearchingApps =false;
    private Button enableNotificationsButton;
    private QuickActionAdapter actionCenterAdapter;
    RelativeLayout actionCenterLayout;
    private GroupedNotificationAdapter notificationsAdapter;
    RecyclerView notificationsRecycler;
    private ImageView pinnedIcon1,pinnedIcon2,pinnedIcon3,pinnedIcon4;
    /**
     * Notification groups loaded from preferences each time refreshNotifications runs.
     */
    HashMap<String, Folder> notificationItems;

    /**
     * mkdirs creates the launcher folder and the bin folder beneath it in one call when either is
     * missing. rootFolder is set before setupFileBrowser so back navigation has a home to stop at,
     * and the browser is built before the start menu.
     */
    private void initRecycleBinFolder() {

        File publicRootDirectory = new File(Environment.getExternalStorageDirectory().toString()+"/WX Launcher/Recycle Bin/");

        if(!publicRootDirectory.exists()){
            publicRootDirectory.mkdirs();
        }

        rootFolder = publicRootDirectory;

        setupFileBrowser();
        initStartMenuLayouts();

    }


    /**
     * handler is created here, before any shortcuts adapter needs it. The shortcuts panel and the
     * date/time views are looked up before setupStartMenu because later toggles and refreshAll use
     * them.
     */
    private void initStartMenuLayouts() {
        handler = new Handler();
        shortcutAppsRecycler = findViewById(R.id.shorcutappsRecyclerView);
        dateTimeLayout = findViewById(R.id.dateTimeLayout);
        shortcutsLayout = findViewById(R.id.shortCutsLayoutView);
        twoColumnLayoutManager = new GridLayoutManager(this,2);
        threeColumnLayoutManager = new GridLayoutManager(this,3);
        setupStartMenu();
        initRecentApps();
    }

    /**
     * The lookups must come before loadInstalledApps: with a cached registry, onAppsLoaded runs
     * synchronously and uses startMenuLayout and toggleStartIcon.
     */
    private void initStartMenuViews() {

        accountIcon = findViewById(R.id.account);
        documentsIcon = findViewById(R.id.documents);
        picturesIcon = findViewById(R.id.pictures);
        settingsIcon =findViewById(R.id.settings);
        powerIcon = findViewById(R.id.power);
        startMenuLayout = findViewById(R.id.startLayout);
        toggleStartIcon = findViewById(R.id.toggleStartView);
        loadInstalledApps();

    }
    private void loadInstalledApps() {
        AppInfoRegistry registry = AppInfoRegistry.getInstance();

        // A non-empty cached list is used at once and the spinner is hidden; a null or empty list
        // starts AppLoaderTask with this activity and the spinner.
        if(registry.getFilteredApps()!=null && registry.getFilteredApps().size()>0){
            appsProgressBar.setVisibility(View.GONE);
            onAppsLoaded(registry.getFilteredApps());

        }else {
            new AppLoaderTask(getPackageManager(), this, appsProgressBar).execute();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public void onAppsLoaded(final ArrayList<PInfo> appList) {

        apps = appList;
        // apps and appList are the same list, so this sorts appList in place, and the closures
        // below see the sorted order. For example, "com.B" lowers to "com.b" and sorts after
        // "com.a".
        Collections.sort(apps, new Comparator<PInfo>() {
            @Override
            public int compare(PInfo e1, PInfo e2) {
                return compareNames(e1, e2);
            }
            public int compareNames(PInfo e1, PInfo e2) {
                return e1.packageName.toLowerCase().compareTo(e2.packageName.toLowerCase());
            }
        });

        appsRecycler = findViewById(R.id.appsRecyclerView);
        appsRecycler.setLayoutManager(new LinearLayoutManager(this));
        // showLifeInAGlanceAppsList may replace this adapter with one over the registry's list
        // when the registry has one.
        appsAdapter = new AppListAdapter3(appList,this);

        findViewById(R.id.toggleAppsView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleAppDrawerStyle();
            }
        });

        // Width preference defaults to true, so a fresh install opens the start menu at full
        // width.
        if(AppPrefs.getBoolean2(this,"start_menu_fullscreen_width",true))toggleStartMenuWidthOn();
        else toggleStartMenuWidthOff();

        // Drawer style defaults to true, meaning the list view with the life-in-a-glance panel;
        // false means the grid.
        if(AppPrefs.getBoolean2(this,"start_menu_app_drawer_default_style",true))
            showAppDrawerList();
        else showAppDrawerGrid();

        searchAppsEditText = findViewById(R.id.searchAppsTitle);

        findViewById(R.id.searchAppsBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Leaving search first sets the title text, which fires onTextChanged with "My
                // Apps" and filters on it. The full app and shortcut adapters set right after
                // replace that filtered result, so this order must stay.
                if(isSearchingApps){
                    isSearchingApps = false;
                    searchAppsEditText.setText("My Apps");
                    searchAppsEditText.setClickable(false);
                    searchAppsEditText.setFocusable(false);
                    searchAppsEditText.setFocusableInTouchMode(false);
                    startMenuLayout.requestFocus();
                    appsAdapter = new AppListAdapter3(appList,RecycleBinActivity.this);
                    appsRecycler.setAdapter(appsAdapter);

                    shortcutsAdapter = new AppListAdapter(shortcutItems,RecycleBinActivity.this,handler,RecycleBinActivity.this);
                    applyShortcutsAdapter();

                }else {
                    // Entering search clears the field, which fires onTextChanged with empty text
                    // and rebuilds the full lists, then makes the field editable and focuses it.
                    isSearchingApps = true;
                    searchAppsEditText.setText("");
                    searchAppsEditText.setHint("Search apps,tiles");
                    searchAppsEditText.setClickable(true);
                    searchAppsEditText.setFocusable(true);
                    searchAppsEditText.setFocusableInTouchMode(true);
                    searchAppsEditText.requestFocus();
                }
            }
        });

        searchAppsEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Empty or whitespace-only text restores the complete app and shortcut lists.
                if(charSequence.equals("")||charSequence.toString().trim().length()==0){
                    appsAdapter = new AppListAdapter3(appList,RecycleBinActivity.this);
                    appsRecycler.setAdapter(appsAdapter);

                    shortcutsAdapter = new AppListAdapter(shortcutItems,RecycleBinActivity.this,handler,RecycleBinActivity.this);
                    applyShortcutsAdapter();

                }else {
                    // This local list shadows the apps field, so the field keeps the full sorted
                    // list. Apps match on a lowercase substring of the package name: "cam" matches
                    // "com.example.camera".
                    ArrayList<PInfo> apps = new ArrayList<>();
                    for(PInfo pInfo:appList){
                        if(pInfo.packageName.toLowerCase().contains(charSequence.toString().toLowerCase())){
                            apps.add(pInfo);
                        }
                    }

                    appsAdapter = new AppListAdapter3(apps,RecycleBinActivity.this);
                    appsRecycler.setAdapter(appsAdapter);


                    // Shortcut tiles are filtered by title rather than package, with the same
                    // case-insensitive substring rule.
                    ArrayList<TileInfo> shortcuts = new ArrayList<>();

                    for(TileInfo tileInfo:shortcutItems){
                        if(tileInfo.title.toLowerCase().contains(charSequence.toString().toLowerCase())){
                            shortcuts.add(tileInfo);
                        }
                    }

                    shortcutsAdapter = new AppListAdapter(shortcuts,RecycleBinActivity.this,handler,RecycleBinActivity.this);

                    applyShortcutsAdapter();

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    /**
     * Reads the stored style, shows the other style, then saves it, so the preference always
     * matches what is on screen after a toggle.
     */
    private void toggleAppDrawerStyle() {
        if(AppPrefs.getBoolean2(context,"start_menu_app_drawer_default_style",true)){

            showAppDrawerGrid();

            //save the settings
            AppPrefs.setBoolean(context,"start_menu_app_drawer_default_style",false);
        }else {
            showAppDrawerList();
            AppPrefs.setBoolean(context,"start_menu_app_drawer_default_style",true);
        }
    }

    private void toggleStartMenuWidth() {

        // Gives AdTriggers a chance to show an interstitial on each size toggle, before the layout
        // changes.
        AdTriggers.maybeShowAdOnDrawerToggle(this,interstitialListener);

        // Width and height are flipped together: if either is true, both become false and the menu
        // shrinks; only when both are false do both become true. For example, width false and
        // height true gives both false.
        if(AppPrefs.getBoolean2(context,"start_menu_fullscreen_width",true) ||
                AppPrefs.getBoolean2(context,"start_menu_fullscreen_height",true)){
            AppPrefs.setBoolean(context,"start_menu_fullscreen_width",false);
            AppPrefs.setBoolean(context,"start_menu_fullscreen_height",false);
            toggleStartMenuWidthOff();
        }else {
            AppPrefs.setBoolean(context,"start_menu_fullscreen_width",true);
            AppPrefs.setBoolean(context,"start_menu_fullscreen_height",true);
            toggleStartMenuWidthOn();
        }
    }

    private void showAppDrawerList() {
        // Marks the drawer as collapsed and shows the list at once; only the toggle icon's tint
        // clear waits for the slide animation to end when animations are enabled.
        isAppDrawerExpanded = false;
        showLifeInAGlanceAppsList();

        Animation animation = AnimationUtils.loadAnimation(this,R.anim.slide_left);

        if(LauncherHelpers.isStartMenuAnimationsEnabled(context)){
            findViewById(R.id.lifeInAGlanceLayout).startAnimation(animation);

            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    ((ImageView)findViewById(R.id.toggleAppsView)).
                            setColorFilter(ContextCompat.getColor(context,android.R.color.transparent));
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }else {
            ((ImageView)findViewById(R.id.toggleAppsView)).
                    setColorFilter(ContextCompat.getColor(context,android.R.color.transparent));
        }
    }

    private void showAppDrawerGrid() {
        // The toggle icon turns green immediately, but the swap to the grid waits for the slide to
        // end, so the slide plays over the life-in-a-glance panel before it is hidden.
        isAppDrawerExpanded = true;

        ((ImageView)findViewById(R.id.toggleAppsView)).
                setColorFilter(ContextCompat.getColor(context,R.color.material_green_700));

        Animation animation = AnimationUtils.loadAnimation(this,R.anim.slide_right);

        if(LauncherHelpers.isStartMenuAnimationsEnabled(context)){
            findViewById(R.id.lifeInAGlanceLayout).startAnimation(animation);

            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    showAppsGridHidingLifeInAGlance();

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }else showAppsGridHidingLifeInAGlance();


    }

    /**
     * Hides the glance panel and lays apps out in a grid whose span count comes from the
     * orientation-specific preference. It reattaches the current appsAdapter, which may be a
     * search-filtered one.
     */
    void showAppsGridHidingLifeInAGlance() {
        findViewById(R.id.lifeInAGlanceLayout).setVisibility(View.GONE);

        appsRecycler = findViewById(R.id.appsRecyclerView);
        if(isPortrait()){
            appsRecycler.setLayoutManager(new GridLayoutManager(this, AppPrefs.getDrawerRowsPortrait(this)));
        }else {
            appsRecycler.setLayoutManager(new GridLayoutManager(this, AppPrefs.getDrawerRowsLandscape(this)));
        }
        appsRecycler.setAdapter(appsAdapter);
    }

    boolean isPortrait(){
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
    /**
     * Shows the glance panel with apps in a single column. When the registry has a list, a new
     * adapter over it replaces the current one; otherwise the current adapter is reused.
     */
    void showLifeInAGlanceAppsList() {

        findViewById(R.id.lifeInAGlanceLayout).setVisibility(View.VISIBLE);

        appsRecycler = findViewById(R.id.appsRecyclerView);
        appsRecycler.setLayoutManager(new LinearLayoutManager(this));
        if(AppInfoRegistry.getInstance().getFilteredApps()!=null)
            appsAdapter = new AppListAdapter3(AppInfoRegistry.getInstance().
                    getFilteredApps(),this);
        appsRecycler.setAdapter(appsAdapter);
    }

    /**
     * Full size: with the height preference true, there are no margins; otherwise the menu starts
     * 100dp below the top. The toggle icon then shows the exit-fullscreen image.
     */
    private void toggleStartMenuWidthOn() {

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)startMenuLayout.getLayoutParams();

        if(AppPrefs.getBoolean2(context,"start_menu_fullscreen_height",true)){
            params.setMargins(0,0,0,0);

        }else {
            params.setMargins(0,ColorUtils.dpToPx(this,100),0,0);
        }

        startMenuLayout.setLayoutParams(params);

        AppUiHelper.loadImageResource(this,R.drawable.ic_fullscreen_exit_white_24dp,toggleStartIcon);
    }

    /**
     * Compact size keeps a right margin of 80dp in portrait or 180dp in landscape. When the height
     * preference is false, it also adds a top gap of 100dp in portrait or 50dp in landscape.
     */
    private void toggleStartMenuWidthOff() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)startMenuLayout.getLayoutParams();

        if(AppPrefs.getBoolean2(context,"start_menu_fullscreen_height",true)){
            if(getResources().getConfiguration().orientation== Configuration.ORIENTATION_PORTRAIT){
                params.setMargins(0,0,ColorUtils.dpToPx(this,80),0);

            }else{
                params.setMargins(0,0,ColorUtils.dpToPx(this,180),0);
            }
        }else {
            if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
                params.setMargins(0,ColorUtils.dpToPx(this,100),ColorUtils.dpToPx(this,80),0);
            }else {

                params.setMargins(0,ColorUtils.dpToPx(this,50),ColorUtils.dpToPx(this,180),0);
            }
        }

        startMenuLayout.setLayoutParams(params);


        AppUiHelper.loadImageResource(context,R.drawable.ic_fullscreen_white_24dp,toggleStartIcon);

    }

    /**
     * Attaches whichever shortcutsAdapter was built last: the full list or a search-filtered one.
     */
    void applyShortcutsAdapter() {
        shortcutAppsRecycler.setAdapter(shortcutsAdapter);
    }

    /**
     * Start-menu entries call toggleStartMenu before acting; clicked while the menu is open, this
     * closes it before the launched screen appears.
     */
    private void setupStartMenuClickListeners() {
        accountIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleStartMenu();

                try {
                    // ACTION_ADD_ACCOUNT opens the system add-account screen; a device without a
                    // handler ends in the catch below.
                    Intent intent = new Intent(Settings.ACTION_ADD_ACCOUNT);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                } catch (ActivityNotFoundException e) {

                    // Failures to start the screen are passed to AppUiHelper.placeholder with the
                    // exception text, and nothing else happens.
                    AppUiHelper.placeholder("exception",""+e);
                }


            }
        });

        settingsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleStartMenu();
                try{
                    startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
                }catch (ActivityNotFoundException e){

                    AppUiHelper.placeholder("exception",""+e);
                }


            }
        });

        powerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleStartMenu();

                // lockNow needs an active device admin, so without one the first tap asks for
                // admin rights instead of locking.
                if (PermissionHelper.isDeviceAdminActive(RecycleBinActivity.this)) {
                    lockScreen();
                } else {
                    PermissionHelper.addDeviceAdmin(RecycleBinActivity.this);
                }


            }
        });

        findViewById(R.id.startBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Gives haptic feedback before opening or closing the menu.
                LauncherHelpers.vibrate(context);

                toggleStartMenu();
            }
        });

        findViewById(R.id.pictures).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleStartMenu();
                openThisPC("Pictures","");
            }
        });

        findViewById(R.id.documents).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleStartMenu();
                openThisPC("Documents","");
            }
        });

        findViewById(R.id.startBtn).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning true consumes the long press, so the normal click that toggles the
                // menu does not also fire.
                startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
                return true;
            }
        });

        findViewById(R.id.actionCenterBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleActionCenter();
            }
        });

        findViewById(R.id.toggleStartView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleStartMenuWidth();
            }
        });

        findViewById(R.id.shortcutsBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleShortcuts();
            }
        });

        findViewById(R.id.openAppSettings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
                toggleStartMenu();
            }
        });

    }

    /**
     * Closes the menu when it is visible. Otherwise it may show an ad, hides the shortcuts panel,
     * reapplies the size and style preferences without animation, shows the menu, and restores the
     * saved scroll position and entry animations.
     */
    public void toggleStartMenu() {

        if(startMenuLayout.getVisibility()==View.VISIBLE){
            closeStartMenu();
        }else{
            AdTriggers.maybeShowAdOnStartMenuOpen(this,interstitialListener);

            if(shortcutsLayout.getVisibility()==View.VISIBLE){
                shortcutsLayout.setVisibility(View.GONE);
            }


            // A touch listener on the full-screen container closes the menu when the user taps
            // outside it. Returning true consumes every touch, so nothing underneath reacts while
            // the menu is open.
            findViewById(R.id.startMenuContainer).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if(startMenuLayout.getVisibility()==View.VISIBLE){
                        closeStartMenu();
                    }
                    return true;
                }
            });

            if(AppPrefs.getBoolean2(this,"start_menu_fullscreen_width",true)) toggleStartMenuWidthOn();
            else toggleStartMenuWidthOff();

            if(AppPrefs.getBoolean2(this,"start_menu_app_drawer_default_style",true)){
                showLifeInAGlanceAppsList();
                ((ImageView)findViewById(R.id.toggleAppsView)).
                        setColorFilter(ContextCompat.getColor(context,android.R.color.transparent));

            }else {
                showAppsGridHidingLifeInAGlance();
                ((ImageView)findViewById(R.id.toggleAppsView)).
                        setColorFilter(ContextCompat.getColor(context,R.color.material_green_700));
            }


            findViewById(R.id.startMenuContainer).setVisibility(View.VISIBLE);
            startMenuLayout.setVisibility(View.VISIBLE);

            // GridLayoutManager extends LinearLayoutManager, so the first cast works in both
            // modes. The catch branch repeats the restore only if something else throws, and skips
            // it when appsRecycler is still null.
            try {
                ((LinearLayoutManager)(appsRecycler).getLayoutManager()).scrollToPosition(scrollPosition);
                appsRecycler.setAdapter(appsAdapter);
                playLayoutAnimation(appsRecycler,R.anim.layout_animation_slide_from_bottom);
                playLayoutAnimation(shortcutAppsRecycler,R.anim.layout_animation_slide_from_bottom);
            }catch (Exception e){
                if(appsRecycler!=null) {
                    ((GridLayoutManager)(appsRecycler).getLayoutManager()).scrollToPosition(scrollPosition);
                    appsRecycler.setAdapter(appsAdapter);
                    playLayoutAnimation(appsRecycler,R.anim.layout_animation_slide_from_bottom);
                    playLayoutAnimation(shortcutAppsRecycler,R.anim.layout_animation_slide_from_bottom);
                }

            }
        }

    }

    /**
     * Saves the drawer scroll position, plays the fall-down animation and hides the menu and its
     * container, then stops the shortcuts slideshow. shortcutsAdapter must already exist, which
     * refreshAll's loadShortcuts ensures.
     */
    public void closeStartMenu() {
        if(startMenuLayout.getVisibility()==View.VISIBLE){

            if(appsRecycler!=null) {
                //set scroll Position
               try {
                   // findFirstCompletelyVisibleItemPosition returns -1 when no row is fully
                   // visible, and that value is stored as is.
                   scrollPosition = ((LinearLayoutManager)(appsRecycler.getLayoutManager())).findFirstCompletelyVisibleItemPosition();
               }catch (Exception e){
                   scrollPosition = ((GridLayoutManager)(appsRecycler.getLayoutManager())).findFirstCompletelyVisibleItemPosition();
               }

                playLayoutAnimation(appsRecycler,R.anim.layout_animation_fall_down);
                startMenuLayout.setVisibility(View.GONE);
            }


            findViewById(R.id.startMenuContainer).setVisibility(View.GONE);
            shortcutsAdapter.stopSlideshow();

        }

    }

    /**
     * Does nothing when start-menu animations are off. Otherwise, notifyDataSetChanged rebinds the
     * children so the scheduled layout animation plays over them; a missing adapter throws, and
     * the exception is printed and skipped.
     */
    private void playLayoutAnimation(RecyclerView recyclerView, Integer anim) {
        if(LauncherHelpers.isStartMenuAnimationsEnabled(context)){
            LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(recyclerView.getContext(), anim);

            recyclerView.setLayoutAnimation(controller);

            try {
                recyclerView.getAdapter().notifyDataSetChanged();
                recyclerView.scheduleLayoutAnimation();
            }catch (Exception e){
                e.printStackTrace();
            }

        }

    }

    /**
     * Closes the start menu first so it is not showing when the screen comes back; the power
     * handler only calls this once device admin is active.
     */
    private void lockScreen() {
        closeStartMenu();
        DevicePolicyManager policyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        if(policyManager != null){
            policyManager.lockNow();
        }
    }

    /**
     * Toggles the drawer on the right edge. Before opening, the enable-notifications button and
     * the notification list are refreshed, so the drawer opens with current data.
     */
    public void toggleActionCenter(){
        LauncherHelpers.vibrate(this);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        if(drawer.isDrawerOpen(Gravity.END)){
            drawer.closeDrawer(Gravity.END);
        }else {
            updateNotificationButton();
            refreshNotifications();
            drawer.openDrawer(Gravity.END);
        }
    }

    /**
     * Rebuilds the notification list from the stored map on every call, with a new adapter and
     * layout manager; the empty map created first is immediately replaced.
     */
    public void refreshNotifications(){

        notificationItems = new HashMap<>();
        notificationItems = AppPrefs.getNotificationModelMap(this);
        //setup notification adapter

        notificationsAdapter = new GroupedNotificationAdapter(notificationItems,this);

        notificationsRecycler = findViewById(R.id.notifiactionsRV);
        notificationsRecycler.setLayoutManager(new LinearLayoutManager(this));
        notificationsRecycler.setAdapter(notificationsAdapter);
    }

    private void toggleShortcuts() {
        if(shortcutsLayout.getVisibility()==View.VISIBLE){
            shortcutsLayout.setVisibility(View.GONE);
        }else shortcutsLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Order matters: views are looked up first, then the listeners that use those fields are set,
     * then the taskbar icons.
     */
    private void setupStartMenu() {
        initStartMenuViews();
        setupStartMenuClickListeners();
        setupTaskbarIcons();
    }
    /**
     * Converts the stored dp values to pixels by rounding half up; margin defaults to 0 and
     * padding to 8. At density 2.625, a margin of 3 gives 7.875 + 0.5 = 8.375, cast to 8 px.
     */
    private void applyTaskbarIconSpacing() {

        float density = getResources().getDisplayMetrics().density;
        int margin = (int) ((AppPrefs.getInt2(getApplicationContext(),"taskbarIconMargin",0) * density) + 0.5f);
        int padding = (int) ((AppPrefs.getInt2(getApplicationContext(),"taskbarIconPadding",8) * density) + 0.5f);

        ImageView startButton = findViewById(R.id.startBtn);
        applyIconPadding(startButton,padding,margin);

        ImageView recentApps = findViewById(R.id.recentApps);
        applyIconPadding(recentApps,padding,margin);

        ImageView pinnedIcon1 = findViewById(R.id.pinnedIntent1);
        applyIconPadding(pinnedIcon1,padding,margin);

        ImageView pinnedIcon2 = findViewById(R.id.pinnedIntent2);
        applyIconPadding(pinnedIcon2,padding,margin);

        ImageView pinnedIcon3 = findViewById(R.id.pinnedIntent3);
        applyIconPadding(pinnedIcon3,padding,margin);

        ImageView pinnedIcon4 = findViewById(R.id.pinnedIntent4);
        applyIconPadding(pinnedIcon4,padding,margin);

        ImageView actionCenterBtn = findViewById(R.id.actionCenterBtn);
        applyIconPadding(actionCenterBtn,padding,margin);

        ImageView bluetoothIntentShortcut = findViewById(R.id.bluetoothIntentShortcut);
        applyIconPadding(bluetoothIntentShortcut,padding,margin);

        ImageView soundIntent = findViewById(R.id.soundIntent);
        applyIconPadding(soundIntent,padding,margin);

        ImageView batteryIntent = findViewById(R.id.batteryIntent);
        applyIconPadding(batteryIntent,padding,margin);

        ImageView hotspotIntentShortcut = findViewById(R.id.hotspotIntentShortcut);
        applyIconPadding(hotspotIntentShortcut,padding,margin);

        ImageView networkIntent = findViewById(R.id.networkIntent);
        applyIconPadding(networkIntent,padding,margin);

        ImageView wifiIntentShortcut = findViewById(R.id.wifiIntentShortcut);
        applyIconPadding(wifiIntentShortcut,padding,margin);

        ImageView shortcutsBtn = findViewById(R.id.shortcutsBtn);
        applyIconPadding(shortcutsBtn,padding,margin);

        ImageView batteryIntent1 = findViewById(R.id.batteryIntent1);
        // The second battery icon gets the same padding but no margin.
        applyIconPadding(batteryIntent1,padding,0);

    }

    /**
     * Margins are applied only above and below. Only LinearLayout and FrameLayout parents are
     * handled; an icon under any other parent keeps its margins and padding unchanged.
     */
    void applyIconPadding(ImageView imageView,int padding,int margin){

        if(imageView.getParent() instanceof LinearLayout) {
            LinearLayout.LayoutParams imageViewParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();

            imageViewParams.setMargins(0, margin, 0, margin);
            imageView.setPadding(padding,padding,padding,padding);

            imageView.setLayoutParams(imageViewParams);
        }else if(imageView.getParent() instanceof  FrameLayout){
            FrameLayout.LayoutParams imageViewParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();

            imageViewParams.setMargins(0, margin, 0, margin);
            imageView.setPadding(padding,padding,padding,padding);

            imageView.setLayoutParams(imageViewParams);
        }


    }

    /**
     * Each status icon opens its system settings screen in a new task. A device without that
     * screen ends in the catch, which passes the error text to AppUiHelper.placeholder.
     */
    private void setupTaskbarIcons() {
            networkIcon = findViewById(R.id.networkIntent);
            wifiIcon = findViewById(R.id.wifiIntentShortcut);
            bluetoothIcon = findViewById(R.id.bluetoothIntentShortcut);
            soundIcon = findViewById(R.id.soundIntent);
            batteryIcon = findViewById(R.id.batteryIntent);
            batteryIcon1 = findViewById(R.id.batteryIntent1);
            batteryText = findViewById(R.id.batteryTxt);
            batteryText1 = findViewById(R.id.batteryTxt1);
            hotspotIcon = findViewById(R.id.hotspotIntentShortcut);

        networkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    Intent intent = new Intent(Settings.ACTION_NETWORK_OPERATOR_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {

                    AppUiHelper.placeholder("exception",""+e);
                }
            }
        });
        wifiIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {

                    AppUiHelper.placeholder("exception",""+e);
                }
            }
        });
        bluetoothIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {

                    AppUiHelper.placeholder("exception",""+e);
                }


            }
        });
        soundIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    Intent intent = new Intent(Settings.ACTION_SOUND_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {

                    AppUiHelper.placeholder("exception",""+e);
                }
            }
        });

        batteryIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {

                    // Both battery icons, the regular and the forced one, open the battery-saver
                    // settings screen.
                    Intent intent = new Intent(Settings.ACTION_BATTERY_SAVER_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);


                } catch (ActivityNotFoundException e) {

                    AppUiHelper.placeholder("exception",""+e);

                }


            }
        });

        batteryIcon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {

                    Intent intent = new Intent(Settings.ACTION_BATTERY_SAVER_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {

                    AppUiHelper.placeholder("exception",""+e);
                }


            }
        });
        hotspotIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                openTetherSettings();

            }
        });
    }
    /**
     * From API 23 this targets the settings app's tether screen by explicit component; if that
     * component is missing, a toast shows and general settings open. Older versions open general
     * settings directly.
     */
    public void openTetherSettings(){
        if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.M){
            Intent tetherSettings = new Intent(Intent.ACTION_MAIN, null);
            tetherSettings.addCategory(Intent.CATEGORY_LAUNCHER);
            ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.TetherSettings");
            tetherSettings.setComponent(comp);
            tetherSettings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try{
                startActivity(tetherSettings);
            } catch (ActivityNotFoundException e){
                Toast.makeText(context, "Tether Settings not found for your device.", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(Settings.ACTION_SETTINGS));

            }
        } else {
            try {
                startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS)); //does not directly open the tether menu
            } catch( ActivityNotFoundException e ) {
            }
        }
    }

    /**
     * Makes the recent-apps panel visible and sizes its grid from the orientation-specific
     * preference before loading the adapter.
     */
    void initRecentApps() {

        findViewById(R.id.recentAppsNavigation).setVisibility(View.VISIBLE);
        recentAppsRecycler = findViewById(R.id.recentlyUsedApps);

        if(isPortrait()){
            recentAppsRecycler.setLayoutManager(new GridLayoutManager(this,AppPrefs.getRecentDrawerRowsPortrait(this)));
        }else {
            recentAppsRecycler.setLayoutManager(new GridLayoutManager(this,AppPrefs.getRecentDrawerRowsLandscape(this)));
        }
        loadRecentAppsAdapter();

    }
    /**
     * Turns the stored recent-app list into app info objects and binds them. Any exception is
     * printed, which leaves the panel with its previous adapter.
     */
    public void loadRecentAppsAdapter() {
        try{
            recentAppsRecycler = findViewById(R.id.recentlyUsedApps);

            ArrayList<PInfo> recentApps = LauncherHelpers.getRecentAppInfos(AppPrefs.getRecentApps(context),context);

            RecentAppsAdapter recentAppsAdapter = new RecentAppsAdapter(recentApps,context);

            recentAppsRecycler.setAdapter(recentAppsAdapter);


        }catch (Exception e ){
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // refreshAll relies on views and fields set up only on the permission-granted path, so
        // without permission nothing is refreshed.
        if(PermissionHelper.hasStoragePermission(this)){

            refreshAll();

        }
    }

    /**
     * Reapplies every preference-driven part of the shell. setupNotificationButtons must run
     * before updateNotificationButton because it assigns enableNotificationsButton, and
     * showBottomBar2 creates the shortcutsAdapter that closeStartMenu uses.
     */
    public void refreshAll() {
        setupNotificationButtons();
        refreshPinnedApps();
        showBottomBar2();
        showBottomBar();
        setBottomBarColor();
        applyTaskbarIconSpacing();
        updateBatteryVisibility();
        updateClock();
        updateRecentAppsBar();
        updateNotificationButton();
    }

    private void setupNotificationButtons() {
        setupRecentAppsNavigation();
        setupActionCenterViews();
        setupNotificationBarTiles();
        setNavigationBackground();

    }


    /**
     * Kept so each refresh can remove the listener it added last time before adding a new one,
     * instead of stacking listeners.
     */
    private DrawerLayout.DrawerListener drawerListener;

    private void setupRecentAppsNavigation() {
        navView = findViewById(R.id.nav_view);
        recentAppsNavigation = findViewById(R.id.recentAppsNavigation);
        actionCenterLayout = findViewById(R.id.actionCenterLayout);
        enableNotificationsButton = findViewById(R.id.enableNotificationsBtn);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        //setup swipe listener
        if(drawerListener!=null) drawer.removeDrawerListener(drawerListener);
        drawerListener = new DrawerLayout.DrawerListener(){

            @Override
            public void onDrawerSlide(View view, float v) {

                // The permission is rechecked on every slide step, so the button reflects changes
                // made in system settings as soon as the drawer moves.
                notificationsEnabled = PermissionHelper.isNotificationListenerEnabled(RecycleBinActivity.this);
                if(notificationsEnabled) enableNotificationsButton.setVisibility(View.GONE);
                else enableNotificationsButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onDrawerOpened(View view) {
                // Opening the recent-apps drawer reloads its grid, which picks up apps used since
                // the last load and the current orientation.
                if(view.getId() == R.id.recentAppsNavigation){

                    initRecentApps();

                }
            }

            @Override
            public void onDrawerClosed(View view) {

            }

            @Override
            public void onDrawerStateChanged(int i) {

            }
        };
        drawer.addDrawerListener(drawerListener);
    }

    /**
     * Quick-action tiles come from the enabled quick settings and are laid out three to a row,
     * rebuilt on each refresh.
     */
    private void setupActionCenterViews() {
        RecyclerView gridRecyclerView = findViewById(R.id.ActionXCenterTilesRV);
        gridRecyclerView.setLayoutManager(new GridLayoutManager(this,3));

        actionCenterAdapter = new QuickActionAdapter(this, LauncherHelpers.getEnabledQuickSettings(this));

        gridRecyclerView.setAdapter(actionCenterAdapter);

    }

    /**
     * The clear button wipes the stored notifications and redraws the list. The enable button goes
     * straight to the listener settings when access is off; when it is on, it first asks through a
     * dialog, since settings is also where access is turned off.
     */
    private void setupNotificationBarTiles() {
        findViewById(R.id.cancelActiveNotifications).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearAllNotifications();
            }
        });

        enableNotificationsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notificationsEnabled = PermissionHelper.isNotificationListenerEnabled(RecycleBinActivity.this);
                if(notificationsEnabled){

                    //show dialog asking if the user would want to disable , cuz it's already enabled
                    final Dialog dialog =  AppUiHelper.createMessageDialog(RecycleBinActivity.this,
                            "You have already granted notifications Permission.Do you want to disable it?");
                    dialog.findViewById(R.id.okBtn).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            PermissionHelper.openNotificationXCenterSettings(RecycleBinActivity.this);
                        }
                    });
                    AppUiHelper.showDialogSafely(RecycleBinActivity.this,dialog);

                }else PermissionHelper.openNotificationXCenterSettings(RecycleBinActivity.this);
            }
        });
    }




    /**
     * The stored colour must be a string Color.parseColor accepts, such as #RRGGBB or #AARRGGBB;
     * anything else throws IllegalArgumentException.
     */
    private void setNavigationBackground() {
        navView.setBackgroundColor(Color.parseColor(AppPrefs.getActionXcenterBgColor(this)));
    }

    /**
     * Clears the stored notification models, then rebuilds the list from the now-empty store
     * before confirming with a toast.
     */
    private void clearAllNotifications() {
        AppPrefs.clearNotificationModels(this);
        refreshNotifications();
        Toast.makeText(context,"All notifications cleared",Toast.LENGTH_SHORT).show();
    }

    /**
     * Redraws the taskbar's recent-apps button and four pinned slots from preferences. Each slot
     * defaults to enabled, and a stored value of "default" selects a built-in action: SMS,
     * browser, dialer, or dialer with a plus sign. Any other value is a package name, whose icon
     * is loaded and whose launch intent is started. Long-press dialogs let the user uninstall the
     * app or reset the slot.
     */
    public void refreshPinnedApps() {

        pinnedIcon1 = findViewById(R.id.pinnedIntent1);
        pinnedIcon2 = findViewById(R.id.pinnedIntent2);
        pinnedIcon3 = findViewById(R.id.pinnedIntent3);
        pinnedIcon4 = findViewById(R.id.pinnedIntent4);

        if(AppPrefs.getBoolean2(context,"recent_apps_widget",false)){

            findViewById(R.id.recentApps).setVisibility(View.VISIBLE);
            findViewById(R.id.recentApps).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The recent-apps button checks in sequence: accessibility service enabled,
                    // then premium, then enableDefaults. Only when all pass does it start
                    // RecentAppsService with control 0; each failed check shows its own prompt or
                    // screen.
                    if (PermissionHelper.isAccessibilityServiceEnabled(RecycleBinActivity.this)) {

                        if(AppPrefs.grantPremium(context)){
                            if(AppPrefs.enableDefaults(RecycleBinActivity.this)){
                                LauncherHelpers.vibrate(context);
                                Intent intent = new Intent(getApplicationContext(), RecentAppsService.class);
                                intent.putExtra("control",0);
                                startService(intent);

                            }else {
                                Toast.makeText(context,"You don't have WX Launcher - Recent Apps Widget installed.",Toast.LENGTH_SHORT).show();
                                LauncherHelpers.openRecentWidgets(RecycleBinActivity.this);
                            }

                        }else LauncherHelpers.openProUpgrade(RecycleBinActivity.this);

                    } else {

                        Toast.makeText(getApplicationContext(), "Please find WX Launcher and turn it ON.", Toast.LENGTH_SHORT).show();
                        // Sends the user to accessibility settings, with IntConstants.firstCode as
                        // the request code.
                        startActivityForResult(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS), IntConstants.firstCode);

                    }
                }
            });


        }else {
            findViewById(R.id.recentApps).setVisibility(View.GONE);
        }

        //perform the same actions to all the pinned buttons
        boolean isPinnedApps1Enabled = AppPrefs.getBoolean2(getApplicationContext(),"pinned_apps_1_enabled",true);
        boolean isPinnedApps2Enabled = AppPrefs.getBoolean2(getApplicationContext(),"pinned_apps_2_enabled",true);
        boolean isPinnedApps3Enabled = AppPrefs.getBoolean2(getApplicationContext(),"pinned_apps_3_enabled",true);
        boolean isPinnedApps4Enabled = AppPrefs.getBoolean2(getApplicationContext(),"pinned_apps_4_enabled",true);

        //start first button
        if(isPinnedApps1Enabled){
            pinnedIcon1.setVisibility(View.VISIBLE);

            if(AppPrefs.getString2(this,"pinned_apps_1","default").equals("default")){

                AppUiHelper.loadImageResource(context,R.drawable.ic_message_black_48dp,pinnedIcon1);

                pinnedIcon1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reads the default SMS app's package from the secure setting and asks for
                        // its launcher intent. A null at either step, or an intent that resolves
                        // to no activity, shows the same toast instead.
                        String defaultSmsPackageName = android.provider.Settings.Secure.getString(getContentResolver(), "sms_default_application");
                        Intent sendIntent = defaultSmsPackageName == null ? null : getPackageManager().getLaunchIntentForPackage(defaultSmsPackageName);

                        if (sendIntent!=null) {
                            if(sendIntent.resolveActivity(context.getPackageManager())!=null){
                                startActivity(sendIntent); //run the intent
                            }else {
                                Toast.makeText(context,"It seems there's an error with mapping your sms app.You can change the default app from WX Launcher Settings", Toast.LENGTH_LONG).show();
                            }

                        }else {
                            Toast.makeText(context,"It seems there's an error with mapping your sms app.You can change the default app from WX Launcher Settings", Toast.LENGTH_LONG).show();
                        }
                    }
                });

            }else {

                // Stored in the field, not a local, so the click handler reads the latest name
                // that a long press may have reloaded.
                pinnedPackageName1 = AppPrefs.getString2(this,"pinned_apps_1","default");

                try {
                    // An uninstalled package throws NameNotFoundException, which keeps the slot's
                    // current image. The click listener is still set; a null launch intent then
                    // throws inside it, and that exception is printed.
                    PackageInfo packageInfo = getPackageManager().getPackageInfo(pinnedPackageName1, PackageManager.GET_META_DATA);

                    Drawable icon = packageInfo.applicationInfo.loadIcon(getPackageManager());

                    AppUiHelper.loadImageDrawable(context,icon,pinnedIcon1);
                    pinnedIcon1.setColorFilter(ContextCompat.getColor(context,android.R.color.transparent));
                    // Installed-app icons get 5dp padding and no tint, unlike the built-in icons,
                    // which the unpin handlers tint white with 8dp padding.
                    int padding = ColorUtils.dpToPx(this, 5);
                    pinnedIcon1.setPadding(padding, padding, padding, padding);

                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                pinnedIcon1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {

                            Intent intent = getPackageManager().getLaunchIntentForPackage(pinnedPackageName1);
                            startActivity(intent);

                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                });

            }

        }else{

            pinnedIcon1.setVisibility(View.GONE);

        }

        //start the second button
        if(isPinnedApps2Enabled){

            pinnedIcon2.setVisibility(View.VISIBLE);
            if(AppPrefs.getString2(this,"pinned_apps_2","default").equals("default")){

                AppUiHelper.loadImageResource(context,R.drawable.internet_icon,pinnedIcon2);

                pinnedIcon2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try{
                            // Viewing about:blank asks the system for a browser; with none
                            // installed, the catch shows the toast pointing to settings.
                            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("about:blank"));
                            startActivity(intent);
                        }catch (Exception e){
                            Toast.makeText(context,"Please change the pinned shortcut from the launcher settings.",Toast.LENGTH_SHORT).show();
                        }
                    }
                });

            }else {

                // A final local is used here so the click handler captures the package as it was
                // at this refresh.
                final String pinnedPackage = AppPrefs.getString2(this,"pinned_apps_2","default");
                PackageInfo packageInfo = null;
                try {
                    packageInfo = getPackageManager().getPackageInfo(pinnedPackage, PackageManager.GET_META_DATA);
                    Drawable icon = packageInfo.applicationInfo.loadIcon(getPackageManager());
                    AppUiHelper.loadImageDrawable(context,icon,pinnedIcon2);
                    pinnedIcon2.setColorFilter(ContextCompat.getColor(context,android.R.color.transparent));
                    int padding = ColorUtils.dpToPx(this, 5);
                    pinnedIcon2.setPadding(padding, padding, padding, padding);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                pinnedIcon2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try{
                            Intent intent = getPackageManager().getLaunchIntentForPackage(pinnedPackage);
                            startActivity(intent);
                        }catch (Exception e){
                            Toast.makeText(context,"Please change the pinned shortcut from the launcher settings.",Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                });

            }
        }else {

            pinnedIcon2.setVisibility(View.GONE);
        }



        //start third pinned button
        if(isPinnedApps3Enabled){

            pinnedIcon3.setVisibility(View.VISIBLE);

            if(AppPrefs.getString2(this,"pinned_apps_3","default").equals("default")){

                AppUiHelper.loadImageResource(context,R.drawable.call_icon,pinnedIcon3);

                pinnedIcon3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try{

                            // ACTION_DIAL without data opens the dialer with an empty number.
                            Intent callIntent = new Intent(Intent.ACTION_DIAL);
                            startActivity(callIntent);

                        }catch (Exception e){
                            Toast.makeText(context,"Please change the pinned shortcut from the launcher settings.",Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                });


            }else {

                final String pinnedPackage = AppPrefs.getString2(this,"pinned_apps_3","default");

                PackageInfo packageInfo = null;
                try {
                    packageInfo = getPackageManager().getPackageInfo(pinnedPackage, PackageManager.GET_META_DATA);

                    Drawable icon = packageInfo.applicationInfo.loadIcon(getPackageManager());

                    AppUiHelper.loadImageDrawable(context,icon,pinnedIcon3);
                    pinnedIcon3.setColorFilter(ContextCompat.getColor(context,android.R.color.transparent));
                    int padding = ColorUtils.dpToPx(this, 5);
                    pinnedIcon3.setPadding(padding, padding, padding, padding);

                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                pinnedIcon3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try{
                            Intent intent = getPackageManager().getLaunchIntentForPackage(pinnedPackage);
                            startActivity(intent);
                        }catch (Exception e){
                            Toast.makeText(context,"Please change the pinned shortcut from the launcher settings.",Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                });
            }
        }else {

            pinnedIcon3.setVisibility(View.GONE);
        }


        //start fourth pinned button
        if(isPinnedApps4Enabled){

            pinnedIcon4.setVisibility(View.VISIBLE);

            if(AppPrefs.getString2(this,"pinned_apps_4","default").equals("default")){

                AppUiHelper.loadImageResource(context,R.drawable.ic_perm_contact_calendar_white_24dp,pinnedIcon4);

                pinnedIcon4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {

                            Intent sendIntent = new Intent(Intent.ACTION_DIAL);
                            // Data "tel:+" opens the dialer with only a plus sign filled in.
                            sendIntent.setData(Uri.parse("tel:+"));
                            startActivity(sendIntent);

                        }catch (Exception e){
                            Toast.makeText(context,"It seems there's an error with mapping your dialer app.You can change the default app from WX Launcher Settings", Toast.LENGTH_LONG).show();
                        }
                    }
                });


            }else {
                final String pinnedPackage = AppPrefs.getString2(this,"pinned_apps_4","default");
                PackageInfo packageInfo = null;
                try {
                    packageInfo = getPackageManager().getPackageInfo(pinnedPackage, PackageManager.GET_META_DATA);

                    Drawable icon = packageInfo.applicationInfo.loadIcon(getPackageManager());

                    AppUiHelper.loadImageDrawable(context,icon,pinnedIcon4);
                    pinnedIcon4.setColorFilter(ContextCompat.getColor(context,android.R.color.transparent));
                    int padding = ColorUtils.dpToPx(this, 5);
                    pinnedIcon4.setPadding(padding, padding, padding, padding);

                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                pinnedIcon4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try{
                            Intent intent = getPackageManager().getLaunchIntentForPackage(pinnedPackage);
                            startActivity(intent);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });

            }

        }else {

            pinnedIcon4.setVisibility(View.GONE);
        }

        //start first pinned button long press
        pinnedIcon1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                if(!AppPrefs.getString2(RecycleBinActivity.this,"pinned_apps_1","default").equals("default")){
                    pinnedPackageName1 = AppPrefs.getString2(RecycleBinActivity.this,"pinned_apps_1","default");
                }

                pinnedAppDialog = new Dialog(context);

                pinnedAppDialog.setContentView(R.layout.pinned_app_options);


                if(AppPrefs.getString2(RecycleBinActivity.this,"pinned_apps_1","default").equals("default")){

                    pinnedAppDialog.findViewById(R.id.unpinFromStartMenu).setVisibility(View.GONE);

                    pinnedAppDialog.findViewById(R.id.tipView).setVisibility(View.VISIBLE);
                    pinnedAppDialog.findViewById(R.id.uninstallApp).setVisibility(View.GONE);

                }

                pinnedAppDialog.findViewById(R.id.uninstallApp).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pinnedAppDialog.dismiss();
                        // context is this activity, so the cast to Activity holds; the package
                        // comes from the field loaded on this long press.
                        LauncherHelpers.uninstallPackage((Activity) context,pinnedPackageName1);
                    }
                });

                pinnedAppDialog.findViewById(R.id.unpinFromStartMenu).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Unpinning resets the preference to "default" and restores the built-in
                        // icon, white tint, 8dp padding and the SMS click behaviour directly on
                        // the view, without waiting for the next refresh.
                        pinnedAppDialog.dismiss();

                        //remove the app from start menu
                        AppPrefs.setString(context,"pinned_apps_1","default");

                        AppUiHelper.loadImageResource(context,R.drawable.sms_icon,pinnedIcon1);
                        pinnedIcon1.setColorFilter(ContextCompat.getColor(context,R.color.white));
                        pinnedIcon1.setPadding(ColorUtils.dpToPx(RecycleBinActivity.this, 8), ColorUtils.dpToPx(RecycleBinActivity.this, 8), ColorUtils.dpToPx(RecycleBinActivity.this, 8), ColorUtils.dpToPx(RecycleBinActivity.this, 8));

                        pinnedIcon1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                String defaultSmsPackageName = android.provider.Settings.Secure.getString(getContentResolver(), "sms_default_application");
                                Intent sendIntent = defaultSmsPackageName == null ? null : getPackageManager().getLaunchIntentForPackage(defaultSmsPackageName);

                                if (sendIntent!=null) {
                                    if(sendIntent.resolveActivity(context.getPackageManager())!=null){
                                        startActivity(sendIntent); //run the intent
                                    }else {
                                        Toast.makeText(context,"It seems there's an error with mapping your sms app.You can change the default app from WX Launcher Settings", Toast.LENGTH_LONG).show();
                                    }

                                }else {
                                    Toast.makeText(context,"It seems there's an error with mapping your sms app.You can change the default app from WX Launcher Settings", Toast.LENGTH_LONG).show();
                                }

                            }
                        });
                    }
                });


                showPinnedDialog(pinnedAppDialog);

                return true;
            }

        });

        //start second button long press
        pinnedIcon2.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {


                if(!AppPrefs.getString2(RecycleBinActivity.this,"pinned_apps_2","default").equals("default")){
                    pinnedPackageName2 = AppPrefs.getString2(RecycleBinActivity.this,"pinned_apps_2","default");
                }

                pinnedAppDialog = new Dialog(context);

                pinnedAppDialog.setContentView(R.layout.pinned_app_options);


                if(AppPrefs.getString2(RecycleBinActivity.this,"pinned_apps_2","default").equals("default")){

                    pinnedAppDialog.findViewById(R.id.unpinFromStartMenu).setVisibility(View.GONE);

                    pinnedAppDialog.findViewById(R.id.tipView).setVisibility(View.VISIBLE);
                    pinnedAppDialog.findViewById(R.id.uninstallApp).setVisibility(View.GONE);

                }

                pinnedAppDialog.findViewById(R.id.uninstallApp).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pinnedAppDialog.dismiss();
                        LauncherHelpers.uninstallPackage((Activity) context,pinnedPackageName2);
                    }
                });

                pinnedAppDialog.findViewById(R.id.unpinFromStartMenu).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        pinnedAppDialog.dismiss();

                        //remove the app from start menu
                        AppPrefs.setString(context,"pinned_apps_2","default");

                        AppUiHelper.loadImageResource(context,R.drawable.internet_icon,pinnedIcon2);
                        pinnedIcon2.setColorFilter(ContextCompat.getColor(context,R.color.white));
                        pinnedIcon2.setPadding(ColorUtils.dpToPx(RecycleBinActivity.this, 8), ColorUtils.dpToPx(RecycleBinActivity.this, 8), ColorUtils.dpToPx(RecycleBinActivity.this, 8), ColorUtils.dpToPx(RecycleBinActivity.this, 8));
                        pinnedIcon2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try{
                                    final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("about:blank"));
                                    startActivity(intent);
                                }catch (Exception e){
                                    Toast.makeText(context,"Please change the pinned shortcut from the launcher settings.",Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                });


                showPinnedDialog(pinnedAppDialog);

                return true;
            }

        });

        //start third button long press
        pinnedIcon3.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {


                if(!AppPrefs.getString2(RecycleBinActivity.this,"pinned_apps_3","default").equals("default")){
                    pinnedPackageName3 = AppPrefs.getString2(RecycleBinActivity.this,"pinned_apps_3","default");
                }

                pinnedAppDialog = new Dialog(context);

                pinnedAppDialog.setContentView(R.layout.pinned_app_options);


                if(AppPrefs.getString2(RecycleBinActivity.this,"pinned_apps_3","default").equals("default")){

                    pinnedAppDialog.findViewById(R.id.unpinFromStartMenu).setVisibility(View.GONE);

                    pinnedAppDialog.findViewById(R.id.tipView).setVisibility(View.VISIBLE);
                    pinnedAppDialog.findViewById(R.id.uninstallApp).setVisibility(View.GONE);

                }

                pinnedAppDialog.findViewById(R.id.uninstallApp).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pinnedAppDialog.dismiss();
                        LauncherHelpers.uninstallPackage((Activity) context,pinnedPackageName3);
                    }
                });

                pinnedAppDialog.findViewById(R.id.unpinFromStartMenu).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        pinnedAppDialog.dismiss();

                        //remove the app from start menu
                        AppPrefs.setString(context,"pinned_apps_3","default");

                        AppUiHelper.loadImageResource(context,R.drawable.call_icon,pinnedIcon3);
                        pinnedIcon3.setColorFilter(ContextCompat.getColor(context,R.color.white));
                        pinnedIcon3.setPadding(ColorUtils.dpToPx(RecycleBinActivity.this, 8), ColorUtils.dpToPx(RecycleBinActivity.this, 8), ColorUtils.dpToPx(RecycleBinActivity.this, 8), ColorUtils.dpToPx(RecycleBinActivity.this, 8));
                        pinnedIcon3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try{

                                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                                    startActivity(callIntent);

                                }catch (Exception e){
                                    Toast.makeText(context,"It seems there's an error with mapping your calling app.You can change the default app from WX Launcher Settings", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }
                });


                showPinnedDialog(pinnedAppDialog);

                return true;
            }

        });

        //start fourth button long press
        pinnedIcon4.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {


                if(!AppPrefs.getString2(RecycleBinActivity.this,"pinned_apps_4","default").equals("default")){
                    pinnedPackageName4 = AppPrefs.getString2(RecycleBinActivity.this,"pinned_apps_4","default");
                }

                pinnedAppDialog = new Dialog(context);

                pinnedAppDialog.setContentView(R.layout.pinned_app_options);


                if(AppPrefs.getString2(RecycleBinActivity.this,"pinned_apps_4","default").equals("default")){

                    pinnedAppDialog.findViewById(R.id.unpinFromStartMenu).setVisibility(View.GONE);

                    pinnedAppDialog.findViewById(R.id.tipView).setVisibility(View.VISIBLE);
                    pinnedAppDialog.findViewById(R.id.uninstallApp).setVisibility(View.GONE);

                }

                pinnedAppDialog.findViewById(R.id.uninstallApp).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pinnedAppDialog.dismiss();
                        LauncherHelpers.uninstallPackage((Activity) context,pinnedPackageName4);
                    }
                });

                pinnedAppDialog.findViewById(R.id.unpinFromStartMenu).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        pinnedAppDialog.dismiss();

                        //remove the app from start menu
                        AppPrefs.setString(context,"pinned_apps_4","default");

                        AppUiHelper.loadImageResource(context,R.drawable.ic_perm_contact_calendar_white_24dp,pinnedIcon4);
                        pinnedIcon4.setColorFilter(ContextCompat.getColor(context,R.color.white));
                        pinnedIcon4.setPadding(ColorUtils.dpToPx(RecycleBinActivity.this, 8), ColorUtils.dpToPx(RecycleBinActivity.this, 8), ColorUtils.dpToPx(RecycleBinActivity.this, 8), ColorUtils.dpToPx(RecycleBinActivity.this, 8));
                        pinnedIcon4.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {

                                    Intent sendIntent = new Intent(Intent.ACTION_DIAL);
                                    sendIntent.setData(Uri.parse("tel:+"));
                                    startActivity(sendIntent);

                                }catch (Exception e){
                                    Toast.makeText(context,"It seems there's an error with mapping your dialer app.You can change the default app from WX Launcher Settings", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }
                });



                showPinnedDialog(pinnedAppDialog);

                return true;
            }

        });
    }

    /**
     * Positions the dialog 50px in from the start edge and offset by the bottom bar's scroll. It
     * is shown while flagged not-focusable and takes the activity's system UI visibility flags, so
     * the hidden-bar state is kept; clearing the flag afterwards lets the dialog take input.
     */
    private void showPinnedDialog(Dialog pinnedAppDialog){
        WindowManager.LayoutParams wmlp = pinnedAppDialog.getWindow().getAttributes();

        pinnedAppDialog.setCanceledOnTouchOutside(true);
        wmlp.x = 50;

        wmlp.y = -findViewById(R.id.bottombar).getScrollY();

        pinnedAppDialog.getWindow().setAttributes(wmlp);
        pinnedAppDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        // Skipped while the activity is finishing, because its window may already be going away.
        if(!((Activity)context).isFinishing()){
            pinnedAppDialog.show();

            pinnedAppDialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.START);

            pinnedAppDialog.getWindow().getDecorView().setSystemUiVisibility(
                    ((Activity)context).getWindow().getDecorView().getSystemUiVisibility()
            );

            pinnedAppDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        }
    }


    /**
     * Repaints the start menu background, shows or hides the app-search button by preference, and
     * rebuilds the shortcut tiles.
     */
    private void showBottomBar2() {
        setupActionCenterTiles();
        if (AppPrefs.isAppSearchEnabled(this)) {
            findViewById(R.id.searchAppsBtn).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.searchAppsBtn).setVisibility(View.GONE);
        }
        loadShortcuts();

    }

    private void setupActionCenterTiles() {
        startMenuLayout.setBackgroundColor(Color.parseColor(AppPrefs.getStartMenuBgColor(this)));
    }

    public void loadShortcuts(){
        // The list is cleared and refilled in place because the span lookups in
        // setupShortcutsAdapter index this same list by position.
        shortcutItems.clear();

        ArrayList<TileInfo> pinnedShortcuts = AppPrefs.getPinnedApps(context);

        // With the live photos tile turned off, any tile whose subtitle equals the photos package
        // string is dropped; all other pinned tiles are kept in order.
        if(AppPrefs.isLivePhotosTileEnabled(this)){
            shortcutItems.addAll(pinnedShortcuts);
        }else {
            //remove the Live Photos Tile
            for(TileInfo tileInfo:pinnedShortcuts){
                if(!tileInfo.subtitle.equals("com.google.android.apps.photos")){
                    shortcutItems.add(tileInfo);
                }
            }
        }

        setupShortcutsAdapter();
    }

    /**
     * Builds a new shortcuts adapter and lays out its tiles for the current orientation, then
     * attaches the adapter.
     */
    private void setupShortcutsAdapter() {

        shortcutsAdapter = new AppListAdapter(shortcutItems,this,handler,this);

        if(isPortrait()){
            twoColumnLayoutManager = new GridLayoutManager(this,2);
            // In portrait there are two columns; the photos tile spans both, and every other tile
            // takes one.
            twoColumnLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if(shortcutItems.get(position).getSubtitle().equals("com.google.android.apps.photos")){
                        //show live photos tile
                        return 2;
                    }else
                    return 1;
                }
            });

            // Each tile's own columns and rows are doubled on a six-column grid, so a 1x1 tile
            // covers 2x2 cells and a 3x1 tile fills the full width.
            spannedLayoutManager= new SpannedGridLayoutManager(
                    new SpannedGridLayoutManager.SpanLookup() {
                        @Override
                        public SpannedGridLayoutManager.SpanSize getSpan(int position) {

                            return new SpannedGridLayoutManager.SpanSize(shortcutItems.get(position).columns * 2, shortcutItems.get(position).rows * 2);

                        }
                    }, 6, 1f);


            shortcutAppsRecycler.setLayoutManager(twoColumnLayoutManager);
        }else {

            // In landscape there are three columns; an enabled tile takes two and any other tile
            // takes one, so one enabled tile and one other tile fill a row.
            threeColumnLayoutManager = new GridLayoutManager(this,3);
            threeColumnLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if(shortcutItems.get(position).isEnabled())return 2;
                    return 1;

                }
            });
            shortcutAppsRecycler.setLayoutManager(threeColumnLayoutManager);
        }

        applyShortcutsAdapter();


    }

    private void showBottomBar() {
        findViewById(R.id.bottombar).setVisibility(View.VISIBLE);
    }

    private void setBottomBarColor() {
        findViewById(R.id.bottombar).setBackgroundColor(Color.parseColor(AppPrefs.getTaskbarBgColor(this)));
    }

    /**
     * The forced battery indicator is hidden by default and shown only when the taskbar preference
     * is set.
     */
    private void updateBatteryVisibility() {

        if(AppPrefs.getBoolean2(context,"taskbar_show_battery_icon",false)){
            findViewById(R.id.forcedBatteryLayout).setVisibility(View.VISIBLE);
        }else {

            findViewById(R.id.forcedBatteryLayout).setVisibility(View.GONE);

        }
    }

    private void updateClock() {

        // TextClock exists from API 17, so older devices keep the clock's layout defaults. Both
        // the 12-hour and 24-hour formats get the same pattern, so the system 12/24 setting does
        // not change the display; the seconds preference only adds ":ss".
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1){

            if(AppPrefs.getBoolean2(context,"taskbar_show_clock_seconds",false)){

                ((TextClock)findViewById(R.id.simpleTextClock)).setFormat12Hour("kk:mm:ss");
                ((TextClock)findViewById(R.id.simpleTextClock)).setFormat24Hour("kk:mm:ss");
            }else {

                ((TextClock)findViewById(R.id.simpleTextClock)).setFormat12Hour("kk:mm");
                ((TextClock)findViewById(R.id.simpleTextClock)).setFormat24Hour("kk:mm");
            }


        }

        dateText =  findViewById(R.id.dateText);

        updateDate();

        // Tapping the date and time area opens the system date settings in a new task.
        dateTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(Settings.ACTION_DATE_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {

                    AppUiHelper.placeholder("exception",""+e);

                }
            }
        });
    }

    /**
     * Formats today's date as a two-digit day, short month name, a comma and a four-digit year, in
     * the default locale; any exception is printed and the old text is kept.
     */
    private void updateDate() {
        try {
            Calendar c = Calendar.getInstance();
            Date d = c.getTime();

            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM,yyyy");
            String currentDate = sdf.format(d);
            dateText.setText(currentDate);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Gives the recent-apps drawer the same background colour preference as the action center.
     */
    private void updateRecentAppsBar() {
        recentAppsNavigation = findViewById(R.id.recentAppsNavigation);
        recentAppsNavigation.setBackgroundColor(Color.parseColor(AppPrefs.getActionXcenterBgColor(this)));
    }

    /**
     * Shows the enable button only while notification listener access is off.
     */
    void updateNotificationButton(){

        notificationsEnabled = PermissionHelper.isNotificationListenerEnabled(this);
        if(notificationsEnabled) enableNotificationsButton.setVisibility(View.GONE);
        else enableNotificationsButton.setVisibility(View.VISIBLE);

    }

    /**
     * Order matters: the ribbon views must exist before updateActionButtons runs, and the
     * breadcrumb container before navigateToPath uses it. The folder is created again in case it
     * was removed, and the final setupNavigationBar call leaves a single breadcrumb.
     */
    void setupFileBrowser() {
        setupMaximiseButtons();
        setupEmptyRecycleBinViews();
        setupSearchAndNavigationBar();
        updateQuickAccessWidth(ThisPCPrefs.getQuickAccessPanelWidth(activity));
        updateQuickAccessVisibility();
        setupViewOptions();

        File recycleBinFolder = new File(Environment.getExternalStorageDirectory().toString()+"/WX Launcher/Recycle Bin/");

        if(!recycleBinFolder.exists()){
            recycleBinFolder.mkdirs();
        }

        navigateToPath(recycleBinFolder.toString());

        setupNavigationBar(false);

        showRecycleBinMenu();

    }

    /**
     * Wires the list and grid switches, the grid-size seek bar and the quick-access width seek
     * bar. Each switch reattaches fileAdapter to a new layout manager, saves the mode and swaps
     * the blue and grey tints.
     */
    private void setupViewOptions() {

        spanSeekBar = findViewById(R.id.spanCountSeekbar);
        spanCountText = findViewById(R.id.spanCurrentCount);

        findViewById(R.id.spanCountWindowCloseBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findViewById(R.id.gridSizeHelper).setVisibility(View.GONE);
            }
        });

        findViewById(R.id.switchToListView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fileListView.setLayoutManager(new LinearLayoutManager(RecycleBinActivity.this));
                findViewById(R.id.gridSizeHelper).setVisibility(View.GONE);
                ThisPCPrefs.setFileManagerListView(getApplicationContext(),true);
                fileListView.setAdapter(fileAdapter);

                ImageViewCompat.setImageTintList((ImageView) findViewById(R.id.switchToListView),
                        ColorStateList.valueOf(getResources().getColor(R.color.blue_600)));
                ImageViewCompat.setImageTintList((ImageView) findViewById(R.id.switchToGridView),
                        ColorStateList.valueOf(getResources().getColor(R.color.material_grey_700)));

                LauncherHelpers.vibrate(context);
            }
        });

        findViewById(R.id.switchToGridView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findViewById(R.id.quickAccessSizeHelper).setVisibility(View.GONE);
                findViewById(R.id.gridSizeHelper).setVisibility(View.VISIBLE);

                // Seek bar progress is the span count times 20, so a stored span of 4 shows as 80.
                spanCountText.setText(""+ThisPCPrefs.getFileManagerSpanCount(RecycleBinActivity.this));
                spanSeekBar.setProgress(ThisPCPrefs.getFileManagerSpanCount(RecycleBinActivity.this)*20);

                fileListView.setLayoutManager(new GridLayoutManager(RecycleBinActivity.this,
                        ThisPCPrefs.getFileManagerSpanCount(RecycleBinActivity.this)));
                ThisPCPrefs.setFileManagerListView(getApplicationContext(),false);
                fileListView.setAdapter(fileAdapter);

                ImageViewCompat.setImageTintList((ImageView) findViewById(R.id.switchToListView),
                        ColorStateList.valueOf(getResources().getColor(R.color.material_grey_700)));
                ImageViewCompat.setImageTintList((ImageView) findViewById(R.id.switchToGridView),
                        ColorStateList.valueOf(getResources().getColor(R.color.blue_600)));

                LauncherHelpers.vibrate(context);
            }
        });

        // This moves the current progress up by 20 once; values reported while dragging are
        // snapped by the integer division in the listener.
        spanSeekBar.incrementProgressBy(20);
        spanSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(fromUser){
                    //each 20 steps of the seek bar is one column, at least one
                    int value = progress < 20 ? 20 : progress;
                    int spanCount = value / 20;
                    spanCountText.setText(String.valueOf(spanCount));

                    if(spanCount != ThisPCPrefs.getFileManagerSpanCount(activity)){
                        AppUiHelper.placeholder("Selected span count","spanCount="+spanCount);
                        ThisPCPrefs.setFileManagerSpanCount(activity,spanCount);
                        fileListView.setLayoutManager(new GridLayoutManager(activity,
                                ThisPCPrefs.getFileManagerSpanCount(activity)));
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        quickAccessWidthPanel = findViewById(R.id.quickAccessWidthPanelTV);
        quickAccessWidthSeekBar = findViewById(R.id.QuickAccessWidthSelectorDialogSeekbar);
        quickAccessWidthText = findViewById(R.id.QuickAccessWidthSelectorDialogTV);
        quickAccessWidthCloseBtn = findViewById(R.id.QuickAccessWidthSelectorDialogCloseBtn);

        quickAccessWidthCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findViewById(R.id.quickAccessSizeHelper).setVisibility(View.GONE);
            }
        });

        // Opening the width helper closes the grid-size helper, so at most one of the two panels
        // shows, and the seek bar is set to the stored percentage.
        quickAccessWidthPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findViewById(R.id.gridSizeHelper).setVisibility(View.GONE);
                findViewById(R.id.quickAccessSizeHelper).setVisibility(View.VISIBLE);

                int width = ThisPCPrefs.getQuickAccessPanelWidth(activity);
                quickAccessWidthText.setText(width+"%");
                quickAccessWidthSeekBar.setProgress(width);
            }
        });

        // As above, this moves the progress once rather than setting a step size.
        quickAccessWidthSeekBar.incrementProgressBy(5);
        quickAccessWidthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The panel width has a floor of 20 percent: a drag to 15 becomes 20 and 45 stays
                // 45. The layout is redone only when the value changes.
                if(fromUser){
                    //quick access takes at least 20 percent of the width
                    int width = 20;
                    if(progress >= 20){
                        width = progress;
                    }
                    quickAccessWidthText.setText(String.valueOf(width)+" %");
                    quickAccessWidthText.setText(String.valueOf(width)+" %");

                    if(width != ThisPCPrefs.getQuickAccessPanelWidth(activity)){
                        AppUiHelper.placeholder("SelectedQAW % ","width="+width+"%");
                        ThisPCPrefs.setQuickAccessPanelWidth(activity,width);
                        updateQuickAccessWidth(ThisPCPrefs.getQuickAccessPanelWidth(activity));
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Maximise toggles full-screen flags, minimise sends the user to the home screen without
     * finishing, and close finishes the activity.
     */
    private void setupMaximiseButtons() {

        findViewById(R.id.maximiseMinimiseActivity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isMaximised){
                    restoreWindow();
                }else{
                    maximiseWindow();
                }
            }
        });
        findViewById(R.id.MinimiseActivity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SystemInfoUtils.goHome(getApplicationContext());

            }
        });
        findViewById(R.id.closeActivity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                finish();

            }
        });
    }

    /**
     * Public entry point for other components to list a folder; it goes through the same listing
     * path as reload.
     */
    public void openFolder(String folder) {
        navigateToPath(folder);
    }

    /**
     * Hides both the navigation bar and the status bar and lays content out beneath them.
     */
    private void maximiseWindow() {
        isMaximised = true;
        getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                |View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    private void restoreWindow() {
        isMaximised = false;
        // Restoring drops only the FULLSCREEN flag, so the status bar comes back but the
        // navigation bar stays hidden.
        getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                |View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    /**
     * Looks up the four ribbon actions, starts them all disabled, and routes clicks to
     * RecycleBinManager. Empty and restore-all pass the adapter's item count, and restore-selected
     * passes the adapter's selected files.
     */
    private void setupEmptyRecycleBinViews() {

        emptyPCLayout = findViewById(R.id.emptyRBLayout);

        propertiesLayout = findViewById(R.id.rbPropertiesLayout);

        restoreAllLayout = findViewById(R.id.restoreAllItemsLayout);

        restoreSelectedLayout = findViewById(R.id.restoreSelectedItemsLayout);

        emptyPCIcon = findViewById(R.id.emptyRBIcon);

        propertiesIcon = findViewById(R.id.rbPropertiesIcon);

        restoreAllIcon = findViewById(R.id.restoreAllItemsIcon);

        restoreSelectedIcon = findViewById(R.id.restoreSelectedItemsIcon);

        setupActionIcons();

        emptyPCLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RecycleBinManager.showDeleteDialog(activity,fileAdapter.getItemCount());
            }
        });

        propertiesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RecycleBinManager.showRecycleBinProperties(activity);

            }
        });

        restoreAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RecycleBinManager.showRestoreDialog(activity,fileAdapter.getItemCount());
            }
        });

        restoreSelectedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RecycleBinManager.showRestoreSelectedDialog(activity,fileAdapter.getSelectedFiles());
            }
        });
    }

    /**
     * All four actions start disabled until the first updateActionButtons call decides what the
     * listing allows.
     */
    private void setupActionIcons() {
        AppUiHelper.loadImageResource(this,R.drawable.recyclebin,emptyPCIcon);
        AppUiHelper.loadImageResource(this,R.drawable.properties_state,propertiesIcon);
        AppUiHelper.loadImageResource(this,R.drawable.restore_all_state,restoreAllIcon);
        AppUiHelper.loadImageResource(this,R.drawable.restore_selected,restoreSelectedIcon);

        setEmptyRecycleBinEnabled(false);
        setPropertiesEnabled(false);
        setRestoreAllEnabled(false);
        setRestoreSelectedEnabled(false);
    }

    /**
     * Enabled means no tint, a black title and a clickable layout; disabled means a grey_300 tint,
     * a grey_500 title and a layout that ignores clicks.
     */
    void setEmptyRecycleBinEnabled(boolean flag){
        if(flag){

            AppUiHelper.loadImageResource(this,R.drawable.recyclebin,emptyPCIcon);
            FileThumbnails.clearTint(emptyPCIcon);
            ((TextView)findViewById(R.id.emptyRBTitle)).setTextColor(getResources().getColor(R.color.black));
            emptyPCLayout.setEnabled(true);
        }
        else {
            AppUiHelper.loadImageResource(this,R.drawable.recyclebin,emptyPCIcon);
            FileThumbnails.setTint(emptyPCIcon, R.color.grey_300,context);
            ((TextView)findViewById(R.id.emptyRBTitle)).setTextColor(getResources().getColor(R.color.grey_500));
            emptyPCLayout.setEnabled(false); //disable the layout
        }
    }
    void setPropertiesEnabled(boolean flag){
        if(flag){

            AppUiHelper.loadImageResource(this,R.drawable.properties_enabled,propertiesIcon);
            FileThumbnails.clearTint(propertiesIcon);

            ((TextView)findViewById(R.id.rbPropertiesTitle)).setTextColor(getResources().getColor(R.color.black));
            propertiesLayout.setEnabled(true);
        }else {
            AppUiHelper.loadImageResource(this,R.drawable.properties_disabled,propertiesIcon);
            FileThumbnails.setTint(propertiesIcon, R.color.grey_300,context);
            ((TextView)findViewById(R.id.rbPropertiesTitle)).setTextColor(getResources().getColor(R.color.grey_500));
            propertiesLayout.setEnabled(false);
        }
    }
    /**
     * Restore-all switches between separate enabled and disabled images rather than tinting one
     * image.
     */
    void setRestoreAllEnabled(boolean flag){
        if(flag){

            AppUiHelper.loadImageResource(this,R.drawable.restoreallitems_enabled,restoreAllIcon);
            FileThumbnails.clearTint(restoreAllIcon);

            ((TextView)findViewById(R.id.restoreAllItemsTitle)).setTextColor(getResources().getColor(R.color.black));
            restoreAllLayout.setEnabled(true);
        }

        else {
            AppUiHelper.loadImageResource(this,R.drawable.restoreallitems_disabled,restoreAllIcon);
            ((TextView)findViewById(R.id.restoreAllItemsTitle)).setTextColor(getResources().getColor(R.color.grey_500));
            restoreAllLayout.setEnabled(false);
        }
    }

    /**
     * Restore-selected uses a single image in both states, with a grey tint applied when disabled.
     */
    void setRestoreSelectedEnabled(boolean flag){
        if(flag){

            AppUiHelper.loadImageResource(this,R.drawable.restore_selected,restoreSelectedIcon);
            FileThumbnails.clearTint(restoreSelectedIcon);

            ((TextView)findViewById(R.id.restoreSelectedItemsTitle)).setTextColor(getResources().getColor(R.color.black));
            restoreSelectedLayout.setEnabled(true);
        }
        else {
            FileThumbnails.setTint(restoreSelectedIcon, R.color.grey_300,context);
            AppUiHelper.loadImageResource(this,R.drawable.restore_selected,restoreSelectedIcon);
            ((TextView)findViewById(R.id.restoreSelectedItemsTitle)).setTextColor(getResources().getColor(R.color.grey_500));
                restoreSelectedLayout.setEnabled(false);
        }
    }



    private void setupSearchAndNavigationBar() {

        navigationContainer = findViewById(R.id.navigationDynamicLayoutContainer);

        navigationScroll = findViewById(R.id.navigationScrollView);


        searchEditText = findViewById(R.id.searchEditText);
        searchIcon = findViewById(R.id.searchIcon);

        // Enter on key down hides the keyboard and shows the search notice; returning true
        // consumes it so no newline or other action follows. Other keys pass through.
        searchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {

                if(keyEvent.getAction()==KeyEvent.ACTION_DOWN && i==KeyEvent.KEYCODE_ENTER){

                    hideKeyboard();
                    showSearchUnavailable();

                    return true;
                }

                return false;
            }
        });

        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSearchUnavailable();
            }
        });

        // The back arrow closes the whole activity instead of moving up a folder.
        findViewById(R.id.myPCBackButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 finish();
            }
        });

        // Reload lists the current folder again; before the first listing, currentFolder is null
        // and the tap does nothing.
        findViewById(R.id.reloadFileManager).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //reload the current folder
                if(currentFolder!=null){
                    navigateToPath(currentFolder.toString());
                }
            }
        });

        findViewById(R.id.myPCForwardButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });


    }

    void showSearchUnavailable() {

        Toast.makeText(activity,"Search feature coming soon in the next update!",Toast.LENGTH_SHORT).show();

    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(this);
        }
        if(imm!=null)
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

    }

    /**
     * Runs only when quick access is shown. The screen width is divided by 100 before multiplying,
     * so a 1080px screen at 30 percent gives 10 × 30 = 300px rather than 324. The primary pane
     * gets what is left after the handle: with a 20px handle, 1080 − 300 − 20 = 760px.
     */
    private void updateQuickAccessWidth(int progress) {
        if(AppPrefs.getBoolean2(this,"quick_access_shown",false)){
            quickAccessWidthPanel = findViewById(R.id.quickAccessWidthPanelTV);
            quickAccessWidthPanel.setText(progress+" %");
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(findViewById(R.id.inner_secondary).getLayoutParams());
            layoutParams.width = (SystemInfoUtils.getScreenWidth(activity)/100)*progress;
            findViewById(R.id.inner_secondary).setLayoutParams(layoutParams);
            findViewById(R.id.inner_secondary).requestLayout();

            AppUiHelper.placeholder("layoutParams.width","layoutParams.width="+layoutParams.width);

            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(findViewById(R.id.inner_primary).getLayoutParams());
            layoutParams1.width = SystemInfoUtils.getScreenWidth(activity) - layoutParams.width - findViewById(R.id.inner_handle).getLayoutParams().width;
            findViewById(R.id.inner_primary).setLayoutParams(layoutParams1);
            findViewById(R.id.inner_primary).requestLayout();

            AppUiHelper.placeholder("layoutParams.width","layoutParams1.width="+layoutParams1.width);
        }
    }


    /**
     * With quick access off, the panel, its drag handle and its size helper are hidden. With it
     * on, the expandable list is rebuilt from StorageSections and removable storage paths, and
     * groups 0 and 1 are expanded or collapsed by preference, so at least two groups must exist.
     */
    public void updateQuickAccessVisibility() {
        if (!AppPrefs.getBoolean2(this, "quick_access_shown", false)) {
            //hide quick access list and other stuffs
            findViewById(R.id.inner_secondary).setVisibility(View.GONE);
            findViewById(R.id.inner_handle).setVisibility(View.GONE);
            findViewById(R.id.quickAccessSizeHelper).setVisibility(View.GONE);


        } else {
            //show the quick access layout
            findViewById(R.id.inner_secondary).setVisibility(View.VISIBLE);
            findViewById(R.id.inner_handle).setVisibility(View.VISIBLE);
            findViewById(R.id.quickAccessSizeHelper).setVisibility(View.VISIBLE);

            quickAccessList = findViewById(R.id.expandableListView);
            StorageSections sections = new StorageSections(this);
            quickAccessChildren = sections.getSections();
            quickAccessGroups = sections.getSectionNames();
            quickAccessList.setGroupIndicator(null);
            quickAccessList.setChildIndicator(null);
            quickAccessPaths = StorageSections.findRemovableStoragePaths(this);
            quickAccessAdapter = new NavigationExpandableAdapter(this, quickAccessGroups, quickAccessChildren,quickAccessPaths);
            quickAccessList.setAdapter(quickAccessAdapter);

            if(AppPrefs.getBoolean2(this,"quick_access_expand",false)){
                quickAccessList.expandGroup(0);
                quickAccessList.expandGroup(1);
            }else {
                quickAccessList.collapseGroup(0);
                quickAccessList.collapseGroup(1);
            }


            quickAccessList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {


                    // Only children of the "This PC" group react. "Recycle Bin" is skipped because
                    // this activity already shows it, and every other child opens the other file
                    // browser with its name as both type and drive name. Returning false leaves
                    // normal click handling in place.
                    switch (quickAccessGroups.get(groupPosition)) {
                        case "This PC":
                            if(!quickAccessChildren.get(quickAccessGroups.get(groupPosition)).get(childPosition).equals("Recycle Bin")){
                                openThisPC(quickAccessChildren.get(quickAccessGroups.get(groupPosition)).get(childPosition),quickAccessChildren.get(quickAccessGroups.get(groupPosition)).get(childPosition));
                            }
                            break;
                    }

                    return false;
                }
            });

        }
    }

    /**
     * Starts the other file browser with a flag marking the launch from another activity plus a
     * type and drive name; the start menu passes a folder name with an empty drive name.
     */
    private void openThisPC(String S, String S1) {
        Intent intent = new Intent(this,ThisPCActivity.class);
        intent.putExtra("anotherActivity",true);
        intent.putExtra("type",S);
        intent.putExtra("driveName",S1);
        startActivity(intent);
    }

    /**
     * Plays the click asset when the preference, which defaults to on, is set. A player still
     * playing is stopped, released and replaced, because restarting mid-playback is not allowed;
     * any failure is printed and the click stays silent.
     */
    public void playClickSound() {
        if(AppPrefs.getBoolean2(this,"play_click_sound", true)){

            try{
                if(clickSoundPlayer.isPlaying()){
                    clickSoundPlayer.stop();
                    clickSoundPlayer.release();
                    clickSoundPlayer = new MediaPlayer();
                }

                clickSoundPlayer.reset();
                AssetFileDescriptor fileDescriptor = getAssets().openFd("click_mouse.mp3");

                try {
                    // Assets sit inside the package file, so the offset and length select just
                    // this asset. MediaPlayer allows the descriptor to be closed once
                    // setDataSource returns, and the finally closes it even if that call throws.
                    clickSoundPlayer.setDataSource(fileDescriptor.getFileDescriptor(),fileDescriptor.getStartOffset(), fileDescriptor.getLength());
                } finally {
                    fileDescriptor.close();
                }
                // prepare is synchronous, so the asset is loaded on the calling thread before
                // start.
                clickSoundPlayer.prepare();
                clickSoundPlayer.setVolume(1f,1f);
                clickSoundPlayer.setLooping(false);
                clickSoundPlayer.start();

            }catch (Exception e){
                e.printStackTrace();
            }

        }

    }

    /**
     * Lists a folder synchronously, so the progress bar is shown and hidden within this one call.
     * It resets the breadcrumb and lists, reads the entries, splits them into directories and
     * files, sorts each group, then binds directories before files and refreshes the ribbon.
     */
    public void navigateToPath(String folderPath) {

        playClickSound();

        playClickSound();

        setupNavigationBar(false);

        isInSubfolder = true;

        progressBar.setVisibility(View.VISIBLE);

        currentFolder =  new File(folderPath);

        allItems.clear();
        regularFiles.clear();
        directories.clear();

        updateNavigationBar(new File(folderPath));

        File[] files = new File(folderPath).listFiles();
        // listFiles returns null when the path is not a readable directory; that case is treated
        // as an empty folder.
        if(files==null) files = new File[0];

        // With hidden files allowed every entry is kept; otherwise any name starting with a dot,
        // file or folder, is skipped.
        if(AppPrefs.getBoolean2(this,"pref_show_hidden_files",false)){
            for(File file : files){
                if(file.isDirectory())directories.add(file);
                else regularFiles.add(file);
            }
        }else {
            for(File file : files){
                if(!(file.getName().startsWith(".")))//skip hidden files
                {
                    if(file.isDirectory()){
                        directories.add(file);
                    }
                    else regularFiles.add(file);
                }
            }
        }

        regularFiles = FileSorter.sortFiles(activity,regularFiles);
        directories = FileSorter.sortFiles(activity,directories);

        allItems.addAll(directories);
        allItems.addAll(regularFiles);


        // The singular label covers zero too: 0 and 1 read "0 item" and "1 item", while 2 reads "2
        // items".
        if(allItems.size()<=1){
            //update item count to single
            ((TextView) findViewById(R.id.totalItemsCount)).setText(allItems.size()+" item");

        }else {
            (((TextView) findViewById(R.id.totalItemsCount))).setText(allItems.size()+" items");
        }

        progressBar.setVisibility(View.GONE);

        // An empty listing shows the no-files view and leaves fileAdapter as it was instead of
        // binding an empty adapter.
        if(allItems.size()>0){
            findViewById(R.id.FilesView).setVisibility(View.VISIBLE);
            findViewById(R.id.noFilesView).setVisibility(View.GONE);

            fileAdapter = new FileListAdapter(activity,allItems);
            fileListView.setAdapter(fileAdapter);

        }else{
            findViewById(R.id.FilesView).setVisibility(View.GONE);
            findViewById(R.id.noFilesView).setVisibility(View.VISIBLE);
        }

        updateActionButtons();


    }

    /**
     * Rebuilds the breadcrumb with one entry for the folder just listed; its label is fixed to
     * "Recycle Bin" whatever the folder is. The scroll to the right end waits for the container to
     * lay out and then another 100ms, so the scroll view knows its new width.
     */
    void updateNavigationBar(File folder){
        //empty the list
        navigationStack.clear();
        //and add the current shown folder
        navigationStack.add(folder);

        navigationViews.clear();

        //OK lets clear the navigation views and fill them back
        navigationContainer.removeAllViews();
        View navView = LayoutInflater.from(this).
                inflate(R.layout.my_pc_navigation_single_item,null);

        navigationViews.add(navView);

        TextView folderNameText = navView.findViewById(R.id.textView);


        folderNameText.setText("Recycle Bin");


        navigationContainer.addView(navView);

        //now animate the scroll view
        navigationContainer.post(new Runnable() {
            @Override
            public void run() {
                navigationScroll.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        navigationScroll.fullScroll(View.FOCUS_RIGHT);
                    }
                },100);

            }
        });
    }


    /**
     * With changingLayout false, resets the breadcrumb, shows the explorer and details bar, and
     * hides both size helpers. Because navigateToPath calls this on every listing, an open size
     * panel closes on each navigation or reload.
     */
    public void setupNavigationBar(boolean changingLayout){
        //only reset the navigation bar if not changing layout
        if(!changingLayout){
            navigationContainer.removeAllViews();

            View navView = LayoutInflater.from(this).
                    inflate(R.layout.my_pc_navigation_single_item,null);

            navigationViews.add(navView);

            TextView folderNameText = navView.findViewById(R.id.textView);


            folderNameText.setText("Recycle Bin");


            navigationContainer.addView(navView);

            findViewById(R.id.myFileExplorerScreen).setVisibility(View.VISIBLE);

            findViewById(R.id.bottom_details_bar).setVisibility(View.VISIBLE);

            findViewById(R.id.gridSizeHelper).setVisibility(View.GONE);

            findViewById(R.id.quickAccessSizeHelper).setVisibility(View.GONE);


        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request 652 with a first result of granted continues; anything else, including an
        // empty result array, finishes the activity. The grant path builds the browser and start
        // menu, then runs refreshAll, which onResume skips while permission is missing.
        if (requestCode == 652 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            initRecycleBinFolder();

            refreshAll();

            Toast.makeText(this, "Storage Permission granted.", Toast.LENGTH_SHORT).show();

        } else {
            finish();
            Toast.makeText(this, "Storage Permission denied . Cannot continue without Storage Permissions", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    protected void onDestroy() {
        // Releases the current player before the superclass tears down the activity.
        clickSoundPlayer.release();
        super.onDestroy();
    }

    /**
     * Back is handled in priority order: the start menu or shortcuts panel, then the open
     * action-center drawer, then any selection, then folder navigation. Below the bin or storage
     * root it moves up one folder. At either root it first clears a pending cut or copy, and only
     * a second back finishes the activity.
     */
    @Override
    public void onBackPressed() {

        if(startMenuLayout.getVisibility()==View.VISIBLE||shortcutsLayout.getVisibility()==View.VISIBLE) {

                if(startMenuLayout.getVisibility()==View.VISIBLE){
                    startMenuLayout.setVisibility(View.GONE);
                    findViewById(R.id.startMenuContainer).setVisibility(View.GONE);
                }
                else {
                    if(shortcutsLayout.getVisibility()==View.VISIBLE){
                        shortcutsLayout.setVisibility(View.GONE);
                    }
                }

        }else {
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            if(drawer.isDrawerOpen(Gravity.END)){
                drawer.closeDrawer(Gravity.END);
            }else{
                if (isSelectionMode) {

                    Toast.makeText(activity,"on back key selected",Toast.LENGTH_SHORT).show();

                    clearSelection();

                } else {

                    if (fileAdapter.getSelectedCount() > 0) {

                        Toast.makeText(activity,"on back key myFileManagerAdapter.getSelectedItemCount()>0",Toast.LENGTH_SHORT).show();


                        clearSelection();

                    } else {

                        if (isInSubfolder) {
                            // The folder being left goes to the front of backStack before the move
                            // up.
                            backStack.add(0,currentFolder);

                            AppUiHelper.placeholder("Current folder",currentFolder.toString());
                            AppUiHelper.placeholder("Exit folder",rootFolder.toString());

                            if(!(currentFolder.equals(rootFolder)) && !(currentFolder.equals(Environment.getExternalStorageDirectory()))){
                                //we have not reached home yet

                                navigateToPath(currentFolder.getParentFile().toString());
                            }else{
                                //we have reached home , exit

                                if(cutFiles.size()>0||copiedFiles.size()>0) {
                                    pasteReady = false;
                                    pasteIsCut = false;
                                    copiedFiles.clear();
                                    cutFiles.clear();
                                    selectedFiles.clear();
                                    updateActionButtons();
                                } else {

                                    isInSubfolder = false;
                                    playClickSound();
                                    finish();
                                }

                            }
                        } else {
                            super.onBackPressed();
                        }

                    }

                }
            }
        }
    }


    /**
     * The adapter toggles its own state first, then selectedFiles follows the adapter's answer for
     * that position. Deselecting the last item goes through clearSelection, which also hides the
     * count and refreshes the ribbon.
     */
    public void toggleItemSelection(int position,File file) {

        AppUiHelper.placeholder("toggleSelectionn","position="+position);


        if (fileAdapter != null) {

            fileAdapter.toggleSelection(position);

            if(fileAdapter.isSelected(position)){
                // remove drops the first equal File, and File equality compares paths, so the same
                // path selected twice would need two removals.
                selectedFiles.add(file);
            }else selectedFiles.remove(file);
            AppUiHelper.placeholder("toggleSelectionn","=="+"list size="+selectedFiles.size());

            if (fileAdapter.getSelectedCount() > 0) {
                showSelectionCount();
            } else {
                clearSelection();
            }
        }
    }

    /**
     * The label switches between singular and plural: one item reads "1 item selected", three read
     * "3 items selected".
     */
    public void showSelectionCount() {

        selectionActive = true;

        findViewById(R.id.selectedCount).setVisibility(View.VISIBLE);
        int count = fileAdapter.getSelectedCount();
        ((TextView) findViewById(R.id.selectedCount)).setText(count + (count == 1 ? " item selected" : " items selected"));

        updateActionButtons();

    }


    public void clearSelection() {
        selectionActive = false;
        findViewById(R.id.selectedCount).setVisibility(View.GONE);

        if(fileAdapter!=null){
            // deselectAll gets the full item count so every row is reset, and clearSelection then
            // empties the adapter's selection state.
            fileAdapter.deselectAll(fileAdapter.getItemCount());
            fileAdapter.clearSelection();
            isSelectionMode = false;
        }

        selectedFiles.clear();

        updateActionButtons();

    }

    void showRecycleBinMenu(){
        findViewById(R.id.recycleBinMenu).setVisibility(View.VISIBLE);
    }


    /**
     * Expects currentFolder to be set, since it is used unchecked. Inside the bin, properties is
     * always enabled; empty and restore-all are enabled when the adapter has items;
     * restore-selected needs at least one selected item. In any other folder the buttons are left
     * as they were.
     */
    private void updateActionButtons() {
        AppUiHelper.placeholder("currentFolder","currentFolder="+currentFolder.toString());

        AppUiHelper.placeholder("recycleBinPath","recycleBinPath="+recycleBinDirectory.toString());

        if(fileAdapter==null){
            fileAdapter = new FileListAdapter(activity,allItems);
        }
        int selectedCount = fileAdapter.getSelectedCount();

        if(this.currentFolder.equals(recycleBinDirectory)){
            //we're in recycle bin

            setPropertiesEnabled(true);

            showRecycleBinMenu();

            //if not empty,empty recycle bin and restore all are enabled
            if(fileAdapter.getItemCount()>0){
                setEmptyRecycleBinEnabled(true);
                setRestoreAllEnabled(true);

                //if selected restore selected button enabled
                if(selectedCount>0){
                    setRestoreSelectedEnabled(true);
                    setRestoreAllEnabled(true);

                }else {
                    setRestoreSelectedEnabled(false);
                }

            }else {
                setEmptyRecycleBinEnabled(false);
                setEmptyRecycleBinEnabled(false);
                setRestoreSelectedEnabled(false);
                setRestoreAllEnabled(false);

            }

        }
    }

    /**
     * Callback reload: clears the copied list and paste flags, clears any active selection, then
     * lists the current folder again so deleted or restored items disappear.
     */
    @Override
    public void onRefresh() {
        copiedFiles.clear();
        pasteReady = false;
        pasteIsCut = false;
        if (selectionActive) clearSelection();
        navigateToPath(currentFolder.toString());

    }
}
