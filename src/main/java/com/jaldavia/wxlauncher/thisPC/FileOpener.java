package com.jaldavia.wxlauncher.thisPC;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;

/**
 * Opens a file with the app the system offers for its type. The file is handed over as a
 * content Uri from the app's FileProvider, with read permission granted to the receiving app.
 */
public class FileOpener {

    /**
     * @param path     the file to open
     * @param activity the activity that starts the viewer
     * @param mimeType the type to open the file as; null takes the type from the file's extension
     */
    public static void openFile(String path, Activity activity, String mimeType) {
        File file = new File(path);
        Uri uri = FileProvider.getUriForFile(activity, "com.jaldavia.wxlauncher.fileprovider", file);
        if (mimeType == null) {
            String extension = file.getName().substring(file.getName().lastIndexOf('.') + 1);
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        }
        // An unknown extension lets any app that opens files offer itself.
        if (mimeType == null) {
            mimeType = "*/*";
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimeType);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "No app found to open this file", Toast.LENGTH_SHORT).show();
        }
    }
}
