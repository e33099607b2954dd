package com.jaldavia.wxlauncher.thisPC;

import android.app.Activity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Orders file lists for the file browsers: folders first, then by name, ignoring case.
 */
public class FileSorter {

    /**
     * Sorts the list in place and returns it.
     */
    public static ArrayList<File> sortFiles(Activity activity, ArrayList<File> files) {
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File first, File second) {
                if (first.isDirectory() != second.isDirectory()) {
                    return first.isDirectory() ? -1 : 1;
                }
                return first.getName().compareToIgnoreCase(second.getName());
            }
        });
        return files;
    }
}
