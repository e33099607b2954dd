package com.jaldavia.wxlauncher.thisPC;

import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldavia.wxlauncher.R;
import com.jaldavia.wxlauncher.adapters.GroupedNotificationAdapter;
import com.jaldavia.wxlauncher.callbacks.CloseCallback;
import com.jaldavia.wxlauncher.callbacks.EmptyListener;
import com.jaldavia.wxlauncher.callbacks.SimpleCallback;
import com.jaldavia.wxlauncher.callbacks.VoidCallback;
import com.jaldavia.wxlauncher.helpers.AppUiHelper;
import com.jaldavia.wxlauncher.models.Folder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * File browser screen that keeps a selection and a clipboard of files to copy (copiedFiles) or
 * move (allFiles), and updates its menu state from them.
 */
public class ThisPCActivity extends AppCompatActivity implements SimpleCallback,
        VoidCallback,
        CloseCallback,
        EmptyListener {
    private ThisPCActivity activity;

    public ArrayList<File> copiedFiles;
    public ArrayList<File> allFiles;

    RecyclerView fileRecyclerView;
    GroupedNotificationAdapter gridAdapter;
    public FileListAdapter fileAdapter;

    private ArrayList<File> displayedItems, selectedFiles;

    public File currentFolder, recycleBinDir;

    HashMap<String, Folder> modelsByKey;
    LinearLayout cutLayout;

    /**
     * Copy and move completion callbacks read this flag to decide whether to exit selection mode.
     */
    public boolean isOpenedFromAnother;      // when set, the selection mode is left after a copy or move
    public boolean hasSelection;             // true  if selected files > 0
    public boolean copyPending;
    public boolean copyMode;

    public ThisPCActivity() {
        // set the initial values
        this.selectedFiles = new ArrayList<>();
        this.displayedItems = new ArrayList<>();
        this.copiedFiles = new ArrayList<>();
        this.allFiles = new ArrayList<>();
        // The recycle bin path is fixed under external storage, and refreshMenuState compares
        // currentFolder against it with File.equals.
        this.recycleBinDir = new File(Environment.getExternalStorageDirectory().toString() + "/WX Launcher/Recycle Bin/");

        this.isOpenedFromAnother = false;
        this.hasSelection = false;
        this.copyPending = false;
        this.copyMode = false;
        this.activity = this;
    }

    // updates the menu items and the selection count text for the current state
    private void refreshMenuState() {
        // currentFolder and recycleBinDir must be non-null here, because toString() and equals()
        // are called on them directly.
        AppUiHelper.log("currentFolder", "currentFolder=" + currentFolder.toString());
        AppUiHelper.log("recycleBinPath", "recycleBinPath=" + recycleBinDir.toString());

        // The adapter is created lazily so the selection count can be read even before a listing
        // has been shown.
        if (fileAdapter == null) fileAdapter = new FileListAdapter(activity, displayedItems);
        int selectedCount = fileAdapter.getSelectedCount();

        // Everything below runs only outside the recycle bin; inside it the menu and the
        // hasSelection flag are left as they were.
        if (!currentFolder.equals(recycleBinDir)) {
            setFileManagerMenuVisible(false);
            AppUiHelper.log("refreshMenuIcons", "refreshMenuIcons");
            // An operation waiting for a paste takes priority over any selection, so only paste
            // and new folder stay enabled.
            if (copyPending || copyMode) {
                AppUiHelper.log("refreshMenuIcons", "filesToMove||filesToCopy");

                if (allFiles.size() == 1) {
                    ((TextView) findViewById(R.id.selectedCount)).setText(allFiles.size() + " file in clipboard");
                } else {
                    ((TextView) findViewById(R.id.selectedCount)).setText(allFiles.size() + " files in clipboard");
                }

                // When both lists are non-empty this overwrites the text set just above, so the
                // copy clipboard count wins over the move count.
                if (copiedFiles.size() == 1) {
                    ((TextView) findViewById(R.id.selectedCount)).setText(copiedFiles.size() + " file in clipboard");
                } else {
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
                AppUiHelper.log("refreshMenuIcons", "else");
                setPinEnabled(false);
                setCutEnabled(true);
                setCopyEnabled(true);
                setPasteEnabled(false);
                boolean isFolderSelected = false;
                // One directory in the selection is enough to disable share, so the loop stops at
                // the first one.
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
                // Rename and properties act on a single item and are enabled only when exactly one
                // is selected.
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
                AppUiHelper.log("refreshMenuIcons", "selectedCount == 0");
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
            // This is taken from selectedFiles, not from the adapter's count, so the two can
            // disagree if they are not kept in step.
            if (selectedFiles.size() == 0) {
                hasSelection = false;
            } else hasSelection = selectedFiles.size() >= 1;
        }
    }

    // called when the files have been copied
    @Override
    public void onDone() {
        AppUiHelper.log("OnFileCopied", "OnFileCopied");
        // The copy clipboard is emptied before the refresh, so the next menu update no longer
        // reports files in clipboard.
        copiedFiles.clear();

        copyPending = false;
        copyMode = false;

        if (isOpenedFromAnother) {
            exitSelectionMode();
        }
        // The current folder is reloaded after the flags are reset so the listing shows the pasted
        // files.
        navigateTo(currentFolder.toString());
    }

    // called when the files have been moved
    @Override
    public void onClose() {
        AppUiHelper.log("OnFilesMoved", "OnFilesMoved");
        // onClose and onRefresh both empty allFiles (the move list) and leave copiedFiles
        // untouched.
        allFiles.clear();

        copyPending = false;
        copyMode = false;

        if (isOpenedFromAnother) {
            exitSelectionMode();
        }
        navigateTo(currentFolder.toString());
    }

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

    private String getCDriveName() {
        return "Local Disk (C:)";
    }

    private String getDDriveName() {
        return "Local Disk (D:)";
    }

    private String getEDriveName() {
        return "Local Disk (E:)";
    }

}
