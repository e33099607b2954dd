package com.jaldavia.wxlauncher.thisPC;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.jaldavia.wxlauncher.helpers.FileOperations;
import com.jaldavia.wxlauncher.helpers.LauncherHelpers;
import com.jaldavia.wxlauncher.models.Folder;
import com.jaldavia.wxlauncher.paste.PasteTask;
import com.jaldavia.wxlauncher.paste.PasteTask2;
import com.jaldavia.wxlauncher.recycleBin.RecycleBinActivity;
import com.jaldavia.wxlauncher.recycleBin.RecycleBinPrefs;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Screen for browsing local storage with a toolbar of file actions. Selection state lives in
 * sharableArray; shouldCut and shouldCopy record which clipboard list the paste button reads, and
 * at most one of them is set by the cut, copy and delete paths.
 */
public class ThisPCActivity extends AppCompatActivity implements VoidCallback, SimpleCallback, CloseCallback, EmptyListener {
    RecyclerView allFolders;
    GroupedNotificationAdapter adapter;
    HashMap<String,Folder> thisPCNotificationFolderMap;
    private Context context = this;
    private ThisPCActivity thisPCActivity = this;
    public boolean playSounds = false;
    public boolean shouldCopy = false;
    public boolean shouldCut = false;
    LinearLayout pinToQuickAccessLayout, copyLayout, cutLayout, pasteLayout, deleteLayout, renameLayout, newFolderLayout, propertiesLayout, shareLayout, selectAllLayout, selectNoneLayout, invertSelectionLayout;
    ImageView pinToQuickAccessIcon, copyIcon, cutIcon, pasteIcon, deleteIcon, renameIcon, newFolderIcon, propertiesIcon, shareIcon, selectAllIcon, selectNoneIcon, invertSelectionIcon;
    private ArrayList<File> sharableArray = new ArrayList<>();
    MediaPlayer mediaPlayer = new MediaPlayer();
    GridLayoutManager layoutManager, gridLayoutManager;
    public FileListAdapter fileListAdapter;
    public boolean selectMode = false;
    public ArrayList<File> filesToCopy = new ArrayList<File>();
    public ArrayList<File> filesToCut = new ArrayList<File>();
    /**
     * Folder on external storage that this class names as the recycle bin; the path is fixed and
     * does not depend on currentDirectory.
     */
    public File recycleBin = new File(Environment.getExternalStorageDirectory().toString() + "/WX Launcher/Recycle Bin/");
    /**
     * Destination for paste, new folder and pin actions, and the directory handed to the delete
     * task; it must be set before any of those buttons is usable, or the handlers dereference
     * null.
     */
    public File currentDirectory;

