/*
 * A background task that moves the activity's shared allFiles entries into the bin folder while a
 * bottom dialog shows live progress. onPreExecute builds the dialog and walks every selected entry
 * to fill totalCount and totalBytes, which later drive the percentage and the remaining-size
 * figures. Each entry is then renamed into the bin, and progress reaches the views through
 * runOnUiThread. The task can end through onPostExecute, onCancelled, the loop's own cancel checks
 * or the no-space branch, and the postExecuted flag lets finishDeletion act only on the first of
 * these. finishDeletion then resets the activity's copy state and reloads the current folder.
 */
package com.jaldavia.wxlauncher.thisPC;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldavia.wxlauncher.R;
import com.jaldavia.wxlauncher.helpers.AppUiHelper;
import com.jaldavia.wxlauncher.helpers.SystemInfoUtils;
import com.jaldavia.wxlauncher.recycleBin.RecycleBinManager;
import com.jaldavia.wxlauncher.recycleBin.RecycleBinMapping;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Stack;

/**
 * Moves each selected file into the recycle bin folder with a dialog showing progress, and records
 * every file moved in RecycleBinManager's mappings. onPreExecute, dialog setup and finishDeletion
 * run on the UI thread; the move loop runs in the background.
 */
public  class RecycleBinDeleteTask extends AsyncTask<Void, Void, Void> {

    /**
     * True until finishDeletion runs. While it is true, the back key and the close button ask for
     * confirmation instead of closing the dialog.
     */
    boolean running=true;
    /**
     * Weak so the task does not keep the activity alive. Every use dereferences it without a null
     * check, so the activity must still exist while the task runs.
     */
    private WeakReference<ThisPCActivity> activityRef;
    private Dialog progressDialog;
    /**
     * totalCount counts regular files below all selected entries, and doneCount counts those
     * already handled. Folders themselves are never counted.
     */
    private int totalCount = 0, doneCount = 0;
    /**
     * cancelled is set from the confirm dialog or the loop and is checked together with
     * isCancelled(). postExecuted makes finishDeletion run only once.
     */
    private boolean cancelled=false,postExecuted=false;
    private WeakReference<TextView> currentFilePathView,
            summaryView,
            statusView,
            toggleStatusView,
            remainingSizeView,
            doneSizeView,
            percentageTitleView,
            percentageView;
    private Dialog cancelDialog;

    private WeakReference<SeekBar> progressBar;
    private WeakReference<ImageView>toggleImageView;
    /**
     * doneBytes and totalBytes are sums of File.length() over regular files. percent is derived
     * from them and written from both threads.
     */
    private long doneBytes = 0, percent = 0,totalBytes = 0;

    protected Void doInBackground(Void... arg0){

        moveToRecycleBin(arg0);

        return null;
    }

    /**
     * AsyncTask calls this only when the task was not cancelled. The cancelled path goes through
     * onCancelled instead.
     */
    protected void onPostExecute(Void aVoid) {
        onTaskFinished(aVoid);
    }

    @Override
    protected void onCancelled(Void aVoid) {
        // Runs on the UI thread after doInBackground returns for a cancelled task. If the loop has
        // already queued finishDeletion, the postExecuted guard makes this call do nothing.
        finishDeletion();
    }


    public RecycleBinDeleteTask(ThisPCActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        running=true;
        // Must come before countFiles, because countFiles writes into statusView and
        // percentageTitleView, which only exist once the dialog is built.
        showProgressDialog();
        // Runs on the UI thread and accumulates totals across all entries. A large folder tree
        // therefore delays the dialog's first update.
        for (File file : activityRef.get().allFiles) {
            countFiles(file);

        }
        // Requires allFiles to be non-empty and its first entry to have a parent; otherwise get(0)
        // or getName() throws before the task starts.
        String s ="Preparing to delete from "+activityRef.get().allFiles.get(0).getParentFile().getName();
        summaryView.get().setText(s);
        toggleStatusView.get().setText("More details");
        toggleImageView.get().setImageResource(R.drawable.ic_keyboard_arrow_up_white_18dp);


        // Flips the detail panel between GONE and VISIBLE and keeps the label and arrow in step
        // with it. The panel starts with the "More details" state set just above.
        toggleImageView.get().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (progressDialog.findViewById(R.id.toggleCurrentViewPanel).getVisibility() == View.VISIBLE) {
                    progressDialog.findViewById(R.id.toggleCurrentViewPanel).setVisibility(View.GONE);
                    toggleStatusView.get().setText("More details");
                    toggleImageView.get().setImageResource(R.drawable.ic_keyboard_arrow_up_white_18dp);

                }
                else {
                    progressDialog.findViewById(R.id.toggleCurrentViewPanel).setVisibility(View.VISIBLE);
                    toggleStatusView.get().setText("Fewer details");

                    toggleImageView.get().setImageResource(R.drawable.ic_keyboard_arrow_down_white_18dp);

                }
            }
        });

        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Every event other than ACTION_DOWN is consumed, so each back press is handled
                // once, on key down.
                if (event.getAction() != KeyEvent.ACTION_DOWN)
                    return true;

                // While the task runs, back opens the confirmation. Once running is false, the key
                // falls through to the dialog, which was made non-cancelable.
                if (keyCode == android.view.KeyEvent.KEYCODE_BACK&&running) {
                    AppUiHelper.placeholder("MyAsyncTaskIsWorking"," KeyEvent.KEYCODE_BACK called");
                    showCancelConfirm();
                    return true;
                } else {
                    return false;
                }
            }
        });



        progressDialog.findViewById(R.id.cancelTask).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
