/*
 * Static helpers for the file browser: readable size and date text, relative "time ago" text,
 * extension-based file-type checks, MediaStore id lookups for audio and video paths, recursive
 * directory size, and saving a favorites list as JSON in the default SharedPreferences. The class
 * holds no state; getFileSize formats through formatFileSize, which rounds through
 * roundToTwoDecimals.
 */
package com.jaldavia.wxlauncher.thisPC;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class FileUtils {

    /**
     * Scales by 100, rounds to the nearest long and scales back, e.g. 1.4567 becomes 145.67, then
     * 146, then 1.46.
     */
    public static double roundToTwoDecimals(double d) {
        double calc = (d);
        return (double) Math.round(calc * 100) / 100;
    }

    /**
     * Takes a decimal byte count as a string and uses 1024-based units; GB and MB keep two
     * decimals, KB and bytes are truncated to whole numbers. For example "1572864" is at least MB
     * (1048576), giving 1.5 and "1.5 MB", while "1536" gives (int) 1.5 = "1 KB". A non-numeric
     * string makes parseLong throw NumberFormatException.
     */
    public static String formatFileSize(String fileSize) {
        final float KB = 1024.0f;
        final float MB = KB * KB;
        final float GB = MB * KB;
        long l = Long.parseLong(fileSize);
        // Division is done in float, so very large sizes keep only about seven significant digits,
        // which is enough for two-decimal output.
        float fl = l;
        if (l >= (long) GB) {
            return (roundToTwoDecimals(fl / GB) + " GB");
        } else if (l >= (long) MB) {
            return (roundToTwoDecimals(fl / MB) + " MB");
        } else if (l >= (long) KB) {
            return ((int) (fl / KB) + " KB");
        } else if (l < (long) KB) {
            return (int) fl + " B";
        }
        return "";
    }

    public static String formatDate(long dateTaken) {
        // A new formatter is built on each call; "hh" and "aa" give a 12-hour clock with an AM/PM
        // marker in the default locale.
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy hh:mm aa", Locale.getDefault());
        return df.format(new Date(dateTaken));
    }

    /**
     * Each unit is truncated before the next is derived, months count as 30 days and years as 12
     * such months. For example a diff of 7,200,000 ms is 7200 s, then 120 min, then 2 hr, giving
     * "2 hrs ago"; 45 days gives mo = 1 and "1 month ago". A timestamp in the future gives a
     * negative diff, which lands in the seconds branch.
     */
    public static String formatTimeAgo(long timestamp) {

        long now = System.currentTimeMillis();
        final long diff = now - timestamp;
        long sec = diff / 1000;
        if (sec < 60) {
            return sec + " seconds ago";
        } else {
            long min = sec / 60;
            if (min < 60) {
                if (min == 1) {
                    return min + " minute ago";
                }
                return min + " minutes ago";
            } else {
                long hr = min / 60;
                if (hr < 24) {
                    if (hr == 1) {
                        return hr + " hour ago";
                    }
                    return hr + " hrs ago";
                } else {
                    long days = hr / 24;
                    if (days < 30) {
                        if (days == 1) {
                            return days + " day ago";
                        }
                        return days + " days ago";
                    } else {
                        long mo = days / 30;
                        if (mo < 12) {
                            if (mo == 1) {
                                return mo + " month ago";
                            }
                            return mo + " months ago";
                        } else {
                            long y = mo / 12;
                            if (y == 1) {
                                return y + " year ago";
                            }
                            return y + " years ago";
                        }
                    }
                }
            }

        }
    }


    /**
     * Matches case-insensitively against the end of the whole path, so a name without one of these
     * suffixes is never an image. Some suffixes appear in more than one type list (".ogg" in video
     * and audio, ".pps" in document and audio), so for those files the result depends on the order
     * in which callers test the lists.
     */
    public static boolean isImageFile(String path) {

        return (path.toLowerCase().endsWith(".ani")
                || path.toLowerCase().endsWith(".bmp")
                || path.toLowerCase().endsWith(".bpg")
                || path.toLowerCase().endsWith(".exif")
                || path.toLowerCase().endsWith(".gif")
                || path.toLowerCase().endsWith(".heif")
                || path.toLowerCase().endsWith(".jpg")
                || path.toLowerCase().endsWith(".jpe")
                || path.toLowerCase().endsWith(".jfif")
                || path.toLowerCase().endsWith(".jpeg")
                || path.toLowerCase().endsWith(".jbg")
                || path.toLowerCase().endsWith(".mac")
                || path.toLowerCase().endsWith(".pct")
                || path.toLowerCase().endsWith(".psd")
                || path.toLowerCase().endsWith(".pcd")
                || path.toLowerCase().endsWith(".pnm")
                || path.toLowerCase().endsWith(".ppm")
                || path.toLowerCase().endsWith(".pbm")
                || path.toLowerCase().endsWith(".pcd")
                || path.toLowerCase().endsWith(".png")
                || path.toLowerCase().endsWith(".pgm")
                || path.toLowerCase().endsWith(".ras")
                || path.toLowerCase().endsWith(".tga")
                || path.toLowerCase().endsWith(".tiff")
                || path.toLowerCase().endsWith(".wmf"));
    }

    /**
     * Only the last suffix counts, so "x.tar.gz" matches through ".gz".
     */
    public static boolean isArchiveFile(String path) {

        return (path.toLowerCase().endsWith(".rar")
                || path.toLowerCase().endsWith(".zip")
                || path.toLowerCase().endsWith(".iso")
                || path.toLowerCase().endsWith(".tar")
                || path.toLowerCase().endsWith(".7z")
                || path.toLowerCase().endsWith(".gz")
                || path.toLowerCase().endsWith(".zipx"));
    }

    public static boolean isVideoFile(String path) {
        return (path.toLowerCase().endsWith(".3gp")
                || path.toLowerCase().endsWith(".3gpp")
                || path.toLowerCase().endsWith(".3g2")
                || path.toLowerCase().endsWith(".asf")
                || path.toLowerCase().endsWith(".avi")
                || path.toLowerCase().endsWith(".amv")
                || path.toLowerCase().endsWith(".drc")
                || path.toLowerCase().endsWith(".flv")
                || path.toLowerCase().endsWith(".f4a")
                || path.toLowerCase().endsWith(".f4v")
                || path.toLowerCase().endsWith(".f4p")
                || path.toLowerCase().endsWith(".mp4")
                || path.toLowerCase().endsWith(".m4v")
                || path.toLowerCase().endsWith(".mkv")
                || path.toLowerCase().endsWith(".mpeg")
                || path.toLowerCase().endsWith(".mov")
                || path.toLowerCase().endsWith(".m4p")
                || path.toLowerCase().endsWith(".mpg")
                || path.toLowerCase().endsWith(".mpv")
                || path.toLowerCase().endsWith(".mxf")
                || path.toLowerCase().endsWith(".nsv")
                || path.toLowerCase().endsWith(".ogg")
                || path.toLowerCase().endsWith(".ogv")
                || path.toLowerCase().endsWith(".qt")
                || path.toLowerCase().endsWith(".rm")
                || path.toLowerCase().endsWith(".rmvb")
                || path.toLowerCase().endsWith(".svi")
                || path.toLowerCase().endsWith(".swf")
                || path.toLowerCase().endsWith(".vob")
                || path.toLowerCase().endsWith(".webm")
                || path.toLowerCase().endsWith(".wmv")
                || path.toLowerCase().endsWith(".yuv"));
    }

    public static boolean isDocumentFile(String path) {
        return (path.toLowerCase().endsWith(".doc")
                || path.toLowerCase().endsWith(".docx")
                || path.toLowerCase().endsWith(".odt")
                || path.toLowerCase().endsWith(".pdf")
                || path.toLowerCase().endsWith(".rtf")
                || path.toLowerCase().endsWith(".tex")
                || path.toLowerCase().endsWith(".txt")
                || path.toLowerCase().endsWith(".wks")
                || path.toLowerCase().endsWith(".wpd")
                || path.toLowerCase().endsWith(".ods")
                || path.toLowerCase().endsWith(".xlr")
                || path.toLowerCase().endsWith(".xls")
                || path.toLowerCase().endsWith(".xlsx")
                || path.toLowerCase().endsWith(".csv")
                || path.toLowerCase().endsWith(".pptx")
                || path.toLowerCase().endsWith(".ppt")
                || path.toLowerCase().endsWith(".pps")
                || path.toLowerCase().endsWith(".odp")
                || path.toLowerCase().endsWith(".key"));
    }

    public static boolean isAudioFile(String path) {
        return (path.toLowerCase().endsWith(".aif")
                || path.toLowerCase().endsWith(".cda")
                || path.toLowerCase().endsWith(".mid")
                || path.toLowerCase().endsWith(".midi")
                || path.toLowerCase().endsWith(".mp3")
                || path.toLowerCase().endsWith(".mpa")
                || path.toLowerCase().endsWith(".m4a")
                || path.toLowerCase().endsWith(".amr")
                || path.toLowerCase().endsWith(".ogg")
                || path.toLowerCase().endsWith(".wav")
                || path.toLowerCase().endsWith(".wma")
                || path.toLowerCase().endsWith(".wpl")
                || path.toLowerCase().endsWith(".aa")
                || path.toLowerCase().endsWith(".aac")
                || path.toLowerCase().endsWith(".aax")
                || path.toLowerCase().endsWith(".pps")
                || path.toLowerCase().endsWith(".aiff"));
    }

    /**
     * Looks up the MediaStore audio row whose DATA column equals filePath exactly and returns its
     * _ID, or 0 when nothing matches.
     */
    public static long getAudioId(String filePath, Context context) {

        Uri musicUrl = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        long soundId = 0;
        String[] projection = new String[]{MediaStore.Audio.Media._ID
        };
        // The path is bound through the "?" placeholder, so characters in it need no escaping.
        String selection = MediaStore.Audio.Media.DATA + "=?";

        String[] args = new String[]{filePath};
        String sortOrder = MediaStore.Audio.Media.TITLE + " ASC";

        // The query may return null; the loop and the close below both check for it.
        Cursor cursor = context.getContentResolver().query(musicUrl, projection, selection, args, sortOrder);
        // When several rows match, the last one wins; no match returns 0. The cursor is
        // closed afterwards.
        while (cursor != null && cursor.moveToNext()) {
            soundId = Long.parseLong(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media._ID)));
        }
        if (cursor != null) {
            cursor.close();
        }
        return soundId;
    }

    /**
     * Same lookup as getAudioId, against the video table.
     */
    public static long getVideoId(String filePath, Context context) {

        Uri videoUrl = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        long videoId = 0;
        String[] projection = new String[]{MediaStore.Video.Media._ID
        };
        String selection = MediaStore.Video.Media.DATA + "=?";

        String[] args = new String[]{filePath};
        String sortOrder = MediaStore.Video.Media.TITLE + " ASC";

        Cursor cursor = context.getContentResolver().query(videoUrl, projection, selection, args, sortOrder);
        // When several rows match, the last one wins; no match returns 0. The cursor is
        // closed afterwards.
        while (cursor != null && cursor.moveToNext()) {
            videoId = Long.parseLong(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media._ID)));
        }
        if (cursor != null) {
            cursor.close();
        }
        return videoId;
    }


    /**
     * A null or missing file gives "0 B", and a plain file gives its formatted length. A directory
     * is walked breadth-first with a queue of folders, adding length() for every entry found,
     * subdirectory entries included. Folders whose listFiles returns null are skipped.
     */
    public static String getFileSize(File file) {
        long size = 0;
        if (file != null && file.exists()) {
             if (!file.isDirectory()) {
                 return formatFileSize(String.valueOf(file.length()));
             } else {
                 // Used as a FIFO queue; remove(0) on a LinkedList does not shift elements.
                 final List<File> dirs = new LinkedList<>();
                 dirs.add(file);
                 while (!dirs.isEmpty()) {
                     final File dir = dirs.remove(0);
                     if (dir.exists()) {
                         final File[] listFiles = dir.listFiles();
                         if (listFiles != null && listFiles.length != 0) {
                             for (final File child : listFiles) {
                                 size += child.length();
                                 if (child.isDirectory()) {
                                     dirs.add(child);
                                 }
                             }
                         }
                     }
                 }
             }
            return formatFileSize(String.valueOf(size));
        }
        return "0 B";
    }

    /**
     * Serializes the whole list to JSON under "myFavorites" and replaces any earlier value; apply
     * writes the change to disk asynchronously.
     */
    public static void saveFavorites(Activity mcontext, List<String> favItem) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mcontext);

        SharedPreferences.Editor editor = prefs.edit();

        Gson gson = new Gson();
        String json = gson.toJson(favItem);
        editor.putString("myFavorites", json);
        editor.apply();


    }

    /**
     * Reads back what saveFavorites stored; a missing or empty "myFavorites" value gives a new
     * empty list, otherwise Gson parses the JSON as a List of String.
     */
    public static List<String> loadFavorites(Activity mContext) {
        ArrayList<String> favorites = new ArrayList<String>();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        Gson gson = new Gson();
        String json = prefs.getString("myFavorites", "");
        if (json.isEmpty()) {
            return new ArrayList<String>();

        } else {
            // The anonymous TypeToken subclass keeps the generic element type, which Gson needs to
            // rebuild a List of String.
            Type type = new TypeToken<List<String>>() {
            }.getType();

            return gson.fromJson(json, type);
        }

    }


}
