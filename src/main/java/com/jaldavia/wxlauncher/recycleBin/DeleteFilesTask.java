/*
 * Empties the Recycle Bin folder on external storage in the background while a bottom-anchored
 * progress dialog reports counts, bytes and percent. onPreExecute builds the dialog first, because
 * the counting pass writes into its views. It then lists the top-level trash entries, totals their
 * files and bytes, and wires the detail toggle, back key and cancel buttons. doInBackground
 * deletes each entry, posting progress to the UI thread through the activity, and checks both the
 * task's own cancel state and the cancelled flag between entries. finishTask runs once, whichever
 * path reaches it first, clearing all stored mappings after a run that removed every entry and
 * refreshing the RecycleBinActivity that owns the task.
 */
package com.jaldavia.wxlauncher.recycleBin;

import android.annotation.SuppressLint;
import android.app.Activity;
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

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Stack;

/**
 * The activity passed in must be a RecycleBinActivity, since finishTask casts it to reload its
 * folder.
 */
public class DeleteFilesTask extends AsyncTask {
    private boolean running = false;
    /**
     * Counts only regular files found under the trash, not directories, and feeds the summary text
     * and the remaining-items figure.
     */
    private int fileCount = 0;
    private int itemsDone = 0;
    private boolean cancelled = false;
    /**
     * Guards finishTask so its cleanup and refresh happen once, even though the cancel path, the
     * loop, onPostExecute and onCancelled can all call it.
     */
    private boolean finished = false;
    private boolean allDeleted = false;
    /**
     * Grows by the size of each top-level entry (a folder with all it holds) as it is reached,
     * measured against totalBytes from countItems, and is read on the UI thread by showFileProgress.
     */
    private long bytesDone = 0;
    private long percent = 0;
    private long totalBytes = 0;

    private ArrayList<File> filesToDelete = new ArrayList<>();

    /**
     * Weak references to the dialog's views, filled by showProgressDialog; they are read with
     * get() and no null check, so the dialog's views must still be reachable.
     */
    private WeakReference<TextView> summaryView;
    private WeakReference<TextView> statusView;
    private WeakReference<TextView> toggleStatusView;
    private WeakReference<ImageView> toggleView;
    private WeakReference<TextView> currentFileView;
    private WeakReference<TextView> remainingSizeView;
    private WeakReference<TextView> percentView;
    private WeakReference<TextView> doneSizeView;
    private WeakReference<TextView> percentTitleView;
    private WeakReference<SeekBar> progressBar;

    private WeakReference<Activity> activityRef;
    Dialog progressDialog;
    private Dialog cancelDialog;
    private DialogInterface parentDialog;


