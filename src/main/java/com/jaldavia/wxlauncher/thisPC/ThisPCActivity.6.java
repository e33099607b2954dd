package com.jaldavia.wxlauncher.thisPC;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.jaldavia.wxlauncher.R;
import com.jaldavia.wxlauncher.adapters.GroupedNotificationAdapter;
import com.jaldavia.wxlauncher.callbacks.CloseCallback;
import com.jaldavia.wxlauncher.callbacks.EmptyListener;
import com.jaldavia.wxlauncher.callbacks.SimpleCallback;
import com.jaldavia.wxlauncher.callbacks.VoidCallback;
import com.jaldavia.wxlauncher.helpers.AppPrefs;
import com.jaldavia.wxlauncher.helpers.AppUiHelper;
import com.jaldavia.wxlauncher.helpers.LauncherHelpers;
import com.jaldavia.wxlauncher.helpers.NonScrollExpandableListView;
import com.jaldavia.wxlauncher.helpers.StorageSections;
import com.jaldavia.wxlauncher.helpers.SystemInfoUtils;
import com.jaldavia.wxlauncher.models.FileInfo;
import com.jaldavia.wxlauncher.recycleBin.RecycleBinActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * File-explorer screen with a breadcrumb bar, back/forward navigation, a resizable quick-access
 * sidebar and a command bar whose buttons are enabled and disabled as a group.
 */
public class ThisPCActivity extends AppCompatActivity implements VoidCallback, SimpleCallback, CloseCallback, EmptyListener {
    RecyclerView recyclerView;

    public ArrayList<File> files = new ArrayList<>();
    public boolean selectionMode = false;
    public boolean multiSelect = false;
    LinearLayout pasteButton, shareButton, deleteButton, renameButton, newFolderButton, propertiesButton,
            selectAllButton, selectNoneButton, invertSelectionButton;
    ImageView pasteIcon, deleteIcon, renameIcon, newFolderIcon, propertiesIcon, shareIcon, selectAllIcon,
            selectNoneIcon, invertSelectionIcon;

    LinearLayout foldersLayoutHeader, foldersLayout, devicesLayout, devicesLayoutHeader, localDiskCSeekbar,
            localDiskDSeekbar, localDiskESeekbar;
    ImageView localDiskCProgress, localDiskDProgress, localDiskEProgress;

    RelativeLayout rootLayout;
    LinearLayout listContainer;

    RecyclerView groupedRecyclerView;
    GroupedNotificationAdapter groupedAdapter;
    HashMap<String, FileInfo> itemsByKey;

    public File currentDirectory;

    /**
     * This path is built once, when the activity instance is constructed, from the primary
     * external storage root.
     */
    public File recycleBinDir = new File(Environment.getExternalStorageDirectory().toString() + "/WX Launcher/Recycle Bin/");
    private ThisPCActivity activity = ThisPCActivity.this;
    private LinearLayout navigationContainer;

    private HorizontalScrollView navigationScrollView;
    private ArrayList<File> forwardHistory = new ArrayList<>();
    private ImageView searchIcon;
    private EditText searchEditText;
    private NonScrollExpandableListView quickAccessListView;
    private HashMap<String, List<String>> quickAccessSections;
    private List<String> quickAccessSectionNames;
    private NavigationExpandableAdapter quickAccessAdapter;
    private ArrayList<String> removableStoragePaths = new ArrayList<>();
    private TextView quickAccessWidthText;

    /**
     * Each set*Enabled method below follows one pattern. It swaps the icon, sets the title colour
     * to black when enabled and grey_500 when disabled, and enables or disables the button. The
     * title TextView is looked up by id on every call, and the button and icon fields must already
     * be bound before the call, or it throws a NullPointerException.
     */
    void setPasteEnabled(boolean z) {
        if (z) {
            AppUiHelper.loadImageResource(this, R.drawable.paste_enabled, pasteIcon);
            ((TextView) findViewById(R.id.pasteIconTitle)).setTextColor(getResources().getColor(R.color.black));
            pasteButton.setEnabled(true);
        } else {
            AppUiHelper.loadImageResource(this, R.drawable.paste_disabled, pasteIcon);
            ((TextView) findViewById(R.id.pasteIconTitle)).setTextColor(getResources().getColor(R.color.grey_500));
            pasteButton.setEnabled(false);
        }
    }

