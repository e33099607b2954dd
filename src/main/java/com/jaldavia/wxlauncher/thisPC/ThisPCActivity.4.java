package com.jaldavia.wxlauncher.thisPC;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.widget.ImageViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextClock;
import android.widget.TextView;
import com.jaldavia.wxlauncher.R;
import com.jaldavia.wxlauncher.adapters.AppListAdapter;
import com.jaldavia.wxlauncher.callbacks.CloseCallback;
import com.jaldavia.wxlauncher.callbacks.EmptyListener;
import com.jaldavia.wxlauncher.callbacks.SimpleCallback;
import com.jaldavia.wxlauncher.callbacks.VoidCallback;
import com.jaldavia.wxlauncher.helpers.AppPrefs;
import com.jaldavia.wxlauncher.helpers.AppUiHelper;
import com.jaldavia.wxlauncher.helpers.LauncherHelpers;
import com.jaldavia.wxlauncher.helpers.PermissionHelper;
import com.jaldavia.wxlauncher.helpers.SpannedGridLayoutManager;
import com.jaldavia.wxlauncher.helpers.SystemInfoUtils;
import com.jaldavia.wxlauncher.models.TileInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ThisPCActivity extends AppCompatActivity implements VoidCallback, SimpleCallback, CloseCallback, EmptyListener {
    LinearLayout headerLayout;
    LinearLayout contentLayout;
    RecyclerView filesRecyclerView;
    public FileListAdapter fileAdapter;
    public ArrayList<Object> items = new ArrayList<Object>();
    private ArrayList<TileInfo> appList = new ArrayList<>();
    public ArrayList<File> copiedFiles = new ArrayList<File>();
    public ArrayList<File> allFiles = new ArrayList<File>();
    public boolean isOpenedFromAnother = false;
    /**
     * The recycle bin lives under external storage. initViews2 builds the same path again and
     * creates it if it does not exist.
     */
    public File recycleBinDir = new File(Environment.getExternalStorageDirectory().toString() + "/WX Launcher/Recycle Bin/");
    boolean devicesExpanded = true, foldersExpanded = true;
    MediaPlayer mediaPlayer = new MediaPlayer();
    Dialog currentDialog = null;
    RelativeLayout windowPreview;
    LinearLayout panelLayout;
    ImageView settingsSectionIcon, recyclebinSectionIcon;
    LinearLayout foldersHeader;
    LinearLayout localDiskCBar, localDiskDBar, localDiskEBar;
    ImageView quickAccessWidthCloseBtn, headerIcon, batteryIcon;
    GridLayoutManager fileGridManager;
    GridLayoutManager folderGridManager;

    private RecyclerView appsRecyclerView;


    private SpannedGridLayoutManager spannedLayoutManager;
    private Handler handler;
    private View dateClickView;
    private View recentAppsNavView;

    private ThisPCActivity activity = this;

    private SeekBar spanCountSeekBar;
    SeekBar quickAccessWidthSeekBar;
    private TextView quickAccessWidthPanel, spanCountText;
    TextView quickAccessWidthText;
    private TextView dateText;

    private boolean isMaximised = false;

    private Context context = this;

    private Button enableNotificationsBtn;
    private boolean isFavorite = false;

    /**
     * Sets FLAG_NOT_FOCUSABLE before show() so the dialog cannot take focus and reset the
     * activity's hidden system bars. It copies the activity's system UI flags onto the dialog,
     * then clears the flag so the dialog can take input again. If the flag were set after show(),
     * the bars would reappear.
     */
    private void positionDialog(Dialog currentDialog){
        WindowManager.LayoutParams lp = currentDialog.getWindow().getAttributes();
        currentDialog.setCanceledOnTouchOutside(true);
        lp.x = 50;
        // The y offset is the negated scroll of the bottom bar, so a scrolled bar moves the dialog
        // with it. The dialog is anchored start|bottom, 50 px in from the start edge.
        lp.y = -findViewById(R.id.bottombar).getScrollY();
        currentDialog.getWindow().setAttributes(lp);

        currentDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        // Showing a dialog for a finishing activity fails because its window token is gone, so the
        // dialog is only shown while the activity is alive.
        if (!((Activity) context).isFinishing()) {
            currentDialog.show();
            currentDialog.getWindow().setGravity(Gravity.START | Gravity.BOTTOM);
            currentDialog.getWindow().getDecorView().setSystemUiVisibility(((Activity) context).getWindow().getDecorView().getSystemUiVisibility());
            currentDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    public void insertApp(TileInfo app) {
        appsAdapter.removeApp(app);
        // The scroll is posted so it runs after the adapter change has been laid out. Otherwise
        // getItemCount() - 1 could point past the items that are laid out.
        appsRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                appsRecyclerView.scrollToPosition(appsAdapter.getItemCount() - 1);
            }
        });
    }

    public void removeApp(TileInfo app) {
        appsAdapter.addApp(app);
        // The scroll is posted here too, so it happens after the adapter has laid out the change.
        appsRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                appsRecyclerView.scrollToPosition(appsAdapter.getItemCount() - 1);
            }
        });
    }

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
        // parseColor throws IllegalArgumentException on a malformed stored color string.
        panelLayout.setBackgroundColor(Color.parseColor(AppPrefs.getStartMenuBgColor(this)));
    }

    public void reloadApps() {
        // The list is cleared first because the adapter holds this same list. Without the clear,
        // every reload would append duplicates.
        appList.clear();

        ArrayList<TileInfo> appsList = AppPrefs.getPinnedApps(context);

        // When the live photos tile is off, the tile whose subtitle is the photos package is
        // dropped from the pinned list.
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


        setupLayoutManager();
    }

    private AppListAdapter appsAdapter;

    private void setupLayoutManager() {
        // A new adapter and layout manager are built on every reload, so span lookups always read
        // the current appList.
        appsAdapter = new AppListAdapter(appList, this, handler, this);

        if (isWideLayout()) {

            fileGridManager = new GridLayoutManager(this, 2);
            fileGridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // In the two-column grid the photos tile takes both spans, so it fills a whole
                    // row. Every other tile takes one span.
                    if (appList.get(position).getSubtitle().equals("com.google.android.apps.photos")) {
                        return 2;
                    } else {
                        return 1;
                    }
                }
            });

            spannedLayoutManager = new SpannedGridLayoutManager(new SpannedGridLayoutManager.SpanLookup() {
                @Override
                public SpannedGridLayoutManager.SpanInfo getSpanInfo(int position) {
                    return new SpannedGridLayoutManager.SpanInfo(appList.get(position).columns * 2, appList.get(position).rows * 2);
                }
            }, 6, 1);


            appsRecyclerView.setLayoutManager(fileGridManager);
        } else {
            folderGridManager = new GridLayoutManager(this, 3);
            folderGridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // In the three-column grid an enabled tile takes two of the three columns. A
                    // disabled tile takes one, so an enabled tile and a disabled tile share a row.
                    if (appList.get(position).isEnabled()) {
                        return 2;
                    } else {
                        return 1;
                    }
                }
            });
            appsRecyclerView.setLayoutManager(folderGridManager);

        }


        refreshAdapter();
    }

    private void showBottomBar() {
        findViewById(R.id.bottombar).setVisibility(View.VISIBLE);
    }

    private void applyBottomBarColor() {
        findViewById(R.id.bottombar).setBackgroundColor(Color.parseColor(AppPrefs.getTaskbarBgColor(this)));
    }

    private void updateBatteryIcon() {
        // The battery layout is off by default and only shown when the "taskbar_show_battery_icon"
        // preference is true.
        if (AppPrefs.getBoolean2(context, "taskbar_show_battery_icon", false)) {
            findViewById(R.id.forcedBatteryLayout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.forcedBatteryLayout).setVisibility(View.GONE);
        }
    }

    private void setupClock() {
        // TextClock needs API 17, so older devices keep the default clock format.
        if (Build.VERSION.SDK_INT >= 17) {
            if (AppPrefs.getBoolean2(context, "taskbar_show_clock_seconds", false)) {
                ((TextClock) findViewById(R.id.simpleTextClock)).setFormat12Hour("kk:mm:ss");
            } else {
                ((TextClock) findViewById(R.id.simpleTextClock)).setFormat12Hour("kk:mm");
            }
        }

        dateText = (TextView) findViewById(R.id.dateText);

        updateDate();

        dateClickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A device without a date settings screen throws ActivityNotFoundException. It is
                // logged instead of crashing the click.
                try {
                    Intent intent = new Intent(Settings.ACTION_DATE_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    AppUiHelper.log("exception", "" + e);
                }
            }
        });

    }

    private void updateDate() {
        try {
            Date d = Calendar.getInstance().getTime();
            // The pattern gives a two-digit day, a short month name, then a comma and the year
            // with no space. It uses the default locale.
            SimpleDateFormat df = new SimpleDateFormat("dd MMM,yyyy");
            String formattedDate2 = df.format(d);

            dateText.setText(formattedDate2);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void applyRecentAppsColor() {
        recentAppsNavView = findViewById(R.id.recentAppsNavigation);

        recentAppsNavView.setBackgroundColor(Color.parseColor(AppPrefs.getActionXcenterBgColor(this)));
    }

    void updateFavoriteButton() {
        // The button that asks the user to enable notification access is hidden once notification
        // listener access is granted.
        isFavorite = PermissionHelper.isNotificationListenerEnabled(this);
        if (isFavorite) {
            enableNotificationsBtn.setVisibility(View.GONE);
        } else {
            enableNotificationsBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Buttons, folders and drives are bound before the size controls and navigation. Navigation
     * and openCategory use views set up by the earlier steps.
     */
    void initViews2() {
        setupWindowButtons();
        bindViewsAndListeners();
        setupActionCenter();
        applyQuickAccessWidth(FileManagerPrefs.getQuickAccessPanelWidth(activity));
        setupFolders();
        setupDrives();
        updateDriveIcons();
        initRemainingViews();
        setupSizeControls();

        // Order matters: the recycle bin folder is created if it is missing, then opened, then the
        // home screen is swapped for the file manager menu. Only after that is the requested
        // category opened. getExtras() is non-null here because isAnotherActivity() returned true.
        if (isAnotherActivity()) {
            //Let's go to Recycle Bin
            File mediaStorageDir = new File(Environment.getExternalStorageDirectory().toString() + "/WX Launcher/Recycle Bin/");
            //Create a new one recycle bin folder
            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdirs();
            }
            navigateTo(mediaStorageDir.toString());
            setHomeScreenVisible(false);
            setFileManagerMenuVisible(true);
            openCategory(getIntent().getExtras().getString("type"), getIntent().getExtras().getString("driveName"));
        } else {
            setHomeScreenVisible(true);
            setFileManagerMenuVisible(false);
        }
    }

    boolean isAnotherActivity(){
        try {
            // A missing extras bundle throws inside this try and is treated as false, as is an
            // absent "anotherActivity" key.
            if (getIntent().getExtras().getBoolean("anotherActivity")){
                return true;
            }else {
                return false;
            }
        }catch (Exception e){
            return false;
        }

    }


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
                // Switching to the list view sets the adapter again after changing the layout
                // manager and stores the choice. The tints mark the list view as the active mode.
                filesRecyclerView.setLayoutManager(new LinearLayoutManager(ThisPCActivity.this));
                findViewById(R.id.gridSizeHelper).setVisibility(View.GONE);
                FileManagerPrefs.setFileManagerListView(getApplicationContext(), true);
                filesRecyclerView.setAdapter(fileAdapter);
                ImageViewCompat.setImageTintList((ImageView) findViewById(R.id.switchToListView), ColorStateList.valueOf(getResources().getColor(R.color.blue_600)));
                ImageViewCompat.setImageTintList((ImageView) findViewById(R.id.switchToGridView), ColorStateList.valueOf(getResources().getColor(R.color.material_grey_700)));
                LauncherHelpers.vibrate(context);
            }
        });
        findViewById(R.id.switchToGridView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only one size panel is visible at a time. Opening the grid panel hides the quick
                // access panel, and opening the quick access panel hides the grid panel.
                findViewById(R.id.quickAccessSizeHelper).setVisibility(View.GONE);
                findViewById(R.id.gridSizeHelper).setVisibility(View.VISIBLE);
                spanCountText.setText("" + FileManagerPrefs.getFileManagerSpanCount(activity));

                // This is the inverse of progress / 20 in the listener, so a stored span count of
                // 4 puts the thumb at 80.
                spanCountSeekBar.setProgress(FileManagerPrefs.getFileManagerSpanCount(activity) * 20);
                // The grid uses the stored span count, and the size panel is shown so the count
                // can be adjusted right away.
                filesRecyclerView.setLayoutManager(new GridLayoutManager(ThisPCActivity.this, FileManagerPrefs.getFileManagerSpanCount(activity)));

                FileManagerPrefs.setFileManagerListView(getApplicationContext(), false);
                filesRecyclerView.setAdapter(fileAdapter);
                ImageViewCompat.setImageTintList((ImageView) findViewById(R.id.switchToListView), ColorStateList.valueOf(getResources().getColor(R.color.material_grey_700)));
                ImageViewCompat.setImageTintList((ImageView) findViewById(R.id.switchToGridView), ColorStateList.valueOf(getResources().getColor(R.color.blue_600)));
                LauncherHelpers.vibrate(context);
            }
        });


        // The increment only affects key steps. Drags can still land on any value, which is why
        // the listener divides by 20.
        spanCountSeekBar.incrementProgressBy(20);

        spanCountSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are handled. setProgress() calls made while opening the panel
                // also fire this listener, and they must not write the preference back.
                if (fromUser) {
                    if (progress < 20) {
                        progress = 20;
                    }
                    // Each 20 steps of progress is one column, and the division truncates: 65
                    // gives 3 and 100 gives 5. Values below 20 were raised to 20 just above, so
                    // there is never fewer than 1 column.
                    int spanCount = progress / 20;
                    spanCountText.setText(String.valueOf(spanCount));
                    // The layout manager is only rebuilt and saved when the column count actually
                    // changes. Drags inside the same 20-step band do nothing.
                    if (spanCount != FileManagerPrefs.getFileManagerSpanCount(activity)) {

                        AppUiHelper.log("Selected span count", "spanCount=" + spanCount);

                        FileManagerPrefs.setFileManagerSpanCount(activity, spanCount);
                        filesRecyclerView.setLayoutManager(new GridLayoutManager(activity, FileManagerPrefs.getFileManagerSpanCount(activity)));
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
                int width = FileManagerPrefs.getQuickAccessPanelWidth(activity);
                quickAccessWidthText.setText(width + "%");
                quickAccessWidthSeekBar.setProgress(width);
            }
        });

        quickAccessWidthSeekBar.incrementProgressBy(5);

        quickAccessWidthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // The quick access panel width is a percentage with a floor of 20. The stored
                    // value is the raw progress, so it changes in single steps even though the
                    // increment is set to 5.
                    if (progress < 20) {
                        progress = 20;
                    }
                    quickAccessWidthText.setText(String.valueOf(progress) + " %");
                    quickAccessWidthText.setText(String.valueOf(progress) + " %");
                    // Saving and re-applying happen only on a real change, which avoids relayout
                    // on every callback with the same value.
                    if (progress != FileManagerPrefs.getQuickAccessPanelWidth(activity)) {

                        AppUiHelper.log("Selected QAW % ", "width=" + progress + "%");

                        FileManagerPrefs.setQuickAccessPanelWidth(activity, progress);
                        applyQuickAccessWidth(FileManagerPrefs.getQuickAccessPanelWidth(activity));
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


    private void setupWindowButtons() {
        // isMaximised is the only record of the window state, so this button toggles based on it.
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
                // Minimise sends the user home instead of finishing the activity, so this screen's
                // state is kept.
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

    private void maximiseWindow() {
        isMaximised = true;

        // Maximised hides both the status bar and the navigation bar. The LAYOUT_* flags keep the
        // content laid out at full size, so toggling does not resize it.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    private void restoreWindow() {
        isMaximised = false;
        // Restoring only drops FULLSCREEN. The navigation bar stays hidden and the layout flags
        // stay the same, so only the status bar comes back.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }
}
