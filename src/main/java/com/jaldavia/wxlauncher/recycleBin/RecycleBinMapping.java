/*
 * Plain record linking a file name to where it came from and where it sits in the trash; Gson
 * stores its public fields in the saved mapping list.
 */
package com.jaldavia.wxlauncher.recycleBin;

/**
 * Recycle Bin Mapping class to store file mappings
 * between original file name and trash path
 */
public class RecycleBinMapping {
    public String fileName;
    public String originalPath;
    public String trashPath;

    public RecycleBinMapping(String fileName, String originalPath, String trashPath) {
        this.fileName = fileName;
        this.originalPath = originalPath;
        this.trashPath = trashPath;
    }
}
