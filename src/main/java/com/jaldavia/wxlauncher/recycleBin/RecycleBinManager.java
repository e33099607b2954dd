/*
 * Static helpers for the recycle bin. They keep a list of mappings as one JSON string in the
 * default shared preferences, and they show the confirmation dialogs that start the deletion and
 * restore tasks. Every mapping change loads the full list, edits it in memory and writes the whole
 * list back, so callers never hold a live copy. The delete dialog starts DeleteFilesTask, which
 * empties the whole trash folder and then, once every entry is gone, clears every mapping. The restore dialogs hand a file
 * list to RestoreFromRecycleBinTask.
 */
package com.jaldavia.wxlauncher.recycleBin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaldavia.wxlauncher.helpers.AppUiHelper;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Manager class for recycle bin operations
 * Handles mappings, dialogs, and recycle bin properties
 */
public class RecycleBinManager {

    /**
     * Add a recycle bin mapping to preferences
     */
    public static void addMapping(Activity activity, RecycleBinMapping mapping) {
        // Appends without checking for an entry with the same name, so duplicates can be stored;
        // lookup and removal act on the first one.
        List<RecycleBinMapping> mappings = loadMappings(activity);
        mappings.add(mapping);
        saveMappings(activity, mappings);
    }

    /**
     * Get recycle bin mapping by file name
     */
    public static RecycleBinMapping getMappingByFileName(Activity activity, String fileName) {
        List<RecycleBinMapping> mappings = loadMappings(activity);

        int index = -1;
        // Linear scan that returns the first mapping whose fileName matches, or null when none
        // does. RecycleBinMapping does not override equals, so indexOf finds this same object.
        for (RecycleBinMapping mapping : mappings) {
            AppUiHelper.placeholder("RecycleBinMapping mapping ", mapping.toString());
            if (mapping.fileName.equals(fileName)) {
                index = mappings.indexOf(mapping);
                break;
            }
        }

        if (index != -1) {
            return mappings.get(index);
        }
        return null;
    }

    /**
     * Remove mapping by file name
     */
    public static void removeMappingByFileName(Activity activity, String fileName) {
        List<RecycleBinMapping> mappings = loadMappings(activity);
        AppUiHelper.placeholder("removeMappingObjectByFileName size before", "" + mappings.size());
        int index = -1;
        for (RecycleBinMapping mapping : mappings) {
            if (mapping.fileName.equals(fileName)) {
                index = mappings.indexOf(mapping);
                break;
            }
        }

        // Only the first match is removed; with no match, the unchanged list is still saved back.
        if (index != -1) {
            mappings.remove(index);
        }
        AppUiHelper.placeholder("removeMappingObjectByFileName size after", "" + mappings.size());
        saveMappings(activity, mappings);
    }

    /**
     * Clear all mappings
     */
    public static void clearMappings(Activity activity) {
        // Clear previous mappings
        saveMappings(activity, new ArrayList<RecycleBinMapping>());
        // Reads back right after writing. apply() updates the in-memory preferences at once, so
        // this logs a size of 0 even before the disk write completes.
        List<RecycleBinMapping> mappings = loadMappings(activity);
        AppUiHelper.placeholder("clearMappingPref size ", "cleared new size=" + mappings.size());
    }

    /**
     * Save mappings to shared preferences
     */
    public static void saveMappings(Activity activity, List<RecycleBinMapping> mappings) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        // The whole list is stored under the single key recyclebinMappings, with Gson writing each
        // mapping's public fields.
        String json = gson.toJson(mappings);
        editor.putString("recyclebinMappings", json);
        editor.apply();
    }

    /**
     * Load mappings from shared preferences
     */
    public static List<RecycleBinMapping> loadMappings(Activity activity) {
        List<RecycleBinMapping> mappings = new ArrayList<>();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        Gson gson = new Gson();
        String json = prefs.getString("recyclebinMappings", "");
        // An absent key yields the empty default and therefore a new empty list, so callers can
        // add to the result without a null check.
        if (json.isEmpty()) {
            return new ArrayList<>();
        } else {
            Type type = new TypeToken<List<RecycleBinMapping>>() {
            }.getType();
            // The TypeToken keeps the element type, so Gson builds RecycleBinMapping objects
            // rather than generic maps.
            mappings = gson.fromJson(json, type);
        }
        return mappings;
    }

    /**
     * Show recycle bin properties dialog
     */
    public static void showRecycleBinProperties(Activity activity) {
        RecycleBinPropertiesDialog dialog = new RecycleBinPropertiesDialog(activity);
        dialog.show();
    }

    /**
     * Show permanent delete confirmation dialog
     */
    public static void showDeleteDialog(Activity activity, int filesCount) {
        // filesCount only chooses the title and message wording; the task started on Yes deletes
        // everything in the trash folder.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);

        if (filesCount == 1) {
            builder.setTitle("Delete file");
            builder.setMessage("Are you sure you want to permanently delete this file?");
        } else {
            builder.setTitle("Delete multiple items");
            builder.setMessage("Are you sure you want to permanently delete this files?");
        }

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The clicked dialog is passed to the task. The activity must be a
                // RecycleBinActivity, because the task casts it when finishing.
                DeleteFilesTask deleteFilesTask = new DeleteFilesTask(dialog, activity);
                deleteFilesTask.execute();
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    /**
     * Show restore dialog for all files in recycle bin
     */
    public static void showRestoreDialog(RecycleBinActivity recycleBinActivity, int filesCount) {
        File trashFolder = new File(Environment.getExternalStorageDirectory().toString() + "/WX Launcher/Recycle Bin/");
        if (!trashFolder.exists()) {
            trashFolder.mkdirs();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(recycleBinActivity);
        builder.setCancelable(false);
        File[] names = trashFolder.listFiles();

        if (filesCount == 1) {
            builder.setTitle("Restore file");
            builder.setMessage("Are you sure you want to restore this file?");
        } else {
            builder.setTitle("Restore multiple items");
            builder.setMessage("Are you sure you want to restore this files?");
        }

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The folder is listed again when Yes is pressed, so what is restored reflects any
                // entries added or removed while the dialog was open.
                File[] listedFiles = trashFolder.listFiles();
                ArrayList<File> filesToRestore = listedFiles != null ? new ArrayList<File>(Arrays.asList(listedFiles)) : new ArrayList<File>();
                RestoreFromRecycleBinTask restoreFilesAsync = new RestoreFromRecycleBinTask(recycleBinActivity, filesToRestore, recycleBinActivity);
                restoreFilesAsync.execute();
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    /**
     * Show restore dialog for selected files in recycle bin
     */
    public static void showRestoreSelectedDialog(RecycleBinActivity recycleBinActivity, ArrayList<File> selectedFiles) {

        AlertDialog.Builder builder = new AlertDialog.Builder(recycleBinActivity);
        builder.setCancelable(false);

        // The wording depends on the selection size; the same list object is handed to the task on
        // Yes.
        if (selectedFiles.size() == 1) {
            builder.setTitle("Restore file");
            builder.setMessage("Are you sure you want to restore this file?");
        } else {
            builder.setTitle("Restore multiple items");
            builder.setMessage("Are you sure you want to restore this files?");
        }

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppUiHelper.placeholder("restoreSelectedItems size ", "filesToRestore=" + selectedFiles.size());
                RestoreFromRecycleBinTask restoreFilesAsync = new RestoreFromRecycleBinTask(recycleBinActivity, selectedFiles, recycleBinActivity);
                restoreFilesAsync.execute();
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }
}
