package com.jaldavia.wxlauncher.thisPC;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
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
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.GravityCompat;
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
import android.view.ViewTreeObserver;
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
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.inmobi.sdk.InMobiSdk;
import com.jaldavia.wxlauncher.R;
import com.jaldavia.wxlauncher.adapters.AppListAdapter3;
import com.jaldavia.wxlauncher.adapters.AppListAdapter;
import com.jaldavia.wxlauncher.adapters.GroupedNotificationAdapter;
import com.jaldavia.wxlauncher.adapters.QuickActionAdapter;
import com.jaldavia.wxlauncher.adapters.RecentAppsAdapter;
import com.jaldavia.wxlauncher.callbacks.CloseCallback;
import com.jaldavia.wxlauncher.callbacks.EmptyListener;
import com.jaldavia.wxlauncher.callbacks.SimpleCallback;
import com.jaldavia.wxlauncher.callbacks.VoidCallback;
import com.jaldavia.wxlauncher.helpers.AdTriggers;
import com.jaldavia.wxlauncher.helpers.AppInfoRegistry;
import com.jaldavia.wxlauncher.helpers.AppPrefs;
import com.jaldavia.wxlauncher.helpers.AppUiHelper;
import com.jaldavia.wxlauncher.helpers.ColorUtils;
import com.jaldavia.wxlauncher.helpers.FileOperations;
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
import com.jaldavia.wxlauncher.paste.PasteTask2;
import com.jaldavia.wxlauncher.paste.PasteTask;
import com.jaldavia.wxlauncher.recycleBin.RecycleBinActivity;
import com.jaldavia.wxlauncher.recycleBin.RecycleBinPrefs;
import com.jaldavia.wxlauncher.service.RecentAppsService;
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
import java.util.Map;

/**
 * Callbacks arrive through the four interfaces listed here; the overridden onDone, onClose and
 * onRefresh near the end each clear part of the clipboard state, reset copyPending and copyMode,
 * and reload currentFolder through navigateTo.
 */
public class ThisPCActivity extends AppCompatActivity implements VoidCallback, SimpleCallback, CloseCallback, EmptyListener
{

    /**
     * Lists the current folder's entries; onCreate and the list and grid switches in
     * setupSizeControls swap its layout manager, and navigateTo gives it a new FileListAdapter on
     * every visit.
     */
    RecyclerView filesRecyclerView;
    ArrayList<File> folderFiles=new ArrayList<>();

    LinearLayout leftnavAll;
    LinearLayout leftnavHomeLayput,leftnavDesktopLayout,leftnavDocumentsLayput,leftnavPicturesLayput,leftnavVideosLayput;
    LinearLayout leftnavMusicLayout,leftnavExternalLayput,leftnavAppsLayput,leftnavAPKLayout,leftnavZIPLayout,leftnavBackupsLayout;
    ImageView homeIV,desktopIV,documentsIV,picturesIV,videosIV,musicIV,externalIV,appsIV,apkIV,zipIV,backupsIV,allIV;
    LinearLayout mainSortOptionsLayout,fileMoreOptionsLayout,textfilterLayout;
    LinearLayout recycleBinLayout;
    boolean isStartMenuExtended=true;
    boolean isMusicPlaying=true;
    ImageView closeRightNav;
    ImageView albumIV;
    ImageView sortFilesIV;
    LinearLayout rightnavPhotosLayout;
    LinearLayout appAlbumlayout;
    LinearLayout locationsLayout;
    SeekBar mediaSeeker;
    TextView mediaTitle;
    ImageView mediaArt;
    /**
     * Shared by every playClickSound call; playClickSound may release it and put a new player
     * here, and onDestroy releases whichever instance the field holds at that time.
     */
    MediaPlayer mediaPlayerForClicks=new MediaPlayer();
    /**
     * Set to a two-column grid in setUpLauncherViews and rebuilt by setupLayoutManager in
     * portrait, where it lays out the start-menu tiles with the photos tile spanning both columns.
     */
    GridLayoutManager fileGridManager;
    /**
     * Landscape counterpart of fileGridManager: three columns, built in setupLayoutManager, with
     * enabled tiles taking two of them.
     */
    GridLayoutManager folderGridManager;
    LinearLayout startLayout;
    /**
     * Bound in setupNotifications to the notification list view and given gridAdapter; the
     * explorer's file list is filesRecyclerView instead.
     */
    RecyclerView fileRecyclerView;
    /**
     * Rebuilt by setupNotifications from modelsByKey each time the action center opens or
     * notifications are cleared.
     */
    GroupedNotificationAdapter gridAdapter;
    /**
     * The notification model map read from preferences in setupNotifications; gridAdapter receives
     * it.
     */
    HashMap<String,Folder> modelsByKey;
    RelativeLayout mainRootview;
    Dialog dg=null;

    public int currentLevel=0;
    /**
     * Stays null until navigateTo or openStandardFolder runs; the reload button checks for null,
     * while refreshMenuState, paste, pin and the task callbacks read it as the folder being shown.
     */
    public File currentFolder;
    /**
     * Replaced on every navigateTo so a new folder starts with no selection; refreshMenuState
     * creates one over displayedItems if it is still null.
     */
    public FileListAdapter fileAdapter;
    public int upTowardsRoot=0;
    public boolean isLeveling=false;
    public ArrayList<String>previousPathItems=new ArrayList<>();

    /**
     * Holds the current selection; copiedFiles and allFiles keep clipboard state between
     * actions.
     */
    public ArrayList<File> selectedFiles =new ArrayList<>();
    public ArrayList<File> copiedFiles =new ArrayList<>();
    /**
     * allFiles carries the cut or delete snapshot that PasteTask2 or DeleteFilesTask receives,
     * while copiedFiles carries the copy snapshot that PasteTask receives; refreshMenuState counts
     * them for the clipboard label.
     */
    public ArrayList<File> allFiles=new ArrayList<>();
    public boolean recycleIsEmpty=false;
    public boolean isShowingPC=false;
    public boolean isShowingRecentFiles=false;
    /**
     * refreshMenuState compares currentFolder with this path and leaves the toolbar untouched
     * while the recycle bin folder is shown; initViews2 creates the same folder when it is
     * missing, and the constructor assigns the same path again.
     */
    public File recycleBinDir=new File(Environment.getExternalStorageDirectory().toString()+"/WX Launcher/Recycle Bin/");

    private ProgressBar progress,progressBarApps;
    private ArrayList<File> files=new ArrayList<>();
    /**
     * A second reference to this activity that the anonymous listeners, the preference helpers and
     * the adapters use as their context.
     */
    private ThisPCActivity activity=this;
    private ArrayList<File>safeFiles=new ArrayList<>();
    private ArrayList<File>unsafeFiles=new ArrayList<>();
    private boolean showSafeFolder=false;
    /**
     * Set in onPermitted before any other setup runs.
     */
    private File rootDirectory;
    private LinearLayout tempFolderRootview;
    private ArrayList<View>safeFolderViews=new ArrayList<>();
    private HorizontalScrollView safeFolderScroller;
    private ArrayList<File>safeFolderFiles=new ArrayList<>();
    private ImageView safeFolderAddBtn;
    private EditText passwordEdittext;
    private NonScrollExpandableListView expandableListView;
    private HashMap<String, List<String>> listDataChild;
    private List<String> listDataHeader;
    private NavigationExpandableAdapter fAd;
    private ArrayList<String>selectedItems=new ArrayList<>();
    private boolean folderIsUnlocked=false;
    private ArrayList<File>albumFolders=new ArrayList<>();
    private boolean hasset=false;
    private boolean inCloudDbMode=false;
    private SeekBar lowFrequencySeeker;
    private TextView volumePercent;
    private TextView muteView;
    private ImageView accountBtn;
    private ImageView documentsBtn;
    private ImageView picturesBtn;
    private ImageView settingsBtn;
    private ImageView powerBtn;
    private AppListAdapter3 pa;
    private ImageView toggleStartLayoutAppearance;
    private ArrayList<PInfo> apps;
    private RecyclerView appsRecyclerView;
    private RecyclerView shorcutappsRecyclerView;
    private EditText searchAppsTitle;
    private boolean isSearchingApps;
    private AppListAdapter adapt;
    private ArrayList<TileInfo> appList = new ArrayList<>();
    /**
     * Created in setUpLauncherViews and passed to each AppListAdapter built for the start-menu
     * tiles, so it must exist before the search listener or reloadApps builds one.
     */
    private Handler handler;
    /**
     * The same object as context and activity, kept under a third name for the start-menu code.
     */
    private Context mContext=this;
    private boolean isAppsPanelHidden=false;
    private View extraPanel;
    private View dateTimeLayoutView;
    private int currentSpanCount=0;
    private boolean tilesMode=false;
    private ImageView libraryDownloadsIV;
    private ImageView libraryMusicIV;
    private ImageView libraryVideosIV;
    private ImageView libraryImagesIV;
    private ImageView mylibrarySettings;
    private ImageView mylibraryEdit;
    private ImageView settingsProfileDp;
    private TextView mylibraryTV;
    private TextView libraryAppItems;
    private TextView myAlbumsTV;
    private RecyclerView foldersRV;
    private SpannedGridLayoutManager spannedLayoutManager;
    private View quickActionsCenter;
    private View quickActionsLayout;
    private Button purchaseButton;
    private QuickActionAdapter actionAdapter;
    private ImageView musicButton;
    private ImageView play;
    private ImageView pause;
    private ImageView apkIconCenter;
    private String token="";
    private String appNotificationsPackageName="";
    private String selectedPath="";

    /**
     * Interstitial listener handed to AdTriggers when the start menu opens and when the menu size
     * is toggled; it shows an ad as soon as one is ready.
     */
    InterstitialAdEventListener ad_event_listener_splash = new InterstitialAdEventListener() {

        @Override
        public void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus adRequestStatus) {
            super.onAdLoadFailed(ad, adRequestStatus);
            // Each failed load starts another load from this listener.
            ad.load();
        }

