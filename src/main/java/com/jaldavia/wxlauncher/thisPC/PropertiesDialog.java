/*
 * Shows a two-tab properties window for one or more selected files and folders, and lets a single
 * selection be renamed, hidden with a leading dot, or made read-only. The constructor sorts the
 * selection into one of five cases, and every later step branches on those flags. onCreate binds
 * views and fills the General tab, then the Details tab, while a background walk counts files,
 * folders and bytes and posts its totals back to the UI thread. Three pending-change flags, set by
 * the name and checkbox listeners, drive Apply's enabled state, and Apply acts on them before
 * reloading the hosting activity's listing.
 */
package com.jaldavia.wxlauncher.thisPC;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.jaldavia.wxlauncher.R;
import com.jaldavia.wxlauncher.helpers.FileOperations;
import com.jaldavia.wxlauncher.helpers.SystemInfoUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Stack;

/**
 * The context passed in must be an Activity, because onCreate and the stats worker cast it, and it
 * must be a ThisPCActivity for Apply to work. The list needs at least one entry, since
 * populateFields reads files.get(0) without checking.
 */
public class PropertiesDialog extends Dialog {
    private TextView generalTab, detailsTab;
    private View generalPanel, detailsPanel;
    private EditText nameEditText;
    private TextView typeText;
    private TextView locationText;
    private TextView sizeText;
    private TextView containsText;
    private TextView createdText;
    private CheckBox readOnlyCheckBox;
    private CheckBox hiddenCheckBox;
    private TextView applyButton;
    private ImageView typeIcon;
    private ImageView titleIcon;
    private TextView titleText, dimensionsText, widthText, heightText, nameText, typeDetailsText, folderPathText, sizeDetailsText, dateCreatedText, dateModifiedText;
    private LinearLayout containsLayout, createdLayout, imageDetailsView, fileDetailsView, musicDetailsView, videoDetailsView;
    /**
     * Date-range strings written by the stats worker and read only by the block it posts to the UI
     * thread; they stay empty when no dates were collected.
     */
    String earliestCreated="", latestCreated="", earliestModified="", latestModified="";
    private ArrayList<File> files=new ArrayList<>();
    private String originalName="";
    private boolean wasHidden=false;
    private boolean wasReadable=false;
    /**
     * Each flag, like nameChanged below, is true while its control differs from its starting
     * value. Apply is enabled whenever at least one of the three is true.
     */
    private boolean hiddenChanged = false;
    private boolean readOnlyChanged = false;
    /**
     * These totals are accumulated only by the stats worker, over the whole tree of every selected
     * entry, including the selected entries themselves.
     */
    private int folderCount=0;
    private TextView fileTypeDetailsText;
    private int fileCount=0;
    private long totalSize=0;
    /**
     * Only the constructor writes these five case flags. For a non-empty selection it sets exactly
     * one of them, so the separate if-blocks in populateFields and populateDetails each run a
     * single branch. hasFolder and hasFile only feed that classification.
     */
    private boolean singleFile=false;
    private boolean singleFolder=false;
    private boolean allFiles = false;
    private boolean filesAndFolders=false;
    private boolean allFolders=false;
    private boolean hasFolder=false;
    private boolean hasFile=false;
    /**
     * Walks every selected entry and its subtree, then posts one UI update with the results.
     * populateFields starts it by wrapping it in a new Thread inside whichever case branch
     * matches, so it runs once each time populateFields runs.
     */
    private Thread statsThread = new Thread(new Runnable() {
        @Override
        public void run() {
            ArrayList<Long> createdTimes=new ArrayList<>();
            ArrayList<Long> modifiedTimes=new ArrayList<>();

            // Each selected entry seeds its own walk. A selected folder is itself counted in
            // folderCount; the "Contains" line of a single folder leaves it out, so one folder
            // holding two files and nothing else reports "2 Files, 0 Folders".
            for (File file : files) {
                // Depth-first walk with an explicit stack rather than recursion, so a deep tree
                // cannot overflow the call stack. Visit order does not matter, because only
                // counts, sums and lists of times are kept.
                Stack<File> stack = new Stack<>();
                stack.push(file);

                while (!stack.isEmpty()) {
                    File current = stack.pop();
                    // An entry that is neither a directory nor a regular file, for example a path
                    // that no longer exists, is skipped and counted nowhere.
                    if (current.isDirectory()) {
                        File[] children = current.listFiles();
                        // Unreadable directories return null
                        if (children != null) {
                            for (File child : children) {
                                stack.push(child);
                            }
                        }
                        folderCount++;
                    } else if (current.isFile()) {
                        fileCount++;
                        totalSize += current.length();
                        // On API 26 and above the creation time comes from NIO attributes. Below
                        // that only modification times are gathered, so createdTimes stays empty.
                        // A failed attribute read drops only that file's creation time; its
                        // modification time is still recorded.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                            try {
                                Path path = current.toPath();
                                BasicFileAttributes attributes = null;

                                attributes = Files.readAttributes(path, BasicFileAttributes.class);

                                // Get creation time
                                long currentCreatedTime = attributes.creationTime().toMillis();
                                createdTimes.add(currentCreatedTime);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            long currentModifiedTime = current.lastModified();
                            modifiedTimes.add(currentModifiedTime);
                        }else{
                            long currentModifiedTime = current.lastModified();
                            modifiedTimes.add(currentModifiedTime);
                        }
                    }
                }
            }
            // All four range strings are computed on this worker before posting, so the UI block
            // only reads finished values. A list with no dates (no files) leaves them empty.
            if (!createdTimes.isEmpty()) {
                earliestCreated = FileUtils2.formatEarliest(createdTimes);
                latestCreated = FileUtils2.formatLatest(createdTimes);
            }
            if (!modifiedTimes.isEmpty()) {
                earliestModified = FileUtils2.formatEarliest(modifiedTimes);
                latestModified = FileUtils2.formatLatest(modifiedTimes);
            }



            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(singleFile) {
                        sizeText.setText(SystemInfoUtils.formatFileSize(totalSize));
                        sizeDetailsText.setText(SystemInfoUtils.formatFileSize(totalSize));
                    }else if(singleFolder){
                        containsText.setText(fileCount+" Files, "+(folderCount-1)+" Folders");
                        sizeText.setText(SystemInfoUtils.formatFileSize(totalSize));
                        sizeDetailsText.setText(SystemInfoUtils.formatFileSize(totalSize));
                    }else if(allFiles){
                        // For several files the counts replace the name field's text; three
                        // selected files give "3 Files, 0 Folders". This setText also fires the
                        // name watcher, which keeps nameChanged false for multi-selections.
                        nameEditText.setText(fileCount+" Files, "+folderCount+" Folders");
                        sizeText.setText(SystemInfoUtils.formatFileSize(totalSize));
                        sizeDetailsText.setText(SystemInfoUtils.formatFileSize(totalSize));
                        // Below API 26 createdTimes is empty, so both date lines are built from
                        // the modification-time strings.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                            dateCreatedText.setText(earliestCreated+" - "+latestCreated);
                            dateModifiedText.setText(earliestModified+" - "+latestModified);
                        }else{
                            dateCreatedText.setText(earliestModified+" - "+earliestModified);
                            dateModifiedText.setText(earliestModified+" - "+latestModified);
                        }
                    }else if(allFolders || filesAndFolders){
                        // Selections that contain a folder update only the name and size fields,
                        // because showGeneralOnly hides their Details tab. The selected folders
                        // are counted here as well: three folders each holding one file give "3
                        // Files, 3 Folders".
                        nameEditText.setText(fileCount+" Files, "+folderCount+" Folders");
                        sizeText.setText(SystemInfoUtils.formatFileSize(totalSize));
                    }
                }
            });

        }
    });


    private Context context;
    private boolean nameChanged = false;

    /**
     * Classifies the selection once. With more than one entry, the loop stops as soon as it has
     * seen both a directory and a non-directory. Anything that is not a directory, including a
     * missing path, counts as a file. An empty list sets none of the case flags.
     */
    public PropertiesDialog(Context context, ArrayList<File> files) {
        super(context);
        this.context = context;
        this.files=files;

        if(files.size()!=1){
            singleFolder=false;
            for(File file: files){
                if(file.isDirectory()){
                    hasFolder=true;
                    if(hasFile){
                        break;
                    }
                }else{
                    hasFile=true;
                    if(hasFolder){
                        break;
                    }
                }
            }

            if(hasFile && hasFolder){
                filesAndFolders=true;
                allFiles=false;
                allFolders=false;
            }else if(hasFile){
                allFiles=true;
                filesAndFolders=false;
                allFolders=false;
            }else if(hasFolder) {
                allFolders = true;
                allFiles=false;
                filesAndFolders=false;
            }
        }else{
            allFiles=false;
            // A single entry is classified by isDirectory alone; a missing path is treated as a
            // file.
            if(files.get(0).isDirectory()){
                singleFolder=true;
                singleFile=false;
            }else{
                singleFile=true;
                singleFolder=false;
            }
        }

    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.properties_layout);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // In landscape the user only gets a notice; the layout itself does not change.
        if(!SystemInfoUtils.isPortrait((Activity) context)){
            Toast.makeText(context, "Properties is best experienced in portrait mode.", Toast.LENGTH_SHORT).show();
        }
        getWindow().setGravity(Gravity.CENTER);

        detailsTab = findViewById(R.id.detailsViewTitle);
        generalTab =  findViewById(R.id.generalViewTitle);
        generalPanel = findViewById(R.id.generalView);
        detailsPanel = findViewById(R.id.detailsView);

        // The dialog always opens on the General tab; showGeneralOnly may later hide the Details
        // tab entirely.
        showGeneralTab();
        detailsTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDetailsTab();
            }
        });

        generalTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGeneralTab();
            }
        });

        findViewById(R.id.closeDialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        findViewById(R.id.cancelDialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // OK applies a pending change and closes, as Apply does; with none it only closes.
        findViewById(R.id.OKDialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Apply is enabled only while a rename, hide or read-only change is pending, so OK
                // either commits those changes through Apply's handler, which dismisses, or just
                // closes.
                if(applyButton.isEnabled()){
                    applyButton.callOnClick();
                }else {
                    dismiss();
                }
            }
        });

        findViewById(R.id.applyDialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read-only is applied first and separately from any rename. A checked box calls
                // setWritable(false). Only the first entry is used, because the checkboxes are
                // enabled only for single selections.
                if(readOnlyChanged){
                    files.get(0).setWritable(!readOnlyCheckBox.isChecked());
                }
                // When a rename and a hide change are both pending, the dot is added to or removed
                // from the edited text rather than the current name. For example, an edited name
                // "report.txt" with Hidden checked becomes ".report.txt".
                if(nameChanged) {
                    Toast.makeText(context, "currentFileNameET.getText().toString()=" + nameEditText.getText().toString(), Toast.LENGTH_SHORT).show();

                    if(hiddenChanged){
                        if(hiddenCheckBox.isChecked()){

                            if(!files.get(0).getName().startsWith(".")){
                                String newName="."+nameEditText.getText().toString();
                                FileOperations.hideFile(files.get(0),
                                        newName,
                                        ((ThisPCActivity) context));
                            }

                        }else{

                            if(files.get(0).getName().startsWith(".")){
                                // Unhiding drops the first character of the edited text, so
                                // ".report.txt" becomes "report.txt".
                                String newName = nameEditText.getText().toString().substring(1);
                                FileOperations.unhideFile(files.get(0),newName,((ThisPCActivity) context));
                            }
                        }
                    }else {
                        String newName = nameEditText.getText().toString();
                        FileOperations.renameFile(files.get(0), newName, ((ThisPCActivity) context));
                    }
                }else if(hiddenChanged){
                    if(hiddenCheckBox.isChecked()){

                        if(!files.get(0).getName().startsWith(".")){
                            String newName="."+files.get(0).getName();
                            FileOperations.hideFile(files.get(0),
                                    newName,
                                    ((ThisPCActivity) context));
                        }

                    }else{

                        if(files.get(0).getName().startsWith(".")){
                            String newName = files.get(0).getName().substring(1);
                            FileOperations.unhideFile(files.get(0),newName,((ThisPCActivity) context));
                        }
                    }
                }
                ((ThisPCActivity) context).navigateTo(((ThisPCActivity) context).currentFolder.toString());
                dismiss();

            }
        });

        /*/   P R O P E R T I E S   */

        titleText = findViewById(R.id.dialogTitle);
        bindNameViews();
        bindGeneralViews();

    }

    /**
     * Binds the Details tab views, then fills them. It must run after bindNameViews, because
     * populateDetails also writes createdText, which bindNameViews binds.
     */
    private void bindGeneralViews() {
        dimensionsText = findViewById(R.id.currentFileDimensions);
        widthText = findViewById(R.id.currentFileWidth);
        heightText = findViewById(R.id.currentFileHeight);
        nameText = findViewById(R.id.currentFileName);
        typeDetailsText = findViewById(R.id.currentFileTypeDetails);
        folderPathText = findViewById(R.id.currentFileFolderPath);
        sizeDetailsText = findViewById(R.id.currentFileSizeDetails);
        dateCreatedText = findViewById(R.id.currentFileDataCreated);
        dateModifiedText = findViewById(R.id.currentFileDataModified);
        fileTypeDetailsText = findViewById(R.id.fileTypeDetails);
        imageDetailsView = findViewById(R.id.imageDetailsView);
        fileDetailsView = findViewById(R.id.fileDetailsView);
        musicDetailsView = findViewById(R.id.musicDetailsView);
        videoDetailsView = findViewById(R.id.videoDetailsView);
        populateDetails();
    }

    /**
     * Binds the General tab views, including applyButton, which the listeners installed by
     * populateFields enable and disable, then fills them.
     */
    private void bindNameViews() {
        nameEditText = findViewById(R.id.currentFileNameET);
        typeIcon = findViewById(R.id.currentFileTypeIcon);
        titleIcon = findViewById(R.id.dialogTitleIcon);
        typeText = findViewById(R.id.currentFileType);
        locationText = findViewById(R.id.currentFileLocation);
        sizeText = findViewById(R.id.currentFileSize);
        containsText = findViewById(R.id.currentFileContains);
        createdText = findViewById(R.id.currentFileCreated);
        readOnlyCheckBox = findViewById(R.id.currentFileReadOnlyCB);
        hiddenCheckBox = findViewById(R.id.currentFileHiddenCB);
        applyButton = findViewById(R.id.applyDialog);
        containsLayout = findViewById(R.id.currentFileContainsLayout);
        createdLayout = findViewById(R.id.currentFileCreatedLayout);


        populateFields();
    }

    /**
     * Fills the General tab according to the case flags. Every branch starts the stats worker and
     * leaves size and counts to be filled in when it finishes.
     */
    private void populateFields() {
        String name = files.get(0).getName();
        // The name watcher compares the edited text against this, so an unchanged name is no
        // pending change.
        originalName = name;

        // Titles keep at most the first 10 characters of the first entry's name.
        // "holiday_photos.jpg" gives "holiday_ph Properties", and a multi-selection adds "..", as
        // in "holiday_ph.. Properties".
        if(files.size()==1)
        {
            if(name.length()>10) {
                titleText.setText(files.get(0).getName().substring(0,10)+" Properties");
            }else{
                titleText.setText(files.get(0).getName()+" Properties");
            }
        }else{
            if(name.length()>10) {
                titleText.setText(files.get(0).getName().substring(0,10)+".. Properties");
            }else{
                titleText.setText(files.get(0).getName()+".. Properties");
            }
        }

        // Attached before the single-selection branches set the name, so that setText fires the
        // watcher once. With nothing else pending, this leaves Apply disabled at the start.
        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A multi-selection is never a rename. The text is trimmed before comparing, so
                // "notes.txt " with a trailing space counts as unchanged.
                if(!(singleFile || singleFolder) || s.toString().trim().equals(originalName)){
                    nameChanged=false;
                    if(!hiddenChanged && !readOnlyChanged){
                        applyButton.setBackground(context.getResources().getDrawable(R.drawable.windows_style_button_disabled_background));
                        applyButton.setTextColor(Color.parseColor("#66000000"));
                        applyButton.setEnabled(false);
                    }
                }else{
                    nameChanged=true;
                    applyButton.setBackground(context.getResources().getDrawable(R.drawable.windows_style_button_background));
                    applyButton.setTextColor(context.getResources().getColor(R.color.black));
                    applyButton.setEnabled(true);
                }
            }
        });


        // loadIcons relies on the case flags the constructor already set.
        loadIcons();
        if(singleFile){
            containsLayout.setVisibility(View.GONE);
            createdLayout.setVisibility(View.VISIBLE);
            nameEditText.setBackground(context.getResources().getDrawable(R.drawable.windows_style_edittext_background));
            nameEditText.setText(files.get(0).getName());
            nameEditText.setSelection(nameEditText.getText().toString().trim().length());
            // The type line is the extension returned by FileUtils2.getExtension, wrapped in
            // parentheses.
            typeText.setText("("+FileUtils2.getExtension(files.get(0).getName())+")");
            try {
                locationText.setText(files.get(0).getParent());
            }catch (Exception e){
                locationText.setText("This PC");
            }
            sizeText.setText("");
            new Thread(statsThread).start();
            // The Created line uses the NIO creation time on API 26 and above. It falls back to
            // lastModified when the attribute read throws, or on older API levels.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                try {
                    File file = files.get(0);
                    Path path = file.toPath();
                    BasicFileAttributes attributes = null;

                    attributes = Files.readAttributes(path, BasicFileAttributes.class);


                    // Get creation time
                    long currentCreatedTime = attributes.creationTime().toMillis();
                    createdText.setText(FileUtils.formatTimeAgo(currentCreatedTime));
                } catch (Exception e) {
                    createdText.setText(FileUtils.formatTimeAgo(files.get(0).lastModified()));
                }
            }else{
                createdText.setText(FileUtils.formatTimeAgo(files.get(0).lastModified()));
            }

            // These are the baselines each checkbox is compared against to decide whether it has a
            // pending change; wasReadable holds the starting Read-only state (not writable).
            wasHidden = files.get(0).isHidden();
            wasReadable = !files.get(0).canWrite();

            readOnlyCheckBox.setText("Read-only");
            ((LinearLayout)readOnlyCheckBox.getParent()).setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            readOnlyCheckBox.setLayoutParams(layoutParams);
            hiddenCheckBox.setLayoutParams(layoutParams);

            // The checked states are set before the listeners below are attached, so these
            // setChecked calls do not register as pending changes.
            if(wasHidden){
                hiddenCheckBox.setChecked(true);
            }else{
                hiddenCheckBox.setChecked(false);
            }

            if(wasReadable){
                readOnlyCheckBox.setChecked(true);
            }else{
                readOnlyCheckBox.setChecked(false);
            }


            // Returning the box to its starting state clears hiddenChanged. Apply then stays
            // enabled only if a rename or read-only change is still pending; any other state
            // enables it.
            hiddenCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked==wasHidden){
                        hiddenChanged=false;
                        if(!readOnlyChanged && !nameChanged){
                            applyButton.setBackground(context.getResources().getDrawable(R.drawable.windows_style_button_disabled_background));
                            applyButton.setTextColor(Color.parseColor("#66000000"));
                            applyButton.setEnabled(false);
                        }else{
                            applyButton.setBackground(context.getResources().getDrawable(R.drawable.windows_style_button_background));
                            applyButton.setTextColor(context.getResources().getColor(R.color.black));
                            applyButton.setEnabled(true);
                        }
                    }else{
                        hiddenChanged=true;
                        applyButton.setBackground(context.getResources().getDrawable(R.drawable.windows_style_button_background));
                        applyButton.setTextColor(context.getResources().getColor(R.color.black));
                        applyButton.setEnabled(true);
                    }
                }
            });


            // Mirrors the Hidden listener, comparing against wasReadable; a checked box means
            // read-only, that is, not writable.
            readOnlyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked==wasReadable){
                        readOnlyChanged=false;
                        if(!hiddenChanged && !nameChanged){
                            applyButton.setBackground(context.getResources().getDrawable(R.drawable.windows_style_button_disabled_background));
                            applyButton.setTextColor(Color.parseColor("#66000000"));
                            applyButton.setEnabled(false);
                        }else{
                            applyButton.setBackground(context.getResources().getDrawable(R.drawable.windows_style_button_background));
                            applyButton.setTextColor(context.getResources().getColor(R.color.black));
                            applyButton.setEnabled(true);
                        }
                    }else{
                        readOnlyChanged=true;
                        applyButton.setBackground(context.getResources().getDrawable(R.drawable.windows_style_button_background));
                        applyButton.setTextColor(context.getResources().getColor(R.color.black));
                        applyButton.setEnabled(true);
                    }
                }
            });



        }if(singleFolder){
            containsLayout.setVisibility(View.VISIBLE);
            createdLayout.setVisibility(View.VISIBLE);
            nameEditText.setBackground(context.getResources().getDrawable(R.drawable.windows_style_edittext_background));
            nameEditText.setText(files.get(0).getName());
            nameEditText.setSelection(nameEditText.getText().toString().trim().length());
            typeText.setText("File folder");
            try {
                locationText.setText(files.get(0).getParent());
            }catch (Exception e){
                locationText.setText("This PC");
            }
            sizeText.setText("");
            new Thread(statsThread).start();
            // For folders the Created line uses lastModified on every API level.
            createdText.setText(FileUtils.formatTimeAgo(files.get(0).lastModified()));

            wasHidden = files.get(0).isHidden();
            wasReadable = !files.get(0).canWrite();
            if(wasHidden){
                hiddenCheckBox.setChecked(true);
            }else{
                hiddenCheckBox.setChecked(false);
            }

            if(wasReadable){
                readOnlyCheckBox.setChecked(true);
            }else{
                readOnlyCheckBox.setChecked(false);
            }


            hiddenCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked==wasHidden){
                        hiddenChanged=false;
                        // Apply stays on while a rename or a read-only change is pending.
                        if(!readOnlyChanged && !nameChanged){
                            applyButton.setBackground(context.getResources().getDrawable(R.drawable.windows_style_button_disabled_background));
                            applyButton.setTextColor(Color.parseColor("#66000000"));
                            applyButton.setEnabled(false);
                        }else{
                            applyButton.setBackground(context.getResources().getDrawable(R.drawable.windows_style_button_background));
                            applyButton.setTextColor(context.getResources().getColor(R.color.black));
                            applyButton.setEnabled(true);
                        }
                    }else{
                        hiddenChanged=true;
                        applyButton.setBackground(context.getResources().getDrawable(R.drawable.windows_style_button_background));
                        applyButton.setTextColor(context.getResources().getColor(R.color.black));
                        applyButton.setEnabled(true);
                    }
                }
            });

            readOnlyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked==wasReadable){
                        readOnlyChanged=false;
                        if(!hiddenChanged && !nameChanged){
                            applyButton.setBackground(context.getResources().getDrawable(R.drawable.windows_style_button_disabled_background));
                            applyButton.setTextColor(Color.parseColor("#66000000"));
                            applyButton.setEnabled(false);
                        }else{
                            applyButton.setBackground(context.getResources().getDrawable(R.drawable.windows_style_button_background));
                            applyButton.setTextColor(context.getResources().getColor(R.color.black));
                            applyButton.setEnabled(true);
                        }
                    }else{
                        readOnlyChanged=true;
                        applyButton.setBackground(context.getResources().getDrawable(R.drawable.windows_style_button_background));
                        applyButton.setTextColor(context.getResources().getColor(R.color.black));
                        applyButton.setEnabled(true);
                    }
                }
            });
        }
        // For multi-selections the name field becomes a plain, non-focusable display that the
        // stats worker later fills with counts. Both checkboxes are disabled, so their flags stay
        // false, and the name watcher never enables Apply here.
        if(allFiles) {
            containsLayout.setVisibility(View.GONE);
            createdLayout.setVisibility(View.GONE);
            nameEditText.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            nameEditText.setClickable(false);
            nameEditText.setFocusable(false);
            new Thread(statsThread).start();

            typeText.setText("Multiple Types");
            try {
                // The location is taken from the first entry's parent and applied to the whole
                // selection.
                locationText.setText("All in "+files.get(0).getParent());
            }catch (Exception e){
                locationText.setText("All in This PC");
            }
            readOnlyCheckBox.setTextColor(context.getResources().getColor(R.color.disabled_text_color));
            hiddenCheckBox.setTextColor(context.getResources().getColor(R.color.disabled_text_color));
            readOnlyCheckBox.setEnabled(false);
            hiddenCheckBox.setEnabled(false);
        }if(allFolders) {
            containsLayout.setVisibility(View.GONE);
            createdLayout.setVisibility(View.GONE);
            nameEditText.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            nameEditText.setClickable(false);
            nameEditText.setFocusable(false);
            new Thread(statsThread).start();

            typeText.setText("All of type File folder");
            try {
                locationText.setText("All in "+files.get(0).getParent());
            }catch (Exception e){
                locationText.setText("All in This PC");
            }
            readOnlyCheckBox.setTextColor(context.getResources().getColor(R.color.disabled_text_color));
            hiddenCheckBox.setTextColor(context.getResources().getColor(R.color.disabled_text_color));
            readOnlyCheckBox.setEnabled(false);
            hiddenCheckBox.setEnabled(false);
        }if(filesAndFolders) {
            containsLayout.setVisibility(View.GONE);
            createdLayout.setVisibility(View.GONE);
            nameEditText.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            nameEditText.setClickable(false);
            nameEditText.setFocusable(false);
            new Thread(statsThread).start();

            typeText.setText("Multiple Types");
            try {
                locationText.setText("All in "+files.get(0).getParent());
            }catch (Exception e){
                locationText.setText("All in This PC");
            }
            readOnlyCheckBox.setTextColor(context.getResources().getColor(R.color.disabled_text_color));
            hiddenCheckBox.setTextColor(context.getResources().getColor(R.color.disabled_text_color));
            readOnlyCheckBox.setEnabled(false);
            hiddenCheckBox.setEnabled(false);
        }
    }

    /**
     * Loads the same drawable with Glide into both the row icon and the title icon. A single file
     * is tested as image, then audio, then video, and anything else gets the folder icon. The last
     * else is reached only when no case flag is set, that is, for an empty selection.
     */
    private void loadIcons() {
        if(singleFolder){
            Glide.with(context)
                    .load(R.drawable.folder_icon)
                    .into(typeIcon);
            Glide.with(context)
                    .load(R.drawable.folder_icon)
                    .into(titleIcon);
        }else if(singleFile){
            if(FileUtils.isImageFile(files.get(0).getPath())){
                Glide.with(context)
                        .load(R.drawable.image_files_icon)
                        .into(typeIcon);
                Glide.with(context)
                        .load(R.drawable.image_files_icon)
                        .into(titleIcon);
            }else if(FileUtils.isAudioFile(files.get(0).getPath())){
                Glide.with(context)
                        .load(R.drawable.music_icon)
                        .into(typeIcon);
                Glide.with(context)
                        .load(R.drawable.music_icon)
                        .into(titleIcon);
            }else if(FileUtils.isVideoFile(files.get(0).getPath())){
                Glide.with(context)
                        .load(R.drawable.video_icon)
                        .into(typeIcon);
                Glide.with(context)
                        .load(R.drawable.video_icon)
                        .into(titleIcon);
            }else{
                Glide.with(context)
                        .load(R.drawable.folder_icon)
                        .into(typeIcon);
                Glide.with(context)
                        .load(R.drawable.folder_icon)
                        .into(titleIcon);
            }
        }else if(allFiles || allFolders || filesAndFolders){
            Glide.with(context)
                    .load(R.drawable.multiple_files)
                    .into(typeIcon);
            Glide.with(context)
                    .load(R.drawable.multiple_files)
                    .into(titleIcon);
        }else{
            Glide.with(context)
                    .load(R.drawable.folder_icon)
                    .into(typeIcon);
            Glide.with(context)
                    .load(R.drawable.folder_icon)
                    .into(typeIcon);
        }
    }

    /**
     * Fills the Details tab synchronously on the UI thread, including all media metadata reads.
     * Each case shows at most one of the image, music and video sections.
     */
    private void populateDetails(){

        if(singleFile) {
            if (FileUtils.isImageFile(files.get(0).getPath())) {
                imageDetailsView.setVisibility(View.VISIBLE);
                musicDetailsView.setVisibility(View.GONE);
                videoDetailsView.setVisibility(View.GONE);
                // inJustDecodeBounds makes decodeFile read only the header and fill outWidth and
                // outHeight without allocating pixels. A 1920 by 1080 image shows "1920x1080". If
                // decoding fails, BitmapFactory sets both fields to -1, giving "-1x-1".
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(files.get(0).getPath(), options);
                int width = options.outWidth;
                int height = options.outHeight;
                dimensionsText.setText(String.valueOf(width) + "x" + String.valueOf(height));
                widthText.setText(String.valueOf(width));
                heightText.setText(String.valueOf(height));
                typeDetailsText.setText("("+FileUtils2.getExtension(files.get(0).getName())+")");

            } else if (FileUtils.isAudioFile(files.get(0).getPath())) {
                musicDetailsView.setVisibility(View.VISIBLE);
                imageDetailsView.setVisibility(View.GONE);
                videoDetailsView.setVisibility(View.GONE);

                // Tag metadata is read through the MediaStore entry found by path, or from the
                // file directly when MediaStore has no entry for it.
                long audioId=FileUtils.getAudioId(files.get(0).getPath(),context);
                MediaMetadataRetriever audioDetailsRetriever;

                String genre, title, artist, year, album, trackNumber, trackType;

                audioDetailsRetriever=new MediaMetadataRetriever();
                Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, audioId);
                // An id of 0 means MediaStore does not know the file, so it is read by path.
                if (audioId != 0) audioDetailsRetriever.setDataSource(context, uri);
                else audioDetailsRetriever.setDataSource(files.get(0).getPath());

                // Genre is written only when it is non-blank. The other tags are written even when
                // absent, and TextView shows a null as empty text.
                genre=audioDetailsRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE);
                if(genre != null && genre.trim().length()>0){
                    TextView eT=findViewById(R.id.musicGenre);
                    eT.setText(genre);
                }
                title=audioDetailsRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
                TextView eT=findViewById(R.id.musicTitle);
                eT.setText(title);
                artist=audioDetailsRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
                eT=findViewById(R.id.musicContributinArtist);
                eT.setText(artist);
                album=audioDetailsRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
                eT=findViewById(R.id.musicAlbum);
                eT.setText(album);
                year=audioDetailsRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR);
                eT=findViewById(R.id.musicYear);
                eT.setText(year);
                trackNumber=audioDetailsRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_CD_TRACK_NUMBER);
                eT=findViewById(R.id.musicTrackNumber);
                eT.setText(trackNumber);
                // The MIME type is read before release, because the retriever cannot be queried
                // afterwards. Release failures are only logged.
                trackType=audioDetailsRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
                try {
                    audioDetailsRetriever.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                typeDetailsText.setText(trackType+" ("+FileUtils2.getExtension(files.get(0).getName())+")");

                eT=findViewById(R.id.musicLength);
                eT.setText(FileUtils2.getDurationString(files.get(0).toString()));

                // Reads the first track's format. getInteger throws when a key is missing, and the
                // catch skips every field after the failing one. For example, a missing bit rate
                // leaves the sample rate shown and the bit rate blank.
                MediaExtractor mediaExtractor = new MediaExtractor();
                try {
                    // Set the data source
                    mediaExtractor.setDataSource(files.get(0).getPath());

                    // Use the first track
                    MediaFormat mediaFormat = mediaExtractor.getTrackFormat(0);

                    // Get the sample rate
                    int sampleRate = mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                    eT=findViewById(R.id.sampleRate);
                    eT.setText(String.valueOf(sampleRate)+"Hz");

                    // Get the bit rate
                    int bitRate = mediaFormat.getInteger(MediaFormat.KEY_BIT_RATE)/1000; // Convert to kbps
                    eT=findViewById(R.id.bitRate);
                    eT.setText(String.valueOf(bitRate+"kbps"));

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Outside the try, so the extractor is released whether or not reading succeeded.
                mediaExtractor.release();


            }else if (FileUtils.isVideoFile(files.get(0).getPath())) {
                videoDetailsView.setVisibility(View.VISIBLE);
                imageDetailsView.setVisibility(View.GONE);
                musicDetailsView.setVisibility(View.GONE);

                // Uses the same MediaStore-id-or-path lookup as the audio branch, but against the
                // video collection.
                long videoId=FileUtils.getVideoId(files.get(0).getPath(),context);
                MediaMetadataRetriever videoDetailsRetriever;

                String genre, title, artist, year, trackType;

                videoDetailsRetriever=new MediaMetadataRetriever();
                Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoId);
                if (videoId != 0) videoDetailsRetriever.setDataSource(context, uri);
                else videoDetailsRetriever.setDataSource(files.get(0).getPath());

                genre=videoDetailsRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE);
                if(genre != null && genre.trim().length()>0){
                    TextView eT=findViewById(R.id.videoGenre);
                    eT.setText(genre);
                }
                title=videoDetailsRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
                TextView eT=findViewById(R.id.videoTitle);
                eT.setText(title);
                artist=videoDetailsRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
                eT=findViewById(R.id.videoContributingArtist);
                eT.setText(artist);
                year=videoDetailsRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR);
                eT=findViewById(R.id.videoYear);
                eT.setText(year);
                trackType=videoDetailsRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
                typeDetailsText.setText(trackType+" ("+FileUtils2.getExtension(files.get(0).getName())+")");
                eT=findViewById(R.id.videoFrameWidth);
                // Frame width and height are shown exactly as the retriever returns them, as
                // strings; an absent value shows empty.
                eT.setText(videoDetailsRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                eT=findViewById(R.id.videoFrameHeight);
                eT.setText(videoDetailsRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                try {
                    videoDetailsRetriever.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                eT=findViewById(R.id.videoLength);
                eT.setText(FileUtils2.getDurationString(files.get(0).toString()));

                MediaExtractor mediaExtractor = new MediaExtractor();
                try {
                    // Set the data source
                    mediaExtractor.setDataSource(files.get(0).getPath());

                    // Use the first track
                    MediaFormat mediaFormat = mediaExtractor.getTrackFormat(0);

                    // Check if the track is a video track
                    if (mediaFormat.getString(MediaFormat.KEY_MIME).startsWith("video/")) {
                        // Get the frame rate
                        int frameRateValue = mediaFormat.getInteger(MediaFormat.KEY_FRAME_RATE);
                        eT=findViewById(R.id.videoFrameRate);
                        eT.setText(frameRateValue+" frames/second");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mediaExtractor.release();

            } else {
                // Other file types show no media section, only the extension.
                videoDetailsView.setVisibility(View.GONE);
                imageDetailsView.setVisibility(View.GONE);
                musicDetailsView.setVisibility(View.GONE);
                typeDetailsText.setText("("+FileUtils2.getExtension(files.get(0).getName())+")");
            }
            dateModifiedText.setText(FileUtils.formatTimeAgo(files.get(0).lastModified()));
            nameText.setText(files.get(0).getName());
            // Writes the General tab's createdText again, using the same
            // creation-time-or-lastModified rule as populateFields, and also fills the Details
            // created date.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                try {
                    File file = files.get(0);
                    Path path = file.toPath();
                    BasicFileAttributes attributes = null;

                    attributes = Files.readAttributes(path, BasicFileAttributes.class);


                    // Get creation time
                    long currentCreatedTime = attributes.creationTime().toMillis();
                    createdText.setText(FileUtils.formatTimeAgo(currentCreatedTime));
                    dateCreatedText.setText(FileUtils.formatTimeAgo(currentCreatedTime));
                } catch (Exception e) {
                    createdText.setText(FileUtils.formatTimeAgo(files.get(0).lastModified()));
                    dateCreatedText.setText(FileUtils.formatTimeAgo(files.get(0).lastModified()));
                }
            }else{
                createdText.setText(FileUtils.formatTimeAgo(files.get(0).lastModified()));
                dateCreatedText.setText(FileUtils.formatTimeAgo(files.get(0).lastModified()));
            }
            try {
                folderPathText.setText(files.get(0).getParent());
            }catch (Exception e){
                folderPathText.setText("This PC");
            }
        }
        // Folders show no media section. Both Created and Modified come from lastModified, with no
        // creation-time lookup.
        if(singleFolder){
            videoDetailsView.setVisibility(View.GONE);
            imageDetailsView.setVisibility(View.GONE);
            musicDetailsView.setVisibility(View.GONE);
            nameText.setText(files.get(0).getName());
            typeDetailsText.setText("File folder");
            try {
                folderPathText.setText(files.get(0).getParent());
            }catch (Exception e){
                folderPathText.setText("This PC");
            }
            fileTypeDetailsText.setText("Directory");
            dateCreatedText.setText(FileUtils.formatTimeAgo(files.get(0).lastModified()));
            dateModifiedText.setText(FileUtils.formatTimeAgo(files.get(0).lastModified()));
        }
        // For multi-file selections, size and the created and modified ranges are left to the
        // stats worker's UI block. The folder path comes from the first entry's parent.
        if(allFiles) {
            videoDetailsView.setVisibility(View.GONE);
            imageDetailsView.setVisibility(View.GONE);
            musicDetailsView.setVisibility(View.GONE);
            nameText.setText("(multiple values)");
            try {
                folderPathText.setText(files.get(0).getParent());
            }catch (Exception e){
                folderPathText.setText("This PC");
            }
            typeDetailsText.setText("-");
        }if(allFolders || filesAndFolders){
            showGeneralOnly();
        }


    }

    /**
     * Hides both the Details panel and its tab header and marks General as selected. With the
     * header gone, the user cannot switch tabs again.
     */
    private void showGeneralOnly() {
        findViewById(R.id.detailsView).setVisibility(View.GONE);
        detailsTab.setVisibility(View.GONE);
        findViewById(R.id.generalView).setVisibility(View.VISIBLE);
        generalTab.setBackground(context.getResources().getDrawable(R.drawable.windows_style_button_background_selected_tab));
    }

    /**
     * Swaps panel visibility, looking the panels up by id, and swaps the two tab backgrounds so
     * only Details looks selected.
     */
    void showDetailsTab(){
        findViewById(R.id.detailsView).setVisibility(View.VISIBLE);
        findViewById(R.id.generalView).setVisibility(View.GONE);
        detailsTab.setBackground(context.getResources().getDrawable(R.drawable.windows_style_button_background_selected_tab));
        generalTab.setBackground(context.getResources().getDrawable(R.drawable.windows_style_button_background));
    }

    /**
     * The reverse of showDetailsTab; onCreate calls it once to set the opening state.
     */
    void showGeneralTab() {
        findViewById(R.id.generalView).setVisibility(View.VISIBLE);
        findViewById(R.id.detailsView).setVisibility(View.GONE);
        detailsTab.setBackground(context.getResources().getDrawable(R.drawable.windows_style_button_background));
        generalTab.setBackground(context.getResources().getDrawable(R.drawable.windows_style_button_background_selected_tab));
    }

}
