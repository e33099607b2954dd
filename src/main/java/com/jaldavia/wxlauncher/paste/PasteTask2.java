/*
 * Moves a list of files and folders into a destination folder on a background thread while a
 * bottom dialog shows progress and offers a cancel. Before the work starts, onPreExecute walks
 * every item to total its regular files and bytes, then builds the dialog and wires its buttons
 * and back key. doInBackground renames each item in turn, counts the files that arrived and posts
 * progress text and the percentage to the UI thread. A confirmed cancel sets a flag that the loop
 * checks before and after each item. finishTask shows the final status, closes the dialogs and
 * calls the close callback.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldavia.wxlauncher.R;
import com.jaldavia.wxlauncher.callbacks.CloseCallback;
import com.jaldavia.wxlauncher.helpers.AppUiHelper;
import com.jaldavia.wxlauncher.helpers.SystemInfoUtils;
import com.jaldavia.wxlauncher.thisPC.FileUtils2;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Stack;

public class PasteTask2 extends AsyncTask<Void, Void, Void> {

    /**
     * The activity is held weakly, and every dialog, toast and runOnUiThread call goes through it.
     */
    private WeakReference<Activity> activityRef;
    private CloseCallback callback;
    private ArrayList<File> files;
    private File destination;
    private Dialog pasteDialog;
    private Dialog cancelDialog;
    /**
     * True while the move runs. The back key and the close button ask for confirmation only while
     * it is true, and finishTask clears it.
     */
    private boolean running = true;

    /**
     * fileCount and totalBytes are the totals gathered before the move. filesDone and bytesDone
     * grow as moved items are counted at the destination.
     */
    private int fileCount = 0;
    private int filesDone = 0;
    /**
     * Set when the user confirms the cancel. The loop and finishTask check it together with
     * AsyncTask's own cancel state.
     */
    private boolean cancelled = false;
    private boolean finished = false;

    private long bytesDone = 0;
    private long percentDone = 0;
    private long totalBytes = 0;


    /**
     * Views are looked up once in initDialog and held weakly, so these fields stay null until that
     * method runs.
     */
    private WeakReference<TextView> currentPathView;
    private WeakReference<TextView> summaryView;

    private WeakReference<TextView> statusTitleView;
    private WeakReference<TextView> statusView;
    private WeakReference<TextView> toggleStatusView;

    private WeakReference<TextView> remainingSizeView;
    private WeakReference<TextView> doneSizeView;
    private WeakReference<TextView> percentView;
    private WeakReference<TextView> percentTitleView;

    private WeakReference<SeekBar> progressBar;

    private WeakReference<ImageView> toggleImageView;

    /**
     * Only stores its arguments. The list must not be empty, because onPreExecute reads its first
     * item to build the title.
     */
    public PasteTask2(Activity activity, CloseCallback callback, ArrayList<File> files, File destination) {
        this.activityRef = new WeakReference<>(activity);
        this.callback = callback;
        this.files = files;
        this.destination = destination;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        running = true;
        // Totals are counted on the UI thread before the dialog is built. The percentage later
        // divides by totalBytes.
        for (File file : files) {
            countFiles(file);
        }
        initDialog();

        // One item gives "Moving 1 item from ..." and more give "items". The source name is the
        // parent folder of the first item, and the target is the destination folder's own name.
        String title = files.size() == 1 ? ("Moving " + files.size() + " item from " + files.get(0).getParentFile().getName() + " to " + new File(destination.toString()).getName()) : ("Moving " + files.size() + " items from " + files.get(0).getParentFile().getName() + " to " + new File(destination.toString()).getName());

        summaryView.get().setText(title);


        // The status rows stay hidden until a cancel is confirmed, and the details toggle starts
        // with its collapsed label and arrow.
        statusTitleView.get().setVisibility(View.GONE);
        statusView.get().setVisibility(View.GONE);
        toggleStatusView.get().setText("More details");
        toggleImageView.get().setImageResource(R.drawable.ic_keyboard_arrow_up_white_18dp);


        toggleImageView.get().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Toggles the details panel according to its current visibility and swaps the
                // label and arrow to match.
                if (pasteDialog.findViewById(R.id.toggleCurrentViewPanel).getVisibility() == View.VISIBLE) {
                    pasteDialog.findViewById(R.id.toggleCurrentViewPanel).setVisibility(View.GONE);
                    toggleStatusView.get().setText("More details");
                    toggleImageView.get().setImageResource(R.drawable.ic_keyboard_arrow_up_white_18dp);


                } else {
                    pasteDialog.findViewById(R.id.toggleCurrentViewPanel).setVisibility(View.VISIBLE);
                    toggleStatusView.get().setText("Fewer details");
                    toggleImageView.get().setImageResource(R.drawable.ic_keyboard_arrow_down_white_18dp);


                }

            }
        });


        pasteDialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                // Only key-down events can reach the confirmation. Every other event is consumed
                // by returning true.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && running) {
                        AppUiHelper.placeholder("MyAsyncTaskIsWorking", " KeyEvent.KEYCODE_BACK called");
                        showCancelDialog();

                        return true; // consume the back press and ask for confirmation instead
                    } // The rest of the callbacks (like menu button) behave as default
                } else { // If it's not a key down event, we return
                    return true;
                }
                return false;
            }
        });


        pasteDialog.findViewById(R.id.cancelTask).

                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showCancelDialog();

                    }
                });

        // Close dismisses the dialog directly only after the move has ended. While the move runs,
        // it asks for confirmation as the cancel button does.
        pasteDialog.findViewById(R.id.closeActivity).

                setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        if (running) {
                            showCancelDialog();
                        } else {
                            pasteDialog.dismiss();
                        }
                    }
                });

    }

    @SuppressLint("ClickableViewAccessibility")
    private void initDialog() {
        pasteDialog = new Dialog(activityRef.get());
        pasteDialog.setContentView(R.layout.paste_dialog_layout);
        // The window is adjusted after show(): it sits at the bottom at full width with no
        // background drawable. setCancelable(false) keeps back and outside touches from dismissing
        // it.
        pasteDialog.show();
        pasteDialog.setCancelable(false);
        pasteDialog.getWindow().setBackgroundDrawable(null);
        pasteDialog.getWindow().setGravity(Gravity.BOTTOM);

        pasteDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        currentPathView = new WeakReference<>((TextView) pasteDialog.findViewById(R.id.currentFilePathPasting));
        summaryView = new WeakReference<>((TextView) pasteDialog.findViewById(R.id.taskSummary));

        statusTitleView = new WeakReference<>((TextView) pasteDialog.findViewById(R.id.currentStatusOfTaskTitle));
        statusView = new WeakReference<>((TextView) pasteDialog.findViewById(R.id.currentStatusOfTask));
        toggleStatusView = new WeakReference<>((TextView) pasteDialog.findViewById(R.id.toggleCurrentViewStatus));

        remainingSizeView = new WeakReference<>((TextView) pasteDialog.findViewById(R.id.currentPastingRemainingInSize));
        percentView = new WeakReference<>((TextView) pasteDialog.findViewById(R.id.currentPastingDonePercentage));
        doneSizeView = new WeakReference<>((TextView) pasteDialog.findViewById(R.id.currentPastingDoneInSize));
        percentTitleView = new WeakReference<>((TextView) pasteDialog.findViewById(R.id.currentPastingDonePercentageTitle));

        progressBar = new WeakReference<>((SeekBar) pasteDialog.findViewById(R.id.paste_progress));

        toggleImageView = new WeakReference<>((ImageView) pasteDialog.findViewById(R.id.toggleCurrentView));
        // The seek bar only displays progress, and disabling it keeps the user from dragging it.
        progressBar.get().setEnabled(false);
        progressBar.get().setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                return false;
            }
        });


    }

    /**
     * Each call builds a new confirmation dialog and replaces the field, so finishTask can only
     * dismiss the most recent one.
     */
    public void showCancelDialog() {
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
                // Confirming shows the status rows as cancelling, sets the flag and asks AsyncTask
                // to cancel with interruption. Afterwards onCancelled runs instead of
                // onPostExecute, and the loop stops at its next check.
                cancelDialog.dismiss();
                statusTitleView.get().setVisibility(View.VISIBLE);
                statusView.get().setVisibility(View.VISIBLE);
                statusTitleView.get().setText("Cancelling ");
                statusView.get().setText("Cancelling ");
                cancelled = true;
                cancel(true);
            }
        });
        cancelDialog.show();
    }

    @Override
    protected Void doInBackground(Void... voids) {

        // Items are handled in list order. Each one is moved, skipped with a toast, or the loop
        // stops on a cancel.
        for (File file : files) {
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
            // Plain string test against moving a folder into itself or below it. With file
            // /sdcard/A, the destination /sdcard/A/B contains "/sdcard/A/" and is skipped.
            // /sdcard/AB does not match, thanks to the trailing slash.
            if (!destination.toString().equals(file.toString()) && !destination.toString().contains(file.toString() + "/")) {
                File destinationFile = new File(destination, file.getName());
                // Any existing name at the target gets a timestamp suffix between base name and
                // extension ("a.tar.gz" gives "a_<millis>.tar.gz"), so nothing already there is
                // overwritten.
                if (destinationFile.exists()) {
                    String baseName = FileUtils2.getBaseName(file.getName());
                    destinationFile = new File(destination, baseName + "_" + System.currentTimeMillis() + file.getName().substring(baseName.length()));
                }
                boolean result;
                activityRef.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Shows the full path while the rename runs. The update after the rename
                        // replaces it with the bare name.
                        currentPathView.get().setText(file.toString());

                    }
                });

                // The move is a rename, so the bytes are not copied. Only a moved item adds its
                // files, counted at their new place, to the progress.
                result = file.renameTo(destinationFile);
                // A failed rename adds nothing to the done counts, so that item's files stay in
                // the remaining figures.
                if (result) {
                    countDone(destinationFile);
                } else {
                    activityRef.get().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activityRef.get(), "Unable to move " + file.getName(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                // Example: 100 of 400 bytes done gives 0.25 * 100 = 25. With totalBytes 0, as when
                // only empty folders are moved, 0.0/0.0 is NaN and the cast to long yields 0.
                percentDone = (long) ((((double) bytesDone / (double) totalBytes)) * 100);
                activityRef.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        currentPathView.get().setText(new File(file.toString()).getName());
                        // Recomputed on the UI thread from the fields as they stand when this
                        // runnable actually runs.
                        percentDone = (long) ((((double) bytesDone / (double) totalBytes)) * 100);
                        progressBar.get().setProgress((int) percentDone);
                        percentTitleView.get().setText(((int) percentDone) + "% complete");
                        percentView.get().setText(((int) percentDone) + "% complete");
                        doneSizeView.get().setText(filesDone + " (" + SystemInfoUtils.formatFileSize(bytesDone) + ")");
                        // Remaining is shown as files left and bytes left, taken from the totals
                        // gathered in onPreExecute. Example: 10 files and 400 bytes in total, with
                        // 3 files and 100 bytes done, shows 7 and the formatted size of 300 bytes.
                        remainingSizeView.get().setText((fileCount - filesDone) + " (" + SystemInfoUtils.formatFileSize(totalBytes - bytesDone) + ")");
                    }
                });
                AppUiHelper.placeholder("file passted=", result + "");
            } else { // a folder cannot be moved into itself or its subfolder
                activityRef.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activityRef.get(), "Unable to paste a folder to itself or its subfolder.", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            // This is checked again after each item so a cancel confirmed during a move closes the
            // dialog and ends the loop without waiting for the next iteration.
            if (isCancelled() || cancelled) {
                activityRef.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finishTask();
                    }
                });
                break;
            }

        }
        // A normal return leads to onPostExecute unless cancel has been requested.
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        finishTask();
    }

    @Override
    protected void onCancelled(Void result) {
        // AsyncTask calls this instead of onPostExecute once cancel has been requested, even if
        // the loop ran to its end.
        super.onCancelled(result);
        finishTask();
    }

    private void finishTask() {
        // The background loop, onPostExecute and onCancelled can reach this method, and a cancel can
        // trigger it more than once. The guard makes the dismiss and the callback happen exactly
        // once.
        if (!finished) {
            finished = true;
            AppUiHelper.placeholder("onPostExecuteMethod", "onPostExecuteMethod called");
            running = false;

            // Either cancel flag selects the cancelled branch. On success the cancel button is
            // hidden, and the dialog is dismissed just after.
            if (isCancelled() || cancelled) {
                Toast.makeText(activityRef.get(), "Cancelled Task", Toast.LENGTH_SHORT).show();

                AppUiHelper.placeholder("onPostExecuteMethod", "inside isCancelled() || cancelTask");
                statusTitleView.get().setText("Cancelled ");
                statusView.get().setText("Cancelled ");

            } else {
                AppUiHelper.placeholder("onPostExecuteMethod", "not inside isCancelled() || cancelTask");
                statusTitleView.get().setText("Completed ");
                statusView.get().setText("Completed ");
                pasteDialog.findViewById(R.id.cancelTask).setVisibility(View.GONE);
            }
            // An open confirmation dialog is closed as well, so it does not outlive the task.
            if (cancelDialog != null && cancelDialog.isShowing()) {
                cancelDialog.dismiss();
            }
            pasteDialog.dismiss();
            // The callback fires after the progress dialog has been dismissed.
            callback.onClose();
        }
    }

    /**
     * Adds the regular files under a moved item to filesDone and bytesDone, the way countFiles
     * adds them to the totals.
     */
    private void countDone(File rootFile) {
        // An explicit stack walks the tree depth-first without recursion, so deep folders do not
        // grow the call stack.
        Stack<File> filesStack = new Stack<>();
        filesStack.push(rootFile);
        while (!filesStack.empty()) {
            File file = filesStack.pop();
            if (file.isDirectory()) {
                // listFiles can return null, for example when a folder cannot be read. Such a
                // folder then adds nothing.
                File[] children = file.listFiles();
                if (children != null) {
                    for (File child : children) {
                        filesStack.push(child);
                    }
                }
            } else if (file.isFile()) {
                filesDone++;
                bytesDone += file.length();
            }
        }
    }

    /**
     * Same walk as countDone, but it adds to fileCount and totalBytes. Only regular files count,
     * so an empty folder contributes zero files and zero bytes.
     */
    private void countFiles(File rootFile) {
        Stack<File> filesStack = new Stack<>();
        filesStack.push(rootFile);
        while (!filesStack.empty()) {
            File file = filesStack.pop();
            if (file.isDirectory()) {
                // A null from listFiles leaves that folder out of the totals instead of failing
                // the count.
                File[] children = file.listFiles();
                if (children != null) {
                    for (File child : children) {
                        filesStack.push(child);
                    }
                }
            } else if (file.isFile()) {
                fileCount++;
                System.out.println(file.getPath());
                // Sizes come from File.length(), which returns 0 for a file that no longer exists.
                totalBytes += file.length();
            }
        }
    }
}
