/*
 * Deletes a list of files and folders permanently while a bottom-anchored progress dialog shows
 * counts, sizes and a percentage. onPreExecute first walks every tree on the UI thread to total
 * the regular files and their bytes, then builds the dialog and wires its buttons and back key to
 * a confirmation prompt. doInBackground deletes one top-level item at a time; deleteRecursively
 * adds each deleted file to the counters that the progress updates and UI posts read. Completion,
 * cancellation through the prompt, and cancel(true) all end in finishTask. That method runs once,
 * reports the outcome, closes both dialogs and calls the callback's onRefresh.
 */
package com.jaldavia.wxlauncher.thisPC;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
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

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Stack;

public class DeleteFilesTask extends AsyncTask<Void, Void, Void> {

    private WeakReference<Activity> activityRef;
    private SimpleCallback callback;
    private ArrayList<File> files;
    private Dialog progressDialog;
    private Dialog cancelDialog;
    private WeakReference<TextView> currentFilePathView;
    private WeakReference<TextView> summaryView;
    private WeakReference<TextView> statusTitleView;
    private WeakReference<TextView> statusTextView;
    private WeakReference<ImageView> toggleIconView;
    private WeakReference<TextView> toggleStatusView;
    private WeakReference<TextView> remainingSizeView;
    private WeakReference<TextView> percentageView;
    private WeakReference<TextView> doneSizeView;
    private WeakReference<TextView> percentageTitleView;
    private WeakReference<SeekBar> progressSeekBar;
    /**
     * True while deletion is pending. The back key and the close button read it to choose between
     * asking for confirmation and simply dismissing; finishTask clears it.
     */
    private boolean isRunning = true;
    private File targetDir;
    /**
     * totalFileCount and totalLength are filled by countFiles before the work starts. The deleted
     * counterparts are filled by deleteRecursively. Both sides count regular files only, so the
     * done and remaining figures subtract cleanly.
     */
    private int totalFileCount = 0;
    private int deletedFileCount = 0;
    /**
     * Set on the UI thread by the confirm button. doInBackground reads it between top-level items,
     * and finishTask reads it to pick the cancelled branch.
     */
    private boolean cancelRequested = false;
    /**
     * Ensures finishTask runs only once. It can be reached from the loop's cancel checks, from
     * onPostExecute and from onCancelled.
     */
    private boolean finished = false;
    private long deletedLength = 0;
    private long progressPercent = 0;
    private long totalLength = 0;