        @Override
        public void onAdLoadSucceeded(InMobiInterstitial ad) {
            // A loaded ad is shown only when the SDK reports it ready.
            if (ad.isReady()) {
                ad.show();
            }
        }
    };

    /**
     * Sets up the window, then asks for storage access before the ad and list-mode code below.
     * When access is already held, requestPermissions runs onPermitted synchronously, so
     * initViews2 and setUpLauncherViews finish before the list or grid layout manager is assigned
     * here.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Every findViewById in this class depends on this layout being set first.
        setContentView(R.layout.activity_thispc);
        filesRecyclerView=findViewById(R.id.thisPCRV);
        // Bound before requestPermissions because navigateTo, which can run during onPermitted,
        // shows and hides this bar.
        loadingBar=findViewById(R.id.progressBar);
        progressBarApps=findViewById(R.id.progressBarApps);
        // Either continues straight into onPermitted or returns and waits for
        // onRequestPermissionsResult with code 652.
        requestPermissions();
        // The banner and the ad SDK are set up only for users without premium; for premium users
        // the banner root keeps the visibility the layout gives it.
        if(!AppPrefs.grantPremium(activity))
        {
            InMobiSdk.init(activity, "YOUR_INMOBI_ACCOUNT_ID");
            InMobiSdk.setLogLevel(InMobiSdk.LogLevel.DEBUG);
            // initialize the app-wide SDK
            // enable the console logging
            InMobiBanner adView=findViewById(R.id.inMobiBanner);
            adView.getCreativeId();
            adView.load(activity);
            adView.setListener(new InMobiBanner.BannerAdListener()
            {
                @Override
                public void onAdLoadSucceeded(InMobiBanner inMobiBanner)
                {
                    AppUiHelper.placeholder("INMOBI","onAdLoadSucceeded");
                    // The banner container is shown only after an ad loads and hidden again on
                    // failure, so no empty slot takes space.
                    findViewById(R.id.topBannerAdRootview).setVisibility(View.VISIBLE);

                }

                @Override
                public void onAdLoadFailed(InMobiBanner inMobiBanner, InMobiAdRequestStatus inMobiAdRequestStatus)
                {
                    AppUiHelper.placeholder("INMOBI","onAdLoadFailed "+inMobiAdRequestStatus.getMessage());
                    findViewById(R.id.topBannerAdRootview).setVisibility(View.GONE);
                }

                @Override
                public void onAdDisplayed(InMobiBanner inMobiBanner) {
                    AppUiHelper.placeholder("INMOBI","onAdDisplayed ");

                }

                @Override
                public void onAdDismissed(InMobiBanner inMobiBanner) {
                    AppUiHelper.placeholder("INMOBI","onAdDismissed ");

                }

                @Override
                public void onAdInteraction(InMobiBanner inMobiBanner, Map<Object, Object> map) {

                }

                @Override
                public void onAdRewardActionCompleted(InMobiBanner inMobiBanner, Map<Object, Object> map) {

                }

                @Override
                public void onUserLeftApplication(InMobiBanner inMobiBanner) {

                }
            });

        }
        // The stored list or grid choice picks the layout manager; the two switch icons are tinted
        // blue for the active mode and grey for the other, the same tints setupSizeControls
        // applies when the user switches.
        if(ThisPCPrefs.isFileManagerListView(getApplicationContext()))
        {
            filesRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            ImageViewCompat.setImageTintList((ImageView) findViewById(R.id.switchToListView), ColorStateList.valueOf(getResources().getColor(R.color.blue_600)));
            ImageViewCompat.setImageTintList((ImageView) findViewById(R.id.switchToGridView), ColorStateList.valueOf(getResources().getColor(R.color.material_grey_700)));
        }
        else {
            // The grid column count comes from the same stored value that the span seek bar in
            // setupSizeControls writes.
            filesRecyclerView.setLayoutManager(new GridLayoutManager(this,ThisPCPrefs.getFileManagerSpanCount(this)));
            ImageViewCompat.setImageTintList((ImageView) findViewById(R.id.switchToListView), ColorStateList.valueOf(getResources().getColor(R.color.material_grey_700)));
            ImageViewCompat.setImageTintList((ImageView) findViewById(R.id.switchToGridView), ColorStateList.valueOf(getResources().getColor(R.color.blue_600)));
        }
    }

    /**
     * Chooses between continuing at once and asking the user; both paths meet again in
     * onPermitted.
     */
    private void requestPermissions()
    {
        if(PermissionHelper.hasStoragePermission(this))
            onPermitted();
        else requestStoragePermissions();
    }

    /**Asks for storage access; the answer comes back with request code 652*/
    private void requestStoragePermissions()
    {
        // 652 is the request code onRequestPermissionsResult checks before calling onPermitted.
        ActivityCompat.requestPermissions(this,new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},652);
    }

    /**
     * Storage root is fixed before initViews2, which may read rootDirectory.
     */
    private void onPermitted()
    {
        rootDirectory=Environment.getExternalStorageDirectory();
        initViews2();
        // The launcher views are built after the explorer, so refreshAll, run later from onResume,
        // finds both sets of fields bound.
        setUpLauncherViews();
    }

    /**
     * The handler and shortcut views must exist before initViews and showRecentApps run,
     * since the adapters built later use them.
     */
    private void setUpLauncherViews()
    {
        // AppListAdapter instances created by the search listener in populateApps and by
        // reloadApps receive this handler.
        handler=new Handler();
        shorcutappsRecyclerView=findViewById(R.id.shorcutappsRecyclerView);
        dateTimeLayoutView=findViewById(R.id.dateTimeLayout);
        extraPanel=findViewById(R.id.shortCutsLayoutView);
        // These first instances are replaced in setupLayoutManager, which builds new ones each
        // time the tiles are reloaded.
        fileGridManager=new GridLayoutManager(this,2);
        folderGridManager=new GridLayoutManager(this,3);
        // initViews binds the start-menu buttons and wires their listeners; showRecentApps then
        // fills the recent-apps drawer.
        initViews();
        showRecentApps();
    }

    /**
     * Binds the start-menu buttons that setupClickListeners attaches listeners to, so initViews
     * must call this first.
     */
    private void initStartMenuViews()
    {
        accountBtn=findViewById(R.id.account);
        documentsBtn=findViewById(R.id.documents);
        picturesBtn=findViewById(R.id.pictures);
        settingsBtn=findViewById(R.id.settings);
        powerBtn=findViewById(R.id.power);
        startLayout=findViewById(R.id.startLayout);
        toggleStartLayoutAppearance=findViewById(R.id.toggleStartView);
        // The app list is loaded last, after every button it might interact with is bound.
        setUpApps();
    }

    /**
     * Uses the cached app list from AppInfoRegistry when it holds at least one entry; otherwise it
     * hands the package manager, this activity and the apps progress bar to AppLoaderTask.
     */
    private void setUpApps()
    {
        // A null cache and an empty cache both take the loader path; the progress bar is hidden
        // here only on the cached path.
        if(AppInfoRegistry.getInstance().getFilteredApps()!=null && AppInfoRegistry.getInstance().getFilteredApps().size()>0)
        {
            progressBarApps.setVisibility(View.GONE);
            populateApps(AppInfoRegistry.getInstance().getFilteredApps());
        }
        else
        {
            AppLoaderTask task=new AppLoaderTask(getPackageManager(),this,progressBarApps);
            task.execute();
        }
    }

    /**
     * Receives the full app list, sorts it by package name, builds the start-menu adapter and
     * wires the panel toggle, the menu size, the panel style and the search box. The adapter is
     * attached by showAppGrid or showLifeInAGlanceApps, reached through the panel choice below.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void populateApps(final ArrayList<PInfo> apps)
    {
        // this.apps is the caller's list object, so the sort below also reorders the list the
        // caller passed in.
        this.apps=apps;
        // Compares lowercase package names: "com.Zeta.app" and "com.alpha.app" become
        // "com.zeta.app" and "com.alpha.app", so the alpha package sorts first.
        Collections.sort(this.apps, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {

                return comparePackages((PInfo)o1,(PInfo)o2);
            }

            public int comparePackages(PInfo p1, PInfo p2)
            {
                String a1=((PInfo)p1).packageName.toLowerCase();
                String b1=((PInfo)p2).packageName.toLowerCase();
                return a1.compareTo(b1);
            }
        });

        appsRecyclerView=findViewById(R.id.appsRecyclerView);
        appsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Built over the full sorted list; the search listener replaces it with filtered adapters
        // and restores this form when the query is cleared.
        pa=new AppListAdapter3(apps,this);

        // The apps toggle flips between the glance list and the app grid through toggleAppsLayout.
        findViewById(R.id.toggleAppsView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                toggleAppsLayout();
            }
        });
        // The stored width flag picks the layout; applyFullscreenLayout and applyWindowedLayout
        // both also read the height flag themselves.
        if(AppPrefs.getBoolean2(this,"start_menu_fullscreen_width",true))
            applyFullscreenLayout();
        else  applyWindowedLayout();
        // The stored panel style decides whether the glance list or the app grid opens first;
        // toggleAppsLayout flips this same value.
        if(AppDrawerPrefs.isDrawerDefaultStyle(this))
            showAppsPanel();
        else hideAppsPanel();
        // The title view doubles as the search field; it stays non-editable until the search
        // button is tapped.
        searchAppsTitle=findViewById(R.id.searchAppsTitle);
        findViewById(R.id.searchAppsBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // The button toggles search. Leaving search resets the title, moves focus to the
                // start layout and rebuilds both adapters from the full apps and appList lists,
                // discarding any filtered view.
                if(isSearchingApps)
                {
                    isSearchingApps=false;
                    searchAppsTitle.setText("My Apps");
                    searchAppsTitle.setClickable(false);
                    searchAppsTitle.setFocusable(false);
                    searchAppsTitle.setFocusableInTouchMode(false);
                    startLayout.requestFocus();
                    pa=new AppListAdapter3(apps,ThisPCActivity.this);
                    appsRecyclerView.setAdapter(pa);
                    // setAppsAdapter attaches adapt to the tile grid, so tiles reappear unfiltered
                    // together with the app list.
                    adapt=new AppListAdapter(appList,ThisPCActivity.this,handler,ThisPCActivity.this);
                    setAppsAdapter();
                }
                else
                {
                    // Entering search clears the title text and makes it editable; typing then
                    // drives the TextWatcher below.
                    isSearchingApps=true;
                    searchAppsTitle.setText("");
                    searchAppsTitle.setHint("Search apps,tiles");
                    searchAppsTitle.setClickable(true);
                    searchAppsTitle.setFocusable(true);
                    searchAppsTitle.setFocusableInTouchMode(true);
                    searchAppsTitle.requestFocus();
                }
            }
        });
        // Filters on every keystroke, rebuilding both adapters each time.
        searchAppsTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void onTextChanged(CharSequence txt, int i, int i1, int i2)
            {
               // A blank or whitespace-only query shows everything; for example "   " trims to
               // length 0.
               if(txt.equals("") || txt.toString().trim().length()==0)
               {
                   pa=new AppListAdapter3(apps,ThisPCActivity.this);
                   appsRecyclerView.setAdapter(pa);
                   adapt=new AppListAdapter(appList,ThisPCActivity.this,handler,ThisPCActivity.this);
                   setAppsAdapter();
               }
               else {
                   // Apps match when the lowercase package name contains the lowercase query, so
                   // "Cam" matches "com.android.camera".
                   ArrayList<PInfo >filteredApps=new ArrayList<>();
                   for(PInfo info:apps)
                   {
                       if(info.packageName.toLowerCase().contains(txt.toString().toLowerCase()))
                       {
                           filteredApps.add(info);
                       }
                   }
                   // New adapters are created for the filtered lists instead of filtering in
                   // place, so apps and appList stay complete for the next query.
                   pa=new AppListAdapter3(filteredApps,ThisPCActivity.this);
                   appsRecyclerView.setAdapter(pa);
                   ArrayList<TileInfo> filteredTiles=new ArrayList<>();
                   for(TileInfo ti:appList)
                   {
                       // Tiles are matched on their title the same way: a tile titled "Weather"
                       // matches the query "EAT".
                       if(ti.title.toLowerCase().contains(txt.toString().toLowerCase()))
                       {
                           filteredTiles.add(ti);
                       }
                   }
                   adapt=new AppListAdapter(filteredTiles,ThisPCActivity.this,handler,ThisPCActivity.this);
                   setAppsAdapter();
               }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    /**
     * Flips the stored panel style and shows the matching panel at once, so the next
     * toggleStartMenu opens in the chosen style.
     */
    private void toggleAppsLayout()
    {
        if(AppDrawerPrefs.isDrawerDefaultStyle(this))
        {
           hideAppsPanel();
           AppDrawerPrefs.setDrawerDefaultStyle(mContext,false);
        }
        else {
            showAppsPanel();
            AppDrawerPrefs.setDrawerDefaultStyle(mContext,true);
        }
    }

    /**
     * Treats the width and height flags as a pair: only when both are false does it switch to
     * fullscreen and set both true; any other mix, such as width true and height false, switches
     * to windowed and sets both false.
     */
    private void toggleFullscreen()
    {
        // The ad check runs on every toggle, before the layout changes.
        AdTriggers.maybeShowAdOnDrawerToggle(this, ad_event_listener_splash);
        if(
                !AppPrefs.getBoolean2(mContext,"start_menu_fullscreen_width",true)
                        &&
                        !AppPrefs.getBoolean2(mContext,"start_menu_fullscreen_height",true))
        {
            AppPrefs.setBoolean(mContext,"start_menu_fullscreen_width",true);
            AppPrefs.setBoolean(mContext,"start_menu_fullscreen_height",true);
            applyFullscreenLayout();
        }
        else {
            AppPrefs.setBoolean(mContext,"start_menu_fullscreen_width",false);
            AppPrefs.setBoolean(mContext,"start_menu_fullscreen_height",false);
            applyWindowedLayout();
        }
    }

    /**
     * Shows the glance layout with the list adapter, plays the slide_left animation on it when
     * start-menu animations are enabled, and clears the toggle icon's tint once the animation
     * ends, or at once without animation.
     */
    private void showAppsPanel()
    {
        isAppsPanelHidden=false;
        // The list is switched to the glance view before the animation starts, so the animation
        // runs on visible content.
        showLifeInAGlanceApps();
        Animation animation=AnimationUtils.loadAnimation(ThisPCActivity.this,R.anim.slide_left);
        if(LauncherHelpers.isStartMenuAnimationsEnabled(mContext))
        {
            findViewById(R.id.lifeInAGlanceLayout).startAnimation(animation);
            // The listener is added after startAnimation; the tint is cleared only when the
            // animation ends.
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation)
                {
                    ((ImageView)findViewById(R.id.toggleAppsView)).setColorFilter(ContextCompat.getColor(mContext,android.R.color.transparent));
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        else  ((ImageView)findViewById(R.id.toggleAppsView)).setColorFilter(ContextCompat.getColor(mContext,android.R.color.transparent));

    }

    /**
     * Tints the toggle icon green at once, plays slide_right on the glance layout and only
     * afterwards swaps in the app grid; with animations off the grid appears immediately.
     */
    private void hideAppsPanel()
    {
        isAppsPanelHidden=true;
        ((ImageView)findViewById(R.id.toggleAppsView)).setColorFilter(ContextCompat.getColor(mContext,R.color.material_green_700));
        Animation animation=AnimationUtils.loadAnimation(ThisPCActivity.this,R.anim.slide_right);
        if(LauncherHelpers.isStartMenuAnimationsEnabled(mContext))
        {
            findViewById(R.id.lifeInAGlanceLayout).startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation)
                {
                   // The grid replaces the glance list only after the animation has ended.
                   showAppGrid();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        else showAppGrid();
    }

    /**
     * Hides the glance layout and shows pa in a grid. pa may be a filtered adapter left by the
     * search box, so the grid shows whatever the last query produced.
     */
    void showAppGrid()
    {
        findViewById(R.id.lifeInAGlanceLayout).setVisibility(View.GONE);
        appsRecyclerView=findViewById(R.id.appsRecyclerView);
        // Portrait and landscape column counts are separate preferences, read again on every call.
        if(isPortrait())
            appsRecyclerView.setLayoutManager(new GridLayoutManager(this,AppPrefs.getDrawerRowsPortrait(this)));
        else appsRecyclerView.setLayoutManager(new GridLayoutManager(this,AppPrefs.getDrawerRowsLandscape(this)));
        appsRecyclerView.setAdapter(pa);

    }

    /**Checks if the orientation is portrait*/
    boolean isPortrait()
    {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Makes the glance layout visible and lists apps in one column; pa is rebuilt from the
     * registry's list when that list is non-null, otherwise the existing pa is reused.
     */
    void showLifeInAGlanceApps()
    {
        findViewById(R.id.lifeInAGlanceLayout).setVisibility(View.VISIBLE);
        appsRecyclerView=findViewById(R.id.appsRecyclerView);
        appsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        if(AppInfoRegistry.getInstance().getFilteredApps()!=null)
            pa=new AppListAdapter3(AppInfoRegistry.getInstance().getFilteredApps(),ThisPCActivity.this);
        appsRecyclerView.setAdapter(pa);
    }


    /**
     * Full width means no side margin; the top margin is 0 with full height or 100dp otherwise,
     * and the toggle icon switches to the exit-fullscreen image.
     */
    private void applyFullscreenLayout()
    {
        RelativeLayout.LayoutParams lp_=(RelativeLayout.LayoutParams)startLayout.getLayoutParams();
        if(AppPrefs.getBoolean2(mContext,"start_menu_fullscreen_height",true)) lp_.setMargins(0,0,0,0);
        else lp_.setMargins(0,ColorUtils.dpToPx(ThisPCActivity.this,100),0,0);
        startLayout.setLayoutParams(lp_);
        AppUiHelper.loadImageResource(ThisPCActivity.this,R.drawable.ic_fullscreen_exit_white_24dp,toggleStartLayoutAppearance);
    }

    /**
     * The windowed menu keeps a right margin of 80dp in portrait or 180dp in landscape; without
     * full height it also gets a top margin of 100dp in portrait or 50dp in landscape.
     */
    private void applyWindowedLayout()
    {
        RelativeLayout.LayoutParams lp_=(RelativeLayout.LayoutParams)startLayout.getLayoutParams();
        if(AppPrefs.getBoolean2(mContext,"start_menu_fullscreen_height",true))
        {
            if(ThisPCActivity.this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT)
                lp_.setMargins(0,0, ColorUtils.dpToPx(ThisPCActivity.this,80),0);
            else  lp_.setMargins(0,0, ColorUtils.dpToPx(ThisPCActivity.this,180),0);
        }
        else {
            if(ThisPCActivity.this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT)
                lp_.setMargins(0, ColorUtils.dpToPx(this,100), ColorUtils.dpToPx(ThisPCActivity.this,80),0);
            else  lp_.setMargins(0, ColorUtils.dpToPx(this,50), ColorUtils.dpToPx(ThisPCActivity.this,180),0);
        }
        startLayout.setLayoutParams(lp_);
        AppUiHelper.loadImageResource(mContext,R.drawable.ic_fullscreen_white_24dp,toggleStartLayoutAppearance);
    }

    /**
     * Attaches whatever adapter adapt currently holds to the tile grid; callers replace adapt
     * first.
     */
    void setAppsAdapter()
    {
        shorcutappsRecyclerView.setAdapter(adapt);
    }

    // Desktop-style screen with taskbar, start menu, action center, drawers and shortcut icons.

    /* ==================== PANELS ==================== */

    LinearLayout leftTaskbarPanel;
    /**
     * Holds the right-hand taskbar icons. The bound fields below are used by the shown handlers
     * only after initStartMenuViews, setupClickListeners and setupSettingsShortcuts have run, in
     * that order.
     */
    LinearLayout rightTaskbarPanel;

    ImageView openIcon;

    LinearLayout centerShortcutPanel, localDiskCBar, localDiskDLayout;

    /* ==================== TOP ROW ==================== */


    ImageView batteryIcon, clockIcon, statusIcon;

    LinearLayout devicesHeader;

    /* ==================== NOTIFICATIONS ==================== */

    RelativeLayout actionCenterLayout;

    /* ==================== UI ==================== */

    private RecyclerView recentAppsRecycler;
    /**
     * Bound in bindDrawerViews; their backgrounds are painted from the action-center colour
     * preference.
     */
    private View navView, recentAppsNavView;
    /**
     * Bound in bindDrawerViews; updateNotificationButton and the drawer listener show it only
     * while notification access is missing.
     */
    private Button enableNotificationsBtn;

    /* ==================== ACTION CENTER ==================== */

    private QuickActionAdapter actionTilesAdapter;


    /* ==================== START MENU ==================== */

    /* ==================== SHORTCUT TOGGLES ==================== */

    private ImageView networkIcon;
    /**
     * Bound in setupSettingsShortcuts, which also gives each one its settings intent.
     */
    private ImageView wifiIcon;
    private ImageView bluetoothIcon;
    private ImageView soundIcon;
    private ImageView batteryIcon2;
    private ImageView batteryIconSecondary;
    private ImageView hotspotIcon;

    /**
     * Bound in setupSettingsShortcuts next to the two battery icons.
     */
    private TextView batteryText;
    private TextView batteryTextSecondary;


    /**
     * Holds the pinned-app options dialog; each long press on a pinned icon replaces it, and the
     * buttons inside dismiss whichever dialog the field holds when they are tapped.
     */
    Dialog currentDialog = null;

    private Context context = this;
    /**
     * Saved by closeStartMenu from the first fully visible row and restored by toggleStartMenu
     * before the adapter is reattached.
     */
    private int startMenuScrollPosition = 0;
    /**
     * Set from whether the notification listener is enabled. It decides whether the
     * enable-notifications button is shown and which branch its click takes.
     */
    private boolean notificationAccessGranted = false;

    /* ==================== INIT ==================== */

    private void setupClickListeners() {
        // Each start-menu button toggles the menu shut before acting.
        accountBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleStartMenu();
                try {
                    Intent intent = new Intent(Settings.ACTION_ADD_ACCOUNT);
                    // NEW_TASK starts the account screen in its own task; if no activity handles
                    // the action the exception is logged and nothing else happens.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    AppUiHelper.placeholder("exception", "" + e);
                }

            }
        });

        // Opens system settings; a missing handler is only logged.
        settingsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleStartMenu();
                try {
                    startActivity(new Intent(Settings.ACTION_SETTINGS));
                } catch (ActivityNotFoundException e) {
                    AppUiHelper.placeholder("exception", "" + e);
                }
            }
        });

        powerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleStartMenu();
                // Locks the screen when this app is an active device admin; otherwise it starts
                // the flow to add it as one, and locking happens on a later tap.
                if (PermissionHelper.isDeviceAdminActive(ThisPCActivity.this)) {
                    lockDevice();
                } else {
                    PermissionHelper.addDeviceAdmin(ThisPCActivity.this);
                }
            }
        });
        // A short vibration accompanies every tap on the start button.
        findViewById(R.id.startBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LauncherHelpers.vibrate(context);
                toggleStartMenu();
            }
        });

        findViewById(R.id.pictures).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                toggleStartMenu();
                // openStandardFolder switches this screen to the explorer showing the public
                // Pictures directory.
                openStandardFolder("Pictures");
            }
        });

        findViewById(R.id.documents).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                toggleStartMenu();
                openStandardFolder("Documents");
            }
        });

        // Long Press → open settings
        findViewById(R.id.startBtn).setOnLongClickListener(new View.OnLongClickListener() {
            // A long press on the start button opens this app's settings without changing the menu
            // state.
            public boolean onLongClick(View v) {

                startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
                // Returning true consumes the long press, so no plain click follows to toggle the
                // start menu.
                return true;
            }
        });

        // ACTION CENTER
        findViewById(R.id.actionCenterBtn).setOnClickListener(new View.OnClickListener() {
            // Opens or closes the right-hand drawer through toggleActionCenter.
            public void onClick(View v) {

                toggleActionCenter();
            }
        });

        // Switches between fullscreen and windowed menu sizes; toggleFullscreen moves the two
        // stored flags together.
        findViewById(R.id.toggleStartView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                toggleFullscreen();
            }
        });

        // The extra shortcuts panel opens and closes on its own; toggleStartMenu hides it when the
        // menu opens.
        findViewById(R.id.shortcutsBtn)
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        toggleExtraPanel();
                    }
                });

        // Opens settings and then toggles the start menu.
        findViewById(R.id.openAppSettings)
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
                        toggleStartMenu();
                    }
                });
    }


    /**
     * Closes the menu when visible. Otherwise it runs the ad check, hides the extra panel, applies
     * the stored size and panel style, makes the menu visible and restores the app list scroll
     * before animating both lists in.
     */
    public void toggleStartMenu() {
        if (startLayout.getVisibility() == View.VISIBLE) {
            closeStartMenu();
        } else {
            // The ad check runs only on opening, never on closing.
            AdTriggers.maybeShowAdOnStartMenuOpen(this, ad_event_listener_splash);

            // The extra shortcuts panel is closed so the two panels do not show together.
            if (extraPanel.getVisibility() == View.VISIBLE) {
                extraPanel.setVisibility(View.GONE);
            }

            // A touch on the container that no child handles closes the menu; returning true
            // consumes it, so it does not reach the views underneath.
            findViewById(R.id.startMenuContainer).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (startLayout.getVisibility() == View.VISIBLE) {
                        closeStartMenu();
                    }
                    return true;
                }
            });

            // The stored width flag selects the full or windowed layout on each open, so a size
            // change made elsewhere shows immediately.
            boolean showApps = AppPrefs.getBoolean2(this, "start_menu_fullscreen_width", true);

            if (showApps) {
                applyFullscreenLayout();
            } else {
                applyWindowedLayout();
            }

            // When the drawer's default style is chosen the toggle icon is drawn with a transparent
            // filter. Otherwise it is tinted green and the app grid is shown.
            if (AppDrawerPrefs.isDrawerDefaultStyle(this)) {
                showLifeInAGlanceApps();
                ((ImageView) findViewById(R.id.toggleAppsView)).setColorFilter(ContextCompat.getColor(context, android.R.color.transparent));

            } else {
                showAppGrid();
                ((ImageView) findViewById(R.id.toggleAppsView)).setColorFilter(ContextCompat.getColor(context, R.color.material_green_700));

            }
            // The container is shown before the start layout; closeStartMenu hides them in the
            // reverse order.
            findViewById(R.id.startMenuContainer).setVisibility(View.VISIBLE);

            startLayout.setVisibility(View.VISIBLE);

            // GridLayoutManager is a subclass of LinearLayoutManager, so the cast below succeeds
            // whichever of the two managers showAppGrid or showLifeInAGlanceApps installed.
            try {
                // Restore the last scroll position, then set the adapter and animate
                LinearLayoutManager layoutManager = (LinearLayoutManager) appsRecyclerView.getLayoutManager();
                // The saved row is requested before pa is reattached and the entry animation is
                // scheduled.
                layoutManager.scrollToPosition(startMenuScrollPosition);
                appsRecyclerView.setAdapter(pa);

                // runLayoutAnimation does nothing when start-menu animations are off, so the lists
                // then appear without motion.
                runLayoutAnimation(appsRecyclerView, com.jaldavia.wxlauncher.R.anim.layout_animation_slide_from_bottom);
                runLayoutAnimation(shorcutappsRecyclerView, com.jaldavia.wxlauncher.R.anim.layout_animation_slide_from_bottom);

            } catch (Exception e) {
                // Runs only when the block above throws; with a null list it does nothing, leaving
                // the menu visible without a scroll restore.
                if (appsRecyclerView != null) {
                    GridLayoutManager layoutManager = (GridLayoutManager) appsRecyclerView.getLayoutManager();
                    layoutManager.scrollToPosition(startMenuScrollPosition);
                    appsRecyclerView.setAdapter(pa);

                    runLayoutAnimation(appsRecyclerView, com.jaldavia.wxlauncher.R.anim.layout_animation_slide_from_bottom);
                    runLayoutAnimation(shorcutappsRecyclerView, com.jaldavia.wxlauncher.R.anim.layout_animation_slide_from_bottom);
                }
            }
        }
    }


    /**
     * Does nothing when the menu is already hidden. Otherwise it stores the first fully visible
     * row for the next open, plays the fall animation, hides the layout and the container, and
     * stops the tile slideshow.
     */
    public void closeStartMenu() {
        if (startLayout.getVisibility() == View.VISIBLE) {
            // With no list there is nothing to remember; the start layout then keeps its
            // visibility while the container below is hidden.
            if (appsRecyclerView != null) {
                LinearLayoutManager layoutManager;
                try {
                    // findFirstCompletelyVisibleItemPosition returns -1 (RecyclerView.NO_POSITION)
                    // when no row is fully visible, and that value is stored as it is.
                    layoutManager = (LinearLayoutManager) appsRecyclerView.getLayoutManager();
                    startMenuScrollPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                } catch (Exception e) {
                    GridLayoutManager layoutManager1 = (GridLayoutManager) appsRecyclerView.getLayoutManager();
                    startMenuScrollPosition = layoutManager1.findFirstCompletelyVisibleItemPosition();
                }

                // The animation is scheduled just before the layout is set to GONE.
                runLayoutAnimation(appsRecyclerView, com.jaldavia.wxlauncher.R.anim.layout_animation_fall_down);
                startLayout.setVisibility(View.GONE);
            }

            findViewById(R.id.startMenuContainer).setVisibility(View.GONE);

            // Stops the photo tile's slideshow while the menu is hidden.
            adapt.stopSlideshow();
        }
    }

    /**
     * Does nothing when start-menu animations are off. Otherwise the loaded controller is attached
     * and notifyDataSetChanged forces a relayout so scheduleLayoutAnimation plays it; a list with
     * no adapter throws here and the exception is only printed.
     */
    private void runLayoutAnimation(RecyclerView recyclerView, Integer animation) {
        if (LauncherHelpers.isStartMenuAnimationsEnabled(context)) {
            final Context context = recyclerView.getContext();
            final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, animation);

            recyclerView.setLayoutAnimation(controller);
            try {
                recyclerView.getAdapter().notifyDataSetChanged();
                recyclerView.scheduleLayoutAnimation();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Closes the menu first so it is not open after unlocking; getSystemService may return null,
     * which skips the lock.
     */
    private void lockDevice() {
        closeStartMenu();
        DevicePolicyManager manager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        if (manager != null) manager.lockNow();
    }

    /* ==================== NAVIGATION ==================== */

    public void toggleActionCenter() {
        // Vibrates on every toggle, opening or closing.
        LauncherHelpers.vibrate(this);
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Gravity.END is the right-hand drawer holding the action center.
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END);
        } else {
            // The enable-notifications button and the notification list are refreshed before
            // opening, so the drawer shows the current permission state and stored notifications.
            updateNotificationButton();
            setupNotifications();
            drawerLayout.openDrawer(Gravity.END);
        }
    }


    /**
     * Reloads the stored notification models and binds a new adapter each time, so
     * clearNotifications only needs to clear storage and call this.
     */
    public void setupNotifications() {
        modelsByKey = new HashMap<>();
        modelsByKey = AppPrefs.getNotificationModelMap(this);
        gridAdapter = new GroupedNotificationAdapter(modelsByKey, this);
        fileRecyclerView = (RecyclerView) findViewById(R.id.notifiactionsRV);
        fileRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        fileRecyclerView.setAdapter(gridAdapter);

    }

    /**
     * Flips the shortcuts panel between visible and gone.
     */
    private void toggleExtraPanel() {
        if (extraPanel.getVisibility() == View.VISIBLE) {
            extraPanel.setVisibility(View.GONE);
        } else {
            extraPanel.setVisibility(View.VISIBLE);
        }
    }

    /* ==================== TASKBAR SHORTCUTS ==================== */

    private void initViews() {
        // Order matters: setupClickListeners attaches listeners to buttons that initStartMenuViews
        // binds.
        initStartMenuViews();
        setupClickListeners();
        setupSettingsShortcuts();
    }

    /**
     * Reads margin and padding in dp from preferences, converts them to pixels and applies them to
     * every taskbar icon; refreshAll runs it so changed settings take effect when the screen
     * resumes.
     */
    private void applyTaskbarMargins() {
        float density = getResources().getDisplayMetrics().density;
        // Convert margins from dp to pixels
        int marginPx = (int) ((AppPrefs.getInt2(getApplicationContext(), "taskbarIconMargin", 0)) * density + 0.5f);
        // Adding 0.5 before the int cast rounds to the nearest pixel: 8dp at density 2.75 gives 8
        // * 2.75 + 0.5 = 22.5, cast to 22; a stored margin of 0 stays 0.
        int paddingPx = (int) ((AppPrefs.getInt2(getApplicationContext(), "taskbarIconPadding", 8)) * density + 0.5f);

        // Find all taskbar icons
        ImageView startBtn = (ImageView) findViewById(R.id.startBtn);
        ImageView recentApps = (ImageView) findViewById(R.id.recentApps);
        ImageView pinned1 = (ImageView) findViewById(R.id.pinnedIntent1);
        ImageView pinned2 = (ImageView) findViewById(R.id.pinnedIntent2);
        ImageView pinned3 = (ImageView) findViewById(R.id.pinnedIntent3);
        ImageView pinned4 = (ImageView) findViewById(R.id.pinnedIntent4);
        ImageView actionCenterBtn = (ImageView) findViewById(R.id.actionCenterBtn);
        ImageView bluetoothIntent = (ImageView) findViewById(R.id.bluetoothIntentShortcut);

        ImageView soundIntent = (ImageView) findViewById(R.id.soundIntent);
        ImageView batteryShortcutIntent = (ImageView) findViewById(R.id.batteryIntent);
        ImageView hotspotShortcutIntent = (ImageView) findViewById(R.id.hotspotIntentShortcut);
        ImageView networkShortcutIntent = (ImageView) findViewById(R.id.networkIntent);
        ImageView wiFiShortcutIntent = (ImageView) findViewById(R.id.wifiIntentShortcut);
        ImageView extraShortcutBtn = (ImageView) findViewById(R.id.shortcutsBtn);

        ImageView batteryShortcutIntent1 = (ImageView) findViewById(R.id.batteryIntent1);

        // Apply margins and padding to each icon
        applyIconMargins(startBtn, paddingPx, marginPx);
        applyIconMargins(recentApps, paddingPx, marginPx);
        applyIconMargins(pinned1, paddingPx, marginPx);
        applyIconMargins(pinned2, paddingPx, marginPx);
        applyIconMargins(pinned3, paddingPx, marginPx);
        applyIconMargins(pinned4, paddingPx, marginPx);
        applyIconMargins(actionCenterBtn, paddingPx, marginPx);

        applyIconMargins(bluetoothIntent, paddingPx, marginPx);
        applyIconMargins(soundIntent, paddingPx, marginPx);
        applyIconMargins(batteryShortcutIntent, paddingPx, marginPx);
        applyIconMargins(hotspotShortcutIntent, paddingPx, marginPx);
        applyIconMargins(networkShortcutIntent, paddingPx, marginPx);
        applyIconMargins(wiFiShortcutIntent, paddingPx, marginPx);
        applyIconMargins(extraShortcutBtn, paddingPx, marginPx);
        // This battery icon gets the padding but no vertical margin.
        applyIconMargins(batteryShortcutIntent1, paddingPx, 0);

    }

    /**
     * Only LinearLayout and FrameLayout parents are handled; an icon under any other parent is
     * left unchanged. Only the top and bottom margins are set, so horizontal spacing comes from
     * the padding alone.
     */
    void applyIconMargins(ImageView icon, int paddingPx, int marginPx) {
        if (icon.getParent() instanceof LinearLayout) {
            LinearLayout.LayoutParams params =
                    (LinearLayout.LayoutParams) icon.getLayoutParams();

            params.setMargins(0, marginPx, 0, marginPx);
            icon.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
            icon.setLayoutParams(params);
        } else if (icon.getParent() instanceof FrameLayout) {
            FrameLayout.LayoutParams params =
                    (FrameLayout.LayoutParams) icon.getLayoutParams();

            params.setMargins(0, marginPx, 0, marginPx);
            icon.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
            icon.setLayoutParams(params);
        }
    }

    /**
     * Binds the taskbar settings icons and gives each a click that opens one system settings
     * screen; the hotspot icon goes through openTetherSettings.
     */
    private void setupSettingsShortcuts() {
        // Find all shortcut views
        networkIcon = (ImageView) findViewById(R.id.networkIntent);
        wifiIcon = (ImageView) findViewById(R.id.wifiIntentShortcut);
        bluetoothIcon = (ImageView) findViewById(R.id.bluetoothIntentShortcut);
        soundIcon = (ImageView) findViewById(R.id.soundIntent);
        batteryIcon2 = (ImageView) findViewById(R.id.batteryIntent);
        batteryIconSecondary = (ImageView) findViewById(R.id.batteryIntent1);

        batteryText = (TextView) findViewById(R.id.batteryTxt);
        batteryTextSecondary = (TextView) findViewById(R.id.batteryTxt1);

        hotspotIcon = (ImageView) findViewById(R.id.hotspotIntentShortcut);

        // Each of these opens one system settings screen with NEW_TASK; when the device has no
        // activity for the action, the ActivityNotFoundException is logged and the tap does
        // nothing visible.
        networkIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Settings.ACTION_NETWORK_OPERATOR_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    AppUiHelper.placeholder("exception", "" + e);
                }
            }
        });

        // Wi-Fi settings
        wifiIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    AppUiHelper.placeholder("exception", "" + e);
                }
            }
        });

        // Bluetooth settings
        bluetoothIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    AppUiHelper.placeholder("exception", "" + e);
                }
            }
        });

        // Sound settings
        soundIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Settings.ACTION_SOUND_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    AppUiHelper.placeholder("exception", "" + e);
                }
            }
        });

        // Battery saver settings
        batteryIcon2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // Both battery icons open the battery saver screen.
                    Intent intent = new Intent(Settings.ACTION_BATTERY_SAVER_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    AppUiHelper.placeholder("exception", "" + e);
                }
            }
        });

        // Battery saver settings
        batteryIconSecondary.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Settings.ACTION_BATTERY_SAVER_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    AppUiHelper.placeholder("exception", "" + e);
                }
            }
        });

        // The hotspot icon uses openTetherSettings, which targets a specific settings component by
        // class name.
        hotspotIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                openTetherSettings();

            }
        });

    }

    /**
     * From Android M it launches the settings app's TetherSettings component directly; if that
     * activity is not found, a toast says so and the general settings screen opens. Before M only
     * the general settings screen is tried, and a failure there is ignored.
     */
    public void openTetherSettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            final ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.TetherSettings");
            intent.setComponent(cn);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, "Tether Settings not found for your device.", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(Settings.ACTION_SETTINGS));
            }
        } else {
            // Before Android M: open the general settings screen
            try {
                startActivity(new Intent(Settings.ACTION_SETTINGS));
            } catch (ActivityNotFoundException e) {
            }
        }
    }

    /**
     * Shows the recent-apps drawer content, sets its column count for the current orientation and
     * loads the list; onDrawerOpened calls it again so each opening reflects the latest data.
     */
    void showRecentApps() {

        findViewById(R.id.recentAppsNavigation).setVisibility(View.VISIBLE);
        recentAppsRecycler = (RecyclerView) findViewById(R.id.recentlyUsedApps);
        // Column count depends on the orientation
        if (isPortrait()) {
            // Portrait uses the portrait column count and landscape the landscape one. Both counts
            // come from preferences.
            recentAppsRecycler.setLayoutManager(new GridLayoutManager(this, AppPrefs.getRecentDrawerRowsPortrait(this)));
        } else {
            recentAppsRecycler.setLayoutManager(new GridLayoutManager(this, AppPrefs.getRecentDrawerRowsLandscape(this)));
        }
        loadRecentApps();
    }

    /**
     * Rebuilds the adapter from the stored recent package list; any exception is printed and the
     * previous adapter stays in place.
     */
    public void loadRecentApps() {
        try {
            recentAppsRecycler = (RecyclerView) findViewById(R.id.recentlyUsedApps);

            // Stored recent entries are turned into PInfo objects through LauncherHelpers before
            // the adapter sees them.
            ArrayList<PInfo> recentAppsList = LauncherHelpers.getRecentAppInfos(AppPrefs.getRecentApps(context), context);

            RecentAppsAdapter adapter = new RecentAppsAdapter(recentAppsList, context);
            recentAppsRecycler.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // refreshAll is skipped without storage access, the same condition under which onPermitted
        // did not bind the views it uses.
        if (PermissionHelper.hasStoragePermission(this)) refreshAll();
    }

    @Override
    protected void onDestroy() {
        // Releases the click player; playClickSound may have replaced the instance, and this
        // releases the current one.
        mediaPlayerForClicks.release();
        super.onDestroy();
    }

    /**
     * Reapplies every preference-driven part of the screen. setupActionCenter comes first because
     * updateNotificationButton uses the button bound in bindDrawerViews, and updateDriveIcons
     * needs drivePaths and the drive views bound earlier in initViews2.
     */
    public void refreshAll() {
        setupActionCenter();
        setUpPinnedShortcuts();
        refreshTaskbar();
        showBottomBar();
        applyBottomBarColor();
        // Margins are applied after the pinned shortcuts, whose icons are among those resized.
        applyTaskbarMargins();

        updateBatteryIcon();
        setupClock();
        applyRecentAppsColor();
        updateNotificationButton();
        updateDriveIcons();
        // The C drive stats are drawn once more after updateDriveIcons, each call adding a fresh
        // one-shot layout listener.
        showDriveCStats();
    }

    /**
     * Binds the drawer views, rebuilds the quick tiles, wires the notification buttons and applies
     * the background colour; initViews2 and refreshAll both run it.
     */
    private void setupActionCenter() {
        bindDrawerViews();
        setupActionTiles();
        setupNotificationButtons();
        applyBackgroundColor();
    }

    /**
     * Kept so bindDrawerViews can remove the listener it added last time; without this, every
     * refreshAll would stack another listener on the drawer.
     */
    private DrawerLayout.DrawerListener drawerListener;

    private void bindDrawerViews() {
        navView = findViewById(R.id.nav_view);
        recentAppsNavView = findViewById(R.id.recentAppsNavigation);

        actionCenterLayout = (RelativeLayout) findViewById(R.id.actionCenterLayout);
        enableNotificationsBtn = (Button) findViewById(R.id.enableNotificationsBtn);

        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawerListener != null) drawerLayout.removeDrawerListener(drawerListener);
        drawerListener = new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View arg0, float value) {
                // Rechecked on every slide step, so the button reflects a permission changed while
                // the app was in the background.
                notificationAccessGranted = PermissionHelper.isNotificationListenerEnabled(ThisPCActivity.this);
                if (notificationAccessGranted) enableNotificationsBtn.setVisibility(View.GONE);
                else enableNotificationsBtn.setVisibility(View.VISIBLE);
            }

            @Override
            public void onDrawerOpened(View view) {
                // Only the recent-apps drawer reloads when opened; the action center is refreshed
                // in toggleActionCenter instead.
                if (view.getId() == (R.id.recentAppsNavigation)) showRecentApps();
            }

            @Override
            public void onDrawerClosed(View view) {

            }

            @Override
            public void onDrawerStateChanged(int status) {
            }
        };
        drawerLayout.addDrawerListener(drawerListener);
    }

    /**
     * Rebuilds the quick-action grid with three columns from the tiles enabled in preferences.
     */
    private void setupActionTiles() {
        RecyclerView tilesRV = (RecyclerView) findViewById(R.id.ActionXCenterTilesRV);
        tilesRV.setLayoutManager(new GridLayoutManager(this, 3));

        actionTilesAdapter = new QuickActionAdapter(this, LauncherHelpers.getEnabledQuickSettings(this));

        tilesRV.setAdapter(actionTilesAdapter);
    }

    /**
     * The clear button wipes stored notifications; the enable button either confirms before
     * sending the user to the listener settings or goes there straight away.
     */
    private void setupNotificationButtons() {
        findViewById(R.id.cancelActiveNotifications)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clearNotifications();
                    }
                });

        enableNotificationsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notificationAccessGranted = PermissionHelper.isNotificationListenerEnabled(ThisPCActivity.this);

                // When access is already granted a confirmation dialog appears first, and only its
                // OK button opens the settings screen.
                if (notificationAccessGranted) {
                    final Dialog dialog = AppUiHelper.createMessageDialog(ThisPCActivity.this, "You have already granted notifications Permission.Do you want to disable it?");
                    ((Button) dialog.findViewById(R.id.okBtn)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            PermissionHelper.openNotificationXCenterSettings(ThisPCActivity.this);
                        }
                    });
                    AppUiHelper.showDialogSafely(ThisPCActivity.this, dialog);
                } else {
                    PermissionHelper.openNotificationXCenterSettings(ThisPCActivity.this);
                }
            }
        });
    }

    /**
     * Color.parseColor throws IllegalArgumentException if the stored string is not a colour it can
     * parse, such as "#FF202020".
     */
    private void applyBackgroundColor() {
        navView.setBackgroundColor(Color.parseColor(AppPrefs.getActionXcenterBgColor(this)));
    }

    /**
     * Clears stored models, rebuilds the list from the now-empty store, then confirms with a
     * toast.
     */
    private void clearNotifications() {
        AppPrefs.clearNotificationModels(this);
        setupNotifications();
        Toast.makeText(context, "All notifications cleared", Toast.LENGTH_SHORT).show();
    }




    ImageView iconView;
    /**
     * Bound at the start of every setUpPinnedShortcuts call.
     */
    private ImageView pinnedIcon1, pinnedIcon2, pinnedIcon3, pinnedIcon4;
    /**
     * These hold the pinned package names that listeners read when tapped, not when created. They
     * stay empty until a slot has a package set.
     */
    private String pinnedPackage1 = "", pinnedPackage2 = "", pinnedPackage3 = "", pinnedPackage4 = "";


    /**
     * Builds the four pinned taskbar slots. Each slot is hidden when its enabled flag is off; a
     * stored value of "default" gives a built-in action (the default messaging app, an about:blank
     * view, the dialer, the dialer with a tel: URI), and any other value is taken as a package
     * name whose icon and launch intent are used. Every slot also gets a long-press menu to unpin
     * or uninstall.
     */
    public void setUpPinnedShortcuts() {

        pinnedIcon1 = (ImageView) findViewById(R.id.pinnedIntent1);
        pinnedIcon2 = (ImageView) findViewById(R.id.pinnedIntent2);
        pinnedIcon3 = (ImageView) findViewById(R.id.pinnedIntent3);
        pinnedIcon4 = (ImageView) findViewById(R.id.pinnedIntent4);

        // recent apps
        boolean isRecentAppsWidgetEnabled = AppPrefs.getBoolean2(context, "recent_apps_widget", false);
        // The recent-apps button appears only when the widget preference is on; otherwise it is
        // hidden.
        if (isRecentAppsWidgetEnabled) {
            findViewById(R.id.recentApps).setVisibility(View.VISIBLE);
            findViewById(R.id.recentApps).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Three gates in order: the accessibility service must be on, premium must be
                    // granted, and enableDefaults must return true; only then does it vibrate and
                    // start RecentAppsService with control 0.
                    if (PermissionHelper.isAccessibilityServiceEnabled(ThisPCActivity.this)){
                        if(AppPrefs.grantPremium(context)){
                            if(AppPrefs.enableDefaults(ThisPCActivity.this)) {
                                LauncherHelpers.vibrate(context);
                                Intent intent = new Intent(getApplicationContext(), RecentAppsService.class);
                                intent.putExtra("control", 0);
                                startService(intent);
                            }else {
                                // Premium is granted but enableDefaults returned false. Show the
                                // message, then open the widget's purchase screen.
                                Toast.makeText(context, "You don't have WX Launcher - Recent Apps Widget installed.", Toast.LENGTH_SHORT).show();
                                LauncherHelpers.openRecentWidgets(ThisPCActivity.this);
                            }

                        }else {
                            // Without premium the upgrade screen opens instead.
                            LauncherHelpers.openProUpgrade(ThisPCActivity.this);
                        }
                    }else {
                        Toast.makeText(getApplicationContext(), "Please find WX Launcher and turn it ON.", Toast.LENGTH_SHORT).show();
                        // Without the accessibility service the user is sent to accessibility
                        // settings, with a toast naming what to switch on.
                        startActivityForResult(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS), IntConstants.firstCode);
                    }

                }
            });
        }else {
            findViewById(R.id.recentApps).setVisibility(View.GONE);
        }

        // get setting
        boolean pinnedApp1Enabled = AppPrefs.getBoolean2(getApplicationContext(), "pinned_apps_1_enabled", true);
        // Each slot's enabled flag is read separately, so any mix of slots can be shown.
        boolean pinnedApp2Enabled = AppPrefs.getBoolean2(getApplicationContext(), "pinned_apps_2_enabled", true);
        boolean pinnedApp3Enabled = AppPrefs.getBoolean2(getApplicationContext(), "pinned_apps_3_enabled", true);
        boolean pinnedApp4Enabled = AppPrefs.getBoolean2(getApplicationContext(), "pinned_apps_4_enabled", true);


        if (pinnedApp1Enabled){


            pinnedIcon1.setVisibility(View.VISIBLE);

            // "default" is the value that selects the built-in action; the unpin option writes it
            // back.
            if (AppPrefs.getString2(this, "pinned_apps_1", "default").equals("default")){

                AppUiHelper.loadImageResource(context, R.drawable.ic_message_black_48dp, pinnedIcon1);

                pinnedIcon1.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {

                        // The default SMS package is read from a secure setting; when it is null,
                        // has no launch intent, or the intent does not resolve, the same toast is
                        // shown.
                        String defaultSMSApp = Settings.Secure.getString(getContentResolver(), "sms_default_application");
                        Intent intent = defaultSMSApp == null ? null : getPackageManager().getLaunchIntentForPackage(defaultSMSApp);

                        if (intent != null){
                            // resolveActivity confirms some activity will accept the intent before
                            // startActivity is tried.
                            if (intent.resolveActivity(context.getPackageManager()) != null) {
                                startActivity(intent);

                            }else {
                                Toast.makeText(context, "It seems there's an error with mapping your sms app." +
                                        "You can change the default app from WX Launcher Settings", Toast.LENGTH_LONG).show();

                            }
                        }else {
                            Toast.makeText(context, "It seems there's an error with mapping your sms app." +
                                    "You can change the default app from WX Launcher Settings", Toast.LENGTH_LONG).show();

                        }


                    }
                });


            }else {

                // Stored in the field so the tap and the long-press uninstall option can read it
                // later.
                pinnedPackage1 = AppPrefs.getString2(this, "pinned_apps_1", "default");

                PackageInfo packageInfo = null;
                try {
                    // If the package is not installed the exception is printed, the icon keeps
                    // whatever it showed before, and the click listener below is still attached.
                    packageInfo = getPackageManager().getPackageInfo(pinnedPackage1, PackageManager.GET_META_DATA);

                    Drawable icon = packageInfo.applicationInfo.loadIcon(getPackageManager());


                    AppUiHelper.loadImageDrawable(context, icon, pinnedIcon1);

                    // A transparent filter leaves the app icon in its own colours, and the padding
                    // is set to 5dp.
                    pinnedIcon1.setColorFilter(ContextCompat.getColor(context, android.R.color.transparent));
                    int padding = ColorUtils.dpToPx(this, 5);
                    pinnedIcon1.setPadding(padding, padding, padding, padding);

                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                pinnedIcon1.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {


                        try {
                            // pinnedPackage1 is read at tap time. For a package with no launch
                            // intent getLaunchIntentForPackage returns null, startActivity throws,
                            // and the catch prints it.
                            Intent intent = getPackageManager().getLaunchIntentForPackage(pinnedPackage1);
                            startActivity(intent);
                        }catch (Exception e){
                           e.printStackTrace();
                        }


                    }
                });


            }

        }else {
            // A disabled slot is hidden, but its long-press listener below is still attached.
            pinnedIcon1.setVisibility(View.GONE);

        }

        if (pinnedApp2Enabled){

            pinnedIcon2.setVisibility(View.VISIBLE);
            // Slot 2 follows slot 1's pattern, with an about:blank view as its built-in action.
            if (AppPrefs.getString2(this, "pinned_apps_2", "default").equals("default")){

                AppUiHelper.loadImageResource(context, R.drawable.internet_icon, pinnedIcon2);

                pinnedIcon2.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {

                        try{
                            // Sends an ACTION_VIEW intent for about:blank; if no activity accepts
                            // it, the toast asks the user to change the shortcut.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("about:blank"));
                            startActivity(intent);

                        }catch (Exception e){
                            Toast.makeText(context, "Please change the pinned shortcut from the launcher settings.", Toast.LENGTH_SHORT).show();

                        }

                    }
                });
            }else {

                // Unlike slot 1, this slot keeps the package in a local captured by the listener,
                // so the tap uses the value read during this refresh.
                String packageName = AppPrefs.getString2(this, "pinned_apps_2", "default");

                PackageInfo packageInfo = null;
                try {
                    packageInfo = getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);

                    Drawable icon = packageInfo.applicationInfo.loadIcon(getPackageManager());

                    AppUiHelper.loadImageDrawable(context, icon, pinnedIcon2);
                    pinnedIcon2.setColorFilter(ContextCompat.getColor(context, android.R.color.transparent));
                    int padding = ColorUtils.dpToPx(this, 5);
                    pinnedIcon2.setPadding(padding, padding, padding, padding);

                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                pinnedIcon2.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {

                        try {
                            Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
                            startActivity(intent);
                        } catch (Exception e2) {
                            Toast.makeText(context, "Please change the pinned shortcut from the launcher settings.", Toast.LENGTH_SHORT).show();
                            e2.printStackTrace();
                        }

                    }
                });


            }

        }else {

            pinnedIcon2.setVisibility(View.GONE);

        }

        if (pinnedApp3Enabled){

            pinnedIcon3.setVisibility(View.VISIBLE);
            // Slot 3 opens the dialer with ACTION_DIAL and no number as its built-in action.
            if (AppPrefs.getString2(this, "pinned_apps_3", "default").equals("default")){


                AppUiHelper.loadImageResource(context, R.drawable.call_icon, pinnedIcon3);

                pinnedIcon3.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {

                        try{
                            Intent callIntent = new Intent(Intent.ACTION_DIAL);
                            startActivity(callIntent);

                        }catch (Exception e){
                            Toast.makeText(context, "Please change the pinned shortcut from the launcher settings.", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();


                        }


                    }
                });


            }else {

                String packageName = AppPrefs.getString2(this, "pinned_apps_3", "default");

                PackageInfo packageInfo = null;
                try {
                    packageInfo = getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);

                    Drawable icon = packageInfo.applicationInfo.loadIcon(getPackageManager());

                    AppUiHelper.loadImageDrawable(context, icon, pinnedIcon3);

                    pinnedIcon3.setColorFilter(ContextCompat.getColor(context, android.R.color.transparent));
                    int padding = ColorUtils.dpToPx(this, 5);
                    pinnedIcon3.setPadding(padding, padding, padding, padding);

                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                pinnedIcon3.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {

                        try {
                            Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
                            startActivity(intent);
                        } catch (Exception e2) {
                            Toast.makeText(context, "Please change the pinned shortcut from the launcher settings.", Toast.LENGTH_SHORT).show();
                            e2.printStackTrace();
                        }

                    }
                });


            }

        }else {
            pinnedIcon3.setVisibility(View.GONE);

        }

        if (pinnedApp4Enabled){
            pinnedIcon4.setVisibility(View.VISIBLE);

            // Slot 4's built-in action also opens the dialer, with the URI "tel:+".
            if (AppPrefs.getString2(this, "pinned_apps_4", "default").equals("default")){

                AppUiHelper.loadImageResource(context, R.drawable.ic_perm_contact_calendar_white_24dp, pinnedIcon4);

                pinnedIcon4.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {

                        try {
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:+"));

                            startActivity(intent);

                        }catch (Exception e){
                            Toast.makeText(context, "It seems there's an error with mapping your dialer app." +
                                    "You can change the default app from WX Launcher Settings", Toast.LENGTH_LONG).show();

                        }
                    }
                });

            }else {


                String packageName = AppPrefs.getString2(this, "pinned_apps_4", "default");

                PackageInfo packageInfo = null;
                try {
                    packageInfo = getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);

                    Drawable icon = packageInfo.applicationInfo.loadIcon(getPackageManager());

                    AppUiHelper.loadImageDrawable(context, icon, pinnedIcon4);

                    pinnedIcon4.setColorFilter(ContextCompat.getColor(context, android.R.color.transparent));
                    int padding = ColorUtils.dpToPx(this, 5);
                    pinnedIcon4.setPadding(padding, padding, padding, padding);

                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                pinnedIcon4.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {

                        try {
                            Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
                            startActivity(intent);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }

                    }
                });


            }

        }else {
            pinnedIcon4.setVisibility(View.GONE);

        }


        // Long-press menu for slot 1. It refreshes pinnedPackage1 from storage, shows the
        // pinned_app_options layout and, for a built-in slot, hides unpin and uninstall and shows
        // a tip instead.
        pinnedIcon1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {


                // For a built-in slot the field keeps its old value, which is harmless because the
                // uninstall option is hidden then.
                if (!AppPrefs.getString2(ThisPCActivity.this, "pinned_apps_1", "default").equals("default")) {
                    pinnedPackage1 = AppPrefs.getString2(ThisPCActivity.this, "pinned_apps_1", "default");

                }
                // A new dialog is created on every long press; the previous one is only replaced
                // in currentDialog.
                currentDialog = new Dialog(context);
                currentDialog.setContentView( R.layout.pinned_app_options);

                if (AppPrefs.getString2(ThisPCActivity.this, "pinned_apps_1", "default").equals("default")) {

                    currentDialog.findViewById(R.id.unpinFromStartMenu).setVisibility(View.GONE);

                    currentDialog.findViewById(R.id.tipView).setVisibility(View.VISIBLE);
                    currentDialog.findViewById(R.id.uninstallApp).setVisibility(View.GONE);
                }


                currentDialog.findViewById(R.id.uninstallApp).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        currentDialog.dismiss();

                        // Uninstall targets pinnedPackage1, the package read at the last refresh
                        // or long press.
                        LauncherHelpers.uninstallPackage((Activity) context, pinnedPackage1);

                    }
                });


                // Unpinning writes "default" back, restores a built-in icon with a white tint and
                // 8dp padding, and rebinds the tap to the SMS lookup, so the change shows without
                // waiting for refreshAll.
                currentDialog.findViewById(R.id.unpinFromStartMenu).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        currentDialog.dismiss();
                        AppPrefs.setString(context, "pinned_apps_1", "default");


                        AppUiHelper.loadImageResource(context,  R.drawable.sms_icon, pinnedIcon1);
                        pinnedIcon1.setColorFilter(ContextCompat.getColor(context, R.color.white));
                        pinnedIcon1.setPadding(ColorUtils.dpToPx(ThisPCActivity.this, 8), ColorUtils.dpToPx(ThisPCActivity.this, 8), ColorUtils.dpToPx(ThisPCActivity.this, 8), ColorUtils.dpToPx(ThisPCActivity.this, 8));


                        pinnedIcon1.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {


                                String defaultSMSApp = Settings.Secure.getString(getContentResolver(), "sms_default_application");
                                Intent intent = defaultSMSApp == null ? null : getPackageManager().getLaunchIntentForPackage(defaultSMSApp);

                                if (intent != null){
                                    if (intent.resolveActivity(context.getPackageManager()) != null) {
                                        startActivity(intent);

                                    }else {
                                        Toast.makeText(context, "It seems there's an error with mapping your sms app." +
                                                "You can change the default app from WX Launcher Settings", Toast.LENGTH_LONG).show();

                                    }
                                }else {
                                    Toast.makeText(context, "It seems there's an error with mapping your sms app." +
                                            "You can change the default app from WX Launcher Settings", Toast.LENGTH_LONG).show();

                                }

                            }
                        });
                    }
                });
                // positionDialog shows the menu near the bottom-left; returning true keeps the
                // long press from also firing the tap.
                positionDialog(currentDialog);
                return true;
            }
        });

        // Same flow as slot 1's menu, using the pinned_apps_2 key and restoring the about:blank
        // action on unpin.
        pinnedIcon2.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {


                if (!AppPrefs.getString2(ThisPCActivity.this, "pinned_apps_2", "default").equals("default")) {
                    pinnedPackage2 = AppPrefs.getString2(ThisPCActivity.this, "pinned_apps_2", "default");

                }
                currentDialog = new Dialog(context);
                currentDialog.setContentView( R.layout.pinned_app_options);

                if (AppPrefs.getString2(ThisPCActivity.this, "pinned_apps_2", "default").equals("default")) {

                    currentDialog.findViewById(R.id.unpinFromStartMenu).setVisibility(View.GONE);

                    currentDialog.findViewById(R.id.tipView).setVisibility(View.VISIBLE);
                    currentDialog.findViewById(R.id.uninstallApp).setVisibility(View.GONE);
                }


                currentDialog.findViewById(R.id.uninstallApp).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        currentDialog.dismiss();

                        LauncherHelpers.uninstallPackage((Activity) context, pinnedPackage2);

                    }
                });


                currentDialog.findViewById(R.id.unpinFromStartMenu).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        currentDialog.dismiss();
                        AppPrefs.setString(context, "pinned_apps_2", "default");


                        AppUiHelper.loadImageResource(context, R.drawable.internet_icon, pinnedIcon2);
                        pinnedIcon2.setColorFilter(ContextCompat.getColor(context, R.color.white));
                        pinnedIcon2.setPadding(ColorUtils.dpToPx(ThisPCActivity.this, 8), ColorUtils.dpToPx(ThisPCActivity.this, 8), ColorUtils.dpToPx(ThisPCActivity.this, 8), ColorUtils.dpToPx(ThisPCActivity.this, 8));


                        pinnedIcon2.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {

                                try {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("about:blank"));
                                    startActivity(intent);
                                } catch (Exception e) {
                                    Toast.makeText(context, "Please change the pinned shortcut from the launcher settings.", Toast.LENGTH_SHORT).show();
                                }

                            }
                        });
                    }
                });
                positionDialog(currentDialog);
                return true;
            }
        });

        // Same flow for slot 3; unpinning restores the plain dialer action.
        pinnedIcon3.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {


                if (!AppPrefs.getString2(ThisPCActivity.this, "pinned_apps_3", "default").equals("default")) {
                    pinnedPackage3 = AppPrefs.getString2(ThisPCActivity.this, "pinned_apps_3", "default");

                }
                currentDialog = new Dialog(context);
                currentDialog.setContentView( R.layout.pinned_app_options);

                if (AppPrefs.getString2(ThisPCActivity.this, "pinned_apps_3", "default").equals("default")) {

                    currentDialog.findViewById(R.id.unpinFromStartMenu).setVisibility(View.GONE);

                    currentDialog.findViewById(R.id.tipView).setVisibility(View.VISIBLE);
                    currentDialog.findViewById(R.id.uninstallApp).setVisibility(View.GONE);
                }


                currentDialog.findViewById(R.id.uninstallApp).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        currentDialog.dismiss();

                        LauncherHelpers.uninstallPackage((Activity) context, pinnedPackage3);

                    }
                });


                currentDialog.findViewById(R.id.unpinFromStartMenu).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        currentDialog.dismiss();
                        AppPrefs.setString(context, "pinned_apps_3", "default");


                        AppUiHelper.loadImageResource(context, R.drawable.call_icon, pinnedIcon3);
                        pinnedIcon3.setColorFilter(ContextCompat.getColor(context, R.color.white));
                        pinnedIcon3.setPadding(ColorUtils.dpToPx(ThisPCActivity.this, 8), ColorUtils.dpToPx(ThisPCActivity.this, 8), ColorUtils.dpToPx(ThisPCActivity.this, 8), ColorUtils.dpToPx(ThisPCActivity.this, 8));


                        pinnedIcon3.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {

                                try {
                                    Intent intent = new Intent(Intent.ACTION_DIAL);
                                    startActivity(intent);

                                }catch (Exception e){
                                    Toast.makeText(context, "It seems there's an error with mapping your calling app." +
                                            "You can change the default app from WX Launcher Settings", Toast.LENGTH_LONG).show();

                                }


                            }
                        });
                    }
                });
                positionDialog(currentDialog);
                return true;
            }
        });


        // Same flow for slot 4; unpinning restores the dialer with the "tel:+" URI.
        pinnedIcon4.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {


                if (!AppPrefs.getString2(ThisPCActivity.this, "pinned_apps_4", "default").equals("default")) {
                    pinnedPackage4 = AppPrefs.getString2(ThisPCActivity.this, "pinned_apps_4", "default");

                }
                currentDialog = new Dialog(context);
                currentDialog.setContentView( R.layout.pinned_app_options);

                if (AppPrefs.getString2(ThisPCActivity.this, "pinned_apps_4", "default").equals("default")) {

                    currentDialog.findViewById(R.id.unpinFromStartMenu).setVisibility(View.GONE);

                    currentDialog.findViewById(R.id.tipView).setVisibility(View.VISIBLE);
                    currentDialog.findViewById(R.id.uninstallApp).setVisibility(View.GONE);
                }


                currentDialog.findViewById(R.id.uninstallApp).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        currentDialog.dismiss();

                        // Reads the pinnedPackage4 field set by the long-press above.
                        LauncherHelpers.uninstallPackage((Activity) context, pinnedPackage4);

                    }
                });


                currentDialog.findViewById(R.id.unpinFromStartMenu).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        currentDialog.dismiss();
                        AppPrefs.setString(context, "pinned_apps_4", "default");


                        AppUiHelper.loadImageResource(context, R.drawable.ic_perm_contact_calendar_white_24dp, pinnedIcon4);
                        pinnedIcon4.setColorFilter(ContextCompat.getColor(context, R.color.white));
                        pinnedIcon4.setPadding( ColorUtils.dpToPx(ThisPCActivity.this, 8),  ColorUtils.dpToPx(ThisPCActivity.this, 8),  ColorUtils.dpToPx(ThisPCActivity.this, 8),  ColorUtils.dpToPx(ThisPCActivity.this, 8));


                        pinnedIcon4.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {

                                try {
                                    Intent intent = new Intent(Intent.ACTION_DIAL);
                                    intent.setData(Uri.parse("tel:+"));

                                    startActivity(intent);

                                }catch (Exception e){
                                    Toast.makeText(context, "It seems there's an error with mapping your dialer app." +
                                            "You can change the default app from WX Launcher Settings", Toast.LENGTH_LONG).show();

                                }


                            }
                        });
                    }
                });
                positionDialog(currentDialog);
                return true;
            }
        });

    }

    LinearLayout headerLayout;
    LinearLayout contentLayout;
    public ArrayList<Object> items = new ArrayList<Object>();
    boolean devicesExpanded = true, foldersExpanded = true;
    RelativeLayout windowPreview;
    ImageView settingsSectionIcon, recyclebinSectionIcon;
    LinearLayout foldersHeader;
    LinearLayout localDiskDBar, localDiskEBar;
    ImageView quickAccessWidthCloseBtn, headerIcon;

    private SeekBar spanCountSeekBar;
    SeekBar quickAccessWidthSeekBar;
    private TextView quickAccessWidthPanel, spanCountText;
    TextView quickAccessWidthText;
    private TextView dateText;

    /**
     * Flipped by maximiseWindow and restoreWindow; the maximise button reads it to pick the next
     * state.
     */
    private boolean isMaximised = false;

    /**
     * Anchors the dialog at the bottom-left, 50 pixels in from the side, and shows it only while
     * the activity is not finishing.
     */
    private void positionDialog(Dialog currentDialog){
        WindowManager.LayoutParams lp = currentDialog.getWindow().getAttributes();
        // A tap outside the dialog dismisses it.
        currentDialog.setCanceledOnTouchOutside(true);
        lp.x = 50;
        // The y offset is the negative of the taskbar's vertical scroll, which is 0 unless the bar
        // has been scrolled.
        lp.y = -findViewById(R.id.bottombar).getScrollY();
        currentDialog.getWindow().setAttributes(lp);

        // Showing the window while it is not focusable, copying the activity's system UI
        // visibility onto it and then clearing the flag keeps the hidden system bars from being
        // brought back by the dialog.
        currentDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        if (!((Activity) context).isFinishing()) {
            currentDialog.show();
            // Gravity is applied after show, together with the x and y offsets set above.
            currentDialog.getWindow().setGravity(Gravity.START | Gravity.BOTTOM);
            currentDialog.getWindow().getDecorView().setSystemUiVisibility(((Activity) context).getWindow().getDecorView().getSystemUiVisibility());
            currentDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    /**
     * Removes a tile through the adapter, then scrolls to the last tile; post defers the scroll
     * until the list has applied the removal.
     */
    public void removeApp(TileInfo app) {
        adapt.removeApp(app);
        shorcutappsRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                shorcutappsRecyclerView.scrollToPosition(adapt.getItemCount() - 1);
            }
        });
    }

    /**
     * Adds a tile and, after the next layout pass, scrolls to the last position.
     */
    public void insertApp(TileInfo app) {
        adapt.addApp(app);
        shorcutappsRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                shorcutappsRecyclerView.scrollToPosition(adapt.getItemCount() - 1);
            }
        });
    }

    /**
     * Applies the menu colour, shows or hides the search button and reloads the pinned tiles.
     */
    private void refreshTaskbar() {
        applyPanelColor();

        if (AppPrefs.isAppSearchEnabled(this)) {
            findViewById(R.id.searchAppsBtn).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.searchAppsBtn).setVisibility(View.GONE);

        }

        reloadApps();

    }

    private void applyPanelColor() {
        startLayout.setBackgroundColor(Color.parseColor(AppPrefs.getStartMenuBgColor(this)));
    }

    /**
     * Clears appList in place and refills it from the stored pinned tiles; the photos tile,
     * identified by its subtitle package string, is dropped unless its preference is on. The span
     * lookups in setupLayoutManager read this same list.
     */
    public void reloadApps() {
        appList.clear();

        ArrayList<TileInfo> appsList = AppPrefs.getPinnedApps(context);

        if (AppPrefs.isLivePhotosTileEnabled(this)) {
            appList.addAll(appsList);
        } else {
            for (TileInfo tile :
                    appsList) {
                if (!tile.subtitle.equals("com.google.android.apps.photos")) {
                    appList.add(tile);
                }
            }
        }


        // A new adapter and layout manager are built after every reload, so the span lookups see
        // the refilled list.
        setupLayoutManager();
    }


    /**
     * Creates a new tile adapter over appList and a grid for the current orientation. Portrait
     * uses two columns where the photos tile takes a whole row; landscape uses three columns where
     * enabled tiles take two.
     */
    private void setupLayoutManager() {
        adapt = new AppListAdapter(appList, this, handler, this);

        if (isPortrait()) {

            fileGridManager = new GridLayoutManager(this, 2);
            fileGridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // With tiles [A, photos, B] in portrait the spans are 1, 2, 1: A sits in the
                    // first column, photos cannot fit beside it and starts a new row, and B starts
                    // the row after.
                    if (appList.get(position).getSubtitle().equals("com.google.android.apps.photos")) {
                        return 2;
                    } else {
                        return 1;
                    }
                }
            });

            spannedLayoutManager = new SpannedGridLayoutManager(new SpannedGridLayoutManager.SpanLookup() {
                @Override
                public SpannedGridLayoutManager.SpanSize getSpan(int position) {
                    return new SpannedGridLayoutManager.SpanSize(appList.get(position).columns * 2, appList.get(position).rows * 2);
                }
            }, 6, 1);


            shorcutappsRecyclerView.setLayoutManager(fileGridManager);
        } else {
            folderGridManager = new GridLayoutManager(this, 3);
            folderGridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // In landscape a row of [enabled, plain] fills all three columns, while two
                    // enabled tiles need four and wrap onto separate rows.
                    if (appList.get(position).isEnabled()) {
                        return 2;
                    } else {
                        return 1;
                    }
                }
            });
            shorcutappsRecyclerView.setLayoutManager(folderGridManager);

        }


        // The tile adapter is attached only after the layout manager is in place.
        setAppsAdapter();
    }

    private void showBottomBar() {
        findViewById(R.id.bottombar).setVisibility(View.VISIBLE);
    }

    /**
     * The taskbar colour string goes through Color.parseColor, which throws on text it cannot
     * parse.
     */
    private void applyBottomBarColor() {
        findViewById(R.id.bottombar).setBackgroundColor(Color.parseColor(AppPrefs.getTaskbarBgColor(this)));
    }

    /**
     * Shows the extra battery block only when its preference is on.
     */
    private void updateBatteryIcon() {
        if (AppPrefs.getBoolean2(context, "taskbar_show_battery_icon", false)) {
            findViewById(R.id.forcedBatteryLayout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.forcedBatteryLayout).setVisibility(View.GONE);
        }
    }

    /**
     * TextClock formats are set only on API 17 and up; the pattern gains seconds when the
     * preference asks for them, and the 12- and 24-hour formats receive the same pattern.
     */
    private void setupClock() {
        if (Build.VERSION.SDK_INT >= 17) {
            if (AppPrefs.getBoolean2(context, "taskbar_show_clock_seconds", false)) {
                ((TextClock) findViewById(R.id.simpleTextClock)).setFormat12Hour("kk:mm:ss");
                ((TextClock) findViewById(R.id.simpleTextClock)).setFormat24Hour("kk:mm:ss");
            } else {
                ((TextClock) findViewById(R.id.simpleTextClock)).setFormat12Hour("kk:mm");
                ((TextClock) findViewById(R.id.simpleTextClock)).setFormat24Hour("kk:mm");
            }
        }

        dateText = (TextView) findViewById(R.id.dateText);

        // The date text is written once per call, so it changes only when refreshAll runs again.
        updateDate();

        // Tapping the clock area opens the system date settings.
        dateTimeLayoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Settings.ACTION_DATE_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    AppUiHelper.placeholder("exception", "" + e);
                }
            }
        });

    }

    /**
     * Formats the current date as a two-digit day, a short month name, a comma and a four-digit
     * year in the default locale; any error is printed and the previous text stays.
     */
    private void updateDate() {
        try {
            Date d = Calendar.getInstance().getTime();
            SimpleDateFormat df = new SimpleDateFormat("dd MMM,yyyy");
            String formattedDate2 = df.format(d);

            dateText.setText(formattedDate2);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Rebinds the recent-apps drawer view and paints it with the same colour preference as the
     * action center.
     */
    private void applyRecentAppsColor() {
        recentAppsNavView = findViewById(R.id.recentAppsNavigation);

        recentAppsNavView.setBackgroundColor(Color.parseColor(AppPrefs.getActionXcenterBgColor(this)));
    }

    /**
     * Reads the listener permission into notificationAccessGranted and shows the enable button
     * only while access is missing.
     */
    void updateNotificationButton() {
        notificationAccessGranted = PermissionHelper.isNotificationListenerEnabled(this);
        if (notificationAccessGranted) {
            enableNotificationsBtn.setVisibility(View.GONE);
        } else {
            enableNotificationsBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the explorer in order: window buttons, toolbar, breadcrumb and search views, action
     * center, quick-access width, folder shortcuts, drive views and icons, quick-access list and
     * size controls. initSearchViews must run before the branch at the end because navigateTo and
     * setHomeScreenVisible write to the breadcrumb layout.
     */
    void initViews2() {
        setupWindowButtons();
        initializeToolbarBtns();
        initSearchViews();
        setupActionCenter();
        // The width is applied only when quick access is shown; updateQuickAccessWidth checks that
        // itself.
        updateQuickAccessWidth(ThisPCPrefs.getQuickAccessPanelWidth(activity));
        setupFolderShortcuts();
        // Must come before updateDriveIcons, which reads drivePaths and the header and bar views
        // bound here.
        bindDriveViews();
        updateDriveIcons();
        setupQuickAccess();
        setupSizeControls();

        // When started with the anotherActivity extra, the explorer opens in the recycle bin
        // folder, hides the file menu and then handles the requested category; otherwise the This
        // PC home is shown.
        if (isAnotherActivity()) {
            //Let's go to Recycle Bin
            File mediaStorageDir = new File(Environment.getExternalStorageDirectory().toString() + "/WX Launcher/Recycle Bin/");
            //Create a new one recycle bin folder
            if (!mediaStorageDir.exists()) {
                // mkdirs creates any missing parents as well.
                mediaStorageDir.mkdirs();
            }
            navigateTo(mediaStorageDir.toString());
            setHomeScreenVisible(false);
            switchRecycleBinTopBar(true);
            // openCategory can navigate away from the recycle bin again, for example to Pictures.
            openCategory(getIntent().getExtras().getString("type"), getIntent().getExtras().getString("driveName"));
        } else {
            setHomeScreenVisible(true);
            switchRecycleBinTopBar(false);
        }
    }

    /**
     * Any failure reading the extra, such as an intent with no extras, counts as false.
     */
    boolean isAnotherActivity(){
        try {
            if (getIntent().getExtras().getBoolean("anotherActivity")){
                return true;
            }else {
                return false;
            }
        }catch (Exception e){
            return false;
        }

    }


    /**
     * Wires the grid column and quick-access width panels. Each seek bar maps its progress to a
     * stored value, raises small values to 20, and applies the change only when it differs from
     * what is stored.
     */
    private void setupSizeControls() {
        spanCountSeekBar = (SeekBar) findViewById(R.id.spanCountSeekbar);
        spanCountText = (TextView) findViewById(R.id.spanCurrentCount);
        findViewById(R.id.spanCountWindowCloseBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.gridSizeHelper).setVisibility(View.GONE);
            }
        });

        findViewById(R.id.switchToListView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filesRecyclerView.setLayoutManager(new LinearLayoutManager(ThisPCActivity.this));
                findViewById(R.id.gridSizeHelper).setVisibility(View.GONE);
                // The list choice is stored so onCreate restores it next time.
                ThisPCPrefs.setFileManagerListView(getApplicationContext(), true);
                filesRecyclerView.setAdapter(fileAdapter);
                ImageViewCompat.setImageTintList((ImageView) findViewById(R.id.switchToListView), ColorStateList.valueOf(getResources().getColor(R.color.blue_600)));
                ImageViewCompat.setImageTintList((ImageView) findViewById(R.id.switchToGridView), ColorStateList.valueOf(getResources().getColor(R.color.material_grey_700)));
                LauncherHelpers.vibrate(context);
            }
        });
        findViewById(R.id.switchToGridView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.quickAccessSizeHelper).setVisibility(View.GONE);
                // Opening grid view also opens the column-count panel and closes the quick-access
                // panel, so only one helper shows.
                findViewById(R.id.gridSizeHelper).setVisibility(View.VISIBLE);
                spanCountText.setText("" + ThisPCPrefs.getFileManagerSpanCount(activity));

                // Progress is the column count times 20, so 3 columns put the bar at 60.
                spanCountSeekBar.setProgress(ThisPCPrefs.getFileManagerSpanCount(activity) * 20);
                filesRecyclerView.setLayoutManager(new GridLayoutManager(ThisPCActivity.this, ThisPCPrefs.getFileManagerSpanCount(activity)));

                // The grid choice is stored, and fileAdapter is reattached to the new layout
                // manager.
                ThisPCPrefs.setFileManagerListView(getApplicationContext(), false);
                filesRecyclerView.setAdapter(fileAdapter);
                ImageViewCompat.setImageTintList((ImageView) findViewById(R.id.switchToListView), ColorStateList.valueOf(getResources().getColor(R.color.material_grey_700)));
                ImageViewCompat.setImageTintList((ImageView) findViewById(R.id.switchToGridView), ColorStateList.valueOf(getResources().getColor(R.color.blue_600)));
                LauncherHelpers.vibrate(context);
            }
        });


        // Moves in steps of 20 so each step is one column.
        spanCountSeekBar.incrementProgressBy(20);

        spanCountSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Values under 20 become 20, so the minimum is one column; progress 67 gives
                    // 67 / 20 = 3 columns, and 10 is raised to 20, giving 1.
                    if (progress < 20) {
                        progress = 20;
                    }
                    int spanCount = progress / 20;
                    spanCountText.setText(String.valueOf(spanCount));
                    // A new grid manager is built only when the count changed, so dragging within
                    // one step does nothing.
                    if (spanCount != ThisPCPrefs.getFileManagerSpanCount(activity)) {

                        AppUiHelper.placeholder("Selected span count", "spanCount=" + spanCount);

                        ThisPCPrefs.setFileManagerSpanCount(activity, spanCount);
                        filesRecyclerView.setLayoutManager(new GridLayoutManager(activity, ThisPCPrefs.getFileManagerSpanCount(activity)));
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

        // Quick access width panel:

        quickAccessWidthPanel = (TextView) findViewById(R.id.quickAccessWidthPanelTV);
        quickAccessWidthSeekBar = (SeekBar) findViewById(R.id.QuickAccessWidthSelectorDialogSeekbar);
        quickAccessWidthText = (TextView) findViewById(R.id.QuickAccessWidthSelectorDialogTV);
        quickAccessWidthCloseBtn = (ImageView) findViewById(R.id.QuickAccessWidthSelectorDialogCloseBtn);
        quickAccessWidthCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.quickAccessSizeHelper).setVisibility(View.GONE);
            }
        });
        quickAccessWidthPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.gridSizeHelper).setVisibility(View.GONE);
                findViewById(R.id.quickAccessSizeHelper).setVisibility(View.VISIBLE);
                // The panel shows the stored width both as text and on the bar.
                int width = ThisPCPrefs.getQuickAccessPanelWidth(activity);
                quickAccessWidthText.setText(width + "%");
                quickAccessWidthSeekBar.setProgress(width);
            }
        });

        // Width moves in steps of 5 percent.
        quickAccessWidthSeekBar.incrementProgressBy(5);

        quickAccessWidthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Widths under 20 percent become 20; a drag to 57 stores 57 and resizes at
                    // once through updateQuickAccessWidth.
                    if (progress < 20) {
                        progress = 20;
                    }
                    quickAccessWidthText.setText(String.valueOf(progress) + " %");
                    quickAccessWidthText.setText(String.valueOf(progress) + " %");
                    if (progress != ThisPCPrefs.getQuickAccessPanelWidth(activity)) {

                        AppUiHelper.placeholder("Selected QAW % ", "width=" + progress + "%");

                        ThisPCPrefs.setQuickAccessPanelWidth(activity, progress);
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
     * Wires the three title-bar buttons: maximise or restore, minimise, and close.
     */
    private void setupWindowButtons() {
        findViewById(R.id.maximiseMinimiseActivity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMaximised) {
                    restoreWindow();
                } else {
                    maximiseWindow();
                }
            }
        });

        findViewById(R.id.MinimiseActivity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Minimise calls SystemInfoUtils.goHome; close, below, finishes this activity.
                SystemInfoUtils.goHome(getApplicationContext());
            }
        });

        findViewById(R.id.closeActivity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Hides both the status and navigation bars; restoreWindow drops SYSTEM_UI_FLAG_FULLSCREEN, so
     * only the status bar comes back.
     */
    private void maximiseWindow() {
        isMaximised = true;

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    private void restoreWindow() {
        isMaximised = false;
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /*
     * Screen for browsing local storage with a toolbar of file actions. Selection state lives in
     * selectedFiles; copyPending and copyMode record which clipboard list the paste button reads, and
     * at most one of them is set by the cut, copy and delete paths.
     */
    private ThisPCActivity thisPCActivity = this;
    /**
     * Passed to the share dialog together with the intent.
     */
    public boolean playSounds = false;
    LinearLayout pinToQuickAccessLayout, copyLayout, cutLayout, pasteLayout, deleteLayout, renameLayout, newFolderLayout, propertiesLayout, shareLayout, selectAllLayout, selectNoneLayout, invertSelectionLayout;
    ImageView pinToQuickAccessIcon, copyIcon, cutIcon, pasteIcon, deleteIcon, renameIcon, newFolderIcon, propertiesIcon, shareIcon, selectAllIcon, selectNoneIcon, invertSelectionIcon;
    GridLayoutManager layoutManager, gridLayoutManager;

    /**
     * Binds the file toolbar, resets every button to disabled and attaches the actions. Each
     * action checks premium first and otherwise shows a toast and opens the upgrade screen.
     */
    private void initializeToolbarBtns() {
        pinToQuickAccessLayout = (LinearLayout) findViewById(R.id.pinToQuickAccessLayout);
        copyLayout = (LinearLayout) findViewById(R.id.copyLayout);
        cutLayout = (LinearLayout) findViewById(R.id.cutLayout);
        pasteLayout = (LinearLayout) findViewById(R.id.pasteLayout);
        shareLayout = (LinearLayout) findViewById(R.id.shareLayout);
        deleteLayout = (LinearLayout) findViewById(R.id.deleteLayout);
        renameLayout = (LinearLayout) findViewById(R.id.renameLayout);
        newFolderLayout = (LinearLayout) findViewById(R.id.newFolderLayout);
        propertiesLayout = (LinearLayout) findViewById(R.id.propertiesLayout);
        selectAllLayout = (LinearLayout) findViewById(R.id.selectAllLayout);
        selectNoneLayout = (LinearLayout) findViewById(R.id.selectNoneLayout);
        invertSelectionLayout = (LinearLayout) findViewById(R.id.invertSelectionLayout);

        pinToQuickAccessIcon = (ImageView) findViewById(R.id.pinToQuickAccessIcon);
        cutIcon = (ImageView) findViewById(R.id.cutIcon);
        copyIcon = (ImageView) findViewById(R.id.copyIcon);
        pasteIcon = (ImageView) findViewById(R.id.pasteIcon);
        deleteIcon = (ImageView) findViewById(R.id.deleteIcon);
        renameIcon = (ImageView) findViewById(R.id.renameIcon);
        newFolderIcon = (ImageView) findViewById(R.id.newFolderIcon);
        propertiesIcon = (ImageView) findViewById(R.id.propertiesIcon);
        shareIcon = (ImageView) findViewById(R.id.shareIcon);
        selectAllIcon = (ImageView) findViewById(R.id.selectAllIcon);
        selectNoneIcon = (ImageView) findViewById(R.id.selectNoneIcon);
        invertSelectionIcon = (ImageView) findViewById(R.id.invertSelectionIcon);

        // All buttons start disabled; refreshMenuState enables them according to selection and
        // clipboard state.
        resetToolbarState();

        pinToQuickAccessLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppPrefs.grantPremium(thisPCActivity)){
                    // Pins currentFolder and rebuilds the quick-access list so the new entry
                    // appears.
                    FileOperations.pinToQuickAccess(currentFolder.toString(), thisPCActivity);
                    setupQuickAccess();
                }else {
                    Toast.makeText(thisPCActivity, "These features are only available to Pro license Users.", Toast.LENGTH_SHORT).show();
                    LauncherHelpers.openProUpgrade(thisPCActivity);
                }
            }
        });

        cutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppPrefs.grantPremium(thisPCActivity)){
                    Toast.makeText(thisPCActivity, "Please select a local destination folder to paste files", Toast.LENGTH_SHORT).show();
                    // Cut sets copyPending and snapshots the selection into allFiles, then leaves
                    // selection mode; exitSelectionMode clears selectedFiles but not the snapshot,
                    // and its refreshMenuState switches the toolbar to paste.
                    copyPending = true;
                    copyMode = false;
                    allFiles.clear();
                    allFiles.addAll(selectedFiles);
                    exitSelectionMode();
                }else {
                    Toast.makeText(thisPCActivity, "These features are only available to Pro license Users.", Toast.LENGTH_SHORT).show();
                    LauncherHelpers.openProUpgrade(thisPCActivity);
                }
            }
        });


        copyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppPrefs.grantPremium(thisPCActivity)){
                    Toast.makeText(thisPCActivity, "Please select a local destination folder to paste files", Toast.LENGTH_SHORT).show();
                    copyMode = true;
                    copyPending = false;
                    // Copy also empties allFiles, so a cut snapshot from earlier cannot be
                    // pasted once copy has been chosen.
                    allFiles.clear();
                    // Copy keeps its snapshot in copiedFiles; the clipboard label in
                    // refreshMenuState uses this count while copyMode is set.
                    copiedFiles.clear();
                    copiedFiles.addAll(selectedFiles);
                    exitSelectionMode();
                }else {
                    Toast.makeText(thisPCActivity, "These features are only available to Pro license Users.", Toast.LENGTH_SHORT).show();
                    LauncherHelpers.openProUpgrade(thisPCActivity);
                }
            }
        });

        pasteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppPrefs.grantPremium(thisPCActivity)){
                    // copyPending (cut or delete) takes priority and sends allFiles to PasteTask2;
                    // copyMode sends copiedFiles to PasteTask; with neither set the tap does
                    // nothing. Both target currentFolder, the folder open at tap time.
                    if (copyPending)
                        new PasteTask2(ThisPCActivity.this, ThisPCActivity.this, allFiles, currentFolder).execute();
                    else if (copyMode)
                        new PasteTask(ThisPCActivity.this, ThisPCActivity.this, copiedFiles, currentFolder).execute();
                }else {
                    Toast.makeText(thisPCActivity, "These features are only available to Pro license Users.", Toast.LENGTH_SHORT).show();
                    LauncherHelpers.openProUpgrade(thisPCActivity);
                }
            }
        });

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppPrefs.grantPremium(thisPCActivity)){
                    // Up to 499 files are shared; 500 or more are refused with a toast.
                    if (selectedFiles.size()<500) {
                        ArrayList<Uri> uris = new ArrayList<Uri>();
                        for (int i = 0; i < selectedFiles.size(); i++) {
                            File f = selectedFiles.get(i);
                            // Each file becomes a content URI under this app's FileProvider
                            // authority; FileProvider throws IllegalArgumentException for a file
                            // outside the paths configured for that authority.
                            Uri u = FileProvider.getUriForFile(ThisPCActivity.this, "com.jaldavia.wxlauncher.fileprovider", f);
                            uris.add(u);
                        }
                        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                        // The wildcard type lets any share target that accepts multiple streams
                        // appear.
                        intent.setType("*/*");
                        intent.putExtra(Intent.EXTRA_TITLE, "Select a sharing method");
                        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                        // The intent goes to ThisPCPrefs.showShareDialog rather than straight to
                        // startActivity.
                        ThisPCPrefs.showShareDialog(ThisPCActivity.this, intent, playSounds);
                    }else {
                        Toast.makeText(ThisPCActivity.this, "Cannot share more than 500 files at a time", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(thisPCActivity, "These features are only available to Pro license Users.", Toast.LENGTH_SHORT).show();
                    LauncherHelpers.openProUpgrade(thisPCActivity);
                }
            }
        });

        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppPrefs.grantPremium(thisPCActivity)){
                    // The confirmation appears only when its preference is on; its wording follows
                    // the permanent-delete preference and whether one or several files are
                    // selected.
                    if (RecycleBinPrefs.isDeleteConfirmationShown(context)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(thisPCActivity);
                        // setCancelable(false) means only Yes or No closes the dialog.
                        builder.setCancelable(false);
                        if (RecycleBinPrefs.isDeletePermanently(context)) {
                            if (selectedFiles.size() == 1)
                                builder.setTitle("Delete file").setMessage("Are you sure you want to permanently delete this file?");
                            else
                                builder.setTitle("Delete multiple items").setMessage("Are you sure you want to permanently delete this files?");
                        } else {
                            if (selectedFiles.size() == 1)
                                builder.setTitle("Delete file").setMessage("Are you sure you want to delete this file?");
                            else
                                builder.setTitle("Delete multiple items").setMessage("Are you sure you want to delete this files?");
                        }
                        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                deleteSelected();
                            }
                        });
                        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                        builder.show();
                    } else
                        deleteSelected();
                }else {
                    Toast.makeText(thisPCActivity, "These features are only available to Pro license Users.", Toast.LENGTH_SHORT).show();
                    LauncherHelpers.openProUpgrade(thisPCActivity);
                }
            }
        });

        renameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppPrefs.grantPremium(thisPCActivity)){
                    // Rename works on the first selected file; refreshMenuState enables rename
                    // only when exactly one item is selected.
                    FileOperations.showRenameDialog(selectedFiles.get(0), thisPCActivity);
                }else {
                    Toast.makeText(thisPCActivity, "These features are only available to Pro license Users.", Toast.LENGTH_SHORT).show();
                    LauncherHelpers.openProUpgrade(thisPCActivity);
                }
            }
        });

        newFolderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppPrefs.grantPremium(thisPCActivity)){
                    // The new folder dialog receives the activity, which holds currentFolder.
                    FileOperations.showNewFolderDialog(thisPCActivity);
                }else {
                    Toast.makeText(thisPCActivity, "These features are only available to Pro license Users.", Toast.LENGTH_SHORT).show();
                    LauncherHelpers.openProUpgrade(thisPCActivity);
                }
            }
        });

        propertiesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppPrefs.grantPremium(thisPCActivity)){
                    // Properties receives the whole selection list.
                    FileOperations.showFileListDialog(thisPCActivity, selectedFiles);
                }else {
                    Toast.makeText(thisPCActivity, "These features are only available to Pro license Users.", Toast.LENGTH_SHORT).show();
                    LauncherHelpers.openProUpgrade(thisPCActivity);
                }
            }
        });

        selectAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppPrefs.grantPremium(thisPCActivity)){
                    // Rebuilt from the adapter's full file list rather than added to, so no file
                    // is listed twice. selectionMode follows whether anything ended up selected; an
                    // empty folder leaves it false.
                    selectedFiles.clear();
                    fileAdapter.selectAll(fileAdapter.getItemCount());
                    selectedFiles.addAll(fileAdapter.getFiles());
                    refreshMenuState();
                    if (selectedFiles.size()>0) {
                        selectionMode = true;
                    }else{
                        selectionMode = false;
                    }
                    AppUiHelper.placeholder("selectAllLayout", "selected all");
                }else {
                    Toast.makeText(thisPCActivity, "These features are only available to Pro license Users.", Toast.LENGTH_SHORT).show();
                    LauncherHelpers.openProUpgrade(thisPCActivity);
                }
            }
        });

        selectNoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppPrefs.grantPremium(thisPCActivity)){
                    // Both the adapter's per-item flags and its selection record are cleared,
                    // together with selectedFiles.
                    selectedFiles.clear();
                    fileAdapter.deselectAll(fileAdapter.getItemCount());
                    fileAdapter.clearSelection();
                    refreshMenuState();
                    selectionMode = false;
                    AppUiHelper.placeholder("selectNoneLayout", "unselected all");
                    AppUiHelper.placeholder("sharable array size", "size=" + selectedFiles.size());
                }else {
                    Toast.makeText(thisPCActivity, "These features are only available to Pro license Users.", Toast.LENGTH_SHORT).show();
                    LauncherHelpers.openProUpgrade(thisPCActivity);
                }
            }
        });

        invertSelectionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppPrefs.grantPremium(thisPCActivity)){
                    // Inversion clears selectedFiles and toggles every row, and toggleSelection
                    // adds back each row that becomes selected. With four rows where rows 1 and 3
                    // were selected, rows 0 and 2 end selected and selectedFiles holds those two
                    // files.
                    selectedFiles.clear();
                    for (int i = 0; i < fileAdapter.getItemCount(); i++) {
                        toggleSelection(i, fileAdapter.getFiles().get(i));
                    }
                    // One full redraw after the loop shows all toggled rows at once.
                    fileAdapter.notifyDataSetChanged();
                    AppUiHelper.placeholder("invertSelectionLayout", "inverted all");
                    // selectionMode is recalculated from the result, since inverting a full selection
                    // leaves nothing selected.
                    if (selectedFiles.size()>0) {
                        selectionMode = true;
                    }else{
                        selectionMode = false;
                    }
                    AppUiHelper.placeholder("sharable array size", "size=" + selectedFiles.size());
                    for (int i = 0; i < selectedFiles.size(); i++) {
                        AppUiHelper.placeholder("invertSelectionSelected", selectedFiles.get(i).getAbsolutePath());
                    }
                }else {
                    Toast.makeText(thisPCActivity, "These features are only available to Pro license Users.", Toast.LENGTH_SHORT).show();
                    LauncherHelpers.openProUpgrade(thisPCActivity);
                }
            }
        });

    }

    /**
     * Opens a named category passed by the starting intent. Standard folder names go to
     * openStandardFolder, Recycle Bin opens RecycleBinActivity for premium users, and any other
     * name is compared case-insensitively with the drive and service labels.
     */
    void openCategory(String category, String name){
        switch (category){
            case "Pictures": openStandardFolder("Pictures"); break;
            case "Music": openStandardFolder("Music"); break;
            case "Videos": openStandardFolder("Videos"); break;
            case "Recycle Bin": {
                if (AppPrefs.grantPremium(thisPCActivity)){
                    startActivity(new Intent(thisPCActivity, RecycleBinActivity.class));
                }else
                    LauncherHelpers.openProUpgrade(thisPCActivity);
                break;
            }
            case "Downloads": openStandardFolder("Downloads"); break;
            case "Documents": openStandardFolder("Documents"); break;
            default: {
                // A name such as "local disk (c:)" matches the C drive label and opens the
                // external storage root with a click sound.
                if (name.equalsIgnoreCase(getCDriveName())){
                    ThisPCPrefs.playClickSound(this);
                    navigateTo(Environment.getExternalStorageDirectory().toString());
                }else if (name.equalsIgnoreCase(getNetworkLabel())){
                    // Network and cloud labels only show a toast.
                    Toast.makeText(thisPCActivity, "Coming soon", Toast.LENGTH_SHORT).show();
                }else if (name.equalsIgnoreCase(getCloudLabel())){
                    Toast.makeText(thisPCActivity, "Coming soon", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Deletion reuses the cut clipboard: the selection is copied into allFiles with copyPending
     * set, so a later paste click would run a cut paste with that same list. The permanent-delete
     * setting chooses between the direct delete task and the recycle-bin task.
     */
    private void deleteSelected() {
        copyPending = true;
        copyMode = false;
        copiedFiles.clear();
        allFiles.clear();
        allFiles.addAll(selectedFiles);
        if (RecycleBinPrefs.isDeletePermanently(context)) {
            // Only the direct delete task receives allFiles and currentFolder; the
            // recycle-bin task is given just the activity.
            new DeleteFilesTask(this, this, allFiles, currentFolder).execute();
        } else {
            new RecycleBinDeleteTask(this).execute();
        }
    }

    /**
     * Loads starting images and then disables every button. Each set*Enabled(false) call loads
     * that button's own disabled image, so the visible result comes from the calls at the end.
     */
    private void resetToolbarState() {
        AppUiHelper.loadImageResource(this, R.drawable.pin_filled_state, pinToQuickAccessIcon);
        AppUiHelper.loadImageResource(this, R.drawable.cut_disabled, cutIcon);
        AppUiHelper.loadImageResource(this, R.drawable.copy_disabled_state, copyIcon);
        AppUiHelper.loadImageResource(this, R.drawable.paste_disabled_state, pasteIcon);
        AppUiHelper.loadImageResource(this, R.drawable.delete_disabled_state, deleteIcon);
        AppUiHelper.loadImageResource(this, R.drawable.rename_disabled_state, renameIcon);
        AppUiHelper.loadImageResource(this, R.drawable.new_folder_state, newFolderIcon);
        AppUiHelper.loadImageResource(this, R.drawable.properties_state, propertiesIcon);
        AppUiHelper.loadImageResource(this, R.drawable.share_state, shareIcon);
        AppUiHelper.loadImageResource(this, R.drawable.select_all, selectAllIcon);
        AppUiHelper.loadImageResource(this, R.drawable.select_none, selectNoneIcon);
        AppUiHelper.loadImageResource(this, R.drawable.invert_selection_enabled, invertSelectionIcon);

        setPinEnabled(false);
        setCutEnabled(false);
        setCopyEnabled(false);
        setPasteEnabled(false);
        setDeleteEnabled(false);
        setRenameEnabled(false);
        setNewFolderEnabled(false);
        setPropertiesEnabled(false);
        setShareEnabled(false);
        setSelectAllEnabled(false);
        setSelectNoneEnabled(false);
        setInvertSelectionEnabled(false);
    }

    /**
     * Each setter follows the same pattern: an image, the title colour (black when enabled, grey
     * when disabled) and the layout's enabled flag, which stops its click listener from firing
     * while disabled.
     */
    void setPinEnabled(boolean b){
        if (b){
            AppUiHelper.loadImageResource(this, R.drawable.pin_enabled, pinToQuickAccessIcon);
            ((TextView) findViewById(R.id.pinToQuickAccessIconTitle)).setTextColor(getResources().getColor(R.color.black));
            pinToQuickAccessLayout.setEnabled(true);
        }else{
            AppUiHelper.loadImageResource(this, R.drawable.pin_disabled, pinToQuickAccessIcon);
            ((TextView) findViewById(R.id.pinToQuickAccessIconTitle)).setTextColor(getResources().getColor(R.color.grey_500));
            pinToQuickAccessLayout.setEnabled(false);
        }
    }

    void setCutEnabled(boolean b){
        if (b){
            AppUiHelper.loadImageResource(this, R.drawable.cut_enabled, cutIcon);
            ((TextView) findViewById(R.id.cutIconTitle)).setTextColor(getResources().getColor(R.color.black));
            cutLayout.setEnabled(true);
        }else{
            AppUiHelper.loadImageResource(this, R.drawable.cut_disabled, cutIcon);
            ((TextView) findViewById(R.id.cutIconTitle)).setTextColor(getResources().getColor(R.color.grey_500));
            cutLayout.setEnabled(false);
        }
    }

    void setCopyEnabled(boolean b){
        if (b){
            AppUiHelper.loadImageResource(this, R.drawable.copy_enabled, copyIcon);
            ((TextView) findViewById(R.id.copyIconTitle)).setTextColor(getResources().getColor(R.color.black));
            copyLayout.setEnabled(true);
        }else{
            AppUiHelper.loadImageResource(this, R.drawable.copy_disabled, copyIcon);
            ((TextView) findViewById(R.id.copyIconTitle)).setTextColor(getResources().getColor(R.color.grey_500));
            copyLayout.setEnabled(false);
        }
    }


    RecyclerView recyclerView;

    public boolean multiSelect = false;


    RelativeLayout rootLayout;
    LinearLayout listContainer;

    /**
     * Back inside the explorer inserts the folder being left at the front; forward opens the front
     * entry and removes it.
     */
    private ArrayList<File> forwardHistory = new ArrayList<>();
    private ImageView searchIcon;
    private EditText searchEditText;
    private NonScrollExpandableListView quickAccessListView;
    private HashMap<String, List<String>> quickAccessSections;
    private List<String> quickAccessSectionNames;
    private NavigationExpandableAdapter quickAccessAdapter;

    void setPasteEnabled(boolean z) {
        if (z) {
            AppUiHelper.loadImageResource(this, R.drawable.paste_enabled, pasteIcon);
            ((TextView) findViewById(R.id.pasteIconTitle)).setTextColor(getResources().getColor(R.color.black));
            pasteLayout.setEnabled(true);
        } else {
            AppUiHelper.loadImageResource(this, R.drawable.paste_disabled, pasteIcon);
            ((TextView) findViewById(R.id.pasteIconTitle)).setTextColor(getResources().getColor(R.color.grey_500));
            pasteLayout.setEnabled(false);
        }
    }

    void setShareEnabled(boolean z) {
        if (z) {
            AppUiHelper.loadImageResource(this, R.drawable.ic_share_blue_600_24dp, shareIcon);
            ((TextView) findViewById(R.id.shareIconTitle)).setTextColor(getResources().getColor(R.color.black));
            shareLayout.setEnabled(true);
        } else {
            AppUiHelper.loadImageResource(this, R.drawable.ic_share_grey_400_24dp, shareIcon);
            ((TextView) findViewById(R.id.shareIconTitle)).setTextColor(getResources().getColor(R.color.grey_500));
            shareLayout.setEnabled(false);
        }
    }

    void setDeleteEnabled(boolean z) {
        if (z) {
            AppUiHelper.loadImageResource(this, R.drawable.delete_enabled, deleteIcon);
            ((TextView) findViewById(R.id.deleteIconTitle)).setTextColor(getResources().getColor(R.color.black));
            deleteLayout.setEnabled(true);
        } else {
            AppUiHelper.loadImageResource(this, R.drawable.delete_disabled, deleteIcon);
            ((TextView) findViewById(R.id.deleteIconTitle)).setTextColor(getResources().getColor(R.color.grey_500));
            deleteLayout.setEnabled(false);
        }
    }

    void setRenameEnabled(boolean z) {
        if (z) {
            AppUiHelper.loadImageResource(this, R.drawable.rename_enabled, renameIcon);
            ((TextView) findViewById(R.id.renameIconTitle)).setTextColor(getResources().getColor(R.color.black));
            renameLayout.setEnabled(true);
        } else {
            AppUiHelper.loadImageResource(this, R.drawable.rename_disabled, renameIcon);
            ((TextView) findViewById(R.id.renameIconTitle)).setTextColor(getResources().getColor(R.color.grey_500));
            renameLayout.setEnabled(false);
        }
    }

    void setNewFolderEnabled(boolean z) {
        if (z) {
            AppUiHelper.loadImageResource(this, R.drawable.new_folder_enabled, newFolderIcon);
            ((TextView) findViewById(R.id.newFolderIconTitle)).setTextColor(getResources().getColor(R.color.black));
            newFolderLayout.setEnabled(true);
        } else {
            AppUiHelper.loadImageResource(this, R.drawable.new_folder_disabled, newFolderIcon);
            ((TextView) findViewById(R.id.newFolderIconTitle)).setTextColor(getResources().getColor(R.color.grey_500));
            newFolderLayout.setEnabled(false);
        }
    }

    void setPropertiesEnabled(boolean z) {
        if (z) {
            AppUiHelper.loadImageResource(this, R.drawable.properties_enabled, propertiesIcon);
            ((TextView) findViewById(R.id.propertiesIconTitle)).setTextColor(getResources().getColor(R.color.black));
            propertiesLayout.setEnabled(true);
        } else {
            AppUiHelper.loadImageResource(this, R.drawable.properties_disabled, propertiesIcon);
            ((TextView) findViewById(R.id.propertiesIconTitle)).setTextColor(getResources().getColor(R.color.grey_500));
            propertiesLayout.setEnabled(false);
        }
    }

    /**
     * The disabled select-all state reuses the select_none image.
     */
    void setSelectAllEnabled(boolean z) {
        if (z) {
            AppUiHelper.loadImageResource(this, R.drawable.select_all, selectAllIcon);
            ((TextView) findViewById(R.id.selectAllIconTitle)).setTextColor(getResources().getColor(R.color.black));
            selectAllLayout.setEnabled(true);
        } else {
            AppUiHelper.loadImageResource(this, R.drawable.select_none, selectAllIcon);
            ((TextView) findViewById(R.id.selectAllIconTitle)).setTextColor(getResources().getColor(R.color.grey_500));
            selectAllLayout.setEnabled(false);
        }
    }

    /**
     * Both states use the select_none image; only the title colour and enabled flag change.
     */
    void setSelectNoneEnabled(boolean z) {
        if (z) {
            AppUiHelper.loadImageResource(this, R.drawable.select_none, selectNoneIcon);
            ((TextView) findViewById(R.id.selectNoneIconTitle)).setTextColor(getResources().getColor(R.color.black));
            selectNoneLayout.setEnabled(true);
        } else {
            AppUiHelper.loadImageResource(this, R.drawable.select_none, selectNoneIcon);
            ((TextView) findViewById(R.id.selectNoneIconTitle)).setTextColor(getResources().getColor(R.color.grey_500));
            selectNoneLayout.setEnabled(false);
        }
    }

    void setInvertSelectionEnabled(boolean z) {
        if (z) {
            AppUiHelper.loadImageResource(this, R.drawable.invert_selection_enabled, invertSelectionIcon);
            ((TextView) findViewById(R.id.invertSelectionIconTitle)).setTextColor(getResources().getColor(R.color.black));
            invertSelectionLayout.setEnabled(true);
        } else {
            AppUiHelper.loadImageResource(this, R.drawable.invert_selection_disabled, invertSelectionIcon);
            ((TextView) findViewById(R.id.invertSelectionIconTitle)).setTextColor(getResources().getColor(R.color.grey_500));
            invertSelectionLayout.setEnabled(false);
        }
    }

    /**
     * The screen has no sort control (FileSorter always sorts by name), so there is nothing to
     * enable or disable.
     */
    void setSortEnabled(boolean z) {
    }

    /**
     * Enables or disables the list and grid view switches; their tints mark the active mode and
     * are left as they are.
     */
    void setViewEnabled(boolean z) {
        findViewById(R.id.switchToListView).setEnabled(z);
        findViewById(R.id.switchToGridView).setEnabled(z);
    }

    /**
     * Binds the breadcrumb container and scroller that navigateTo and setHomeScreenVisible use,
     * plus the search, back, reload and forward buttons. Search only shows a "coming soon" toast.
     */
    private void initSearchViews() {
        breadcrumbLayout = (LinearLayout) findViewById(R.id.navigationDynamicLayoutContainer);
        breadcrumbScroll = (HorizontalScrollView) findViewById(R.id.navigationScrollView);
        searchEditText = (EditText) findViewById(R.id.searchEditText);
        searchIcon = (ImageView) findViewById(R.id.searchIcon);
        searchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Only the key-down of Enter is handled, so the key-up does not repeat the toast;
                // returning true keeps Enter out of the text.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && i == KeyEvent.KEYCODE_ENTER) {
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

        findViewById(R.id.myPCBackButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The on-screen back button follows the same chain as the system back key.
                onBackPressed();
            }
        });

        findViewById(R.id.reloadFileManager).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reload re-enters the current directory through navigateTo. Before any directory
                // has been opened, currentFolder is null and the click is ignored.
                if (currentFolder != null)
                    navigateTo(currentFolder.toString());
            }
        });

        // Forward opens the most recent folder left with back. With an empty history get(0) throws
        // and a toast is shown; navigateTo runs before the entry is removed, so a failure inside
        // navigateTo leaves the entry in place.
        findViewById(R.id.myPCForwardButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (File file1 : forwardHistory) {
                    AppUiHelper.placeholder("myPCForwardButton", "---------------" + forwardHistory.size());
                    AppUiHelper.placeholder("myPCForwardButton", file1.toString());
                }
                try {
                    navigateTo(forwardHistory.get(0).toString());
                    forwardHistory.remove(0);
                    AppUiHelper.placeholder("myPCForwardButton", "removed obj at position " + 0);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(activity, "myPCForwardButton Exception", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    void showSearchUnavailable() {
        Toast.makeText(activity, "Search feature coming soon in the next update!", Toast.LENGTH_SHORT).show();
    }

    /**
     * With nothing focused a new, unattached View is used, whose window token is null.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        if (view == null) {
            view = new View(this);
        }
        // getSystemService may return null, in which case nothing is hidden.
        if (imm != null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Splits the screen width between quick access and the file area by percent, only while quick
     * access is shown. The percent is applied after integer division by 100: width 1080 at 30
     * percent gives 1080 / 100 = 10, times 30 = 300 pixels, and the file area gets 1080 - 300 -
     * the handle's width.
     */
    private void updateQuickAccessWidth(int i) {
        if (AppPrefs.getBoolean2(this, "quick_access_shown", false)) {
            quickAccessWidthPanel = (TextView) findViewById(R.id.quickAccessWidthPanelTV);
            quickAccessWidthPanel.setText(i + " %");
            // New layout params are copied from the current ones so only the width changes.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(findViewById(R.id.inner_secondary).getLayoutParams());
            layoutParams.width = (SystemInfoUtils.getScreenWidth(activity) / 100) * i;
            findViewById(R.id.inner_secondary).setLayoutParams(layoutParams);
            findViewById(R.id.inner_secondary).requestLayout();

            AppUiHelper.placeholder("layoutParams.width", "layoutParams.width=" + layoutParams.width);
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(findViewById(R.id.inner_primary).getLayoutParams());
            layoutParams1.width = SystemInfoUtils.getScreenWidth(activity) - layoutParams.width - findViewById(R.id.inner_handle).getLayoutParams().width;
            findViewById(R.id.inner_primary).setLayoutParams(layoutParams1);
            findViewById(R.id.inner_primary).requestLayout();

            AppUiHelper.placeholder("layoutParams.width", "layoutParams1.width=" + layoutParams1.width);
        }
    }

    /**
     * Hides the quick-access panel, its handle and its width helper, then returns, when quick
     * access is off. Otherwise it rebuilds the sections from StorageSections and the removable
     * drive list, sets the expansion state and routes child taps.
     */
    public void setupQuickAccess() {
        if (!AppPrefs.getBoolean2(this, "quick_access_shown", false)) {
            findViewById(R.id.inner_secondary).setVisibility(View.GONE);
            findViewById(R.id.inner_handle).setVisibility(View.GONE);
            findViewById(R.id.quickAccessSizeHelper).setVisibility(View.GONE);
            return;
        } else {
            findViewById(R.id.inner_secondary).setVisibility(View.VISIBLE);
            findViewById(R.id.inner_handle).setVisibility(View.VISIBLE);
            findViewById(R.id.quickAccessSizeHelper).setVisibility(View.VISIBLE);
        }
        quickAccessListView = (NonScrollExpandableListView) findViewById(R.id.expandableListView);
        StorageSections mySectionManager = new StorageSections(this);
        quickAccessSections = mySectionManager.getSections();
        quickAccessSectionNames = mySectionManager.getSectionNames();
        // Null indicators remove the default expand arrows.
        quickAccessListView.setGroupIndicator(null);
        quickAccessListView.setChildIndicator(null);
        drivePaths = StorageSections.findRemovableStoragePaths(this);

        quickAccessAdapter = new NavigationExpandableAdapter(this, quickAccessSectionNames, quickAccessSections, drivePaths);
        quickAccessListView.setAdapter(quickAccessAdapter);
        // Groups 0 and 1 are expanded or collapsed together according to the stored preference.
        if (AppPrefs.getBoolean2(this, "quick_access_expand", false)) {
            quickAccessListView.expandGroup(0);
            quickAccessListView.expandGroup(1);
        } else {
            quickAccessListView.collapseGroup(0);
            quickAccessListView.collapseGroup(1);
        }
        quickAccessListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
                // Only taps inside the "This PC" group act; taps in other groups fall through to
                // return false.
                if (quickAccessSectionNames.get(groupPosition).equals("This PC")) {
                    switch (quickAccessSections.get(quickAccessSectionNames.get(groupPosition)).get(childPosition)) {
                        case "Documents":
                            openStandardFolder("Documents");
                            break;
                        case "Downloads":
                            openStandardFolder("Downloads");
                            break;
                        case "Recycle Bin":
                            if (AppPrefs.grantPremium(activity)) {
                                startActivity(new Intent(activity, RecycleBinActivity.class));
                            } else {
                                // Here a non-premium tap opens the store listing, whereas
                                // openCategory opens the upgrade screen.
                                LauncherHelpers.openPlayStoreListing(activity);
                            }
                            break;
                        case "Music":
                            openStandardFolder("Music");
                            break;
                        case "Pictures":
                            openStandardFolder("Pictures");
                            break;
                        case "Videos":
                            openStandardFolder("Videos");
                            break;
                        default:
                            // Labels are compared case-insensitively; Libraries and Network match
                            // but do nothing.
                            if (quickAccessSections.get(quickAccessSectionNames.get(groupPosition)).get(childPosition).equalsIgnoreCase(getCDriveName())) {
                                ThisPCPrefs.playClickSound(ThisPCActivity.this);
                                navigateTo(Environment.getExternalStorageDirectory().toString());
                            } else if (quickAccessSections.get(quickAccessSectionNames.get(groupPosition)).get(childPosition).equalsIgnoreCase(getLibrariesLabel())) {

                            } else if (quickAccessSections.get(quickAccessSectionNames.get(groupPosition)).get(childPosition).equalsIgnoreCase(getNetworkLabel())) {

                            }
                            break;
                    }
                }
                // Returning false leaves the tap to ExpandableListView's default handling.
                return false;
            }
        });
    }

    /**
     * Binds the folder and device sections and the three disk usage bars, and fills the list of
     * removable drives. This must run before any code that reads these fields.
     */
    void bindDriveViews() {
        // Fills drivePaths, which updateDriveIcons and the D and E stat methods read.
        drivePaths = StorageSections.findRemovableStoragePaths(this);
        foldersHeaderLayout = (LinearLayout) findViewById(R.id.foldersLayoutHeader);
        foldersContentLayout = (LinearLayout) findViewById(R.id.foldersLayout);

        devicesHeaderLayout = (LinearLayout) findViewById(R.id.devicesLayoutHeader);
        devicesContentLayout = (LinearLayout) findViewById(R.id.devicesLayout);

        // The usage bars are resized in the stats methods once their tracks have a width.
        driveCUsageBar = (ImageView) findViewById(R.id.localDiskCSeekbarProgress);
        driveDUsageBar = (ImageView) findViewById(R.id.localDiskDSeekbarProgress);
        driveEUsageBar = (ImageView) findViewById(R.id.localDiskESeekbarProgress);

        driveCUsageTrack = (LinearLayout) findViewById(R.id.localDiskCSeekbar);
        driveDUsageTrack = (LinearLayout) findViewById(R.id.localDiskDSeekbar);
        driveEUsageTrack = (LinearLayout) findViewById(R.id.localDiskESeekbar);
    }

    /**
     * Loads the five folder icons on the home screen and routes each tile to openStandardFolder.
     */
    private void setupFolderShortcuts() {
        AppUiHelper.loadImageResource(this, R.drawable.documents_folder, (ImageView) findViewById(R.id.documentFolderIV));
        AppUiHelper.loadImageResource(this, R.drawable.downloads_folder, (ImageView) findViewById(R.id.downloadFolderIV));
        AppUiHelper.loadImageResource(this, R.drawable.music_folder, (ImageView) findViewById(R.id.musicFolderIV));
        AppUiHelper.loadImageResource(this, R.drawable.pictures_folder, (ImageView) findViewById(R.id.pictureFolderIV));
        AppUiHelper.loadImageResource(this, R.drawable.videos_folder, (ImageView) findViewById(R.id.videoFolderIV));

        findViewById(R.id.documentFolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openStandardFolder("Documents");
            }
        });
        findViewById(R.id.downloadFolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openStandardFolder("Downloads");
            }
        });
        findViewById(R.id.musicFolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openStandardFolder("Music");
            }
        });
        findViewById(R.id.pictureFolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openStandardFolder("Pictures");
            }
        });
        findViewById(R.id.videoFolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openStandardFolder("Videos");
            }
        });
    }


    LinearLayout quickAccessLayout;
    ImageView headerImageView;
    LinearLayout devicesHeaderLayout;
    LinearLayout devicesContentLayout;
    LinearLayout foldersContentLayout;
    LinearLayout foldersHeaderLayout;
    ImageView driveCUsageBar;
    ImageView driveDUsageBar;
    ImageView driveEUsageBar;
    LinearLayout driveCUsageTrack;
    LinearLayout driveDUsageTrack;
    LinearLayout driveEUsageTrack;
    LinearLayout optionsLayout;
    public boolean selectionMode = false;
    /**
     * Set by cut and by deleteSelected; cleared by the task callbacks and by back at the storage
     * root. While set, the paste button sends allFiles to PasteTask2.
     */
    public boolean copyPending = false;
    /**
     * Set by copy; while set and copyPending is not, paste sends copiedFiles to PasteTask.
     */
    public boolean copyMode = false;
    // Folders from the current one up to the topmost readable parent, shown in the breadcrumb bar
    ArrayList<File> pathStack = new ArrayList<>();
    /**
     * updateBreadcrumbs labels the crumb equal to this folder "Internal Storage".
     */
    private File externalStorageRoot;
    private ArrayList<File> directoryList = new ArrayList<>();
    private ArrayList<File> fileList = new ArrayList<>();
    /**
     * Folders first, then files, each group sorted; this is the list handed to each new
     * FileListAdapter.
     */
    private ArrayList<File> displayedItems = new ArrayList<File>();
    /**
     * True while the explorer screen shows; onBackPressed walks folders only while it is set.
     */
    private boolean inFileExplorer = false;
    private ArrayList<View> navigationViews = new ArrayList<>();
    /**
     * Removable storage paths; index 0 is shown as drive D and index 1 as drive E.
     */
    private ArrayList<String> drivePaths = new ArrayList<>();
    private ProgressBar loadingBar;
    private ProgressBar secondaryBar;
    private LinearLayout breadcrumbLayout;
    private HorizontalScrollView breadcrumbScroll;
    /**
     * Hides the file menu in recycle-bin mode and shows it otherwise; refreshMenuState calls it
     * with false whenever the open folder is not the recycle bin.
     */
    void switchRecycleBinTopBar(boolean recycleBinMode) {
        AppUiHelper.placeholder("switchRecycleBinTopBar", "" + recycleBinMode);
        if (recycleBinMode) {
            findViewById(R.id.fileManagerMenu).setVisibility(View.GONE);
        } else {
            findViewById(R.id.fileManagerMenu).setVisibility(View.VISIBLE);
        }
    }
    /**
     * Public wrapper over navigateTo.
     */
    public void openPath(String path) {
        navigateTo(path);
    }
    /**
     * Plays the click asset when the preference is on. A MediaPlayer must be idle before
     * setDataSource, so the player is reset each time; a player still playing is first released
     * and replaced.
     */
    public void playClickSound() {
        if (AppPrefs.getBoolean2(this, "play_click_sound", true)) {
            try {
                if (mediaPlayerForClicks.isPlaying()) {
                    mediaPlayerForClicks.stop();
                    mediaPlayerForClicks.release();
                    mediaPlayerForClicks = new MediaPlayer();
                }
                mediaPlayerForClicks.reset();

                AssetFileDescriptor descriptorClick = getAssets().openFd("click_mouse.mp3");
                try {
                    mediaPlayerForClicks.setDataSource(descriptorClick.getFileDescriptor(),
                            descriptorClick.getStartOffset(),
                            descriptorClick.getLength());
                } finally {
                    // The descriptor can be closed once setDataSource returns, and the finally
                    // block closes it even when setDataSource throws.
                    descriptorClick.close();
                }
                // prepare is synchronous, so the short asset is ready before start; any failure is
                // printed and the click is skipped.
                mediaPlayerForClicks.prepare();
                mediaPlayerForClicks.setVolume(1f, 1f);
                mediaPlayerForClicks.setLooping(false);
                mediaPlayerForClicks.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Opens a folder: plays the click, switches to the explorer screen, lists the folder, splits
     * it into folders and files, sorts both, counts them and binds a new adapter, then refreshes
     * the toolbar. Each call replaces the previous listing completely.
     */
    public void navigateTo(String path) {
        playClickSound();
        setHomeScreenVisible(false);
        inFileExplorer = true;
        loadingBar.setVisibility(View.VISIBLE);
        // currentFolder is set before anything reads it, including the toolbar refresh at the end.
        currentFolder = new File(path);
        displayedItems.clear();
        fileList.clear();
        directoryList.clear();

        // Breadcrumbs are rebuilt from the requested path before the listing.
        updateBreadcrumbs(new File(path));

        File[] files = new File(path).listFiles(); // this is the folder we are going to navigate to
        // missing or unreadable folders are shown as empty
        if (files == null) {
            files = new File[0];
        }
        // The hidden-files preference is read on every navigation, so a change shows on the next
        // folder opened.
        boolean showHidden = AppPrefs.getBoolean2(this, "pref_show_hidden_files", false);
        if (showHidden) {
            for (File f : files) {
                if (f.isDirectory()) {
                    directoryList.add(f);
                } else {
                    fileList.add(f);
                }
            }
        } else {
            // if showHidden is false, then dont show files whose name starts with .
            for (File f : files) {
                // Names starting with "." are skipped unless the preference allows them, so
                // ".nomedia" stays out of the list.
                if (!f.getName().startsWith(".")) {
                    if (f.isDirectory()) {
                        directoryList.add(f);
                    } else {
                        fileList.add(f);
                    }
                }
            }
        }

        // Sorting folders and files separately keeps every folder ahead of every file.
        fileList = FileSorter.sortFiles(activity, fileList);
        directoryList = FileSorter.sortFiles(activity, directoryList);

        displayedItems.addAll(directoryList);
        displayedItems.addAll(fileList);
        // Zero or one entry gives the singular word, so an empty folder shows "0 item".
        if (displayedItems.size() <= 1) {
            ((TextView) findViewById(R.id.totalItemsCount)).setText(displayedItems.size() + " item");
        } else {
            ((TextView) findViewById(R.id.totalItemsCount)).setText(displayedItems.size() + " items");
        }
        loadingBar.setVisibility(View.GONE);
        // A new adapter is created for every navigation, an empty folder included, so any
        // selection held by the old adapter is dropped, and selectedFiles with it.
        selectedFiles.clear();
        fileAdapter = new FileListAdapter(activity, displayedItems);
        filesRecyclerView.setAdapter(fileAdapter);
        // An empty result swaps the list for the no-files view.
        if (displayedItems.size() > 0) {
            findViewById(R.id.FilesView).setVisibility(View.VISIBLE);
            findViewById(R.id.noFilesView).setVisibility(View.GONE);
        } else {
            findViewById(R.id.FilesView).setVisibility(View.GONE);
            findViewById(R.id.noFilesView).setVisibility(View.VISIBLE);
        }
        // Runs last so the toolbar sees the new adapter with no selection.
        refreshMenuState();
    }
    /**
     * Rebuilds the breadcrumb bar from the folder up through each parent that can be listed. The
     * walk stops at the first parent whose listFiles returns null, such as one without read
     * access; if /storage/emulated cannot be listed, a walk from /storage/emulated/0/DCIM stops at
     * /storage/emulated/0.
     */
    void updateBreadcrumbs(File folderName) {
        pathStack.clear();
        pathStack.add(folderName);
        navigationViews.clear();

        breadcrumbLayout.removeAllViews();
        while (folderName.getParentFile() != null) {
            // if there is a parent and list of files in parent is not null, meaning if we are
            // allowed to read the parent
            if (folderName.getParentFile().listFiles() == null) {
                break;
            }
            pathStack.add(folderName.getParentFile());
            folderName = folderName.getParentFile();
        }

        // pathStack runs from the current folder upward, so it is walked backwards to place the
        // topmost folder on the left.
        for (int i = pathStack.size() - 1; i >= 0; i--) {
            View navigateNode = LayoutInflater.from(this).inflate(R.layout.my_pc_navigation_single_item,
                    null);
            breadcrumbLayout.addView(navigateNode);
            navigationViews.add(navigateNode);

            TextView displayPath = navigateNode.findViewById(R.id.textView);
            // File.equals compares paths, so only a crumb with exactly the root's path gets the
            // storage label.
            if (pathStack.get(i).equals(externalStorageRoot)) {
                displayPath.setText("Internal Storage");
            } else {
                displayPath.setText(pathStack.get(i).getName());
            }
            // Captured per crumb, so tapping any crumb opens that exact folder.
            final File p = pathStack.get(i);
            navigateNode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    navigateTo(p.toString());
                }
            });
        }
        // The scroll to the far right waits for the next layout pass and another 100 ms, so the
        // new crumbs have their widths before scrolling.
        breadcrumbLayout.post(new Runnable() {
            @Override
            public void run() {
                breadcrumbScroll.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        breadcrumbScroll.fullScroll(View.FOCUS_RIGHT);
                    }
                }, 100);
            }
        });
    }
    /**
     * True shows the This PC home with a single "This PC" crumb and hides the explorer and its
     * details bar; false shows the explorer. Both close the grid and width helpers.
     */
    public void setHomeScreenVisible(boolean visible) {
        if (visible) {
            findViewById(R.id.myPCFirstScreen).setVisibility(View.VISIBLE);
            findViewById(R.id.gridSizeHelper).setVisibility(View.GONE);
            findViewById(R.id.quickAccessSizeHelper).setVisibility(View.GONE);
            findViewById(R.id.myFileExplorerScreen).setVisibility(View.GONE);
            breadcrumbLayout.removeAllViews();
            View navigateNode = LayoutInflater.from(this).inflate(R.layout.my_pc_navigation_single_item,
                    null);
            navigationViews.add(navigateNode);

            TextView displayPath = navigateNode.findViewById(R.id.textView);
            displayPath.setText("This PC");
            breadcrumbLayout.addView(navigateNode);
            findViewById(R.id.bottom_details_bar).setVisibility(View.GONE);
        } else {
            findViewById(R.id.myPCFirstScreen).setVisibility(View.GONE);
            findViewById(R.id.myFileExplorerScreen).setVisibility(View.VISIBLE);
            findViewById(R.id.bottom_details_bar).setVisibility(View.VISIBLE);
            findViewById(R.id.gridSizeHelper).setVisibility(View.GONE);
            findViewById(R.id.quickAccessSizeHelper).setVisibility(View.GONE);
        }
    }
    /**
     * Maps a folder title to its public storage directory and opens it, also setting
     * externalStorageRoot, which back and the breadcrumb label treat as the root. Videos maps to
     * DCIM, and an unknown title does nothing.
     */
    private void openStandardFolder(String title) {
        switch (title) {
            case "Documents":
                setHomeScreenVisible(false);
                inFileExplorer = true;
                currentFolder = Environment.getExternalStoragePublicDirectory
                        (Environment.DIRECTORY_DOCUMENTS);
                externalStorageRoot = Environment.getExternalStorageDirectory();
                navigateTo(currentFolder.toString());
                break;
            case "Pictures":
                setHomeScreenVisible(false);
                inFileExplorer = true;
                currentFolder = Environment.getExternalStoragePublicDirectory
                        (Environment.DIRECTORY_PICTURES);
                externalStorageRoot = Environment.getExternalStorageDirectory();
                navigateTo(currentFolder.toString());
                break;
            case "Videos":
                setHomeScreenVisible(false);
                inFileExplorer = true;
                currentFolder = Environment.getExternalStoragePublicDirectory
                        (Environment.DIRECTORY_DCIM);
                externalStorageRoot = Environment.getExternalStorageDirectory();
                navigateTo(currentFolder.toString());
                break;
            case "Music":
                setHomeScreenVisible(false);
                inFileExplorer = true;
                currentFolder = Environment.getExternalStoragePublicDirectory
                        (Environment.DIRECTORY_MUSIC);
                externalStorageRoot = Environment.getExternalStorageDirectory();
                navigateTo(currentFolder.toString());
                break;
            case "Downloads":
                setHomeScreenVisible(false);
                inFileExplorer = true;
                currentFolder = Environment.getExternalStoragePublicDirectory
                        (Environment.DIRECTORY_DOWNLOADS);
                externalStorageRoot = Environment.getExternalStorageDirectory();
                navigateTo(currentFolder.toString());
                break;
            // Recycle Bin opens its own activity, or asks for storage access first when it is
            // missing.
            case "Recycle Bin":
                if (PermissionHelper.hasStoragePermission(this)) {
                    this.startActivity(new Intent(this, RecycleBinActivity.class));
                } else {
                    requestStoragePermissions();
                }
                break;
            default:
                break;
        }
    }
    /**
     * Shows one, two or three drives from the removable path count; with two or more removable
     * paths the header reads "(3)". It then fills in the stats for the shown drives and wires the
     * section toggles.
     */
    private void updateDriveIcons() {
        switch (Math.min(drivePaths.size(), 2)) {
            case 0:
                AppUiHelper.loadImageResource(this, R.drawable.internal_hd_enabled,
                        (ImageView) findViewById(R.id.localDiskCIV));
                AppUiHelper.loadImageResource(this, R.drawable.external_hd_disabled,
                        (ImageView) findViewById(R.id.localDiskDIV));
                AppUiHelper.loadImageResource(this, R.drawable.usb_disabled,
                        (ImageView) findViewById(R.id.localDiskEIV));
                ((TextView) findViewById(R.id.devicesLayoutHeaderTextView)).setText("Devices and drives (1)  ");
                break;
            case 1:
                AppUiHelper.loadImageResource(this, R.drawable.internal_hd_enabled,
                        (ImageView) findViewById(R.id.localDiskCIV));
                AppUiHelper.loadImageResource(this, R.drawable.external_hd_enabled,
                        (ImageView) findViewById(R.id.localDiskDIV));
                AppUiHelper.loadImageResource(this, R.drawable.usb_disabled,
                        (ImageView) findViewById(R.id.localDiskEIV));
                ((TextView) findViewById(R.id.devicesLayoutHeaderTextView)).setText("Devices and drives (2)  ");
                break;
            case 2:
                AppUiHelper.loadImageResource(this, R.drawable.internal_hd_enabled,
                        (ImageView) findViewById(R.id.localDiskCIV));
                AppUiHelper.loadImageResource(this, R.drawable.external_hd_enabled,
                        (ImageView) findViewById(R.id.localDiskDIV));
                AppUiHelper.loadImageResource(this, R.drawable.usb_enabled,
                        (ImageView) findViewById(R.id.localDiskEIV));
                ((TextView) findViewById(R.id.devicesLayoutHeaderTextView)).setText("Devices and drives (3)  ");
                break;
            default:
                break;
        }
        showDriveStats(Math.min(drivePaths.size(), 2));
        // Runs on every call, replacing the header listeners; the expanded flags keep their
        // values.
        setupSectionToggles();
    }
    private void setupSectionToggles() {
        devicesHeaderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (devicesExpanded) {
                    devicesContentLayout.setVisibility(View.GONE);
                    devicesExpanded = false;
                } else {
                    devicesContentLayout.setVisibility(View.VISIBLE);
                    devicesExpanded = true;
                }
            }
        });
        foldersHeaderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (foldersExpanded) {
                    foldersContentLayout.setVisibility(View.GONE);
                    foldersExpanded = false;
                } else {
                    foldersContentLayout.setVisibility(View.VISIBLE);
                    foldersExpanded = true;
                }
            }
        });
    }
    // the number of extra drives decides which drive entries get their stats filled in
    private void showDriveStats(int extraDriveCount) {
        // Callers pass at most 2, so 3 or more extra drives show C, D and E like the navigation
        // pane.
        switch (extraDriveCount) {
            case 0:
                showDriveCStats();
                break;
            case 1:
                showDriveCStats();
                showDriveDStats();
                break;
            case 2:
                showDriveCStats();
                showDriveDStats();
                showDriveEStats();
                break;
            default:
                break;
        }
    }
    /**
     * Shows used and total space for the external storage root, sizes the bar once the track is
     * laid out, and opens the root when tapped.
     */
    private void showDriveCStats() {
        final File drive = Environment.getExternalStorageDirectory();
        ((TextView) findViewById(R.id.localDiskCStats)).setText(SystemInfoUtils.getUsedSpaceText(drive) + " used of "
                + SystemInfoUtils.getTotalSpaceText(drive));
        driveCUsageTrack.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                double used = SystemInfoUtils.getUsedSpace(drive);
                double total = SystemInfoUtils.getTotalSpace(drive);
                // The percentage is truncated before scaling: 37.6 of 64 units is 58.75 percent,
                // cast to 58, so a 400-pixel track gives 400 * 58 / 100 = 232 pixels. A total of 0
                // yields NaN, which the int cast turns into 0.
                int width = driveCUsageTrack.getWidth() * (int) (used / total * 100.0) / 100;
                driveCUsageBar.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
                driveCUsageBar.setBackgroundColor(getResources().getColor(R.color.blue_600));
                // The listener removes itself after the first layout, so each call sizes the bar
                // once.
                driveCUsageTrack.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        findViewById(R.id.localDiskC).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateTo(drive.toString());
            }
        });
    }
    /**
     * Drive D reads drivePaths index 0; showDriveStats calls it only when at least one removable
     * path exists.
     */
    private void showDriveDStats() {
        final File drive = new File(drivePaths.get(0));
        ((TextView) findViewById(R.id.localDiskDStats)).setText(SystemInfoUtils.getUsedSpaceText(drive) + " used of "
                + SystemInfoUtils.getTotalSpaceText(drive));
        driveDUsageTrack.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                double used = SystemInfoUtils.getUsedSpace(drive);
                double total = SystemInfoUtils.getTotalSpace(drive);
                int width = driveDUsageTrack.getWidth() * (int) (used / total * 100.0) / 100;
                driveDUsageBar.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
                driveDUsageBar.setBackgroundColor(getResources().getColor(R.color.blue_600));
                driveDUsageTrack.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        findViewById(R.id.localDiskD).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateTo(drive.toString());
            }
        });
    }
    /**
     * Drive E reads drivePaths index 1; it is called only when two or more removable paths exist.
     */
    private void showDriveEStats() {
        final File drive = new File(drivePaths.get(1));
        ((TextView) findViewById(R.id.localDiskEStats)).setText(SystemInfoUtils.getUsedSpaceText(drive) + " used of "
                + SystemInfoUtils.getTotalSpaceText(drive));
        driveEUsageTrack.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                double used = SystemInfoUtils.getUsedSpace(drive);
                double total = SystemInfoUtils.getTotalSpace(drive);
                int width = driveEUsageTrack.getWidth() * (int) (used / total * 100.0) / 100;
                driveEUsageBar.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
                driveEUsageBar.setBackgroundColor(getResources().getColor(R.color.blue_600));
                driveEUsageTrack.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        findViewById(R.id.localDiskE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateTo(drive.toString());
            }
        });
    }
    /**
     * grantResults[0] equal to 0 is PackageManager.PERMISSION_GRANTED. On a grant the explorer and
     * launcher are built and refreshAll applies preferences; a denial, an empty result or any
     * other request code finishes the activity with a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 652 && grantResults.length > 0 && grantResults[0] == 0) {
            onPermitted();
            refreshAll();
            Toast.makeText(this, "Storage Permission granted.", Toast.LENGTH_SHORT).show();
        } else {
            this.finish();
            Toast.makeText(this, "Storage Permission denied . Cannot continue without Storage Permissions"
                    , Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Back closes things in priority order: the start menu or extra panel, then the action drawer,
     * then a file selection, then one folder level in the explorer; outside the explorer it falls
     * through to the default behaviour.
     */
    @Override
    public void onBackPressed() {
        // When both the menu and the extra panel are open, this press closes only the menu.
        if (startLayout.getVisibility() == View.VISIBLE || extraPanel.getVisibility() == View.VISIBLE) {
            if (startLayout.getVisibility() == View.VISIBLE) {
                startLayout.setVisibility(View.GONE);
                findViewById(R.id.startMenuContainer).setVisibility(View.GONE);
            } else if (extraPanel.getVisibility() == View.VISIBLE) {
                extraPanel.setVisibility(View.GONE);
            }
            return;
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.END)) {
            drawer.closeDrawer(GravityCompat.END);
            return;
        }
        // hasSelection is kept in step with selectedFiles by refreshMenuState.
        if (hasSelection) {
            exitSelectionMode();
            return;
        }
        if (inFileExplorer) {
            // The folder being left is pushed to the front of forwardHistory on every back press made
            // inside the explorer.
            forwardHistory.add(0, currentFolder);
            AppUiHelper.placeholder("Current folder", currentFolder.toString());
            // externalStorageRoot is set only by openStandardFolder, so it is null when the
            // explorer was reached some other way, for example through a drive tile.
            AppUiHelper.placeholder("Exit folder", "" + externalStorageRoot);
            // Back moves up one folder until the storage root is reached. getParentFile returns
            // null at the filesystem root, so back leaves the explorer from there.
            if (currentFolder.getParentFile() != null &&
                    !currentFolder.equals(externalStorageRoot) &&
                    !currentFolder.equals(Environment.getExternalStorageDirectory())) {
                // From /storage/emulated/0/Pictures/Trips back opens /storage/emulated/0/Pictures;
                // at the storage root it leaves the explorer instead.
                navigateTo(currentFolder.getParentFile().toString());
            } else {
                /* leaving a pending copy or cut brings the
                 * activity back to its normal state */
                if (copiedFiles.size() > 0 || allFiles.size() > 0) {
                    // A non-empty clipboard is cleared on the first back at the root and the
                    // explorer stays open; the next back returns to the home screen.
                    copyPending = false;
                    copyMode = false;
                    allFiles.clear();
                    copiedFiles.clear();
                    selectedFiles.clear();
                    refreshMenuState();
                    return;
                }
                inFileExplorer = false;

                playClickSound();

                setHomeScreenVisible(true);
            }
        } else {
            // if we are not even in file manager
            super.onBackPressed();
        }

    }
    /**
     * Toggles one row in the adapter and mirrors the result into selectedFiles, then enters or
     * leaves selection mode from the adapter's selected count. It does nothing before the first
     * adapter exists.
     */
    public void toggleSelection(int position, File fileOrDir) {
        AppUiHelper.placeholder("toggleSelectionn", "position=" + position);
        if (fileAdapter != null) {
            fileAdapter.toggleSelection(position);
            if (fileAdapter.isSelected(position)) {
                selectedFiles.add(fileOrDir);
            } else {
                selectedFiles.remove(fileOrDir);
            }
            AppUiHelper.placeholder("toggleSelectionn", "==list size=" + selectedFiles.size());
            // When the last selected row is toggled off, exitSelectionMode clears both the adapter
            // and selectedFiles.
            if (fileAdapter.getSelectedCount() > 0) {
                enterSelectionMode();
            } else {
                exitSelectionMode();
            }
        }
    }
    /**
     * Shows the selection count label and recomputes the toolbar.
     */
    public void enterSelectionMode() {
        selectionMode = true;
        findViewById(R.id.selectedCount).setVisibility(View.VISIBLE);
        refreshMenuState();
    }
    /**
     * Clears the adapter's marks and selectedFiles and recomputes the toolbar; the clipboard lists
     * are left alone, so a pending cut or copy survives.
     */
    public void exitSelectionMode() {
        selectionMode = false;
        if (fileAdapter != null) {
            fileAdapter.deselectAll(fileAdapter.getItemCount());
            fileAdapter.clearSelection();
            // hasSelection is reset only when an adapter exists; refreshMenuState sets it again
            // from selectedFiles.
            hasSelection = false;
        }
        selectedFiles.clear();
        refreshMenuState();
    }


    public boolean isOpenedFromAnother;      // when set, the selection mode is left after a copy or move
    public boolean hasSelection;             // true  if selected files > 0
    // Scroll position of the file list, recorded by FileListAdapter before it opens an item
    public int firstVisiblePosition, firstVisibleTop;

    /**
     * Android creates activities through this no-argument constructor. Field initializers run
     * before this body, so these lines replace the lists and the path with equal new values.
     */
    public ThisPCActivity() {
        // set the initial values
        this.selectedFiles = new ArrayList<>();
        this.displayedItems = new ArrayList<>();
        this.copiedFiles = new ArrayList<>();
        this.allFiles = new ArrayList<>();
        this.recycleBinDir = new File(Environment.getExternalStorageDirectory().toString() + "/WX Launcher/Recycle Bin/");

        this.isOpenedFromAnother = false;
        this.hasSelection = false;
        this.copyPending = false;
        this.copyMode = false;
        this.activity = this;
    }

    // updates the menu items and the selection count text for the current state
    private void refreshMenuState() {
        AppUiHelper.placeholder("currentFolder", "currentFolder=" + currentFolder.toString());
        AppUiHelper.placeholder("recycleBinPath", "recycleBinPath=" + recycleBinDir.toString());

        // Ensures an adapter exists so the selected count can be read even before any navigation
        // built one.
        if (fileAdapter == null) fileAdapter = new FileListAdapter(activity, displayedItems);
        int selectedCount = fileAdapter.getSelectedCount();

        // In the recycle bin folder the toolbar and hasSelection are left as they were.
        if (!currentFolder.equals(recycleBinDir)) {
            switchRecycleBinTopBar(false);
            AppUiHelper.placeholder("refreshMenuIcons", "refreshMenuIcons");
            // Clipboard state wins over a selection: only paste and new folder are enabled, and
            // the label shows how many files wait to be pasted.
            if (copyPending || copyMode) {
                AppUiHelper.placeholder("refreshMenuIcons", "filesToMove||filesToCopy");

                if (allFiles.size() == 1) {
                    ((TextView) findViewById(R.id.selectedCount)).setText(allFiles.size() + " file in clipboard");
                } else {
                    ((TextView) findViewById(R.id.selectedCount)).setText(allFiles.size() + " files in clipboard");
                }

                // A pending copy shows the copy clipboard count in place of the move count.
                if (copyMode && copiedFiles.size() == 1) {
                    ((TextView) findViewById(R.id.selectedCount)).setText(copiedFiles.size() + " file in clipboard");
                } else if (copyMode) {
                    ((TextView) findViewById(R.id.selectedCount)).setText(copiedFiles.size() + " files in clipboard");
                }

                setPinEnabled(false);
                setCutEnabled(false);
                setCopyEnabled(false);
                setPasteEnabled(true);
                setShareEnabled(false);
                setDeleteEnabled(false);
                setRenameEnabled(false);
                setNewFolderEnabled(true);
                setPropertiesEnabled(false);
                setSelectAllEnabled(false);
                setSortEnabled(false);
                setViewEnabled(false);
            } else if (selectedCount != 0) {
                AppUiHelper.placeholder("refreshMenuIcons", "else");
                setPinEnabled(false);
                setCutEnabled(true);
                setCopyEnabled(true);
                setPasteEnabled(false);
                boolean isFolderSelected = false;
                for (File selectedFile : selectedFiles) {
                    if (selectedFile.isDirectory()) {
                        isFolderSelected = true;
                        break;
                    }
                }
                if (isFolderSelected) {
                    setShareEnabled(false);
                } else {
                    setShareEnabled(true);
                }
                setDeleteEnabled(true);
                if (selectedCount == 1) {
                    ((TextView) findViewById(R.id.selectedCount)).setText(selectedCount + " item selected");
                    setRenameEnabled(true);
                    setPropertiesEnabled(true);
                } else {
                    ((TextView) findViewById(R.id.selectedCount)).setText(selectedCount + " items selected");
                    setRenameEnabled(false);
                    setPropertiesEnabled(false);
                }
                setNewFolderEnabled(true);
                setSelectAllEnabled(true);
                setSortEnabled(true);
                setViewEnabled(true);
            } else {
                // With neither a selection nor a clipboard, pin, new folder, select all, sort and
                // view are on and the label is empty.
                AppUiHelper.placeholder("refreshMenuIcons", "selectedCount == 0");
                ((TextView) findViewById(R.id.selectedCount)).setText("");
                setPinEnabled(true);
                setCutEnabled(false);
                setCopyEnabled(false);
                setPasteEnabled(false);
                setShareEnabled(false);
                setDeleteEnabled(false);
                setRenameEnabled(false);
                setNewFolderEnabled(true);
                setPropertiesEnabled(false);
                setSelectAllEnabled(true);
                setSortEnabled(true);
                setViewEnabled(true);
            }
            // hasSelection ends up true exactly when selectedFiles is non-empty.
            if (selectedFiles.size() == 0) {
                hasSelection = false;
            } else hasSelection = selectedFiles.size() >= 1;
        }
    }

    // called when the files have been copied
    @Override
    public void onDone() {
        // After a copy completes, the copy clipboard and both flags are cleared, selection mode is
        // left when isOpenedFromAnother is set, and the current folder is reloaded to show the new
        // files.
        AppUiHelper.placeholder("OnFileCopied", "OnFileCopied");
        copiedFiles.clear();

        copyPending = false;
        copyMode = false;

        if (isOpenedFromAnother) {
            exitSelectionMode();
        }
        navigateTo(currentFolder.toString());
    }

    // called when the files have been moved
    @Override
    public void onClose() {
        // After a move, the cut clipboard and both flags are cleared and the folder reloaded, in
        // the same way as onDone.
        AppUiHelper.placeholder("OnFilesMoved", "OnFilesMoved");
        allFiles.clear();

        copyPending = false;
        copyMode = false;

        if (isOpenedFromAnother) {
            exitSelectionMode();
        }
        navigateTo(currentFolder.toString());
    }

    /**
     * Clears the cut clipboard and both flags, then reloads the current folder, like onClose.
     */
    @Override
    public void onRefresh() {
        allFiles.clear();

        copyPending = false;
        copyMode = false;
        if (isOpenedFromAnother) {
            exitSelectionMode();
        }
        navigateTo(currentFolder.toString());
    }

    /**
     * The drive labels are matched case-insensitively against quick-access entries and
     * openCategory names.
     */
    private String getCDriveName() {
        return "Local Disk (C:)";
    }

    private String getDDriveName() {
        return "Local Disk (D:)";
    }

    private String getEDriveName() {
        return "Local Disk (E:)";
    }

    /**
     * The network, cloud and libraries labels are matched the same way; their taps only show a
     * toast or do nothing.
     */
    private String getNetworkLabel() {
        return "Network";
    }

    private String getCloudLabel() {
        return "Cloud";
    }

    private String getLibrariesLabel() {
        return "Libraries";
    }

}
