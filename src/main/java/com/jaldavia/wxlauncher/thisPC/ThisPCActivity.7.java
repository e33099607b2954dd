package com.jaldavia.wxlauncher.thisPC;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Environment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import com.jaldavia.wxlauncher.R;
import com.jaldavia.wxlauncher.callbacks.CloseCallback;
import com.jaldavia.wxlauncher.callbacks.EmptyListener;
import com.jaldavia.wxlauncher.callbacks.SimpleCallback;
import com.jaldavia.wxlauncher.callbacks.VoidCallback;
import com.jaldavia.wxlauncher.helpers.CommonUtils;
import com.jaldavia.wxlauncher.helpers.Helper;
import com.jaldavia.wxlauncher.helpers.PermissionHelper;
import com.jaldavia.wxlauncher.helpers.StorageUtils;
import com.jaldavia.wxlauncher.recycleBin.RecycleBinActivity;

import java.io.File;
import java.util.ArrayList;

public class ThisPCActivity extends AppCompatActivity implements VoidCallback, SimpleCallback, CloseCallback, EmptyListener {
    LinearLayout quickAccessLayout;
    LinearLayout cutLayout;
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
    LinearLayout panelLayout;
    RecyclerView filesRecyclerView;
    LinearLayout optionsLayout;
    public File currentFolder;
    public FileListAdapter fileAdapter;
    public boolean hasSelection = false;
    public ArrayList<File> copiedFiles = new ArrayList<>();
    public ArrayList<File> allFiles = new ArrayList<>();
    public boolean selectionMode = false;
    public boolean copyPending = false;
    public boolean copyMode = false;
    // Folders from the current one up to the topmost readable parent, shown in the breadcrumb bar
    ArrayList<File> pathStack = new ArrayList<>();
    boolean devicesExpanded = true;
    boolean foldersExpanded = true;
    MediaPlayer mediaPlayerForClicks = new MediaPlayer();
    Dialog currentDialog = null;
    private File externalStorageRoot;
    private ThisPCActivity activity = this;
    private ArrayList<File> directoryList = new ArrayList<>();
    private ArrayList<File> fileList = new ArrayList<>();
    private ArrayList<File> displayedItems = new ArrayList<File>();
    private boolean inFileExplorer = false;
    private ArrayList<View> navigationViews = new ArrayList<>();
    private ArrayList<File> backHistory = new ArrayList<>();
    private ArrayList<String> drivePaths = new ArrayList<>();
    private ArrayList<File> selectedFiles = new ArrayList<>();
    private ProgressBar loadingBar;
    private ProgressBar secondaryBar;
    private View extraPanel;
    private LinearLayout breadcrumbLayout;
    private HorizontalScrollView breadcrumbScroll;
    void switchRecycleBinTopBar(boolean recycleBinMode) {
        CommonUtils.log("switchRecycleBinTopBar", "" + recycleBinMode);
        if (recycleBinMode) {
            findViewById(R.id.fileManagerMenu).setVisibility(View.GONE);
        } else {
            findViewById(R.id.fileManagerMenu).setVisibility(View.VISIBLE);
        }
    }
    public void openPath(String path) {
        navigateTo(path);
    }
    public void playClickSound() {
        if (Helper.getBoolean2(this, "play_click_sound", true)) {
            try {
                // A player that is still playing is released and replaced before reuse. An idle
                // one is only reset, so a new click cuts short a click that is still sounding.
                if (mediaPlayerForClicks.isPlaying()) {
                    mediaPlayerForClicks.stop();
                    mediaPlayerForClicks.release();
                    mediaPlayerForClicks = new MediaPlayer();
                }
                mediaPlayerForClicks.reset();

                AssetFileDescriptor descriptorClick = getAssets().openFd("click_mouse.mp3");
                mediaPlayerForClicks.setDataSource(descriptorClick.getFileDescriptor(),
                        descriptorClick.getStartOffset(),
                        descriptorClick.getLength());
                // The descriptor can be closed once setDataSource has taken it, before prepare is
                // called.
                descriptorClick.close();
                mediaPlayerForClicks.prepare();
                mediaPlayerForClicks.setVolume(1f, 1f);
                mediaPlayerForClicks.setLooping(false);
                mediaPlayerForClicks.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    public void navigateTo(String path) {
        playClickSound();
        setHomeScreenVisible(false);
        inFileExplorer = true;
        loadingBar.setVisibility(View.VISIBLE);
        // currentFolder is set before listing, so it changes even when the folder turns out to be
        // unreadable and shows as empty.
        currentFolder = new File(path);
        displayedItems.clear();
        fileList.clear();
        directoryList.clear();

        updateBreadcrumbs(new File(path));

        File[] files = new File(path).listFiles(); // this is the folder we are going to navigate to
        // missing or unreadable folders are shown as empty
        if (files == null) {
            files = new File[0];
        }
        boolean showHidden = Helper.getBoolean2(this, "pref_show_hidden_files", false);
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
                if (!f.getName().startsWith(".")) {
                    if (f.isDirectory()) {
                        directoryList.add(f);
                    } else {
                        fileList.add(f);
                    }
                }
            }
        }

        fileList = FileSorter.sortFiles(activity, fileList);
        directoryList = FileSorter.sortFiles(activity, directoryList);

        // Folders are listed before files, and each group is sorted separately by FileSorter.
        displayedItems.addAll(directoryList);
        displayedItems.addAll(fileList);
        // Zero and one both take the singular word, so an empty folder shows "0 item".
        if (displayedItems.size() <= 1) {
            ((TextView) findViewById(R.id.totalItemsCount)).setText(displayedItems.size() + " item");
        } else {
            ((TextView) findViewById(R.id.totalItemsCount)).setText(displayedItems.size() + " items");
        }
        loadingBar.setVisibility(View.GONE);
        if (displayedItems.size() > 0) {
            findViewById(R.id.FilesView).setVisibility(View.VISIBLE);
            findViewById(R.id.noFilesView).setVisibility(View.GONE);
            // A new adapter is created for every navigation, so any selection held by the old
            // adapter is dropped. The empty branch leaves the previous adapter assigned to
            // fileAdapter.
            fileAdapter = new FileListAdapter(activity, displayedItems);
            filesRecyclerView.setAdapter(fileAdapter);
        } else {
            findViewById(R.id.FilesView).setVisibility(View.GONE);
            findViewById(R.id.noFilesView).setVisibility(View.VISIBLE);
        }
        updateTopBar();
    }
    void updateBreadcrumbs(File folderName) {
        pathStack.clear();
        pathStack.add(folderName);
        navigationViews.clear();

        breadcrumbLayout.removeAllViews();
        // The climb stops at the first parent whose listing returns null, so the breadcrumb starts
        // at the topmost folder the app can read. The starting folder itself is always kept, even
        // when it is unreadable.
        while (folderName.getParentFile() != null) {
            // if there is a parent and list of files in parent is not null, meaning if we are
            // allowed to read the parent
            if (folderName.getParentFile().listFiles() == null) {
                break;
            }
            pathStack.add(folderName.getParentFile());
            folderName = folderName.getParentFile();
        }

        // pathStack runs from the current folder up to the top, so walking it backwards adds
        // crumbs from the top down, left to right.
        for (int i = pathStack.size() - 1; i >= 0; i--) {
            View navigateNode = LayoutInflater.from(this).inflate(R.layout.my_pc_navigation_single_item,
                    null);
            breadcrumbLayout.addView(navigateNode);
            navigationViews.add(navigateNode);

            TextView displayPath = navigateNode.findViewById(R.id.textView);
            // This match only works once externalStorageRoot has been set, which
            // openStandardFolder does. Until then every crumb shows its plain folder name.
            if (pathStack.get(i).equals(externalStorageRoot)) {
                displayPath.setText("Internal Storage");
            } else {
                displayPath.setText(pathStack.get(i).getName());
            }
            // The File is copied into a final local so that each click listener keeps its own
            // folder.
            final File p = pathStack.get(i);
            navigateNode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    navigateTo(p.toString());
                }
            });
        }
        // The scroll waits one layout pass and then 100ms more, so the newly added crumbs have
        // been measured before scrolling to the right end, where the current folder is.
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
    public void setHomeScreenVisible(boolean visible) {
        if (visible) {
            findViewById(R.id.myPCFirstScreen).setVisibility(View.VISIBLE);
            findViewById(R.id.gridSizeHelper).setVisibility(View.GONE);
            findViewById(R.id.quickAccessSizeHelper).setVisibility(View.GONE);
            findViewById(R.id.myFileExplorerScreen).setVisibility(View.GONE);
            breadcrumbLayout.removeAllViews();
            // On the home screen the single "This PC" crumb is added to navigationViews without
            // clearing that list first.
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
    private void openStandardFolder(String title) {
        switch (title) {
            case "Documents":
                setHomeScreenVisible(false);
                inFileExplorer = true;
                currentFolder = Environment.getExternalStoragePublicDirectory
                        (Environment.DIRECTORY_DOCUMENTS);
                // externalStorageRoot must be set before navigateTo, both for the "Internal
                // Storage" breadcrumb label and for the stop check in onBackPressed.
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
                // The "Videos" entry opens the DCIM directory.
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
            case "Recycle Bin":
                // The Recycle Bin opens only once storage permission is held; otherwise permission
                // is requested and the result comes back in onRequestPermissionsResult.
                if (Helper.requestForStoragePermissions((Context) this)) {
                    this.startActivity(new Intent(this, RecycleBinActivity.class));
                } else {
                    PermissionHelper.requestStoragePermission(this);
                }
                break;
            default:
                break;
        }
    }
    private void updateDriveIcons() {
        // The header count is one more than drivePaths.size(), because internal storage is always
        // counted as a drive.
        switch (drivePaths.size()) {
            case 0:
                CommonUtils.loadImage(this, Integer.valueOf(R.drawable.internal_hd_enabled),
                        (ImageView) findViewById(R.id.localDiskCIV));
                CommonUtils.loadImage(this, Integer.valueOf(R.drawable.external_hd_disabled),
                        (ImageView) findViewById(R.id.localDiskDIV));
                CommonUtils.loadImage(this, Integer.valueOf(R.drawable.usb_disabled),
                        (ImageView) findViewById(R.id.localDiskEIV));
                ((TextView) findViewById(R.id.devicesLayoutHeaderTextView)).setText("Devices and drives (1)  ");
                break;
            case 1:
                CommonUtils.loadImage(this, Integer.valueOf(R.drawable.internal_hd_enabled),
                        (ImageView) findViewById(R.id.localDiskCIV));
                CommonUtils.loadImage(this, Integer.valueOf(R.drawable.external_hd_enabled),
                        (ImageView) findViewById(R.id.localDiskDIV));
                CommonUtils.loadImage(this, Integer.valueOf(R.drawable.usb_disabled),
                        (ImageView) findViewById(R.id.localDiskEIV));
                ((TextView) findViewById(R.id.devicesLayoutHeaderTextView)).setText("Devices and drives (2)  ");
                break;
            case 2:
                CommonUtils.loadImage(this, Integer.valueOf(R.drawable.internal_hd_enabled),
                        (ImageView) findViewById(R.id.localDiskCIV));
                CommonUtils.loadImage(this, Integer.valueOf(R.drawable.external_hd_enabled),
                        (ImageView) findViewById(R.id.localDiskDIV));
                CommonUtils.loadImage(this, Integer.valueOf(R.drawable.usb_enabled),
                        (ImageView) findViewById(R.id.localDiskEIV));
                ((TextView) findViewById(R.id.devicesLayoutHeaderTextView)).setText("Devices and drives (3)  ");
                break;
            default:
                break;
        }
        showDriveStats(drivePaths.size());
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
        // With 3 or more extra drives no stats are shown at all, not even for drive C, and
        // updateDriveIcons leaves the icons and header unchanged too.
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
    private void showDriveCStats() {
        // Called only from showDriveStats, which calls it for zero, one or two extra drives, so
        // drive C is filled in whenever the count is 0 to 2. It always shows the primary external
        // storage directory.
        final File drive = Environment.getExternalStorageDirectory();
        ((TextView) findViewById(R.id.localDiskCStats)).setText(StorageUtils.getUsedSize(drive) + " used of "
                + StorageUtils.getTotalSize(drive));
        // The track has no width until layout has run, so the bar is sized in a global layout
        // callback rather than straight away.
        driveCUsageTrack.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                double used = StorageUtils.getUsedBytes(drive);
                double total = StorageUtils.getTotalBytes(drive);
                // The ratio is cut to a whole percent before scaling, so the bar moves in 1%
                // steps. For example, 40 GB used of 64 GB gives 62.5, which becomes 62, and on a
                // 300px track the bar is 300 * 62 / 100 = 186px wide.
                int width = driveCUsageTrack.getWidth() * (int) (used / total * 100.0) / 100;
                driveCUsageBar.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
                driveCUsageBar.setBackgroundColor(getResources().getColor(R.color.blue_600));
                // The listener removes itself after the first pass, so the bar is sized only once
                // per call. It is not resized on later layouts such as a rotation.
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
    private void showDriveDStats() {
        // Index 0 exists here because showDriveStats calls this only when drivePaths holds one or
        // two entries.
        final File drive = new File(drivePaths.get(0));
        ((TextView) findViewById(R.id.localDiskDStats)).setText(StorageUtils.getUsedSize(drive) + " used of "
                + StorageUtils.getTotalSize(drive));
        driveDUsageTrack.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                double used = StorageUtils.getUsedBytes(drive);
                double total = StorageUtils.getTotalBytes(drive);
                // This uses the same whole-percent rounding as drive C. For example, 10 GB used of
                // 32 GB gives 31.25, which becomes 31%.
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
    private void showDriveEStats() {
        // Index 1 exists here because showDriveStats calls this only when drivePaths holds exactly
        // two entries.
        final File drive = new File(drivePaths.get(1));
        ((TextView) findViewById(R.id.localDiskEStats)).setText(StorageUtils.getUsedSize(drive) + " used of "
                + StorageUtils.getTotalSize(drive));
        driveEUsageTrack.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                double used = StorageUtils.getUsedBytes(drive);
                double total = StorageUtils.getTotalBytes(drive);
                // This uses the same whole-percent rounding as drives C and D.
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
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A result code of 0 means granted. Any other result for any request code, including a
        // denied or empty result, closes the activity.
        if (requestCode == 652 && grantResults.length > 0 && grantResults[0] == 0) {
            setupHomeScreen();
            refreshAll();
            Toast.makeText(this, "Storage Permission granted.", Toast.LENGTH_SHORT).show();
        } else {
            this.finish();
            Toast.makeText(this, "Storage Permission denied . Cannot continue without Storage Permissions"
                    , Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void onBackPressed() {
        // A visible panel takes priority over everything else, and only one panel is closed per
        // back press.
        if (panelLayout.getVisibility() == View.VISIBLE || extraPanel.getVisibility() == View.VISIBLE) {
            if (panelLayout.getVisibility() == View.VISIBLE) {
                panelLayout.setVisibility(View.GONE);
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
        if (hasSelection) {
            exitSelectionMode();
            return;
        }
        if (inFileExplorer) {
            // The folder being left is pushed to the front of backHistory on every back press made
            // inside the explorer.
            backHistory.add(0, currentFolder);
            CommonUtils.log("Current folder", currentFolder.toString());
            // externalStorageRoot must be non-null here. Only openStandardFolder sets it, so
            // reaching the explorer some other way, for example through a drive tile, makes this
            // log line fail.
            CommonUtils.log("Exit folder", externalStorageRoot.toString());
            // Back moves up one folder until the storage root is reached. getParentFile returns
            // null at the filesystem root, so navigating up from there would fail.
            if (!currentFolder.equals(externalStorageRoot) &&
                    !currentFolder.equals(Environment.getExternalStorageDirectory())) {
                navigateTo(currentFolder.getParentFile().toString());
            } else {
                /* leaving a pending copy or cut brings the
                 * activity back to its normal state */
                if (copiedFiles.size() > 0 || allFiles.size() > 0) {
                    copyPending = false;
                    copyMode = false;
                    allFiles.clear();
                    copiedFiles.clear();
                    selectedFiles.clear();
                    updateTopBar();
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
    public void toggleSelection(int position, File fileOrDir) {
        CommonUtils.log("toggleSelectionn", "position=" + position);
        // Without an adapter, for example after navigating to an empty folder, toggles are ignored
        // and selectedFiles does not change.
        if (fileAdapter != null) {
            fileAdapter.toggleSelection(position);
            if (fileAdapter.isSelected(position)) {
                selectedFiles.add(fileOrDir);
            } else {
                // selectedFiles is kept in step with the adapter's selection. Removing a file
                // drops only its first equal entry.
                selectedFiles.remove(fileOrDir);
            }
            CommonUtils.log("toggleSelectionn", "==list size=" + selectedFiles.size());
            // Selection mode follows the adapter's count, so clearing the last selected item
            // leaves selection mode and resets the top bar.
            if (fileAdapter.getSelectedCount() > 0) {
                enterSelectionMode();
            } else {
                exitSelectionMode();
            }
        }
    }
    public void enterSelectionMode() {
        selectionMode = true;
        findViewById(R.id.selectedCount).setVisibility(View.VISIBLE);
        updateTopBar();
    }
    public void exitSelectionMode() {
        selectionMode = false;
        if (fileAdapter != null) {
            // hasSelection is cleared only when an adapter exists. selectedFiles is cleared in
            // either case.
            fileAdapter.deselectAll(fileAdapter.getItemCount());
            fileAdapter.clearSelection();
            hasSelection = false;
        }
        selectedFiles.clear();
        updateTopBar();
    }
}