    void setShareEnabled(boolean z) {
        if (z) {
            AppUiHelper.loadImageResource(this, R.drawable.ic_share_blue_600_24dp, shareIcon);
            ((TextView) findViewById(R.id.shareIconTitle)).setTextColor(getResources().getColor(R.color.black));
            shareButton.setEnabled(true);
        } else {
            AppUiHelper.loadImageResource(this, R.drawable.ic_share_grey_400_24dp, shareIcon);
            ((TextView) findViewById(R.id.shareIconTitle)).setTextColor(getResources().getColor(R.color.grey_500));
            shareButton.setEnabled(false);
        }
    }

    void setDeleteEnabled(boolean z) {
        if (z) {
            AppUiHelper.loadImageResource(this, R.drawable.delete_enabled, deleteIcon);
            ((TextView) findViewById(R.id.deleteIconTitle)).setTextColor(getResources().getColor(R.color.black));
            deleteButton.setEnabled(true);
        } else {
            AppUiHelper.loadImageResource(this, R.drawable.delete_disabled, deleteIcon);
            ((TextView) findViewById(R.id.deleteIconTitle)).setTextColor(getResources().getColor(R.color.grey_500));
            deleteButton.setEnabled(false);
        }
    }

    void setRenameEnabled(boolean z) {
        if (z) {
            AppUiHelper.loadImageResource(this, R.drawable.rename_enabled, renameIcon);
            ((TextView) findViewById(R.id.renameIconTitle)).setTextColor(getResources().getColor(R.color.black));
            renameButton.setEnabled(true);
        } else {
            AppUiHelper.loadImageResource(this, R.drawable.rename_disabled, renameIcon);
            ((TextView) findViewById(R.id.renameIconTitle)).setTextColor(getResources().getColor(R.color.grey_500));
            renameButton.setEnabled(false);
        }
    }

    void setNewFolderEnabled(boolean z) {
        if (z) {
            AppUiHelper.loadImageResource(this, R.drawable.new_folder_enabled, newFolderIcon);
            ((TextView) findViewById(R.id.newFolderIconTitle)).setTextColor(getResources().getColor(R.color.black));
            newFolderButton.setEnabled(true);
        } else {
            AppUiHelper.loadImageResource(this, R.drawable.new_folder_disabled, newFolderIcon);
            ((TextView) findViewById(R.id.newFolderIconTitle)).setTextColor(getResources().getColor(R.color.grey_500));
            newFolderButton.setEnabled(false);
        }
    }

    void setPropertiesEnabled(boolean z) {
        if (z) {
            AppUiHelper.loadImageResource(this, R.drawable.properties_enabled, propertiesIcon);
            ((TextView) findViewById(R.id.propertiesIconTitle)).setTextColor(getResources().getColor(R.color.black));
            propertiesButton.setEnabled(true);
        } else {
            AppUiHelper.loadImageResource(this, R.drawable.properties_disabled, propertiesIcon);
            ((TextView) findViewById(R.id.propertiesIconTitle)).setTextColor(getResources().getColor(R.color.grey_500));
            propertiesButton.setEnabled(false);
        }
    }

    void setSelectAllEnabled(boolean z) {
        if (z) {
            AppUiHelper.loadImageResource(this, R.drawable.select_all, selectAllIcon);
            ((TextView) findViewById(R.id.selectAllIconTitle)).setTextColor(getResources().getColor(R.color.black));
            selectAllButton.setEnabled(true);
        } else {
            // The disabled state reuses the select_none drawable rather than a separate disabled
            // image.
            AppUiHelper.loadImageResource(this, R.drawable.select_none, selectAllIcon);
            ((TextView) findViewById(R.id.selectAllIconTitle)).setTextColor(getResources().getColor(R.color.grey_500));
            selectAllButton.setEnabled(false);
        }
    }

    void setSelectNoneEnabled(boolean z) {
        if (z) {
            AppUiHelper.loadImageResource(this, R.drawable.select_none, selectNoneIcon);
            ((TextView) findViewById(R.id.selectNoneIconTitle)).setTextColor(getResources().getColor(R.color.black));
            selectNoneButton.setEnabled(true);
        } else {
            // Both states load the same select_none drawable, so only the title colour and the
            // enabled flag change.
            AppUiHelper.loadImageResource(this, R.drawable.select_none, selectNoneIcon);
            ((TextView) findViewById(R.id.selectNoneIconTitle)).setTextColor(getResources().getColor(R.color.grey_500));
            selectNoneButton.setEnabled(false);
        }
    }

