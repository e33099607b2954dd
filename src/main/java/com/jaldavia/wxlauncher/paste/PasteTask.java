/*
 * Copies a list of files and folders into one target directory on a background thread. While it
 * runs, a dialog at the bottom of the screen shows file counts, byte counts and percent done.
 * onPreExecute builds the dialog and wires its details toggle, back key and cancel buttons.
 * doInBackground first walks every source to total its files and bytes, then copies each source
 * recursively through copyFile and posts label updates with runOnUiThread. The counters
 * totalFiles, filesDone, totalBytes and bytesDone are shared between the worker and those UI
 * posts. Every ending path goes through finishPasting, whose postExecuted flag lets only its first
 * call close the dialogs and call the callback.
 */
package com.jaldavia.wxlauncher.paste;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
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
import com.jaldavia.wxlauncher.callbacks.VoidCallback;
import com.jaldavia.wxlauncher.helpers.AppUiHelper;
import com.jaldavia.wxlauncher.helpers.SystemInfoUtils;
import com.jaldavia.wxlauncher.thisPC.FileUtils2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Stack;

public class PasteTask extends AsyncTask<Void, Void, Void> {

    /**
     * cancelDialog is rebuilt on each showCancelConfirm call; finishPasting closes it if it is
     * still showing when the task ends.
     */
    private Dialog progressDialog, cancelDialog;
    private VoidCallback callback;
    private ArrayList<File> sourceFiles;
    private File targetDir;
    /**
     * The activity and dialog views are held weakly, yet every use calls get() directly, so each
     * use relies on the activity and dialog still being alive.
     */
    private WeakReference<Activity> activityRef;
    private WeakReference<ImageView> toggleImage;
    private WeakReference<TextView> statusTitleText,
            statusText, detailsToggleText, summaryText, remainingSizeText,
            donePercentageText, percentageTitleText, doneSizeText, filePathText;
    private WeakReference<SeekBar> progressBar;

    /**
     * isRunning decides whether the back key and close button ask for confirmation or just close.
     * postExecuted makes finishPasting run its body once.
     */
    private boolean cancelRequested = false, isRunning = true,
            postExecuted = false;
    /**
     * countFiles fills totalFiles and totalBytes before any copying; filesDone and bytesDone then
     * grow during copyFile.
     */
    private int totalFiles = 0, filesDone = 0;
    private long bytesDone = 0, progressPercent = 0, totalBytes = 0;