    /**
     * Binds every toolbar view and its click handler. Views are looked up first because
     * resetToolbarState and the setXEnabled methods touch the icon and layout fields, so calling
     * it before the lookups would hit null fields.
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

        // Starts with every action disabled; later selection changes enable the relevant buttons.
        resetToolbarState();

        pinToQuickAccessLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each action is gated on the premium check; a refused user gets a toast and the
                // upgrade screen, and no file state changes.
                if (AppPrefs.grantPremium(thisPCActivity)){
                    FileOperations.pinToQuickAccess(currentDirectory.toString(), thisPCActivity);
                    refreshQuickAccess();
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
                    // Cut and copy are exclusive: setting one clears the other so paste runs
                    // exactly one task.
                    shouldCut = true;
                    shouldCopy = false;
                    // The clipboard list is a snapshot of the selection, taken before
                    // exitSelectionMode so later selection changes do not alter what gets pasted.
                    filesToCut.clear();
                    filesToCut.addAll(sharableArray);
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
                    shouldCopy = true;
                    shouldCut = false;
                    // Copy also empties filesToCut, so a cut snapshot from earlier cannot be
                    // pasted once copy has been chosen.
                    filesToCut.clear();
                    filesToCopy.clear();
                    filesToCopy.addAll(sharableArray);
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
                    // Cut is checked before copy. If neither flag is set the click does nothing.
                    // The tasks receive the list objects themselves, so clearing them while a
                    // paste runs affects what the task sees.
                    if (shouldCut)
                        new PasteTask2(ThisPCActivity.this, ThisPCActivity.this, filesToCut, currentDirectory).execute();
                    else if (shouldCopy)
                        new PasteTask(ThisPCActivity.this, ThisPCActivity.this, filesToCopy, currentDirectory).execute();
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
                    // Shares only up to 499 files; 500 or more shows a toast instead. An empty
                    // selection still builds and shows an intent with no streams.
                    if (sharableArray.size()<500) {
                        ArrayList<Uri> uris = new ArrayList<Uri>();
                        for (int i = 0; i < sharableArray.size(); i++) {
                            File f = sharableArray.get(i);
                            // The authority string must match the FileProvider declared for this
                            // package; a file outside the provider's configured paths makes
                            // getUriForFile throw IllegalArgumentException.
                            Uri u = FileProvider.getUriForFile(ThisPCActivity.this, "com.jaldavia.wxlauncher.fileprovider", f);
                            uris.add(u);
                        }
                        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                        intent.setType("*/*");
                        intent.putExtra(Intent.EXTRA_TITLE, "Select a sharing method");
                        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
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
                    // When confirmation is off, deletion runs immediately without a dialog.
                    if (RecycleBinPrefs.isDeleteConfirmationShown(context)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(thisPCActivity);
                        // Not cancelable, so the dialog closes only through Yes or No.
                        builder.setCancelable(false);
                        // The message only changes its wording: permanent mode says so, and size 1
                        // picks the singular text; any other size, zero included, gets the plural
                        // text.
                        if (RecycleBinPrefs.isDeletePermanently(context)) {
                            if (sharableArray.size() == 1)
                                builder.setTitle("Delete file").setMessage("Are you sure you want to permanently delete this file?");
                            else
                                builder.setTitle("Delete multiple items").setMessage("Are you sure you want to permanently delete this files?");
                        } else {
                            if (sharableArray.size() == 1)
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
                    // Renames only the first selected file; an empty selection makes get(0) throw
                    // IndexOutOfBoundsException.
                    FileOperations.showRenameDialog(sharableArray.get(0), thisPCActivity);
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
                    FileOperations.showFileListDialog(thisPCActivity, sharableArray);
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
                    // is listed twice. selectMode follows whether anything ended up selected; an
                    // empty folder leaves it false.
                    sharableArray.clear();
                    fileListAdapter.selectAll(fileListAdapter.getItemCount());
                    sharableArray.addAll(fileListAdapter.getFiles());
                    updateSelectionState();
                    if (sharableArray.size()>0) {
                        selectMode = true;
                    }else{
                        selectMode = false;
                    }
                    AppUiHelper.log("selectAllLayout", "selected all");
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
                    // together with sharableArray.
                    sharableArray.clear();
                    fileListAdapter.deselectAll(fileListAdapter.getItemCount());
                    fileListAdapter.clearSelection();
                    updateSelectionState();
                    selectMode = false;
                    AppUiHelper.log("selectNoneLayout", "unselected all");
                    AppUiHelper.log("sharable array size", "size=" + sharableArray.size());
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
                    // The list is emptied first because toggleSelection is expected to add newly
                    // selected files back. Each item is flipped once, and notifyDataSetChanged
                    // redraws all rows together afterwards.
                    sharableArray.clear();
                    for (int i = 0; i < fileListAdapter.getItemCount(); i++) {
                        toggleSelection(i, fileListAdapter.getFiles().get(i));
                    }
                    fileListAdapter.notifyDataSetChanged();
                    AppUiHelper.log("invertSelectionLayout", "inverted all");
                    // selectMode is recalculated from the result, since inverting a full selection
                    // leaves nothing selected.
                    if (sharableArray.size()>0) {
                        selectMode = true;
                    }else{
                        selectMode = false;
                    }
                    AppUiHelper.log("sharable array size", "size=" + sharableArray.size());
                    for (int i = 0; i < sharableArray.size(); i++) {
                        AppUiHelper.log("invertSelectionSelected", sharableArray.get(i).getAbsolutePath());
                    }
                }else {
                    Toast.makeText(thisPCActivity, "These features are only available to Pro license Users.", Toast.LENGTH_SHORT).show();
                    LauncherHelpers.openProUpgrade(thisPCActivity);
                }
            }
        });

    }

    /**
     * Routes a tapped entry. Known categories open their standard folders. Any other entry is
     * matched by name, ignoring case, against the drive labels; names that match no label do
     * nothing. The Recycle Bin entry is premium-only and opens its own activity.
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
                // The local disk entry goes to the root of external storage and plays the click
                // sound first.
                if (name.equalsIgnoreCase(getLocalDiskLabel())){
                    ThisPCPrefs.playClickSound(this);
                    navigateTo(Environment.getExternalStorageDirectory().toString());
                }else if (name.equalsIgnoreCase(getNetworkLabel())){
                    Toast.makeText(thisPCActivity, "Coming soon", Toast.LENGTH_SHORT).show();
                }else if (name.equalsIgnoreCase(getCloudLabel())){
                    Toast.makeText(thisPCActivity, "Coming soon", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Deletion reuses the cut clipboard: the selection is copied into filesToCut with shouldCut
     * set, so a later paste click would run a cut paste with that same list. The permanent-delete
     * setting chooses between the direct delete task and the recycle-bin task.
     */
    private void deleteSelected() {
        shouldCut = true;
        shouldCopy = false;
        filesToCopy.clear();
        filesToCut.clear();
        filesToCut.addAll(sharableArray);
        if (RecycleBinPrefs.isDeletePermanently(context)) {
            // Only the direct delete task receives filesToCut and currentDirectory; the
            // recycle-bin task is given just the activity.
            new DeleteFilesTask(this, this, filesToCut, currentDirectory).execute();
        } else {
            new RecycleBinDeleteTask(this).execute();
        }
    }

    /**
     * Puts every toolbar button into its disabled look and state, pin and new folder included. The
     * icons loaded first are replaced straight away by the setXEnabled(false) calls for every
     * button they share a method with.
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
     * Each setter keeps the icon, the title color and the layout's enabled flag in step. A
     * disabled layout does not receive clicks, which is what stops the handlers from running while
     * an action is unavailable.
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

}