    void setInvertSelectionEnabled(boolean z) {
        if (z) {
            AppUiHelper.loadImageResource(this, R.drawable.invert_selection_enabled, invertSelectionIcon);
            ((TextView) findViewById(R.id.invertSelectionIconTitle)).setTextColor(getResources().getColor(R.color.black));
            invertSelectionButton.setEnabled(true);
        } else {
            AppUiHelper.loadImageResource(this, R.drawable.invert_selection_disabled, invertSelectionIcon);
            ((TextView) findViewById(R.id.invertSelectionIconTitle)).setTextColor(getResources().getColor(R.color.grey_500));
            invertSelectionButton.setEnabled(false);
        }
    }

    private void initSearchViews() {
        navigationContainer = (LinearLayout) findViewById(R.id.navigationDynamicLayoutContainer);
        navigationScrollView = (HorizontalScrollView) findViewById(R.id.navigationScrollView);
        searchEditText = (EditText) findViewById(R.id.searchEditText);
        searchIcon = (ImageView) findViewById(R.id.searchIcon);
        searchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Only ACTION_DOWN is acted on, so a single Enter press is not handled twice on
                // down and up. Returning true consumes Enter so the EditText does not insert a
                // newline. Other keys return false and pass through.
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
                onBackPressed();
            }
        });

        findViewById(R.id.reloadFileManager).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reload re-enters the current directory through navigateTo. Before any directory
                // has been opened, currentDirectory is null and the click is ignored.
                if (currentDirectory != null)
                    navigateTo(currentDirectory.toString());
            }
        });

        findViewById(R.id.myPCForwardButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The loop only logs the forward history before navigating.
                for (File file1 : forwardHistory) {
                    AppUiHelper.log("myPCForwardButton", "---------------" + forwardHistory.size());
                    AppUiHelper.log("myPCForwardButton", file1.toString());
                }
                try {
                    // forwardHistory is treated as a queue whose next target is at index 0.
                    // Navigation happens before the entry is removed, so if navigateTo throws, the
                    // entry stays in the list. With an empty history, get(0) throws
                    // IndexOutOfBoundsException, which the catch turns into a toast.
                    navigateTo(forwardHistory.get(0).toString());
                    forwardHistory.remove(0);
                    AppUiHelper.log("myPCForwardButton", "removed obj at position " + 0);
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

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        // When nothing has focus, a throwaway View is used. Its window token is null because it is
        // not attached to a window, so hideSoftInputFromWindow may not close the keyboard in that
        // case.
        if (view == null) {
            view = new View(this);
        }
        if (imm != null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Resizes the quick-access pane to i percent of the screen width and gives the rest, minus the
     * handle, to the primary pane. i is expected to be between 0 and 100. The label also shows i
     * followed by a percent sign.
     */
    private void updateQuickAccessWidth(int i) {
        // Nothing is resized while quick access is hidden, because setupQuickAccess gives these
        // views GONE in that case.
        if (AppPrefs.getBoolean2(this, "quick_access_shown", false)) {
            quickAccessWidthText = (TextView) findViewById(R.id.quickAccessWidthPanelTV);
            quickAccessWidthText.setText(i + " %");
            // The old params are copied into a new LinearLayout.LayoutParams so margins and weight
            // are kept and only the width changes. setLayoutParams followed by requestLayout makes
            // the new width take effect.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(findViewById(R.id.inner_secondary).getLayoutParams());
            // Integer division runs before the multiply, so the remainder of width/100 is dropped:
            // with a 1080 px screen and 30 %, 1080/100 is 10, giving 300 px rather than 324.
            // Multiplying first would give exact percentages.
            layoutParams.width = (SystemInfoUtils.getScreenWidth(activity) / 100) * i;
            findViewById(R.id.inner_secondary).setLayoutParams(layoutParams);
            findViewById(R.id.inner_secondary).requestLayout();

            AppUiHelper.log("layoutParams.width", "layoutParams.width=" + layoutParams.width);
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(findViewById(R.id.inner_primary).getLayoutParams());
            // The primary pane takes whatever width is left after the quick-access pane and the
            // drag handle, so the three widths add up to the full screen width. This relies on the
            // handle's layout width being a fixed pixel value; a negative match or wrap constant
            // would distort the sum.
            layoutParams1.width = SystemInfoUtils.getScreenWidth(activity) - layoutParams.width - findViewById(R.id.inner_handle).getLayoutParams().width;
            findViewById(R.id.inner_primary).setLayoutParams(layoutParams1);
            findViewById(R.id.inner_primary).requestLayout();

            AppUiHelper.log("layoutParams.width", "layoutParams1.width=" + layoutParams1.width);
        }
    }

    /**
     * Shows or hides the quick-access sidebar according to the "quick_access_shown" preference.
     * When it is shown, the sidebar is filled from StorageSections. When it is hidden, the method
     * returns before the list or adapter is built, so quickAccessListView, quickAccessAdapter and
     * the section fields keep their earlier values, which may be null.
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
        quickAccessListView.setGroupIndicator(null);
        quickAccessListView.setChildIndicator(null);
        removableStoragePaths = StorageSections.findRemovableStoragePaths(this);

        quickAccessAdapter = new NavigationExpandableAdapter(this, quickAccessSectionNames, quickAccessSections, removableStoragePaths);
        quickAccessListView.setAdapter(quickAccessAdapter);
        // This assumes StorageSections yields at least two groups. expandGroup and collapseGroup
        // on an index with no group would fail, so keep these indices in step with
        // getSectionNames.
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
                // Only clicks inside the "This PC" group are handled. Children are matched by
                // their display text, so renaming an entry in StorageSections breaks the match
                // silently and the click does nothing.
                if (quickAccessSectionNames.get(groupPosition).equals("This PC")) {
                    switch (quickAccessSections.get(quickAccessSectionNames.get(groupPosition)).get(childPosition)) {
                        case "Documents":
                            openStandardFolder("Documents");
                            break;
                        case "Downloads":
                            openStandardFolder("Downloads");
                            break;
                        case "Recycle Bin":
                            // The recycle bin is opened only when grantPremium allows it.
                            // Otherwise the store listing opens instead.
                            if (AppPrefs.grantPremium(activity)) {
                                startActivity(new Intent(activity, RecycleBinActivity.class));
                            } else {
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
                            // Entries that are not fixed folder names are compared
                            // case-insensitively with the localized labels. Only the storage label
                            // navigates; the libraries and network branches do nothing yet.
                            if (quickAccessSections.get(quickAccessSectionNames.get(groupPosition)).get(childPosition).equalsIgnoreCase(getStorageLabel())) {
                                ThisPCPrefs.playClickSound(ThisPCActivity.this);
                                navigateTo(Environment.getExternalStorageDirectory().toString());
                            } else if (quickAccessSections.get(quickAccessSectionNames.get(groupPosition)).get(childPosition).equalsIgnoreCase(getLibrariesLabel())) {

                            } else if (quickAccessSections.get(quickAccessSectionNames.get(groupPosition)).get(childPosition).equalsIgnoreCase(getNetworkLabel())) {

                            }
                            break;
                    }
                }
                // Returning false reports the click as not consumed, so the list's default
                // child-click handling still runs.
                return false;
            }
        });
    }

    /**
     * Binds the folder and device sections and the three disk usage bars. This must run before any
     * code that reads these fields.
     */
    void bindDriveViews() {
        foldersLayoutHeader = (LinearLayout) findViewById(R.id.foldersLayoutHeader);
        foldersLayout = (LinearLayout) findViewById(R.id.foldersLayout);

        devicesLayoutHeader = (LinearLayout) findViewById(R.id.devicesLayoutHeader);
        devicesLayout = (LinearLayout) findViewById(R.id.devicesLayout);

        localDiskCProgress = (ImageView) findViewById(R.id.localDiskCSeekbarProgress);
        localDiskDProgress = (ImageView) findViewById(R.id.localDiskDSeekbarProgress);
        localDiskEProgress = (ImageView) findViewById(R.id.localDiskESeekbarProgress);

        localDiskCSeekbar = (LinearLayout) findViewById(R.id.localDiskCSeekbar);
        localDiskDSeekbar = (LinearLayout) findViewById(R.id.localDiskDSeekbar);
        localDiskESeekbar = (LinearLayout) findViewById(R.id.localDiskESeekbar);
    }

    /**
     * Loads the folder icons and routes each standard-folder tile to the same openStandardFolder
     * call that the quick-access list uses, so both paths open the same folder.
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

}