    public PasteTask(Activity activity, VoidCallback finish,
                     ArrayList<File> sourceFiles, File targetDir) {
        super();
        this.activityRef = new WeakReference<>(activity);
        this.callback = finish;
        this.sourceFiles = sourceFiles;
        this.targetDir = targetDir;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        isRunning = true;

        createDialog();

        // The branches differ only in "item" and "items". Both name folders after the first
        // source's parent, e.g. one source /sd/Docs/a.txt into /sd/Backup gives "Copying 1 item
        // from Docs to Backup".
        if (sourceFiles.size() == 1) {
            String mess = "Copying " + sourceFiles.size() + " item from "
                    + sourceFiles.get(0).getParentFile().getName() + " to "
                    + new File(targetDir.toString()).getName();
            summaryText.get().setText(mess);
        } else {
            String mess = "Copying " + sourceFiles.size() + " items from "
                    + sourceFiles.get(0).getParentFile().getName() + " to "
                    + new File(targetDir.toString()).getName();
            summaryText.get().setText(mess);
        }
        // The status rows stay hidden until a cancel is confirmed or the task finishes.
        statusTitleText.get().setVisibility(View.GONE);
        statusText.get().setVisibility(View.GONE);
        detailsToggleText.get().setText("More details");
        toggleImage.get().setImageResource(R.drawable.ic_keyboard_arrow_up_white_18dp);
        // The arrow flips the details panel; an up arrow with "More details" means the panel is
        // collapsed.
        toggleImage.get().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (progressDialog.findViewById(R.id.toggleCurrentViewPanel)
                        .getVisibility() == View.VISIBLE) {
                    progressDialog.findViewById(R.id.toggleCurrentViewPanel)
                            .setVisibility(View.GONE);
                    detailsToggleText.get().setText("More details");
                    toggleImage.get().setImageResource(R.drawable.ic_keyboard_arrow_up_white_18dp);
                } else {
                    progressDialog.findViewById(R.id.toggleCurrentViewPanel)
                            .setVisibility(View.VISIBLE);
                    detailsToggleText.get().setText("Fewer details");
                    toggleImage.get().setImageResource(R.drawable.ic_keyboard_arrow_down_white_18dp);
                }
            }
        });

        // Key events other than ACTION_DOWN are consumed, so only the press of back opens the
        // confirmation. Returning false hands other keys, and back after the task ends, to the
        // dialog, which setCancelable(false) keeps from closing on back.
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }
                if (keyCode == KeyEvent.KEYCODE_BACK && isRunning) {
                    AppUiHelper.placeholder("MyAsyncTaskIsWorking",
                            " KeyEvent.KEYCODE_BACK called");
                    showCancelConfirm();
                    return true;
                }

                return false; // pass on to be processed as normal
            }
        });

        progressDialog.findViewById(R.id.cancelTask).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        showCancelConfirm();
                    }
                });
        // Once the task has ended there is nothing to cancel, so the close button just dismisses
        // the panel.
        progressDialog.findViewById(R.id.closeActivity).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        if (isRunning) {
                            showCancelConfirm();
                        } else {
                            progressDialog.dismiss();
                        }
                    }
                });
    }

    @SuppressLint("ClickableViewAccessibility")
    private void createDialog() {
        // A null background, bottom gravity and full width with wrapped height lay the dialog out
        // as a panel along the bottom edge.
        progressDialog = new Dialog(activityRef.get());
        progressDialog.setContentView(R.layout.paste_dialog_layout);
        progressDialog.show();
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setBackgroundDrawable(null);
        progressDialog.getWindow().setGravity(Gravity.BOTTOM);
        progressDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        // Views are looked up once here, and every later UI update goes through these references.
        filePathText = new WeakReference<>((TextView) progressDialog
                .findViewById(R.id.currentFilePathPasting));
        summaryText = new WeakReference<>((TextView) progressDialog
                .findViewById(R.id.taskSummary));
        statusTitleText = new WeakReference<>((TextView) progressDialog
                .findViewById(R.id.currentStatusOfTaskTitle));
        statusText = new WeakReference<>((TextView) progressDialog
                .findViewById(R.id.currentStatusOfTask));
        detailsToggleText = new WeakReference<>((TextView) progressDialog
                .findViewById(R.id.toggleCurrentViewStatus));
        remainingSizeText = new WeakReference<>((TextView) progressDialog
                .findViewById(R.id.currentPastingRemainingInSize));
        donePercentageText = new WeakReference<>((TextView) progressDialog
                .findViewById(R.id.currentPastingDonePercentage));
        doneSizeText = new WeakReference<>((TextView) progressDialog
                .findViewById(R.id.currentPastingDoneInSize));
        percentageTitleText = new WeakReference<>((TextView) progressDialog
                .findViewById(R.id.currentPastingDonePercentageTitle));
        progressBar = new WeakReference<>((SeekBar) progressDialog
                .findViewById(R.id.paste_progress));
        toggleImage = new WeakReference<>((ImageView) progressDialog
                .findViewById(R.id.toggleCurrentView));

        // Disabling the SeekBar stops the user from dragging it, so it only displays copy
        // progress.
        progressBar.get().setEnabled(false);
        progressBar.get().setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    /**
     * Confirming sets cancelRequested and calls cancel(true), but the copy loops only check these
     * flags between sources and directory entries. A file that is already being read is copied to
     * its end before the task stops.
     */
    public void showCancelConfirm() {
        cancelDialog = new Dialog(activityRef.get());
        cancelDialog.setCancelable(false);
        cancelDialog.setContentView(R.layout.confirm_cancel_layout);
        cancelDialog.findViewById(R.id.cancelBackPress).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        cancelDialog.dismiss();
                    }
                });
        cancelDialog.findViewById(R.id.confirmCancelTask).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        cancelDialog.dismiss();
                        statusTitleText.get().setVisibility(View.VISIBLE);
                        statusText.get().setVisibility(View.VISIBLE);
                        statusTitleText.get().setText("Cancelling ");
                        statusText.get().setText("Cancelling ");
                        cancelRequested = true;
                        cancel(true);
                    }
                });

        cancelDialog.show();
    }

    /**
     * Runs two passes, counting and then copying, and checks for cancellation both before and
     * after each top-level source.
     */
    @Override
    protected Void doInBackground(Void... args0) {
        // calculating total size of files to paste
        for (File files : sourceFiles) {
            countFiles(files);
        }

        for (File source : sourceFiles) {
            if (isCancelled() || cancelRequested) {
                // The cancelled state is copied into cancelRequested so that finishPasting and
                // copyFile see one flag.
                cancelRequested = true;
                activityRef.get().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        finishPasting();
                    }
                });
                break;
            }
            // A folder cannot go into itself or its subfolder. That item is skipped with a toast,
            // and the loop moves on to the next one.
            if (targetDir.toString().equals(source.toString()) || targetDir.toString().startsWith(source.toString() + "/")) {
                // The prefix test appends "/" so that a target /sd/Photos2 is not taken as lying
                // inside the source /sd/Photos, while /sd/Photos/old is.
                activityRef.get().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(
                                activityRef.get(),
                                "Unable to paste a folder to itself or its subfolder.",
                                Toast.LENGTH_SHORT).show();
                    }
                });

            } else {
                // By default the copy keeps the source's own name inside targetDir; directories
                // get the same renaming as files.
                File targetFileNewDestination = new File(targetDir,
                        source.getName());

                // Name collisions are resolved in two steps. First the base name plus "_Copy" plus
                // the rest of the name is tried ("a.tar.gz" gives "a_Copy.tar.gz"); if that also
                // exists, a millisecond timestamp replaces "_Copy".
                String baseName = FileUtils2.getBaseName(source.getName());
                if (targetFileNewDestination.exists()) {
                    targetFileNewDestination = new File(targetDir,
                            baseName
                                    + "_Copy"
                                    + source.getName().substring(baseName.length()));
                }
                if (targetFileNewDestination.exists()) {
                    targetFileNewDestination = new File(targetDir,
                            baseName
                                    + "_"
                                    + System.currentTimeMillis()
                                    + source.getName().substring(baseName.length()));
                }
                AppUiHelper.placeholder("targetFileNewDestinati", " targetFileNewDestination="
                        + targetFileNewDestination.toString());
                try {
                    // copyFile may return early on cancellation without throwing; the check after
                    // this block then ends the loop.
                    copyFile(source, targetFileNewDestination, progressDialog );

                    // After each top-level source the labels are refreshed, e.g. 3 of 5 files done
                    // shows "3 (…)" done and "2 (…)" remaining, with sizes from the byte counters.
                    activityRef.get().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            doneSizeText.get().setText(filesDone + " (" + SystemInfoUtils.formatFileSize(bytesDone) + ")");
                            remainingSizeText.get().setText((totalFiles - filesDone) + " (" + SystemInfoUtils.formatFileSize(totalBytes - bytesDone) + ")");
                            AppUiHelper.placeholder("copyFile", " pasteFilesDoneLength="
                                    + bytesDone);
                        }
                    });

                } catch (IOException e) {
                    // Important to run on UI Thread
                    activityRef.get().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Toast.makeText(activityRef.get(),
                                    "Error pasting file", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    });

                    // A failure on one source only shows a toast, and the loop goes on with the
                    // next source.
                    e.printStackTrace();
                }
            }
            // This may run alongside onCancelled, and the loop stops here. The postExecuted guard
            // in finishPasting makes only the first call take effect.
            if (isCancelled() || cancelRequested) {
                activityRef.get().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        finishPasting();
                    }
                });
                break;
            }
        }
        // Returning normally leads to onPostExecute, and a cancelled task leads to onCancelled
        // instead; both end in finishPasting.
        return null;
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
        // The double division avoids integer truncation to 0, e.g. 512000 of 2048000 bytes gives
        // 25; the cast to long drops fractions, so 99.9 shows as 99.
        long progress = (long) (((double) bytesDone / (double) totalBytes) * 100.0);
        progressPercent = progress;
        progressBar.get().setProgress((int) progress);
        // The two percent labels are set inside a runOnUiThread post.
        activityRef.get().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                percentageTitleText.get().setText((int) progress + "% complete");
                donePercentageText.get().setText((int) progress + "% complete");
            }
        });
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        finishPasting();
    }

    @Override
    protected void onCancelled(Void result) {
        super.onCancelled(result);
        finishPasting();
    }

    /**
     * Reached from onPostExecute, onCancelled and worker posts, all of which run on the UI thread,
     * so the postExecuted check and set happen in order.
     */
    private void finishPasting() {
        if (!postExecuted) {
            postExecuted = true;
            AppUiHelper.placeholder("onPostExecuteMethod",
                    "onPostExecuteMethod called");
            isRunning = false;
            // On cancel the cancel button stays visible; only a normal completion hides it.
            if (isCancelled() || cancelRequested) {
                Toast.makeText(activityRef.get(), "Cancelled Task",
                        Toast.LENGTH_SHORT).show();
                AppUiHelper.placeholder("onPostExecuteMethod",
                        "inside isCancelled() || cancelTask");
                statusTitleText.get().setText("Cancelled ");
                statusText.get().setText("Cancelled ");

            } else {
                AppUiHelper.placeholder("onPostExecuteMethod",
                        "not inside isCancelled() || cancelTask");
                statusTitleText.get().setText("Completed ");
                statusText.get().setText("Completed ");
                progressDialog.findViewById(R.id.cancelTask).setVisibility(
                        View.GONE);
            }
            if (cancelDialog != null && cancelDialog.isShowing()) {
                cancelDialog.dismiss();
            }
            progressDialog.dismiss();
            // The callback runs after both dialogs are dismissed.
            callback.onDone();
        }
    }

    /**
     * Copies one file or a whole tree. Directories recurse entry by entry, and files stream in 1
     * KB chunks, adding to bytesDone and triggering a progress update per chunk. An unlistable
     * directory throws IOException, which ends the copy of the current top-level source.
     */
    public void copyFile(final File source, File dest, Dialog progressDialog)
            throws IOException {
        if (source.isDirectory()) {
            if (!dest.exists()) {
                // mkdir creates one level, which is enough because the recursion creates each
                // parent before its children.
                dest.mkdir();
            }
            String[] list = source.list();
            if (list == null) {
                throw new IOException("Cannot list " + source);
            }
            for (int i = 0; i < list.length; i++) {
                // Setting cancelRequested here lets doInBackground's check after copyFile see the
                // cancellation and stop the outer loop.
                if (isCancelled() || cancelRequested) {
                    cancelRequested = true;
                    return;
                }
                File src = new File(source, list[i]);
                File dst = new File(dest, list[i]);
                copyFile(src, dst, progressDialog);
            }
        } else {
            InputStream in = new FileInputStream(source);
            OutputStream out = null;
            try {
                out = new FileOutputStream(dest);
                // The file name and counters are shown before its bytes are copied.
                activityRef.get().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        filePathText.get().setText(new File(source.toString()).getName());
                        doneSizeText.get().setText(filesDone + " (" + SystemInfoUtils.formatFileSize(bytesDone) + ")");
                        remainingSizeText.get().setText((totalFiles - filesDone) + " (" + SystemInfoUtils.formatFileSize(totalBytes - bytesDone) + ")");
                    }
                });
                byte[] buf = new byte[1024];
                int len;
                // read returns -1 at end of stream; a 2500-byte file takes reads of 1024, 1024 and
                // 452 bytes, so three progress updates.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                    bytesDone += len;
                    onProgressUpdate();
                }
            } finally {
                // The nested finally still closes the output stream if closing the input throws.
                try {
                    in.close();
                } finally {
                    if (out != null) {
                        out.close();
                    }
                }
            }
            // A file counts as done only after a full copy, so an exception leaves filesDone
            // unchanged.
            filesDone++;
        }
    }

    /**
     * Walks the tree with an explicit stack instead of recursion. Unlistable directories
     * (listFiles returning null) are skipped, and only regular files are counted, so a folder
     * holding files of 100 and 300 bytes adds 2 to totalFiles and 400 to totalBytes.
     */
    private void countFiles(File parentFile) {
        Stack<File> st = new Stack<>();
        st.push(parentFile);
        while (!st.isEmpty()) {
            File file = st.pop();
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files == null) continue;
                for (File current : files) {
                    st.push(current);
                }
            } else if (file.isFile()) {
                totalFiles++;
                System.out.println(file.getPath());
                long length = file.length();
                totalBytes += length;
            }
        }
    }
}
