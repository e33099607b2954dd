package com.jaldavia.wxlauncher.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.jaldavia.wxlauncher.R;
import com.jaldavia.wxlauncher.thisPC.FileUtils;
import com.jaldavia.wxlauncher.thisPC.PropertiesDialog;
import com.jaldavia.wxlauncher.thisPC.ThisPCActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * This class contains methods for performing file and folder operations in the app.
 */
public class FileOperations {

    /**
     * Shows a dialog for creating a new folder.
     *
     * @param activity The ThisPCActivity the dialog is being shown in.
     */
    public static void showNewFolderDialog(ThisPCActivity activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.new_folder_view);

        final EditText text = (EditText) dialog.findViewById(R.id.newFolderrName);
        // listFiles returns null if the folder cannot be read; an empty list is used then.
        File[] listFile = activity.currentFolder.listFiles();
        if (listFile == null) {
            listFile = new File[0];
        }
        int count = 0;
        for (File f : listFile) {
            if (f.isDirectory()) {
                count++;
            }
        }
        // The default name counts existing subfolders, e.g. 3 folders gives New_Folder(4); that
        // name may already exist.
        text.setText("New_Folder(" + (count + 1) + ")");
        text.setSelection(text.length());

        Button mBtnOk = (Button) dialog.findViewById(R.id.ok);
        Button mBtnCancel = (Button) dialog.findViewById(R.id.cancel);

        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String folderName = text.getText().toString();
                // An empty name is ignored without feedback.
                if (folderName.length() > 0) {
                    // createFolder already refreshes the listing on success, so this navigation
                    // runs a second time when an adapter exists.
                    if (createFolder(folderName, activity.currentFolder.toString(), activity)) {
                        dialog.dismiss();
                        if (activity.fileAdapter != null) {
                            activity.navigateTo(activity.currentFolder.toString());
                        }
                    } else {
                        // On failure the field is cleared, so the user types a new name from
                        // scratch.
                        text.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.shake_animation));
                        text.setError("Try with another name!File exists");
                        text.setText("");
                    }
                }
            }
        });
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Creates a new folder with the given name at the specified path.
     *
     * @param name     The name of the new folder.
     * @param path     The path where the folder is to be created.
     * @param activity The ThisPCActivity where this method is being called from.
     * @return True if the folder was created successfully, false otherwise.
     */
    private static boolean createFolder(String name, String path, ThisPCActivity activity) {
        boolean isCreate = false;
        // Built as path + "/" + name; a name with slashes points into a subfolder and mkdir fails
        // if it is missing.
        File dir = new File(path + "/" + name);
        if (!dir.exists()) {
            // mkdir creates one level only and returns false if the parent is missing or the name
            // is taken.
            if (dir.mkdir()) {
                isCreate = true;
                Toast.makeText(activity, "Creating Folder", Toast.LENGTH_SHORT).show();
                activity.navigateTo(activity.currentFolder.toString());
            }
        }
        return isCreate;
    }

    /**
     * Renames a file to a new name.
     *
     * @param file      The file to rename.
     * @param toNewName new name for the file.
     */
    public static void renameFile(File file, String toNewName, ThisPCActivity activity) {
        // The new file stays in the same folder; renameTo returns false rather than throwing when
        // the move fails.
        String parentPath = file.getParent();
        File newFile = new File(parentPath, toNewName);

        if (file.exists()) {
            if (file.renameTo(newFile)) {
                Toast.makeText(activity, "Rename successful", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, "File cannot be renamed." +
                        "Error from device end!", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(activity, "Source file does not exist", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Renames a file to a new name.
     *
     * @param file      The file to rename.
     * @param toNewName new name for the file.
     */
    public static void hideFile(File file, String toNewName, ThisPCActivity activity) {
        // Hiding is only a rename; the caller supplies the hidden name.
        String parentPath = file.getParent();
        File newFile = new File(parentPath, toNewName);

        if (file.exists()) {
            if (file.renameTo(newFile)) {
                Toast.makeText(activity, "Hide successful", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, "File cannot be hidden." +
                        "Error from device end!", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(activity, "Source file does not exist", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Renames a file to a new name.
     *
     * @param file      The file to rename.
     * @param toNewName new name for the file.
     */
    public static void unhideFile(File file, String toNewName, ThisPCActivity activity) {
        // Unhiding is only a rename back; the caller supplies the visible name.
        String parentPath = file.getParent();
        File newFile = new File(parentPath, toNewName);

        if (file.exists()) {
            if (file.renameTo(newFile)) {
                Toast.makeText(activity, "Unhide successful", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, "File cannot be unhidden." + "Error from device end!", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(activity, "Source file does not exist", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Shows the file renaming dialog.
     *
     * @param file - File to be renamed.
     */
    public static void showRenameDialog(final File file, final ThisPCActivity activity) {
        final Dialog dialog = new Dialog(activity);
        // Not cancelable, so only the two buttons close it.
        dialog.setCancelable(false);
        View view = LayoutInflater.from(activity).inflate(R.layout.file_rename_dialog, null);
        final EditText text = view.findViewById(R.id.getAlbumname_dialog);
        Button btnOk = view.findViewById(R.id.okButton);
        Button btnCancel = view.findViewById(R.id.cancelButton);
        text.setText(file.getName());
        text.setSelection(text.length());
        // Must come before setContentView, or the window feature request throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);

        // Click listeners for dialog buttons
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // If the activity is opened from another, exit the selection mode
                if (activity.isOpenedFromAnother) {
                    activity.exitSelectionMode();
                }
            }
        });

        // Handle the OK button click
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Show an error if the new name is empty
                if (text.getText().length() == 0) {
                    text.setError("Enter name!");
                } else {
                    if (text.getText() != null && text.getText().length() > 0) {
                        // Get the new name of the file from the EditText
                        final String newName = text.getText().toString(); // Get new name of file
                        boolean exists = false;   // To check if file exist

                        // Check if a file with the same name already exists in the current directory
                        File current = new File(file.getParent());
                        // listFiles returns null for an unreadable parent; an empty list is used
                        // then.
                        File[] list = current.listFiles();
                        if (list == null) {
                            list = new File[0];
                        }
                        for (File f : list) {
                            // The duplicate check is exact and case-sensitive, so a name differing
                            // only in case passes.
                            if (f.getName().equals(newName)) {
                                text.setError("Enter different name!File exists");
                                exists = true;
                                break;
                            }
                        }


                        if (!exists) {
                            // If the old file extension and new file extension are different, show a confirmation dialog
                            String oldExtension = "";
                            try {
                                // lastIndexOf returns -1 without a dot and substring(-1) throws,
                                // so the extension stays empty.
                                oldExtension = file.getName().substring(file.getName().lastIndexOf("."));
                            } catch (Exception e) {
                                // Stays empty if the old name has no extension
                            }
                            String newExtension = "";
                            try {
                                // A name with no dot gives an empty extension, so adding or
                                // removing one also asks for confirmation.
                                newExtension = newName.substring(newName.lastIndexOf("."));
                            } catch (Exception e) {
                                // Stays empty if the new name has no extension
                            }

                            // If the old file extension and new file extension are different, show a confirmation dialog
                            if (oldExtension.equals(newExtension)) {
                                // Call performRename method to rename the file
                                performRename(activity, file, newName, dialog, activity.isOpenedFromAnother, activity);
                            } else {
                                // Show confirmation dialog
                                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                // The rename dialog stays open under this one; "No" returns to it
                                // to edit the name.
                                builder.setCancelable(false);
                                builder.setTitle("Confirm Rename");
                                builder.setMessage("Are you sure you want to change the file's extension?");
                                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        // Call performRename method to rename the file
                                        performRename(activity, file, newName, dialog, activity.isOpenedFromAnother, activity);
                                    }
                                });
                                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        dialogInterface.dismiss();
                                    }
                                });
                                builder.show();
                            }
                        }
                    }
                }
            }
        });

        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * activity and pcActivity are used separately: activity for toasts, pcActivity for selection
     * and navigation.
     */
    public static void performRename(ThisPCActivity activity, File file, String newName, Dialog dialog, boolean isOpenedFromAnother, ThisPCActivity pcActivity) {
        // Called directly or after the extension change has been confirmed
        String parentPath = file.getParent();
        File newFile = new File(parentPath, newName);
        if (file.exists()) {
            // renameTo does not overwrite reliably across platforms, hence the duplicate check
            // done by the caller.
            Boolean isRenamOk = file.renameTo(newFile);
            if (isRenamOk) {
                // If the activity is opened from another, exit the selection mode
                if (isOpenedFromAnother) {
                    pcActivity.exitSelectionMode();
                }
                // The rename dialog is dismissed on both success and failure, but left open when
                // the source is gone.
                dialog.dismiss();
                pcActivity.navigateTo(pcActivity.currentFolder.toString());
            } else {
                // Show an error message if the file cannot be renamed
                Toast.makeText(activity, "File cannot be Renamed." +
                        "Please try again later", Toast.LENGTH_SHORT).show();
                // If the activity is opened from another, exit the selection mode and dismiss dialog
                if (isOpenedFromAnother) {
                    pcActivity.exitSelectionMode();
                }
                dialog.dismiss();
            }
        } else {
            Toast.makeText(activity, "Source file does not exist", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * This method is used to pin a file or folder to the QuickAccess
     *
     * @param filePath The path of the file or folder to pin and the activity from which the method was called
     */
    public static void pinToQuickAccess(String filePath, Activity activity) {
        // Duplicates are skipped, yet the toast and save still run, so re-pinning looks like a
        // fresh pin.
        List<String> filePathsList = FileUtils.loadFavorites(activity);
        if (!filePathsList.contains(filePath)) {
            filePathsList.add(filePath);
        }
        Toast.makeText(activity, "Pinned to Quick Access", Toast.LENGTH_SHORT).show();
        FileUtils.saveFavorites(activity, filePathsList);
    }

    /**
     * This method is used to clear all pinned files and folders from the QuickAccess
     *
     * @param activity The activity from which the method was called
     */
    public static void clearQuickAccess(Activity activity) {
        // Overwrites the stored list with an empty one.
        FileUtils.saveFavorites(activity, new ArrayList<String>());
        Toast.makeText(activity, "Quick Access bookmarks cleared", Toast.LENGTH_SHORT).show();
    }

    /**
     * This method is used to unpin a specific file or folder from the QuickAccess
     *
     * @param filePath The path of the file or folder to unpin, and the activity from which the method was called
     */
    public static void unpinFromQuickAccess(String filePath, Activity activity) {
        List<String> filePathsList = FileUtils.loadFavorites(activity);
        // Removes the first equal entry only; a path not in the list changes nothing but is still
        // saved.
        filePathsList.remove(filePath);
        FileUtils.saveFavorites(activity, filePathsList);
    }

    /**
     * Shows a dialog displaying a list of files and their respective properties.
     *
     * @param activity ThisPCActivity instance that called this method.
     * @param files    ArrayList of files to display properties for.
     */
    public static void showFileListDialog(final ThisPCActivity activity, ArrayList<File> files) {
        PropertiesDialog propertiesDialog = new PropertiesDialog(activity, files);
        propertiesDialog.show();
        // The listener is set after show, which still works since dismissal happens later.
        propertiesDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Closing the properties dialog ends any copy or selection state in the activity.
                activity.allFiles.clear();
                activity.copiedFiles.clear();
                activity.copyPending = false;
                activity.copyMode = false;

                // This code block is executed when the activity is opened from another activity
                if (activity.isOpenedFromAnother) {
                    // Exit the selection mode in the activity
                    activity.exitSelectionMode();
                }
            }
        });
    }
}