    public DeleteFilesTask(DialogInterface parentDialog, Activity activity) {
        this.parentDialog = parentDialog;
        activityRef = new WeakReference<>(activity);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        running = true;

        showProgressDialog();

        // Creates the trash folder when it is absent, so that listing it has a directory to read.
        File trashFolder = new File(Environment.getExternalStorageDirectory()
                .toString() + "/WX Launcher/Recycle Bin/");
        if (!trashFolder.exists()) {
            trashFolder.mkdirs();
        }
        // Count files to delete
        File[] names = trashFolder.listFiles();
        // A bin that cannot be listed deletes nothing, and every mapping stays.
        allDeleted = names != null;
        if (names == null) {
            names = new File[0];
        }

        // Each top-level entry becomes one unit of deletion; countItems walks below it only to
        // total files and bytes.
        for (File file : names) {
            countItems(file);
            filesToDelete.add(file);
        }

        summaryView.get().setText("Preparing to delete from Recycle Bin");
        toggleStatusView.get().setText("More details");
        toggleView.get().setImageResource(R.drawable.ic_keyboard_arrow_up_white_18dp);

        toggleView.get().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggle current view panel visibility
                if (progressDialog.findViewById(R.id.toggleCurrentViewPanel).getVisibility() == View.VISIBLE) {
                    progressDialog.findViewById(R.id.toggleCurrentViewPanel).setVisibility(View.GONE);
                    toggleStatusView.get().setText("More details");
                    toggleView.get().setImageResource(R.drawable.ic_keyboard_arrow_up_white_18dp);
                } else {
                    progressDialog.findViewById(R.id.toggleCurrentViewPanel).setVisibility(View.VISIBLE);
                    toggleStatusView.get().setText("Fewer details");
                    toggleView.get().setImageResource(R.drawable.ic_keyboard_arrow_down_white_18dp);
                }
            }
        });

        progressDialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Only key-down events are handled; the back key asks to cancel while running
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            if (running) {
                                AppUiHelper.placeholder("MyAsyncTaskIsWorking", " KeyEvent.KEYCODE_BACK called");
                                showCancelConfirmation();
                                return true;
                            } else {
                                // Once the task has finished, back is passed on to the dialog's
                                // default handling.
                                return false;
                            }

                        default:
                            return false;
                    }
                } else {
                    // Key-up and other actions are consumed so they never reach the dialog's
                    // default handling.
                    return true;
                }
            }
        });

        progressDialog.findViewById(R.id.cancelTask).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCancelConfirmation();
            }
        });


        progressDialog.findViewById(R.id.closeActivity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While running, the close button goes through the same cancel confirmation; after
                // finishing it simply dismisses.
                if (running) {
                    showCancelConfirmation();
                } else {
                    progressDialog.dismiss();
                }

            }
        });

        if (fileCount == 1) {
            summaryView.get().setText("Deleting " + fileCount + " file from Recycle Bin");
        } else {
            summaryView.get().setText("Deleting " + fileCount + " files from Recycle Bin");
        }
        statusView.get().setVisibility(View.GONE);
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        int countDeleted = 0;
        for (final File file : filesToDelete) {

            // The loop only stops at these checks, between entries. AsyncTask skips onPostExecute
            // for a cancelled task, so finishTask is posted here instead.
            if (isCancelled() || cancelled) {
                cancelled = true;
                activityRef.get().runOnUiThread(new Runnable() {
                    public void run() {
                        finishTask();
                    }
                });
                break;
            }
            activityRef.get().runOnUiThread(new Runnable() {
                public void run() {
                    currentFileView.get().setText(file.toString());
                }
            });
            bytesDone += sizeOf(file);
            // Example: 250 of 1000 bytes gives 25.0, stored as 25. With totalBytes of 0 the
            // division gives NaN, and the cast yields 0.
            percent = ((long) ((bytesDone / (double) totalBytes) * 100));

            showFileProgress(file.toString());
            boolean deleteSuccess;
            // Directories go through deleteRecursively because File.delete removes a directory
            // only when it is empty.
            if (file.isDirectory()) {
                // Delete directory from internal or external storage
                deleteSuccess = deleteRecursively(file);
            } else {
                // Delete file from internal or external storage
                deleteSuccess = file.delete();
                if (deleteSuccess) itemsDone++;
            }

            if (deleteSuccess) {
                AppUiHelper.placeholder("file deleted=", "" + deleteSuccess);
                countDeleted++;
                // A deleted entry's mapping goes with it, so a cancelled run leaves none behind.
                RecycleBinManager.removeMappingByFileName(activityRef.get(), file.getName());
            } else {
                AppUiHelper.placeholder("DeleteFilesAsync", "countDeleted not incremented as delete failed");
            }


            // A cancel that arrived during this entry's deletion finishes the task at once; the
            // next iteration's check then breaks out, and the finished flag keeps the second call
            // from repeating work.
            if (isCancelled() || cancelled) {
                activityRef.get().runOnUiThread(new Runnable() {
                    public void run() {
                        finishTask();
                    }
                });
            }
        }

        // Success is judged per top-level entry: a folder counts once, and only if everything in
        // it was removed.
        allDeleted &= countDeleted == filesToDelete.size();
        if (countDeleted == filesToDelete.size()) {
            activityRef.get().runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(activityRef.get(), "Files successfully deleted", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            AppUiHelper.placeholder("DeleteFilesAsync", "error deleting files");
        }
        return null;
    }

    /**
     * Posts one Runnable to the UI thread. percent is recomputed there from the shared byte
     * counters, so it shows their values when the post runs, not when it was made.
     */
    private void showFileProgress(String path) {
        final File file = new File(path);
        activityRef.get().runOnUiThread(new Runnable() {
            public void run() {
                currentFileView.get().setText(new File(file.toString()).getName());

                percent = (long) ((bytesDone / (double) totalBytes) * 100);

                progressBar.get().setProgress((int) percent);

                percentTitleView.get().setText(percent + "% complete");
                percentView.get().setText(percent + "% complete");
                doneSizeView.get().setText(itemsDone + " (" + SystemInfoUtils.formatFileSize(bytesDone) + ")");
                remainingSizeView.get().setText((fileCount - itemsDone) + " (" + SystemInfoUtils.formatFileSize(totalBytes - bytesDone) + ")");
            }
        });
    }

    private boolean deleteRecursively(File file) {
        boolean deleteSuccess = false;
        if (file != null && file.isDirectory()) {
            // Children are removed before their directory. The first failure returns false at
            // once, and the rest of that directory stays in place.
            String[] children = file.list();
            if (children == null) {
                return false;
            }
            for (String child : children) {
                showFileProgress(child);
                deleteSuccess = deleteRecursively(new File(file, child));
                if (!deleteSuccess)
                    return deleteSuccess;
            }
            return file.delete();
        } else if (file != null && file.isFile()) {
            deleteSuccess = file.delete();
            if (deleteSuccess) itemsDone++;
            return deleteSuccess;
        }
        // Reached for null or for a path that is neither a file nor a directory, such as one
        // already gone, and reports false.
        return deleteSuccess;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        // Task completed, update UI
        finishTask();
    }

    @Override
    protected void onCancelled(Object o) {
        super.onCancelled(o);
        finishTask();
    }

    /**
     * Must run on the UI thread because it touches views and dialogs. Mappings are cleared only
     * when the run removed every entry; otherwise what stays in the bin keeps its mapping.
     */
    private void finishTask() {
        if (!finished) {
            finished = true;
            AppUiHelper.placeholder("onPostExecuteMethod", "onPostExecuteMethod called");
            running = false;
            if (isCancelled() || cancelled) {
                Toast.makeText(activityRef.get(), "Cancelled Task", Toast.LENGTH_SHORT).show();
                AppUiHelper.placeholder("onPostExecuteMethod", "inside isCancelled() || cancelTask");
                statusView.get().setText("Cancelled ");
            } else {
                AppUiHelper.placeholder("onPostExecuteMethod", "not inside isCancelled() || cancelTask");
                //clear all recycle bin mappings once every entry is gone
                if (allDeleted) {
                    RecycleBinManager.clearMappings(activityRef.get());
                }
                statusView.get().setText("Completed ");
                progressDialog.findViewById(R.id.cancelTask).setVisibility(View.GONE);
            }

            if (cancelDialog != null && cancelDialog.isShowing()) {
                cancelDialog.dismiss();
            }
            progressDialog.dismiss();

            //refresh folder: drops any selection and lists the bin again
            ((RecycleBinActivity) activityRef.get()).onRefresh();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void showProgressDialog() {
        // Builds and shows the dialog before the view lookups. This must run before countItems,
        // which writes into statusView and percentTitleView.
        progressDialog = new Dialog(activityRef.get());
        progressDialog.setContentView(R.layout.delete_dialog_layout);

        progressDialog.show();
        // Not cancelable, so back and outside touches do not dismiss it; the key listener routes
        // back to the cancel confirmation instead.
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setBackgroundDrawable(null);
        progressDialog.getWindow().setGravity(Gravity.BOTTOM);
        progressDialog.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        currentFileView = new WeakReference<TextView>((TextView) progressDialog.findViewById(R.id.currentFilePathPasting));
        summaryView = new WeakReference<TextView>((TextView) progressDialog.findViewById(R.id.taskSummary));
        statusView = new WeakReference<TextView>((TextView) progressDialog.findViewById(R.id.currentStatusOfTaskTitle));
        toggleStatusView = new WeakReference<TextView>((TextView) progressDialog.findViewById(R.id.toggleCurrentViewStatus));

        remainingSizeView = new WeakReference<TextView>((TextView) progressDialog.findViewById(R.id.currentPastingRemainingInSize));
        percentView = new WeakReference<TextView>((TextView) progressDialog.findViewById(R.id.currentPastingDonePercentage));
        doneSizeView = new WeakReference<TextView>((TextView) progressDialog.findViewById(R.id.currentPastingDoneInSize));
        percentTitleView = new WeakReference<TextView>((TextView) progressDialog.findViewById(R.id.currentPastingDonePercentageTitle));
        progressBar = new WeakReference<SeekBar>((SeekBar) progressDialog.findViewById(R.id.paste_progress));
        toggleView = new WeakReference<ImageView>((ImageView) progressDialog.findViewById(R.id.toggleCurrentView));

        // Disabled so the seek bar serves only as a progress display.
        progressBar.get().setEnabled(false);

        progressBar.get().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    /**
     * Iterative depth-first walk with an explicit stack. Files add to fileCount and totalBytes,
     * while directories add only their own length. Example: a folder holding files of 10 and 30
     * bytes adds 2 to fileCount, and 40 plus the folder's length to totalBytes.
     */
    private void countItems(File file) {
        Stack<File> fileStack = new Stack<>();
        fileStack.push(file);
        while (!fileStack.isEmpty()) {
            File currentFile = fileStack.pop();
            if (currentFile.isDirectory()) {
                File[] child = currentFile.listFiles();
                if (child != null) {
                    for (File childFile : child) {
                        fileStack.push(childFile);
                    }
                }
                totalBytes += currentFile.length();
            } else if (currentFile.isFile()) {
                fileCount++;
                totalBytes += currentFile.length();
            }
        }

        // fileCount and totalBytes accumulate across calls, so the text written after the last
        // top-level entry shows the whole total.
        if (fileCount == 1) {
            statusView.get().setText("Discovered " + fileCount + " item " + "(" + SystemInfoUtils.formatFileSize(totalBytes) + ")");
        } else {
            statusView.get().setText("Discovered " + fileCount + " items " + "(" + SystemInfoUtils.formatFileSize(totalBytes) + ")");
        }
        percentTitleView.get().setText("");
    }

    /**
     * Size of a top-level entry counted as countItems counts it: a file's length, or a folder's
     * own length plus everything below it.
     */
    private long sizeOf(File file) {
        long size = file.length();
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    /**
     * A new confirmation dialog is built on each call; cancelDialog keeps the latest so finishTask
     * can close it if it is still showing.
     */
    public void showCancelConfirmation() {
        cancelDialog = new Dialog(activityRef.get());
        cancelDialog.setCancelable(false);
        cancelDialog.setContentView(R.layout.confirm_cancel_layout);

        cancelDialog.findViewById(R.id.cancelBackPress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelDialog.dismiss();
            }
        });
        cancelDialog.findViewById(R.id.confirmCancelTask).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelDialog.dismiss();
                statusView.get().setVisibility(View.VISIBLE);
                statusView.get().setText("Cancelling ");
                // Sets both the flag and cancel(true). The loop stops on either, and finishTask
                // reports Cancelled when either holds.
                cancelled = true;
                cancel(true);
            }
        });

        cancelDialog.show();

    }
}
