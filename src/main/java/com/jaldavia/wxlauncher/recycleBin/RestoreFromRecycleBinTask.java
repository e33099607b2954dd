/*
 * Restores recycle-bin entries to their recorded original folders on a background thread, while a
 * full-width dialog at the bottom of the screen shows file counts, bytes and a percentage.
 * onPreExecute builds the dialog, walks every entry to total its files and bytes, and wires the
 * toggle, back key, cancel and close controls. doInBackground checks free space, moves each entry
 * with renameTo, and posts UI updates through runOnUiThread. The view references, counters and
 * cancel flag are shared by the UI thread and the worker. Normal completion, cancellation and the
 * low-space branch all end in finishTask, which runs its body once and then calls the completion
 * callback.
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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldavia.wxlauncher.R;
import com.jaldavia.wxlauncher.callbacks.SimpleCallback;
import com.jaldavia.wxlauncher.helpers.AppUiHelper;
import com.jaldavia.wxlauncher.helpers.SystemInfoUtils;
import com.jaldavia.wxlauncher.thisPC.FileUtils2;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Stack;

public class RestoreFromRecycleBinTask extends AsyncTask<Void, Void, Void> {
    /**
     * The view references stay null until setupProgressDialog fills them, so any .get() call must
     * come after onPreExecute has built the dialog.
     */
    private WeakReference<TextView> currentFilePathView;
    private WeakReference<TextView> taskSummaryView;

    private WeakReference<TextView> toggleStatusView;
    private WeakReference<TextView> percentageTitleView;
    private WeakReference<TextView> remainingSizeView;
    private WeakReference<TextView> statusTitleView;
    private WeakReference<TextView> percentageView;
    private WeakReference<TextView> doneSizeView;

    private WeakReference<ImageView> toggleView;
    private WeakReference<SeekBar> progressBar;

    private WeakReference<Activity> activityRef;

    /**
     * Each entry is a file or folder inside the bin, and its name is the key used to look up and
     * remove its RecycleBinMapping.
     */
    private ArrayList<File> filesToRestore;
    private Dialog progressDialog, cancelDialog;
    /**
     * While true, the back key and the close button open the cancel prompt; finishTask clears it,
     * and after that the close button dismisses the dialog directly.
     */
    private boolean running = true;
    /**
     * discoveredCount counts regular files found under all entries, and restoredCount counts
     * regular files inside entries that moved, so their difference is the number of files still
     * left.
     */
    private int discoveredCount = 0;
    private int restoredCount = 0;
    /**
     * Set by the confirm button together with cancel(true), and read with isCancelled() in the
     * loop and in finishTask.
     */
    private boolean cancelled = false;
    private boolean finished = false;

    private SimpleCallback completionCallback;
    /**
     * Grows by the bytes of every attempted entry, moved or not, so the percentage reaches 100
     * even when some renames fail.
     */
    private long bytesDone = 0;
    /**
     * Whole percent of totalBytes, for example 3 MB done of 12 MB gives 25.
     */
    private long percentDone = 0;
    private long totalBytes = 0;

    public RestoreFromRecycleBinTask(Activity activity, ArrayList<File> filesToRestore, SimpleCallback completionCallback) {
        this.activityRef = new WeakReference<>(activity);
        this.filesToRestore = filesToRestore;
        AppUiHelper.placeholder("RestoreItemsFromRecycleBinAsync", "FilesToRestore size=" + filesToRestore.size());
        this.completionCallback = completionCallback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        running = true;
        // The dialog must exist before counting, because countFilesToRestore writes to
        // statusTitleView and percentageTitleView.
        setupProgressDialog();

        // Counting runs on the UI thread and fills discoveredCount and totalBytes, which the
        // free-space check in doInBackground relies on.
        for (File file : filesToRestore) {
            countFilesToRestore(file);
        }

        taskSummaryView.get().setText("Preparing to restore from RecycleBin");
        toggleStatusView.get().setText("More details");
        toggleView.get().setImageResource(R.drawable.ic_keyboard_arrow_up_white_18dp);

        toggleView.get().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An upward arrow with "More details" marks the collapsed panel, and a downward
                // arrow with "Fewer details" marks the expanded one.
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

        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                // A back-key press while the task is running is consumed to show the cancel
                // prompt; other key-down events are passed on, and every non-down event is
                // consumed.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && running) {
                        AppUiHelper.placeholder("MyAsyncTaskIsWorking", " KeyEvent.KEYCODE_BACK called");
                        showCancelDialog();
                        return true;
                    } else {
                        return false;
                    }
                }
                return true;
            }
        });

        progressDialog.findViewById(R.id.cancelTask).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCancelDialog();
            }
        });

        progressDialog.findViewById(R.id.closeActivity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once finishTask has cleared running, closing needs no confirmation.
                if (running) {
                    showCancelDialog();
                } else {
                    progressDialog.dismiss();
                }
            }
        });

        // The wording is singular only when exactly one top-level entry is being restored.
        if (filesToRestore.size() == 1) {
            taskSummaryView.get().setText("Restoring " + filesToRestore.size() + " file from Recycle Bin");
        } else {
            taskSummaryView.get().setText("Restoring " + filesToRestore.size() + " files from Recycle Bin");
        }
        // The status title stays hidden until a confirmed cancel shows "Cancelling".
        statusTitleView.get().setVisibility(View.GONE);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupProgressDialog() {
        progressDialog = new Dialog(activityRef.get());
        progressDialog.setContentView(R.layout.delete_dialog_layout);
        progressDialog.show();
        // Because the dialog is not cancelable, only the key listener and its buttons decide how
        // it closes.
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setBackgroundDrawable(null);
        progressDialog.getWindow().setGravity(Gravity.BOTTOM);
        progressDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        currentFilePathView = new WeakReference<>((TextView) progressDialog.findViewById(R.id.currentFilePathPasting));
        taskSummaryView = new WeakReference<>((TextView) progressDialog.findViewById(R.id.taskSummary));
        statusTitleView = new WeakReference<>((TextView) progressDialog.findViewById(R.id.currentStatusOfTaskTitle));
        toggleStatusView = new WeakReference<>((TextView) progressDialog.findViewById(R.id.toggleCurrentViewStatus));
        remainingSizeView = new WeakReference<>((TextView) progressDialog.findViewById(R.id.currentPastingRemainingInSize));
        percentageView = new WeakReference<>((TextView) progressDialog.findViewById(R.id.currentPastingDonePercentage));
        doneSizeView = new WeakReference<>((TextView) progressDialog.findViewById(R.id.currentPastingDoneInSize));
        percentageTitleView = new WeakReference<>((TextView) progressDialog.findViewById(R.id.currentPastingDonePercentageTitle));
        progressBar = new WeakReference<>((SeekBar) progressDialog.findViewById(R.id.paste_progress));
        toggleView = new WeakReference<>((ImageView) progressDialog.findViewById(R.id.toggleCurrentView));

        // The bar is disabled so it serves only as a read-only progress indicator.
        progressBar.get().setEnabled(false);
        progressBar.get().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                return false;
            }
        });
    }

    public void showCancelDialog() {
        // Each call builds a new dialog and replaces the field, so finishTask can only dismiss the
        // most recent prompt.
        cancelDialog = new Dialog(activityRef.get());
        cancelDialog.setCancelable(false);
        cancelDialog.setContentView(R.layout.confirm_cancel_layout);
        cancelDialog.findViewById(R.id.cancelBackPress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDialog.dismiss();
            }
        });

        cancelDialog.findViewById(R.id.confirmCancelTask).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDialog.dismiss();

                statusTitleView.get().setVisibility(View.VISIBLE);
                statusTitleView.get().setText("Cancelling ");
                // cancel(true) also interrupts the worker; the loop sees the flag at its next
                // check, and entries already moved stay restored.
                cancelled = true;
                cancel(true);
            }
        });
        cancelDialog.show();
    }

    @Override
    protected Void doInBackground(Void... params) {

        // The whole batch must fit in free space; otherwise nothing is moved and the task ends
        // with a toast.
        if (SystemInfoUtils.getFreeSpace(Environment.getExternalStorageDirectory()) >= totalBytes) {

            // Counts top-level entries that moved, compared with the list size to decide on the
            // success toast.
            int countRestored = 0;

            for (final File sourceFile : filesToRestore) {
                File baseDirectoryOfRestoration;

                RecycleBinMapping recycleBinMapping = RecycleBinManager.getMappingByFileName(activityRef.get(), sourceFile.getName());

                // originalPath is used as the destination folder, so an entry "a.txt" with
                // originalPath "/sdcard/Docs" goes to "/sdcard/Docs/a.txt".
                if (recycleBinMapping != null) {
                    AppUiHelper.placeholder("RestoreFromRecycleBin", "baseDirectoryOfRestoration originalPath " + new File(recycleBinMapping.originalPath).toString());
                    baseDirectoryOfRestoration = new File(recycleBinMapping.originalPath);
                    AppUiHelper.placeholder("RestoreFromRecycleBin", "baseDirectoryOfRestoration getParentFile " + baseDirectoryOfRestoration.toString());
                } else {
                    // Entries without a mapping go to a fixed folder under external storage.
                    baseDirectoryOfRestoration = new File(Environment.getExternalStorageDirectory().toString() + "/WX Launcher/Restored Files/");
                    AppUiHelper.placeholder("RestoreFromRecycleBin", "baseDirectoryOfRestoration with null mapping ::" + baseDirectoryOfRestoration.toString());
                }

                // The result of mkdirs is only logged; if the folder cannot be made, the rename
                // below fails and the entry stays in the bin.
                if (!baseDirectoryOfRestoration.exists()) {
                    AppUiHelper.placeholder("RestoreFromRecycleBin", "mkdirs " + baseDirectoryOfRestoration.mkdirs() + "==" + baseDirectoryOfRestoration.toString());
                }

                // Checked before each move, so a cancel stops the loop with the remaining entries
                // untouched.
                if (isCancelled() || cancelled) {
                    cancelled = true;
                    activityRef.get().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finishTask();
                        }
                    });
                    break;
                }

                File targetFileNewDestination = new File(baseDirectoryOfRestoration + "/", sourceFile.getName());
                AppUiHelper.placeholder("RestoreFromRecycleBin", "targetFileNewDestination ==" + targetFileNewDestination.toString());

                // On a name clash, the new name is the base name, an underscore and the current
                // time in milliseconds, followed by what FileUtils2.getExtension returns.
                if (targetFileNewDestination.exists()) {
                    AppUiHelper.placeholder("RestoreFromRecycleBin", "targetFileNewDestination exists==" + targetFileNewDestination.toString());
                    targetFileNewDestination = new File(baseDirectoryOfRestoration + "/", FileUtils2.getBaseName(sourceFile.getName()) + "_" + System.currentTimeMillis() + FileUtils2.getExtension(sourceFile.getName()));
                }

                activityRef.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        currentFilePathView.get().setText(sourceFile.toString());
                    }
                });

                AppUiHelper.placeholder("RestoreFromRecycleBin", "targetFile=" + sourceFile.toString());
                AppUiHelper.placeholder("RestoreFromRecycleBin", "targetFileNewDestination=" + targetFileNewDestination.toString());

                // Measured before the move: once moved, the trash path holds nothing.
                long[] entrySize = measure(sourceFile);
                // renameTo does not copy, so when it returns false the entry stays where it was in
                // the bin.
                boolean isMoved = sourceFile.renameTo(targetFileNewDestination);
                if (isMoved) {
                    countRestored++;
                    // Adds the files inside the entry, so a folder holding 4 files adds 4, not 1.
                    restoredCount += (int) entrySize[0];
                    // Only a file that left the bin loses its mapping; a failed one keeps it for a
                    // later restore.
                    RecycleBinManager.removeMappingByFileName(activityRef.get(), sourceFile.getName());
                    AppUiHelper.placeholder("RestoreFromRecycleBin", "countRestored incremented as rename succeeded");
                } else
                    AppUiHelper.placeholder("RestoreFromRecycleBin", "countRestored not incremented as rename failed");

                // Added even when the move failed, so that progress covers every attempted entry.
                bytesDone += entrySize[1];
                // With totalBytes 0, bytesDone is also 0, so 0/0 gives NaN, which the cast to long
                // turns into 0%.
                percentDone = (long) (((double) bytesDone / (double) totalBytes) * 100);

                activityRef.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        currentFilePathView.get().setText(new File(sourceFile.toString()).getName());

                        // Recomputed on the UI thread from the shared fields, which may already
                        // include later entries by the time this runs.
                        percentDone = (long) (((double) bytesDone / (double) totalBytes) * 100);
                        progressBar.get().setProgress((int) percentDone);

                        percentageTitleView.get().setText((int) percentDone + "% complete");
                        percentageView.get().setText((int) percentDone + "% complete");
                        doneSizeView.get().setText(restoredCount + " (" + SystemInfoUtils.formatFileSize(bytesDone) + ")");
                        // The remaining figure is counted in files and bytes, not top-level
                        // entries.
                        remainingSizeView.get().setText((discoveredCount - restoredCount) + " (" + SystemInfoUtils.formatFileSize(totalBytes - bytesDone) + ")");
                    }
                });

                AppUiHelper.placeholder("RestoreFromRecycleBin", "file passted=" + isMoved);
                // This check does not break; the check at the top of the next pass does, and
                // finishTask's guard absorbs the repeat calls.
                if (isCancelled() || cancelled) {
                    activityRef.get().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finishTask();
                        }
                    });
                }
            }
            // The success toast appears only if every top-level entry moved, which a cancelled or
            // partly failed run does not reach.
            if (countRestored == filesToRestore.size()) {
                activityRef.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activityRef.get(), "Files successfully restored from Recycle bin", Toast.LENGTH_SHORT).show();
                    }
                });
            } else
                AppUiHelper.placeholder("RestoreFromRecycleBin", "error moving files from recyclerview");
        } else {
            activityRef.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activityRef.get(), "Not enough disk space to restore the files from the Recycle Bin.", Toast.LENGTH_LONG).show();
                    finishTask();
                }
            });
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        finishTask();
    }

    @Override
    protected void onCancelled(Void result) {
        super.onCancelled(result);
        finishTask();
    }

    /**
     * Runs at most once: the finished flag guards against the several callers (a cancel seen in
     * the loop, the low-space branch, onPostExecute and onCancelled) all reaching here, so the dialogs are
     * dismissed and completionCallback.onRefresh() fires a single time.
     */
    private void finishTask() {
            if (!finished) {
                finished=true;
                AppUiHelper.placeholder("onPostExecuteMethod", "onPostExecuteMethod called");
                running = false;

            // Either flag counts as a cancel, since the confirm button sets cancelled before
            // cancel(true) takes effect.
            if (!isCancelled() && !cancelled) {
                AppUiHelper.placeholder("onPostExecuteMethod", "not inside isCancelled() || cancelTask");
                statusTitleView.get().setText("Completed ");
                progressDialog.findViewById(R.id.cancelTask).setVisibility(View.GONE);
            } else {
                Toast.makeText(activityRef.get(), "Cancelled Task", Toast.LENGTH_SHORT).show();
                AppUiHelper.placeholder("onPostExecuteMethod", "inside isCancelled() || cancelTask");
                statusTitleView.get().setText("Cancelled ");
            }
            // cancelDialog is null if the prompt was never opened, and it may still be open when
            // the task ends on its own.
            if (cancelDialog != null) {
                if (cancelDialog.isShowing()) {
                    cancelDialog.dismiss();
                }
            }
            progressDialog.dismiss();
            // The callback runs last, after both dialogs are gone.
            completionCallback.onRefresh();
        }
    }

    /**
     * Counts one entry the way countFilesToRestore does: {regular files, their bytes}.
     */
    private long[] measure(File rootFile) {
        // size[0] holds the count of regular files and size[1] their bytes; folders add nothing
        // themselves, and a folder whose listFiles returns null is skipped. For example, a folder
        // with files of 10 and 30 bytes gives {2, 40}.
        long[] size = new long[2];
        // An explicit stack walks deep folder trees without recursion.
        Stack<File> fileStack = new Stack<>();
        fileStack.push(rootFile);
        while (!fileStack.isEmpty()) {
            File currentFile = fileStack.pop();
            if (currentFile.isDirectory()) {
                File[] files = currentFile.listFiles();
                if (files != null) {
                    for (File file : files) {
                        fileStack.push(file);
                    }
                }
            } else if (currentFile.isFile()) {
                size[0]++;
                size[1] += currentFile.length();
            }
        }
        return size;
    }

    /**
     * Adds to the running totals on each call and rewrites the status text each time, so after the
     * loop in onPreExecute the text covers all entries.
     */
    private void countFilesToRestore(File rootFile) {
        Stack<File> fileStack = new Stack<>();
        fileStack.push(rootFile);

        while (!fileStack.isEmpty()) {
            File currentFile = fileStack.pop();

            if (currentFile.isDirectory()) {
                File[] files = currentFile.listFiles();
                if (files != null) {
                    for (File file : files) {
                        fileStack.push(file);
                    }
                }
            } else if (currentFile.isFile()) {
                discoveredCount++;
                System.out.println(currentFile.getPath());
                totalBytes += currentFile.length();

            }
        }

        // "item" is singular only when exactly one file was found across all entries counted so
        // far.
        if (discoveredCount == 1) {
            statusTitleView.get().setText("Discovered " + discoveredCount + " item (" + SystemInfoUtils.formatFileSize(totalBytes) + ")");
        } else {
            statusTitleView.get().setText("Discovered " + discoveredCount + " items (" + SystemInfoUtils.formatFileSize(totalBytes) + ")");
        }

        // Cleared here and filled on the first progress update from doInBackground.
        percentageTitleView.get().setText("");
    }
}
