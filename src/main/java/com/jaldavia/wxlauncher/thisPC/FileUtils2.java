/*
 * Static string and media helpers for file names, timestamps and durations. getBaseName and
 * getExtension split a name at different dots. formatEarliest and formatLatest pick the smallest
 * or largest timestamp and pass it to FileUtils.formatDate. getDurationString reads a media file's
 * duration through MediaMetadataRetriever and returns "" on any failure.
 */
package com.jaldavia.wxlauncher.thisPC;

import android.media.MediaMetadataRetriever;

import java.util.ArrayList;

public class FileUtils2 {
    /**
     * Cuts at the first dot, so "a.tar.gz" gives "a" and ".bashrc" gives "". A name without a dot
     * is returned whole.
     */
    public static String getBaseName(String fileName) {
        if(fileName.contains(".")) {
            int pos = fileName.indexOf(".");
            return fileName.substring(0,pos);
        }
        else {
            return fileName;
        }
    }

    /**
     * Cuts at the last dot and keeps the dot, so "a.tar.gz" gives ".gz". A name without a dot
     * gives "".
     */
    public static String getExtension(String fileName) {
        if(fileName.contains(".")) {
            int pos = fileName.lastIndexOf(".");
            return fileName.substring(pos);
        }
        else {
            return "";
        }
    }


    /**
     * Throws on an empty list; the values are passed to FileUtils.formatDate.
     */
    public static String formatEarliest(ArrayList<Long> arrayList) {
        long smallValue=arrayList.get(0);
        for(int i=1;i<arrayList.size();i++){
            if (arrayList.get(i)<smallValue){
                smallValue=arrayList.get(i);
            }
        }
        return FileUtils.formatDate(smallValue);
    }

    /**
     * Same scan as formatEarliest, but keeps the largest value. An empty list makes get(0) throw
     * IndexOutOfBoundsException.
     */
    public static String formatLatest(ArrayList<Long> arrayList) {
        long smallValue=arrayList.get(0);
        for(int i=1;i<arrayList.size();i++){
            if (arrayList.get(i)>smallValue){
                smallValue=arrayList.get(i);
            }
        }
        return FileUtils.formatDate(smallValue);    }



    /**
     * Builds "mm:ss" with both parts padded to two digits. For example, 125000 ms becomes 125 s,
     * then 0 h, 2 min and 5 s, which gives "02:05".
     */
    public static String getDurationString(String path) {


        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            long durationInSeconds;
            retriever.setDataSource(path);
            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration metadata is a millisecond count in text form. If the key is absent,
            // extractMetadata gives null, parseLong throws, and the catch returns "".
            durationInSeconds = Long.parseLong(time) / 1000;

            long hours = durationInSeconds / 3600;
            durationInSeconds = durationInSeconds - (hours * 3600);

            long minutes = durationInSeconds / 60;
            String minutesString = String.valueOf(minutes);
            durationInSeconds = durationInSeconds - (minutes * 60);

            long seconds = durationInSeconds;

            String secondsString = String.valueOf(seconds);


            if (minutes < 10 && seconds < 10)
                return "0" + minutesString + ":" + "0" + secondsString;
            else if (minutes < 10)
                return  "0" + minutesString + ":" + secondsString;
            else if (seconds < 10)
                return minutesString + ":" + "0" + secondsString;
            else
                return  minutesString + ":" + secondsString;
        }
        catch (Exception e){
            e.printStackTrace();
            return "";
        }
        finally {
            // The retriever is released on every path; a failure while releasing is ignored so the
            // computed string or "" is still returned.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

}