showCancelConfirm();
            }
        });


        progressDialog.findViewById(R.id.closeActivity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // After the task ends, this button only closes the dialog.
               if(running)showCancelConfirm();
               else progressDialog.dismiss();
            }
        });


        // Picks the singular or plural wording from the number of top-level entries, not from
        // totalCount. For example, one folder holding 40 files reads "Recycling 1 file from …".
        if (activityRef.get().allFiles.size() == 1)
            summaryView.get().setText("Recycling " + activityRef.get().allFiles.size() + " file from " + activityRef.get().allFiles.get(0).getParentFile().getName());
        else
            summaryView.get().setText("Recycling " + activityRef.get().allFiles.size() + " files from " + activityRef.get().allFiles.get(0).getParentFile().getName());
        // Hidden until the confirm button sets it to "Cancelling ".
        statusView.get().setVisibility(View.GONE);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void showProgressDialog() {
        progressDialog = new Dialog(activityRef.get());
        progressDialog.setContentView(R.layout.delete_dialog_layout);
        progressDialog.show();
        // Non-cancelable, so neither a back press nor a touch outside dismisses it. Only
        // finishDeletion or the close button after completion dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setBackgroundDrawable(null);
        progressDialog.getWindow().setGravity(Gravity.BOTTOM);
        progressDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        currentFilePathView = new WeakReference<>((TextView) progressDialog.findViewById(R.id.currentFilePathPasting));
        summaryView = new WeakReference<>((TextView) progressDialog.findViewById(R.id.taskSummary));
        statusView = new WeakReference<>((TextView) progressDialog.findViewById(R.id.currentStatusOfTaskTitle));
        toggleStatusView = new WeakReference<>((TextView) progressDialog.findViewById(R.id.toggleCurrentViewStatus));
        remainingSizeView = new WeakReference<>((TextView) progressDialog.findViewById(R.id.currentPastingRemainingInSize));
        percentageView = new WeakReference<>((TextView) progressDialog.findViewById(R.id.currentPastingDonePercentage));
        doneSizeView = new WeakReference<>((TextView) progressDialog.findViewById(R.id.currentPastingDoneInSize));
        percentageTitleView = new WeakReference<>((TextView) progressDialog.findViewById(R.id.currentPastingDonePercentageTitle));
        progressBar = new WeakReference<>((SeekBar) progressDialog.findViewById(R.id.paste_progress));
        toggleImageView=new WeakReference<>((ImageView) progressDialog.findViewById(R.id.toggleCurrentView));

        // Disabled so the user cannot drag it; its position comes only from setProgress with
        // percent.
        progressBar.get().setEnabled(false);
        progressBar.get().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

    }

    public void showCancelConfirm() {
        // Creates a new dialog on each call, and the field keeps the latest one. finishDeletion
        // dismisses that dialog if it is still showing.
        cancelDialog = new Dialog(activityRef.get());
        cancelDialog.setCancelable(false);
        cancelDialog.setContentView(R.layout.confirm_cancel_layout);

        cancelDialog.findViewById(R.id.cancelBackPress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses only the confirmation; the move loop keeps running.
                cancelDialog.dismiss();
            }
        });
        // Sets the local flag before cancel(true), so the loop stops at its next check even if
        // isCancelled() has not yet turned true. onPostExecute is then skipped by AsyncTask, and
        // finishDeletion is reached through the loop's own runOnUiThread call or through onCancelled.
        cancelDialog.findViewById(R.id.confirmCancelTask).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelDialog.dismiss();
                // Gives immediate feedback; finishDeletion replaces this text with "Cancelled ".
                statusView.get().setVisibility(View.VISIBLE);
                statusView.get().setText("Cancelling ");
                cancelled = true;
                cancel(true);
            }
        });
        cancelDialog.show();
    }

    /**
     * Runs on the worker thread. It renames each entry into the bin and records a mapping for
     * every success. Before and after each entry it checks for cancellation, and view updates are
     * posted through runOnUiThread.
     */
    protected Void moveToRecycleBin(Void... arg0) {
        File recycleBinDirectory = new File(Environment.getExternalStorageDirectory() + "/WX Launcher/Recycle Bin/");
        if (!recycleBinDirectory.exists()) {
            recycleBinDirectory.mkdirs();
        }
        if (!recycleBinDirectory.exists()) {
            recycleBinDirectory.mkdirs();
        }
        long space = SystemInfoUtils.getFreeSpace(Environment.getExternalStorageDirectory());
        // The whole batch is skipped unless free space on external storage is at least the counted
        // total. A 0-byte total always passes.
        if (space >= totalBytes) {
            int countMoved = 0;
            for (File sourceFile : activityRef.get().allFiles) {
                // Captured before the rename, because the mapping stores the folder the entry came
                // from.
                String originalPath = sourceFile.getParent();

                // Check for cancellation before processing each file
                if (isCancelled()||cancelled) {
                    // Task cancelled during file operation
                    cancelled = true;
                    // Posts finishDeletion right away; onCancelled would also call it later and is
                    // stopped by the postExecuted guard.
                    activityRef.get().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finishDeletion();
                        }
                    });



                    break; // Abort the rest of the operations if cancelled
                }

                // Files are placed flat in the bin by name only; a clash gets a millisecond
                // suffix after the base name, e.g. "a.tar.gz" becomes "a_1700000000000.tar.gz".
                File targetFile = new File(Environment.getExternalStorageDirectory() + "/WX Launcher/Recycle Bin/", sourceFile.getName());

                if (targetFile.exists()) {
                    targetFile = new File(Environment.getExternalStorageDirectory() + "/WX Launcher/Recycle Bin/", com.jaldavia.wxlauncher.thisPC.FileUtils2.getBaseName(sourceFile.getName()) + "_" + System.currentTimeMillis() + sourceFile.getName().substring(com.jaldavia.wxlauncher.thisPC.FileUtils2.getBaseName(sourceFile.getName()).length()));
                }

                activityRef.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        currentFilePathView.get().setText(sourceFile.toString());
                    }
                });

                AppUiHelper.placeholder("SafelyMoveToRecycleBin","targetFile="+sourceFile.toString());
                AppUiHelper.placeholder("SafelyMoveToRecycleBin","targetFileNewDestination="+targetFile.toString());

                // renameTo reports failure by returning false, not by throwing. A failed entry
                // stays where it was and the loop goes on to the next one.
                boolean isTaskPassed = sourceFile.renameTo(targetFile);

                if (isTaskPassed) {
                    countMoved++;
                }else{
                    AppUiHelper.placeholder("SafelyMoveToRecycleBin","countMoved not incremented as rename failed");
                }


                // Recorded only for a file that reached the bin, under its name there (possibly
                // suffixed), which is the name the restore looks up.
                if (isTaskPassed) {
                    RecycleBinMapping recycleBinFile = new RecycleBinMapping(targetFile.getName(), originalPath, targetFile.toString());
                    RecycleBinManager.addMapping(activityRef.get(), recycleBinFile);
                }
                // After a successful move the file only exists at its new location
                long[] measured = measureTree(isTaskPassed ? targetFile : sourceFile);
                // Adds every regular file found under the entry, so a folder holding 3 files of
                // 100 bytes each raises doneCount by 3 and doneBytes by 300.
                doneCount += (int) measured[0];
                doneBytes += measured[1];
                // For example, 250 of 1000 bytes gives 25. When totalBytes is 0, as with only
                // empty files, 0.0/0 is NaN and the cast gives 0.
                percent = (long)(((double)doneBytes/totalBytes)*100);

                activityRef.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        currentFilePathView.get().setText(new File(sourceFile.toString()).getName());
                        // Recomputed on the UI thread from the shared fields, so the shown value
                        // may already include entries handled after this Runnable was posted.
                        percent = (long)(((double)doneBytes/totalBytes)*100);
                        progressBar.get().setProgress((int) percent);
                        percentageTitleView.get().setText(percent + "% complete");
                        percentageView.get().setText(percent + "% complete");
                        // doneCount counts the regular files processed so far, like totalCount.
                        doneSizeView.get().setText(doneCount + " (" + SystemInfoUtils.formatFileSize(doneBytes) + ")");
                        // Both figures subtract what has been done from the totals found in
                        // onPreExecute. For example, 10 files and 1000 bytes with 4 and 250 done
                        // shows "6 (…)" for 750 bytes.
                        remainingSizeView.get().setText((totalCount - doneCount) + " (" + SystemInfoUtils.formatFileSize(totalBytes - doneBytes) + ")");
                    }
                });

                AppUiHelper.placeholder("file passted=",""+isTaskPassed);

                // Check for cancellation after processing each file
                if (isCancelled()||cancelled) {
                    activityRef.get().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finishDeletion();
                        }
                    });
                    break;
                }
            }
            // The toast needs every top-level entry to move. A single failed rename or an early
            // cancel skips it, and no error message is shown in the dialog.
            if (countMoved == activityRef.get().allFiles.size()) {
                activityRef.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activityRef.get(),"Files successfully moved to Recycle bin", Toast.LENGTH_SHORT).show();
                    }
                });

            } else {
                AppUiHelper.placeholder("SafelyMoveToRecycleBin", "error moving files to recyclerview");
            }
        } else {
            // This branch calls finishDeletion itself. onPostExecute calls it again, and that
            // second call is ignored.
            activityRef.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activityRef.get(),"No disk space available to move files to recycle bin.Consider direct deleting the file by tapping direct delete from the above menu.", Toast.LENGTH_LONG).show();
                    finishDeletion();

                }
            });
        }

        return null;
    }



    /**
     * Called from onPostExecute, so it runs on the UI thread only after an uncancelled run.
     */
    protected void onTaskFinished(Void result) {
        super.onPostExecute(result);
        finishDeletion();
    }


    /**
     * Every caller is on the UI thread. The postExecuted flag turns the repeated calls from the
     * loop, onCancelled, onPostExecute and the no-space branch into a single run.
     */
    private void finishDeletion(){

        if(!postExecuted) {
            postExecuted = true;
            AppUiHelper.placeholder("onPostExecuteMethod", "onPostExecuteMethod called");
            running = false;
            // Covers both cancel paths: AsyncTask's own flag and the local one set from the
            // confirm dialog or the loop.
            if (isCancelled() || cancelled) {

                Toast.makeText(activityRef.get(), "Cancelled Task", Toast.LENGTH_SHORT).show();

                AppUiHelper.placeholder("onPostExecuteMethod", "inside isCancelled() || cancelTask");
                statusView.get().setText("Cancelled ");
            } else {
                AppUiHelper.placeholder("onPostExecuteMethod", "not inside isCancelled() || cancelTask");
                statusView.get().setText("Completed ");
                progressDialog.findViewById(R.id.cancelTask).setVisibility(View.GONE);

            }
            if (cancelDialog != null && cancelDialog.isShowing())
                cancelDialog.dismiss();
            progressDialog.dismiss();
            // Empties the activity's shared selection list, which is the same list the loop
            // iterated over, and clears its copy flags so the activity leaves paste mode.
            activityRef.get().allFiles.clear();
            activityRef.get().copyPending = false;
            activityRef.get().copyMode = false;
            if (activityRef.get().isOpenedFromAnother) {
                activityRef.get().exitSelectionMode();
            }
            // Reloads the current folder so the moved entries disappear from the listing.
            activityRef.get().navigateTo(activityRef.get().currentFolder.toString());


        }
    }

    /**
     * Walks the tree with an explicit stack instead of recursion. Totals are added to the fields
     * and never reset, so calling it once per selected entry sums all of them.
     */
    private void countFiles(File folder) {
        Stack<File> stack = new Stack<>();
        stack.push(folder);

        while (!stack.isEmpty()) {
            File current = stack.pop();
            // An entry that is neither a directory nor a regular file, such as a missing path,
            // adds nothing.
            if (current.isDirectory()) {
                // listFiles() returns null for an unreadable directory, which is then skipped.
                File[] files = current.listFiles();
                if (files != null)
                for (File file : files) {
                    stack.push(file);
                }
            } else if (current.isFile()) {
                totalCount++;
                System.out.println(current.getPath());
                totalBytes += current.length();
            }
        }

        // totalCount here is the running sum so far, so after several entries the text shows the
        // cumulative count and size.
        if (totalCount == 1)
            statusView.get().setText("Discovered " + totalCount + " item " + "(" + SystemInfoUtils.formatFileSize(totalBytes) + ")");
        else
            statusView.get().setText("Discovered " + totalCount + " items " + "(" + SystemInfoUtils.formatFileSize(totalBytes) + ")");

        percentageTitleView.get().setText("");
    }

    /**
     * Uses the same traversal as countFiles but returns the counts as {count, bytes} and leaves
     * the fields untouched, so each entry can be measured after its move.
     */
    private long[] measureTree(File root) {
        long count = 0, bytes = 0;
        Stack<File> stack = new Stack<>();
        stack.push(root);
        while (!stack.isEmpty()) {
            File current = stack.pop();
            if (current.isDirectory()) {
                File[] files = current.listFiles();
                if (files != null)
                    for (File file : files) stack.push(file);
            } else if (current.isFile()) {
                count++;
                bytes += current.length();
            }
        }
        return new long[]{count, bytes};
    }


}
