package com.jaldavia.wxlauncher.thisPC;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Finds the album art of an audio file through MediaStore.
 */
public class AlbumArtUtils {

    /**
     * Returns the album-art Uri of the album MediaStore lists for the file. A file MediaStore does
     * not know gets album id 0, whose art fails to load, so the caller's fallback icon shows.
     */
    public static Uri getAlbumArtUri(Context context, String filePath) {
        long albumId = 0;
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.ALBUM_ID},
                MediaStore.Audio.Media.DATA + "=?", new String[]{filePath}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                albumId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
            }
            cursor.close();
        }
        return ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId);
    }
}
