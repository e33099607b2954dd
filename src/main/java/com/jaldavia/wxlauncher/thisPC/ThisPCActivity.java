package com.jaldavia.wxlauncher.thisPC;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.ImageViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.inmobi.sdk.InMobiSdk;
import com.jaldavia.wxlauncher.R;
import com.jaldavia.wxlauncher.adapters.AppListAdapter;
import com.jaldavia.wxlauncher.adapters.AppListAdapter3;
import com.jaldavia.wxlauncher.adapters.GroupedNotificationAdapter;
import com.jaldavia.wxlauncher.adapters.QuickActionAdapter;
import com.jaldavia.wxlauncher.helpers.AdTriggers;
import com.jaldavia.wxlauncher.helpers.AppInfoRegistry;
import com.jaldavia.wxlauncher.helpers.AppPrefs;
import com.jaldavia.wxlauncher.helpers.AppUiHelper;
import com.jaldavia.wxlauncher.helpers.ColorUtils;
import com.jaldavia.wxlauncher.helpers.LauncherHelpers;
import com.jaldavia.wxlauncher.helpers.NonScrollExpandableListView;
import com.jaldavia.wxlauncher.helpers.PermissionHelper;
import com.jaldavia.wxlauncher.helpers.SpannedGridLayoutManager;
import com.jaldavia.wxlauncher.callbacks.CloseCallback;
import com.jaldavia.wxlauncher.callbacks.EmptyListener;
import com.jaldavia.wxlauncher.callbacks.SimpleCallback;
import com.jaldavia.wxlauncher.callbacks.VoidCallback;
import com.jaldavia.wxlauncher.loaders.AppLoaderTask;
import com.jaldavia.wxlauncher.models.Folder;
import com.jaldavia.wxlauncher.models.PInfo;
import com.jaldavia.wxlauncher.models.TileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThisPCActivity extends AppCompatActivity implements VoidCallback, SimpleCallback, CloseCallback, EmptyListener
{

    RecyclerView thisPCRV;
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
     * One player is created with the activity and reused for playback.
     */
    MediaPlayer mp=new MediaPlayer();
    GridLayoutManager mgr;
    GridLayoutManager mgr1;
    LinearLayout startLayout;
    RecyclerView notificationsRV;
    GroupedNotificationAdapter notAdapter;
    HashMap<String,Folder> foldersMap;
    RelativeLayout mainRootview;
    Dialog dg=null;

    public int currentLevel=0;
    public File currentDirectory;
    public FileListAdapter fileAdapter;
    public int upTowardsRoot=0;
    public boolean isLeveling=false;
    public ArrayList<String>previousPathItems=new ArrayList<>();

    /**
     * Holds the current selection; copiedFiles and cutOrigins keep clipboard state between
     * actions.
     */
    public ArrayList<Object> selectedFiles =new ArrayList<>();
    public ArrayList<File> copiedFiles =new ArrayList<>();
    public ArrayList<File> cutOrigins=new ArrayList<>();
    public boolean recycleIsEmpty=false;
    public boolean isShowingPC=false;
    public boolean isShowingRecentFiles=false;
    /**
     * Deleted files are kept under this folder on external storage.
     */
    public File recycleBinFolder=new File(Environment.getExternalStorageDirectory().toString()+"/WX Launcher/Recycle Bin/");

    private ProgressBar progress,progressBarApps;
    private ArrayList<File> files=new ArrayList<>();
    private ThisPCActivity activity=this;
    private ArrayList<File>safeFiles=new ArrayList<>();
    private ArrayList<File>unsafeFiles=new ArrayList<>();
    private boolean showSafeFolder=false;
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
    private FolderExpandableAdapter fAd;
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
    private ArrayList<TileInfo> tiles = new ArrayList<>();
    private Handler handler;
    private Context mContext=this;
    private boolean isAppsPanelHidden=false;
    private View shortCutsLayoutView;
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
    private SpannedGridLayoutManager layoutManagerSpanned;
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

    InterstitialAdEventListener ad_event_listener_splash = new InterstitialAdEventListener() {

        @Override
        public void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus adRequestStatus) {
            super.onAdLoadFailed(ad, adRequestStatus);
            // Asks for a new interstitial each time a load fails, so loading keeps going until one
            // succeeds.
            ad.load();
        }

        @Override
        public void onAdLoadSucceeded(InMobiInterstitial ad) {
            // Shows the interstitial only once it reports ready; a loaded ad that is not ready is
            // never shown.
            if (ad.isReady()) {
                ad.show();
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thispc);
        thisPCRV=findViewById(R.id.thisPCRV);
        progress=findViewById(R.id.progressBar);
        progressBarApps=findViewById(R.id.progressBarApps);
        requestPermissions();
        // Ads are set up only for users without premium.
        if(!AppPrefs.grantPremium(activity))
        {
            InMobiSdk.init(activity, "YOUR_INMOBI_ACCOUNT_ID");
            InMobiSdk.setLogLevel(InMobiSdk.LogLevel.DEBUG);
            // initialize the app-wide SDK
            // enable the console logging
            InMobiBanner adView=findViewById(R.id.inMobiBanner);
            adView.getCreativeId();
            adView.load(activity);
            // The banner container is shown only after a successful load and hidden on failure, so
            // a failed ad leaves no empty space.
            adView.setListener(new InMobiBanner.BannerAdListener()
            {
                @Override
                public void onAdLoadSucceeded(InMobiBanner inMobiBanner)
                {
                    AppUiHelper.log("INMOBI","onAdLoadSucceeded");
                    findViewById(R.id.topBannerAdRootview).setVisibility(View.VISIBLE);

                }

                @Override
                public void onAdLoadFailed(InMobiBanner inMobiBanner, InMobiAdRequestStatus inMobiAdRequestStatus)
                {
                    AppUiHelper.log("INMOBI","onAdLoadFailed "+inMobiAdRequestStatus.getMessage());
                    findViewById(R.id.topBannerAdRootview).setVisibility(View.GONE);
                }

                @Override
                public void onAdDisplayed(InMobiBanner inMobiBanner) {
                    AppUiHelper.log("INMOBI","onAdDisplayed ");

                }

                @Override
                public void onAdDismissed(InMobiBanner inMobiBanner) {
                    AppUiHelper.log("INMOBI","onAdDismissed ");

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
        // Layout choice and the tint of the two switch icons follow the same saved preference, so
        // the highlighted icon always matches the current view; blue marks the active one.
        if(ThisPCPrefs.isFileManagerListView(getApplicationContext()))
        {
            thisPCRV.setLayoutManager(new LinearLayoutManager(this));
            ImageViewCompat.setImageTintList((ImageView) findViewById(R.id.switchToListView), ColorStateList.valueOf(getResources().getColor(R.color.blue_600)));
            ImageViewCompat.setImageTintList((ImageView) findViewById(R.id.switchToGridView), ColorStateList.valueOf(getResources().getColor(R.color.material_grey_700)));
        }
        else {
            // Grid span count comes from the saved preference each time the activity is created.
            thisPCRV.setLayoutManager(new GridLayoutManager(this,ThisPCPrefs.getFileManagerSpanCount(this)));
            ImageViewCompat.setImageTintList((ImageView) findViewById(R.id.switchToListView), ColorStateList.valueOf(getResources().getColor(R.color.material_grey_700)));
            ImageViewCompat.setImageTintList((ImageView) findViewById(R.id.switchToGridView), ColorStateList.valueOf(getResources().getColor(R.color.blue_600)));
        }
    }

    private void requestPermissions()
    {
        // Views that need storage access are built only after permission is held; without it,
        // nothing past the request runs here.
        if(PermissionHelper.hasStoragePermission(this))
            onPermitted();
        else requestStoragePermissions();
    }

    /**Asks for storage access; the answer comes back with request code 652*/
    private void requestStoragePermissions()
    {
        ActivityCompat.requestPermissions(this,new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},652);
    }

    /**
     * Storage root is fixed before setUpThisPC, which may read rootDirectory.
     */
    private void onPermitted()
    {
        rootDirectory=Environment.getExternalStorageDirectory();
        setUpThisPC();
        setUpLauncherViews();
    }

    /**
     * The handler and shortcut views must exist before setUpStartMenu and setUpShortcuts run,
     * since the adapters built later use them.
     */
    private void setUpLauncherViews()
    {
        handler=new Handler();
        shorcutappsRecyclerView=findViewById(R.id.shorcutappsRecyclerView);
        dateTimeLayoutView=findViewById(R.id.dateTimeLayout);
        shortCutsLayoutView=findViewById(R.id.shortCutsLayoutView);
        mgr=new GridLayoutManager(this,2);
        mgr1=new GridLayoutManager(this,3);
        setUpStartMenu();
        setUpShortcuts();
    }

    /**
     * Start menu views are looked up before setUpApps so that populateApps can lay out
     * startLayout.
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
        setUpApps();
    }

    private void setUpApps()
    {
        // Uses the cached app list only when it is non-empty. A null or empty cache starts a
        // loader task, which shows progressBarApps while it works.
        if(AppInfoRegistry.getInstance2().getFilteredApps()!=null && AppInfoRegistry.getInstance2().getFilteredApps().size()>0)
        {
            progressBarApps.setVisibility(View.GONE);
            populateApps(AppInfoRegistry.getInstance2().getFilteredApps());
        }
        else
        {
            AppLoaderTask task=new AppLoaderTask(getPackageManager(),this,progressBarApps);
            task.execute();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public void populateApps(final ArrayList<PInfo> apps)
    {
        this.apps=apps;
        // Sorts the shared list in place by lower-cased package name, so the caller's list is
        // reordered too, and every adapter built later from apps sees this order.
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
        pa=new AppListAdapter3(apps,this);

        findViewById(R.id.toggleAppsView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                toggleAppsLayout();
            }
        });
        // Both start-menu flags default to true, so with no saved preference the menu opens full
        // width.
        if(AppPrefs.getBoolean2(this,"start_menu_fullscreen_width",true))
            applyFullscreenLayout();
        else  applyWindowedLayout();
        // The drawer style preference picks the starting panel, and toggleAppsLayout flips this
        // same preference.
        if(AppDrawerPrefs.isDrawerDefaultStyle(this))
            showAppsPanel();
        else hideAppsPanel();
        searchAppsTitle=findViewById(R.id.searchAppsTitle);
        findViewById(R.id.searchAppsBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Leaving search mode restores the "My Apps" title, stops the field from taking
                // focus, and rebuilds both adapters from the unfiltered lists.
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
                    adapt=new AppListAdapter(tiles,ThisPCActivity.this,handler,ThisPCActivity.this);
                    setAppsAdapter();
                }
                else
                {
                    // Entering search mode clears the title text so the field can be edited, and
                    // moves focus to it.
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
        searchAppsTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void onTextChanged(CharSequence txt, int i, int i1, int i2)
            {
               // A blank or whitespace-only query rebuilds both adapters from the full app and
               // tile lists, which undoes any earlier filtering.
               if(txt.equals("") || txt.toString().trim().length()==0)
               {
                   pa=new AppListAdapter3(apps,ThisPCActivity.this);
                   appsRecyclerView.setAdapter(pa);
                   adapt=new AppListAdapter(tiles,ThisPCActivity.this,handler,ThisPCActivity.this);
                   setAppsAdapter();
               }
               else {
                   // Apps are matched on package name, not label, with a case-insensitive
                   // substring test; for example the query "MAP" keeps a package whose name
                   // contains "map".
                   ArrayList<PInfo >filteredApps=new ArrayList<>();
                   for(PInfo info:apps)
                   {
                       if(info.packageName.toLowerCase().contains(txt.toString().toLowerCase()))
                       {
                           filteredApps.add(info);
                       }
                   }
                   pa=new AppListAdapter3(filteredApps,ThisPCActivity.this);
                   appsRecyclerView.setAdapter(pa);
                   // Tiles are filtered by title with the same case-insensitive substring test,
                   // and the tile adapter is replaced rather than updated.
                   ArrayList<TileInfo> filteredTiles=new ArrayList<>();
                   for(TileInfo ti:tiles)
                   {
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

    private void toggleAppsLayout()
    {
        // The panel is switched first and the preference saved after, so the next toggle reads the
        // new state.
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

    private void toggleFullscreen()
    {
        // The ad check runs before the layout changes, on every toggle.
        AdTriggers.maybeShowAdOnDrawerToggle(this, ad_event_listener_splash);
        // Fullscreen is entered only when both width and height flags are off; any other mix,
        // including only one of them set, switches to windowed and clears both flags.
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

    private void showAppsPanel()
    {
        isAppsPanelHidden=false;
        showLifeInAGlanceApps();
        Animation animation=AnimationUtils.loadAnimation(ThisPCActivity.this,R.anim.slide_left);
        // The toggle icon tint is cleared in both branches; with animations on it waits for the
        // slide-in to finish.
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
                    ((ImageView)findViewById(R.id.toggleAppsView)).setColorFilter(ContextCompat.getColor(mContext,android.R.color.transparent));
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        else  ((ImageView)findViewById(R.id.toggleAppsView)).setColorFilter(ContextCompat.getColor(mContext,android.R.color.transparent));

    }

    private void hideAppsPanel()
    {
        // The toggle icon is tinted green right away, before any animation, to mark the hidden
        // panel.
        isAppsPanelHidden=true;
        ((ImageView)findViewById(R.id.toggleAppsView)).setColorFilter(ContextCompat.getColor(mContext,R.color.material_green_700));
        Animation animation=AnimationUtils.loadAnimation(ThisPCActivity.this,R.anim.slide_right);
        // With animations on, the grid is shown only when the slide-out ends. With them off it is
        // shown at once, so the outcome is the same either way.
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
     * Hides the glance panel and shows apps as a grid whose span count comes from the portrait or
     * landscape preference, read again on each call.
     */
    void showAppGrid()
    {
        findViewById(R.id.lifeInAGlanceLayout).setVisibility(View.GONE);
        appsRecyclerView=findViewById(R.id.appsRecyclerView);
        // Span counts for the two orientations are stored separately, so rotating changes the
        // column count.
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
     * Shows the glance panel with apps as a single list. The adapter is rebuilt from the registry
     * only when it holds a list; otherwise the current adapter is kept.
     */
    void showLifeInAGlanceApps()
    {
        findViewById(R.id.lifeInAGlanceLayout).setVisibility(View.VISIBLE);
        appsRecyclerView=findViewById(R.id.appsRecyclerView);
        appsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        if(AppInfoRegistry.getInstance2().getFilteredApps()!=null)
            pa=new AppListAdapter3(AppInfoRegistry.getInstance2().getFilteredApps(),ThisPCActivity.this);
        appsRecyclerView.setAdapter(pa);
    }


    private void applyFullscreenLayout()
    {
        // The cast needs startLayout to sit inside a RelativeLayout, and startLayout must already
        // be found by initStartMenuViews before this runs.
        RelativeLayout.LayoutParams lp_=(RelativeLayout.LayoutParams)startLayout.getLayoutParams();
        // The height flag decides the top margin: no margin at full height, otherwise 100 dp down
        // from the top.
        if(AppPrefs.getBoolean2(mContext,"start_menu_fullscreen_height",true)) lp_.setMargins(0,0,0,0);
        else lp_.setMargins(0,ColorUtils.dpToPx(ThisPCActivity.this,100),0,0);
        startLayout.setLayoutParams(lp_);
        AppUiHelper.loadImageResource(ThisPCActivity.this,R.drawable.ic_fullscreen_exit_white_24dp,toggleStartLayoutAppearance);
    }

    private void applyWindowedLayout()
    {
        RelativeLayout.LayoutParams lp_=(RelativeLayout.LayoutParams)startLayout.getLayoutParams();
        // In windowed mode the right margin is 80 dp in portrait and 180 dp in landscape. The top
        // margin is 0 when the height flag is on, otherwise 100 dp in portrait and 50 dp in
        // landscape.
        if(AppPrefs.getBoolean2(mContext,"start_menu_fullscreen_height",true))
        {
            // Orientation is read when the layout is applied, so the margins fit the orientation
            // at that moment.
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

    void setAppsAdapter()
    {
        shorcutappsRecyclerView.setAdapter(adapt);
    }

}