    /**
     * Only stores its arguments; nothing runs until the task is executed. The activity is held
     * weakly, and its get() is dereferenced throughout without a null check.
     */
    public DeleteFilesTask(Activity activity, SimpleCallback callback, ArrayList<File> files, File targetDir) {
        this.activityRef = new WeakReference<>(activity);
        this.callback = callback;
        this.files = files;
        this.targetDir = targetDir;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        isRunning = true;
        // This code will be executed on the UI thread before the background thread starts
        for (File file : files) {
            // The whole tree under each item is walked here on the UI thread, so the totals are
            // complete before any deletion starts.
            countFiles(file);
        }
        // Must come before the view calls below, because showProgressDialog is what fills the view
        // references.
        showProgressDialog();

        final String[] summaryText = {" "};
        // Expects a non-empty list whose first item has a parent; that parent's name is shown as
        // the source folder for all items.
        if (files.size() == 1) {
            summaryText[0] = "Permanently Deleting " + files.size() + " item from " + files.get(0).getParentFile().getName();
        } else {
            summaryText[0] = "Permanently Deleting " + files.size() + " items from " + files.get(0).getParentFile().getName();
        }
        summaryView.get().setText(summaryText[0]);
        // The status rows stay hidden until a cancel or finishTask fills them.
        statusTitleView.get().setVisibility(View.GONE);
        statusTextView.get().setVisibility(View.GONE);
        toggleStatusView.get().setText("More details");
        toggleIconView.get().setImageResource(R.drawable.ic_keyboard_arrow_up_white_18dp);
        toggleIconView.get().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the details panel. A visible panel is hidden with an up arrow and "More
                // details"; otherwise it is shown with a down arrow and "Fewer details".
                if (progressDialog.findViewById(R.id.toggleCurrentViewPanel).getVisibility() == View.VISIBLE) {
                    progressDialog.findViewById(R.id.toggleCurrentViewPanel).setVisibility(View.GONE);
                    toggleStatusView.get().setText("More details");
                    toggleIconView.get().setImageResource(R.drawable.ic_keyboard_arrow_up_white_18dp);
                } else {
                    progressDialog.findViewById(R.id.toggleCurrentViewPanel).setVisibility(View.VISIBLE);
                    toggleStatusView.get().setText("Fewer details");
                    toggleIconView.get().setImageResource(R.drawable.ic_keyboard_arrow_down_white_18dp);
                }
            }
        });
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // On a key-down, back while running opens the prompt and is consumed, and any
                // other key-down passes through. Every non-down event, such as the back key's
                // release, is consumed.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && isRunning) {
                        AppUiHelper.placeholder("MyAsyncTaskIsWorking", " KeyEvent.KEYCODE_BACK called");
                        showCancelDialog();
                        return true;
                    }
                    return false;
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
                // While running this asks for confirmation instead of closing; after finishTask it
                // just dismisses.
                if (isRunning) {
                    showCancelDialog();
                } else {
                    progressDialog.dismiss();
                }
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    private void showProgressDialog() {
        // The dialog cannot be dismissed by back or by an outside touch, so the key listener above
        // is the only back-key route.
        progressDialog = new Dialog(activityRef.get());
        progressDialog.setContentView(R.layout.paste_dialog_layout);
        progressDialog.show();
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setBackgroundDrawable(null);
        progressDialog.getWindow().setGravity(Gravity.BOTTOM);
        progressDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Initialize WeakReferences for the views in the paste dialog
        currentFilePathView = new WeakReference<>(progressDialog.findViewById(R.id.currentFilePathPasting));
        summaryView = new WeakReference<>(progressDialog.findViewById(R.id.taskSummary));
        statusTitleView = new WeakReference<>(progressDialog.findViewById(R.id.currentStatusOfTaskTitle));
        statusTextView = new WeakReference<>(progressDialog.findViewById(R.id.currentStatusOfTask));
        toggleStatusView = new WeakReference<>(progressDialog.findViewById(R.id.toggleCurrentViewStatus));
        remainingSizeView = new WeakReference<>(progressDialog.findViewById(R.id.currentPastingRemainingInSize));
        percentageView = new WeakReference<>(progressDialog.findViewById(R.id.currentPastingDonePercentage));
        doneSizeView = new WeakReference<>(progressDialog.findViewById(R.id.currentPastingDoneInSize));
        percentageTitleView = new WeakReference<>(progressDialog.findViewById(R.id.currentPastingDonePercentageTitle));
        progressSeekBar = new WeakReference<>(progressDialog.findViewById(R.id.paste_progress));
        toggleIconView = new WeakReference<>(progressDialog.findViewById(R.id.toggleCurrentView));

        // Disabled so the bar only reflects progress set in code and cannot be dragged.
        progressSeekBar.get().setEnabled(false);
        progressSeekBar.get().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Does not consume the touch event
                return false;
            }
        });
    }

    public void showCancelDialog() {
        // Each call builds a fresh prompt and replaces the field, so finishTask can only dismiss
        // the most recent one.
        cancelDialog = new Dialog(activityRef.get());
        cancelDialog.setCancelable(false);
        cancelDialog.setContentView(R.layout.confirm_cancel_layout);
        cancelDialog.findViewById(R.id.cancelBackPress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only closes the prompt; deletion continues.
                cancelDialog.dismiss();
            }
        });
        cancelDialog.findViewById(R.id.confirmCancelTask).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDialog.dismiss();
                statusTitleView.get().setVisibility(View.VISIBLE);
                statusTextView.get().setVisibility(View.VISIBLE);
                statusTitleView.get().setText("Cancelling ");
                statusTextView.get().setText("Cancelling ");
                cancelRequested = true;
                // Sets the flag before cancelling. With cancel(true), onPostExecute is skipped, so
                // finishTask is reached through the loop's checks or through onCancelled.
                cancel(true);
            }
        });
        cancelDialog.show();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // Progress is published once per top-level item, not once per file inside it.
        for (File file : files) {
            // Checked before each item so a cancel stops the loop without starting another
            // deletion. The UI thread is asked to finish, and the loop breaks.
            if (isCancelled() || cancelRequested) {
                cancelRequested = true;
                activityRef.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finishTask();
                    }
                });
                break;
            }
            // If a folder fails partway, the files already removed stay counted, while the done
            // and remaining labels are not refreshed for that item.
            boolean result = deleteRecursively(file);
            // deleteRecursively has added each deleted file to the counters read here.
            publishProgress();
            if (result) {
                activityRef.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Example: 10 files of 100 MB in total, with a first folder of 4 files of
                        // 40 MB done. Done shows 4 with 40 MB, and remaining shows 6 with 60 MB.
                        doneSizeView.get().setText(deletedFileCount + " (" + SystemInfoUtils.formatFileSize(deletedLength) + ")");
                        remainingSizeView.get().setText((totalFileCount - deletedFileCount) + " (" + SystemInfoUtils.formatFileSize(totalLength - deletedLength) + ")");
                        AppUiHelper.placeholder("copyFile", " pasteFilesDoneLength=" + deletedLength);
                    }
                });
            }
            // A cancel that arrived during this item's deletion is handled at once. The check at
            // the top of the next pass may post finishTask again, and the finished flag turns that
            // into a no-op.
            if (isCancelled() || cancelRequested) {
                activityRef.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finishTask();
                    }
                });
            }
        }
        return null;
    }

    /**
     * Deletes depth-first and stops at the first child that fails, leaving the rest and the parent
     * in place. Returns false for null or for a path that is neither file nor directory. Each
     * regular file deleted is added to deletedFileCount and deletedLength.
     */
    private boolean deleteRecursively(File file) {
        if (file != null && file.isDirectory()) {
            // list() returns null for an unreadable directory, which counts as a failure.
            String[] children = file.list();
            if (children == null) {
                return false;
            }
            for (String child : children) {
                boolean success = deleteRecursively(new File(file, child));
                if (!success) {
                    return false;
                }
            }
            // The directory itself goes only after every child is gone. Directories add nothing to
            // the counters.
            return file.delete();
        } else if (file != null && file.isFile()) {
            // The length is read before deleting, because File.length reports 0 once the file no
            // longer exists.
            long length = file.length();
            boolean deleted = file.delete();
            if (deleted) {
                deletedFileCount++;
                deletedLength += length;
            }
            return deleted;
        }
        return false;
    }

    protected void onProgressUpdate(final Void... values) {
        super.onProgressUpdate(values);
        // This code will be executed on the UI thread
        final long percent = (long) (((double) deletedLength / (double) totalLength) * 100);
        progressPercent = percent;
        progressSeekBar.get().setProgress((int) percent);
        // Already on the UI thread here, so runOnUiThread runs the block immediately.
        activityRef.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                percentageTitleView.get().setText((int) percent + "% complete");
                percentageView.get().setText((int) percent + "% complete");
            }
        });
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Normal completion route; it is skipped when the task was cancelled.
        finishTask();
    }

    @Override
    protected void onCancelled(Void aVoid) {
        super.onCancelled(aVoid);
        // Route taken after cancel(true) once doInBackground returns.
        finishTask();
    }

    private void finishTask() {
        if (!finished) {
            finished = true;
            AppUiHelper.placeholder("onPostExecuteMethod", "onPostExecuteMethod called");
            isRunning = false;
            // The completed branch also hides the cancel button. The cancelled branch shows a
            // toast.
            if (!isCancelled() && !cancelRequested) {
                AppUiHelper.placeholder("onPostExecuteMethod", "not inside isCancelled() || cancelTask");
                statusTitleView.get().setText("Completed ");
                statusTextView.get().setText("Completed ");
                progressDialog.findViewById(R.id.cancelTask).setVisibility(View.GONE);
            } else {
                Toast.makeText(activityRef.get(), "Cancelled Task", Toast.LENGTH_SHORT).show();
                AppUiHelper.placeholder("onPostExecuteMethod", "inside isCancelled() || cancelTask");
                statusTitleView.get().setText("Cancelled ");
                statusTextView.get().setText("Cancelled ");
            }

            // Closes a confirmation prompt left open when the work ended on its own.
            if (cancelDialog != null) {
                if (cancelDialog.isShowing()) {
                    cancelDialog.dismiss();
                }
            }
            // Both outcomes dismiss the progress dialog right after setting the status text.
            progressDialog.dismiss();
            // Lets the caller reload its listing once files are gone.
            callback.onRefresh();
        }
    }

    // Counts the files below the given file and adds up their sizes
    private void countFiles(File file) {
        // Uses an explicit stack rather than recursion, so deep trees do not grow the call stack.
        // A directory whose listFiles() returns null is skipped.
        Stack<File> stack = new Stack<>();
        // Pops in LIFO order, so traversal is depth-first. A missing or unreadable path adds
        // nothing, and only regular files add to the totals.
        stack.push(file);

        while (!stack.isEmpty()) {
            File pop = stack.pop();

            if (pop.isDirectory()) {
                File[] children = pop.listFiles();
                if (children != null) {
                    for (File f : children) {
                        stack.push(f);
                    }
                }
            } else if (pop.isFile()) {
                totalFileCount++;
                System.out.println(pop.getPath());
                totalLength = totalLength + pop.length();
            }
        }
    }
}
