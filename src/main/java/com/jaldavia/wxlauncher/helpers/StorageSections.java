/*
 * Builds the two navigation groups of a Windows-style file browser and detects removable storage
 * volumes. The constructor runs findRemovableStoragePaths and stores the result in a static list.
 * getSections uses only the size of that list, to pick between one and three drive labels. Because
 * getSections returns an unordered map, getSectionNames supplies the fixed display order of its
 * keys.
 */
package com.jaldavia.wxlauncher.helpers;

import android.app.Activity;
import android.os.Build;
import android.os.Environment;

import com.jaldavia.wxlauncher.thisPC.FileUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StorageSections {

    private Activity activity;
    /**
     * Static, so every instance shares this list and each new instance replaces it.
     */
    private static ArrayList<String> externalStorageRoots = new ArrayList<>();

    public StorageSections(Activity activity) {
        this.activity = activity;
        externalStorageRoots = findRemovableStoragePaths(activity);
    }

    /**
     * Drive labels follow the detected count: none gives C:, one adds D:, and two or more stop at
     * E:.
     */
    public HashMap<String, List<String>> getSections() {
        HashMap<String, List<String>> groups = new HashMap<>();

        List<String> quickItems = new ArrayList<>();
        List<String> pcItems = new ArrayList<>();

        // Load the Quick Access items
        List<String> quickAccessFavorites = FileUtils.loadFavorites(activity);
        quickItems.addAll(quickAccessFavorites);

        // Include Recycle Bin
        pcItems.add("Recycle Bin");

        // Now add local folders
        pcItems.add("Documents");
        pcItems.add("Downloads");
        pcItems.add("Music");
        pcItems.add("Pictures");
        pcItems.add("Videos");

        // Now add the Local Disk entries
        if (externalStorageRoots.size() == 0) {
            // No removable storage, internal disk only
            pcItems.add("Local Disk (C:)");
        } else if (externalStorageRoots.size() == 1) {
            // Include one SD Card
            pcItems.add("Local Disk (C:)");
            pcItems.add("Local Disk (D:)");
        } else if (externalStorageRoots.size() >= 2) {
            // Two external cards included
            pcItems.add("Local Disk (C:)");
            pcItems.add("Local Disk (D:)");
            pcItems.add("Local Disk (E:)");
        }
        groups.put("Quick Access", quickItems);
        groups.put("This PC", pcItems);
        return groups;
    }

    public List<String> getSectionNames() {
        List<String> sectionNames = new ArrayList<>();
        sectionNames.add("Quick Access");
        sectionNames.add("This PC");
        return sectionNames;
    }

    /**
     * Looks for removable volume roots in the app's per-volume external dirs, and falls back to
     * mount output if none qualify. It then keeps only paths shaped like SD card mounts for the
     * running Android version.
     */
    public static ArrayList<java.lang.String> findRemovableStoragePaths(Activity context) {
        List<String> storagePaths = new ArrayList<String>();
        File[] files = context.getExternalFilesDirs(null);

        for (File f : files) {
            if (f == null) {
                continue;
            }
            // Cuts off the app-specific suffix to get the volume root, e.g.
            // /storage/1A2B-3C4D/Android/data/pkg/files becomes /storage/1A2B-3C4D.
            String filePath = f.getPath().split("/Android")[0];
            // Null entries in the array from getExternalFilesDirs are skipped above.
            boolean removable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Environment.isExternalStorageRemovable(f);
            if (removable) {
                storagePaths.add(filePath);
            }
        }
        if (storagePaths.isEmpty()) {
            String output = "";
            // Any failure while starting or reading the shell command is ignored and leaves output
            // empty, so no paths are added.
            try {
                Process process =
                        new ProcessBuilder()
                                .command("sh", "-c", "mount | grep /dev/block/vold")
                                .redirectErrorStream(true)
                                .start();
                process.waitFor();
                InputStream is = process.getInputStream();
                byte[] buffer = new byte[1024];
                int read;
                while ((read = is.read(buffer)) != -1) {
                    // Each chunk is decoded from only the bytes read into the buffer.
                    output = output + new String(buffer, 0, read);
                }
                is.close();
            } catch (Exception e) {
            }
            if (!output.trim().isEmpty()) {
                String devicePoints[] = output.split("\n");
                for (String voldPoint : devicePoints) {
                    // Takes the third space-separated field of each mount line, e.g.
                    // /mnt/media_rw/1A2B-3C4D from /dev/block/vold/179:1 on
                    // /mnt/media_rw/1A2B-3C4D type vfat.
                    storagePaths.add(voldPoint.split(" ")[2]);
                }
            }
        }
        // From Marshmallow on, keeps only paths ending in four hex digits, a dash and four more,
        // so /storage/1a2b-3c4d stays and /storage/emulated/0 is dropped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (int i = 0; i < storagePaths.size(); i++) {
                if (!storagePaths.get(i).toString().toLowerCase().matches(".*[0-9a-f]{4}[-][0-9a-f]{4}")) {
                    // Decrementing i after a removal revisits the element that shifted into this
                    // index.
                    storagePaths.remove(i--);
                }
            }
        } else {
            // Before Marshmallow, a path survives only if its lower-cased form contains ext or
            // sdcard.
            for (int i = 0; i < storagePaths.size(); i++) {
                if (!storagePaths.get(i).toString().toLowerCase().contains("ext")
                        && !storagePaths.get(i).toString().toLowerCase().contains("sdcard")) {
                    storagePaths.remove(i--);
                }
            }
        }

        ArrayList<java.lang.String> finalPaths = new ArrayList<>();
        for (int i = 0; i < storagePaths.size(); i++) {
            finalPaths.add(i, storagePaths.get(i).toString());
        }
        return finalPaths;
    }
}
