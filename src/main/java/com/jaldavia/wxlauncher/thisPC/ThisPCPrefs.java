/*
 * Static helpers for this screen. Three preference pairs go through AppPrefs with fixed defaults.
 * showShareDialog lists every activity that accepts the given intent in a full-screen dialog
 * backed by ShareTargetAdapter. playClickSound plays a bundled click asset when the click-sound
 * preference allows it.
 */
package com.jaldavia.wxlauncher.thisPC;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.jaldavia.wxlauncher.R;
import com.jaldavia.wxlauncher.helpers.AppPrefs;

import java.util.Collections;
import java.util.List;

public class ThisPCPrefs {
    private static final String FILE_MANAGER_SPAN_COUNT = "file_manager_span_count";

    public static int getFileManagerSpanCount(Context context) {
        // Defaults to 4 until a value is stored.
        return AppPrefs.getInt2(context, FILE_MANAGER_SPAN_COUNT, 4);
    }

    public static void setFileManagerSpanCount(Context context, int spanCount) {
        AppPrefs.setInt(context, FILE_MANAGER_SPAN_COUNT, spanCount);
    }

    private static final String QUICK_ACCESS_PANEL_WIDTH = "quick_access_panel_width";

    public static int getQuickAccessPanelWidth(Context context) {
        // Defaults to 30 until a value is stored.
        return AppPrefs.getInt2(context, QUICK_ACCESS_PANEL_WIDTH, 30);
    }

    public static void setQuickAccessPanelWidth(Context context, int quickAccessPanelWidth) {
        AppPrefs.setInt(context, QUICK_ACCESS_PANEL_WIDTH, quickAccessPanelWidth);
    }

    private static final String FILE_MANAGER_VIEW_LIST = "thisPC_file_manager_view_list";

    public static boolean isFileManagerListView(Context context) {
        // Defaults to true, meaning list view, until a value is stored.
        return AppPrefs.getBoolean2(context, FILE_MANAGER_VIEW_LIST, true);
    }

    public static void setFileManagerListView(Context context,boolean setToList) {
        AppPrefs.setBoolean(context, FILE_MANAGER_VIEW_LIST, setToList);
    }


    public static void showShareDialog(final Activity activity, Intent tempIntent, boolean closeOnSelect) {
        final Dialog dialog = new Dialog(activity);
        // Must come before setContentView; requesting a window feature after content is set
        // throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(wmlp);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.custom_share_dialog);
        dialog.setCancelable(true);

        RecyclerView rv = (RecyclerView) dialog.findViewById(R.id.recyclerView);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        PackageManager packageManager = activity.getPackageManager();
        final Intent intent = tempIntent;
        // Overwrites the caller's MIME type on the passed intent itself. The adapter then sends
        // this same instance once a target is set.
        intent.setType("*/*");
        // Flags 0 returns every matching activity, whether or not it declares the default
        // category. An empty result leaves an empty list.
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);
        // Sorts in place by display label, so rows appear alphabetically by app name.
        Collections.sort(resolveInfos, new ResolveInfo.DisplayNameComparator(packageManager));

ShareTargetAdapter shareTargetAdapter = new ShareTargetAdapter(activity, dialog, intent, packageManager, resolveInfos,closeOnSelect);
        rv.setAdapter(shareTargetAdapter);
        dialog.show();
        // Applied after show(), so the dialog fills the screen in both directions.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    /**
     * Builds a new MediaPlayer on every call, so isPlaying() is always false and the
     * stop-and-release branch never runs. The player is released once playback completes.
     */
    public static void playClickSound(Activity activity) {
        MediaPlayer player= new MediaPlayer();
        // The sound plays unless the stored value is false; with no value stored, the default is
        // true.
        boolean playSound= AppPrefs.getBoolean2(activity, "play_click_sound", true);
        if (!playSound) {
            player.release();
        }
        if(playSound) {
            try{
            if (player.isPlaying()) {
                player.stop();
                player.release();
                player = new MediaPlayer();
            }
            player.reset();

            AssetFileDescriptor afd;
            afd = activity.getAssets().openFd("click_mouse.mp3");
            try {
                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            } finally {
                // The descriptor is closed even when setDataSource throws. The player keeps its
                // own reference to the data it needs.
                afd.close();
            }
            // Synchronous prepare, so the asset is decoded on the calling thread before start.
            player.prepare();
            {
                player.setVolume(1, 1);
                player.setLooping(false);
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Releases this player after its single play. The local variable is not
                        // reused afterward.
                        mp.release();
                    }
                });
                player.start();
            }

        }
            catch (Exception e){
                // Any failure while opening, preparing or starting the player releases it and
                // prints the stack trace. No sound plays and nothing is thrown to the caller.
                player.release();
                e.printStackTrace();
            }
        }
    }
}
