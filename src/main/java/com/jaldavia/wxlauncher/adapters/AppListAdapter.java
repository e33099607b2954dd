/*
 * Binds pinned start-menu tiles, each keyed by the package name in TileInfo.subtitle, into a grid
 * that launches the app on tap and opens an options dialog on long press. A tap closes the start
 * menu of the host activity (a LauncherActivity, RecycleBinActivity or ThisPCActivity), then starts the
 * app's launch intent or, failing that, a store page for the package. The tile for the Google
 * Photos package instead becomes a slideshow of up to ten recent camera photos, driven by
 * slideRunnable on the supplied Handler every two seconds until stopSlideshow removes it. The
 * options dialog can pin a desktop shortcut, unpin the tile or open the app's settings, and
 * onItemMoved swaps two tiles when they are reordered.
 */
package com.jaldavia.wxlauncher.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldavia.wxlauncher.R;
import com.jaldavia.wxlauncher.callbacks.EmptyListener;
import com.jaldavia.wxlauncher.callbacks.PageEventListener;
import com.jaldavia.wxlauncher.callbacks.SizeChangeListener;
import com.jaldavia.wxlauncher.helpers.AppPrefs;
import com.jaldavia.wxlauncher.helpers.AppUiHelper;
import com.jaldavia.wxlauncher.helpers.LauncherHelpers;
import com.jaldavia.wxlauncher.models.ItemSection;
import com.jaldavia.wxlauncher.models.TileInfo;
import com.jaldavia.wxlauncher.recycleBin.RecycleBinActivity;
import com.jaldavia.wxlauncher.thisPC.ThisPCActivity;
import com.jaldavia.wxlauncher.ui.LauncherActivity;

import java.util.ArrayList;
import java.util.Collections;

public class AppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SizeChangeListener {

    // ── Fields ────────────────────────────────────────────────────────────────

    private ArrayList<TileInfo> apps;
    /**
     * Must be an Activity of one of the three host types; the casts throughout this class depend on
     * it.
     */
    private Context context;
    private final EmptyListener pinnedStore;
    /**
     * Photo paths and the holder they are shown in form one pair per adapter, so binding another
     * slideshow tile replaces both.
     */
    private ArrayList<String> imagePaths;
    private AppViewHolder slideshowHolder;
    /**
     * Public and kept as a single instance so scheduleSlide and stopSlideshow remove exactly the
     * callback that is pending.
     */
    public Runnable slideRunnable = new Runnable() {
        @Override
        public void run() {
            advanceSlide();
        }
    };
    /**
     * Index of the photo advanceSlide shows next; modulo 4 it also picks the transition.
     */
    private int slideIndex   = 0;
    /**
     * Slides run on this Handler's thread, which must be allowed to touch views.
     */
    private Handler handler;
    /**
     * Last options dialog built; closeOptionsDialog dismisses it if it is still open.
     */
    private Dialog optionsDialog;
    private RecyclerView recyclerView;

    // ── Constructor ───────────────────────────────────────────────────────────

    public AppListAdapter(ArrayList<TileInfo> apps, Context context, Handler handler,
                          EmptyListener pinnedStore) {
        this.apps        = apps;
        this.context     = context;
        this.handler     = handler;
        this.pinnedStore = pinnedStore;
    }

    // ── RecyclerView overrides ────────────────────────────────────────────────

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout and an AppViewHolder, whatever viewType is.
        recyclerView = (RecyclerView) parent;
        View view = LayoutInflater.from(context).inflate(R.layout.grid_layout_view, parent, false);
        return new AppViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (getItemViewType(position) == 2) {
            ((SaturdayViewHolder) holder).label.setText("Saturday");
        }

        // com.google.android.apps.photos gets the photo slideshow tile; every other app a plain icon tile
        int matchIndex = -1;
        // A string switch, so a null subtitle would throw NullPointerException here before any
        // binding happens.
        switch (apps.get(position).getSubtitle()) {
            case "com.google.android.apps.photos":
                matchIndex = 0;
                break;
        }

        if (matchIndex != 0) {
            // ── Standard app icon tile ────────────────────────────────────────
            try {
                // A cast or any other failure below is caught at the end of this branch, leaving
                // the tile partly bound instead of crashing the list.
                final AppViewHolder appHolder = (AppViewHolder) holder;
                if (appHolder == slideshowHolder) {
                    stopSlideshow();
                    slideshowHolder = null;
                }
                appHolder.appIcon.setScaleType(appHolder.defaultScaleType);
                appHolder.appIcon.setPadding(appHolder.defaultPadding[0], appHolder.defaultPadding[1],
                        appHolder.defaultPadding[2], appHolder.defaultPadding[3]);

                if (LauncherHelpers.isStartMenuAnimationsEnabled(context)) {
                    // Two-phase flip: to_middle plays first, and from_middle starts only when it
                    // ends.
                    final Animation out = AnimationUtils.loadAnimation(context, R.anim.to_middle);
                    holder.itemView.startAnimation(out);
                    out.setAnimationListener(new Animation.AnimationListener() {
                        @Override public void onAnimationStart(Animation a) {}
                        @Override public void onAnimationRepeat(Animation a) {}
                        @Override public void onAnimationEnd(Animation a) {
                            Animation in = AnimationUtils.loadAnimation(context, R.anim.from_middle);
                            appHolder.itemView.startAnimation(in);
                        }
                    });
                }

                // The icon comes from the package name held in subtitle.
                appHolder.appIcon.setImageDrawable(
                        LauncherHelpers.getAppIcon(context, context.getPackageManager(),
                                apps.get(position).subtitle));

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final int pos = appHolder.getAdapterPosition();
                        if (pos == RecyclerView.NO_POSITION) {
                            return;
                        }
                        // The menu is closed before launching, whichever of the three host
                        // activities owns this adapter.
                        if (context instanceof LauncherActivity) {
                            ((LauncherActivity) context).toggleStartMenu();
                        } else if (context instanceof RecycleBinActivity) {
                            ((RecycleBinActivity) context).toggleStartMenu();
                        } else {
                            ((ThisPCActivity) context).toggleStartMenu();
                        }

                        try {
                            // getLaunchIntentForPackage returns null for a package with no
                            // launcher activity or one that is not installed; starting it then
                            // fails and control passes to the store fallback.
                            Intent launch = context.getPackageManager()
                                    .getLaunchIntentForPackage(apps.get(pos).subtitle);
                            context.startActivity(launch);
                        } catch (Exception e) {
                            String pkg = apps.get(pos).subtitle;
                            // Tries the first store URL with the package appended, and the second
                            // only if no activity can handle the first.
                            try {
                                context.startActivity(new Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse(context.getString(R.string.market_url_1) + pkg)
                                ));
                            } catch (ActivityNotFoundException anfe) {
                                context.startActivity(new Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse(context.getString(R.string.market_url_2) + pkg)
                                ));
                            }
                        }
                    }
                });

                // Same flip as during binding, then the options dialog; returning true consumes
                // the long press so the click listener does not also fire.
                appHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (LauncherHelpers.isStartMenuAnimationsEnabled(context)) {
                            Animation out = AnimationUtils.loadAnimation(context, R.anim.to_middle);
                            appHolder.itemView.startAnimation(out);
                            out.setAnimationListener(new Animation.AnimationListener() {
                                @Override public void onAnimationStart(Animation a) {}
                                @Override public void onAnimationRepeat(Animation a) {}
                                @Override public void onAnimationEnd(Animation a) {
                                    appHolder.itemView.startAnimation(
                                            AnimationUtils.loadAnimation(context, R.anim.from_middle));
                                }
                            });
                        }
                        int pos = appHolder.getAdapterPosition();
                        if (pos != RecyclerView.NO_POSITION) {
                            showAppOptions(apps.get(pos));
                        }
                        return true;
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // ── Gallery / slideshow tile ───────────────────────────────────────
            final AppViewHolder appHolder = (AppViewHolder) holder;
            try {
                appHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final int pos = appHolder.getAdapterPosition();
                        if (pos == RecyclerView.NO_POSITION) {
                            return;
                        }
                        if (context instanceof LauncherActivity) {
                            ((LauncherActivity) context).toggleStartMenu();
                        } else if (context instanceof RecycleBinActivity) {
                            ((RecycleBinActivity) context).toggleStartMenu();
                        } else {
                            ((ThisPCActivity) context).toggleStartMenu();
                        }

                        try {
                            Intent launch = context.getPackageManager()
                                    .getLaunchIntentForPackage(apps.get(pos).subtitle);
                            // Only this slideshow tile records a use, and it does so before
                            // starting, so the use is stored even when the launch then fails.
                            AppPrefs.recordAppUse(context, apps.get(pos).subtitle);
                            context.startActivity(launch);
                        } catch (Exception e) {
                            String pkg = apps.get(pos).subtitle;
                            try {
                                context.startActivity(new Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse(context.getString(R.string.market_url_1) + pkg)
                                ));
                            } catch (ActivityNotFoundException anfe) {
                                context.startActivity(new Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse(context.getString(R.string.market_url_2) + pkg)
                                ));
                            }
                        }
                    }
                });

                // Check storage permission before querying MediaStore
                if (hasStoragePermission()) {
                    // Empty when the query returns nothing, e.g. there is no Camera bucket, in
                    // which case the plain icon is shown.
                    ArrayList<String> photoPaths = loadCameraPhotos();
                    if (photoPaths.size() == 0) {
                        // No photos — fall back to plain icon
                        appHolder.appIcon.setImageDrawable(
                                LauncherHelpers.getAppIcon(context, context.getPackageManager(),
                                        apps.get(position).subtitle));
                    } else {
                        // Starts cycling at once, so the first photo replaces the icon
                        // immediately.
                        showSlideshow(photoPaths, appHolder);
                    }
                } else {
                    // No permission — fall back to plain icon
                    appHolder.appIcon.setImageDrawable(
                            LauncherHelpers.getAppIcon(context, context.getPackageManager(),
                                    apps.get(position).subtitle));
                }

                // Unlike the plain tile, this long press opens the options without the flip
                // animation.
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int pos = appHolder.getAdapterPosition();
                        if (pos != RecyclerView.NO_POSITION) {
                            showAppOptions(apps.get(pos));
                        }
                        return true;
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // ── Tile management ───────────────────────────────────────────────────────

    public void addApp(TileInfo info) {
        // Appends the tile at the end of the list.
        apps.add(info);
        notifyItemInserted(getItemCount() - 1);
    }

    public void removeApp(TileInfo info) {
        // Matches by package name; if several tiles match, the last one wins because the loop
        // keeps overwriting removeIndex. With no match nothing is removed.
        int removeIndex = -1;
        for (TileInfo item : apps) {
            if (item.subtitle.equals(info.subtitle)) {
                removeIndex = apps.indexOf(item);
            }
        }
        if (removeIndex == -1) {
            return;
        }
        apps.remove(removeIndex);
        notifyItemRemoved(removeIndex);
    }

    // ── Permission helper ─────────────────────────────────────────────────────

    /**
     * Whether WRITE_EXTERNAL_STORAGE is granted; always true below API 23.
     */
    public boolean hasStoragePermission() {
        // checkSelfPermission exists only from API 23; below that, permissions are granted at
        // install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.checkSelfPermission(
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }

    // ── Slideshow ─────────────────────────────────────────────────────────────

    private void showSlideshow(ArrayList<String> photoPaths, AppViewHolder appHolder) {
        // Stored for advanceSlide, which reads both on every tick.
        imagePaths     = photoPaths;
        slideshowHolder = appHolder;

        // Photos fill the tile edge to edge instead of sitting inside the icon padding.
        appHolder.appIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        appHolder.appIcon.setPadding(0, 0, 0, 0);

        startSlideshow();
    }

    /**
     * Shows the next photo and schedules the one after it.
     */
    public int startSlideshow() {
        // Shows a photo now instead of waiting two seconds. slideIndex is not reset, so the
        // sequence resumes where it stopped. Always returns 1.
        advanceSlide();
        return 1;
    }

    private void scheduleSlide() {
        // Removing first keeps at most one pending slideRunnable, so rebinding the tile does not
        // stack timers and speed up the slideshow.
        handler.removeCallbacks(slideRunnable);
        handler.postDelayed(slideRunnable, 2000);
    }

    private void advanceSlide() {
        if (slideshowHolder == null) {
            return;
        }
        // Transitions alternate by index: 0 and 2 slide to the bottom, 1 and 3 to the right, e.g.
        // slideIndex 5 gives 1 and slides right.
        int transitionIndex = slideIndex % 4;

        if (LauncherHelpers.isLiveTileAnimationsEnabled(context)) {
            switch (transitionIndex) {
                case 0:
                    slideshowHolder.appIcon.startAnimation(
                            AnimationUtils.loadAnimation(context, R.anim.slide_to_bottom));
                    break;
                case 1:
                    slideshowHolder.appIcon.startAnimation(
                            AnimationUtils.loadAnimation(context, R.anim.slide_to_right));
                    break;
                case 2:
                    slideshowHolder.appIcon.startAnimation(
                            AnimationUtils.loadAnimation(context, R.anim.slide_to_bottom));
                    break;
                case 3:
                    slideshowHolder.appIcon.startAnimation(
                            AnimationUtils.loadAnimation(context, R.anim.slide_to_right));
                    break;
                default:
                    break;
            }
        }

        try {
            if (slideIndex >= imagePaths.size()) {
                slideIndex = 0;
            }
            // Loads the current photo before advancing, so index 0 is shown first.
            AppUiHelper.loadImage(context, imagePaths.get(slideIndex), slideshowHolder.appIcon);

            // Advance to next photo, wrapping back to start after the last one
            if (slideIndex < imagePaths.size() - 1) {
                slideIndex++;
            } else {
                // E.g. with three photos the shown indices run 0, 1, 2, then back to 0.
                slideIndex = 0;
            }

            // Rescheduling only on success means an exception, such as a failed image load,
            // ends the loop until the slideshow is started again.
            scheduleSlide();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queries MediaStore for up to 10 most-recent photos from the Camera bucket.
     * Caller is responsible for verifying storage permission before calling this.
     */
    private ArrayList<String> loadCameraPhotos() {
        ArrayList<String> paths = new ArrayList<>();

        String[] projection = {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATE_TAKEN,
                MediaStore.Images.Media.MIME_TYPE
        };

        // The bucket name is passed as a bound argument, and rows are sorted newest first by
        // DATE_TAKEN.
        String selection      = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?";
        String[] selectionArgs = { "Camera" };
        String sortOrder      = MediaStore.Images.Media.DATE_TAKEN + " DESC";

        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, selection, selectionArgs, sortOrder
        );

        // A null cursor counts as zero rows, which gives an empty list.
        int count = (cursor != null) ? cursor.getCount() : 0;

        int i = 0;
        // Takes the first min(10, count) rows, e.g. 4 photos yield 4 paths and 25 photos yield the
        // 10 newest.
        while (i < 10 && i < count) {
            cursor.moveToPosition(i);
            paths.add(cursor.getString(1)); // index 1 = DATA (file path)
            i++;
        }

        if (cursor != null) {
            cursor.close();
        }

        return paths;
    }

    // ── App options dialog ────────────────────────────────────────────────────

    private void showDialog(Dialog dialog) {
        // The window is made non-focusable before show so the dialog appears without taking focus;
        // the activity's system UI flags are then copied onto it, and only afterwards is focus
        // allowed again by clearing the flag.
        dialog.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        );

        // show() is skipped for a finishing activity, though the window calls below still run.
        if (!((Activity) context).isFinishing()) {
            dialog.show();
        }

        dialog.getWindow().getDecorView().setSystemUiVisibility(
                ((Activity) context).getWindow().getDecorView().getSystemUiVisibility()
        );
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    private void showAppOptions(final TileInfo tile) {
        // A new dialog is built for every long press; the field keeps only the latest.
        optionsDialog = new Dialog(context);
        optionsDialog.setContentView(R.layout.life_pinned_app_options);

        ImageView icon = (ImageView) optionsDialog.findViewById(R.id.appImage);
        icon.setImageDrawable(
                LauncherHelpers.getAppIcon(context, context.getPackageManager(), tile.subtitle));

        TextView label = (TextView) optionsDialog.findViewById(R.id.appName);
        label.setText(tile.title);

        showDialog(optionsDialog);
        // Gravity is set after showing, placing the dialog at the end edge, vertically centred.
        optionsDialog.getWindow().setGravity(Gravity.END | Gravity.CENTER_VERTICAL);

        View createShortcutBtn = optionsDialog.findViewById(R.id.createShortcut);
        createShortcutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionsDialog.dismiss();
                // Copies the tile's title, package, icon name and position into a new TileInfo
                // with the fixed values false, 1, 1.
                TileInfo shortcutTile = new TileInfo(
                        tile.title, tile.subtitle, tile.iconName,
                        tile.position, false, 1, 1
                );
                ItemSection desktopIcon = new ItemSection(false, shortcutTile, null);
                // Persisted first; only LauncherActivity then redraws its desktop icons here.
                AppPrefs.addDesktopShortcut(context, desktopIcon);

                if (context instanceof LauncherActivity) {
                    ((LauncherActivity) context).setupDesktopIcons();
                }
                // The dialog is already dismissed at this point, so this call mainly closes the
                // start menu and refreshes the host.
                closeOptionsDialog();
            }
        });

        optionsDialog.findViewById(R.id.UnpinToStartMenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionsDialog.dismiss();

                TileInfo unpinTile = new TileInfo(
                        tile.title, tile.subtitle, tile.iconName,
                        tile.position, false, 1, 1
                );
                // Removed from storage first, then the host updates: LauncherActivity removes the
                // item, ThisPCActivity gets removeApp, RecycleBinActivity reloads its tiles. This path never calls closeOptionsDialog,
                // so the start menu stays open.
                AppPrefs.removePinnedApp(context, unpinTile);
                notifyDataSetChanged();

                if (context instanceof LauncherActivity) {
                    ((LauncherActivity) context).removeAppItem(unpinTile);
                } else if (context instanceof RecycleBinActivity) {
                    ((RecycleBinActivity) context).loadShortcuts();
                } else {
                    ((ThisPCActivity) context).removeApp(unpinTile);
                }
            }
        });

        optionsDialog.findViewById(R.id.Properties).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionsDialog.dismiss();
                // Opens the system settings for the tile's package.
                LauncherHelpers.openAppSettings(context, tile.subtitle);
                closeOptionsDialog();
            }
        });
    }

    private void closeOptionsDialog() {
        // isShowing guards against dismissing a dialog that an action has already closed.
        if (optionsDialog != null && optionsDialog.isShowing()) {
            optionsDialog.dismiss();
        }

        // Closes the start menu through toggleStartMenu, then asks the host activity to refresh.
        if (context instanceof LauncherActivity) {
            ((LauncherActivity) context).toggleStartMenu();
            ((LauncherActivity) context).refreshLauncher();
        } else if (context instanceof RecycleBinActivity) {
            ((RecycleBinActivity) context).toggleStartMenu();
            ((RecycleBinActivity) context).refreshAll();
        } else {
            ((ThisPCActivity) context).toggleStartMenu();
            ((ThisPCActivity) context).refreshAll();
        }
    }

    // ── View holders ──────────────────────────────────────────────────────────

    class AppViewHolder extends RecyclerView.ViewHolder implements PageEventListener {

        public ImageView appIcon;

        ImageView.ScaleType defaultScaleType;
        int[] defaultPadding;

        public AppViewHolder(View itemView) {
            super(itemView);
            appIcon = (ImageView) itemView.findViewById(R.id.icon);
            defaultScaleType = appIcon.getScaleType();
            defaultPadding = new int[] { appIcon.getPaddingLeft(), appIcon.getPaddingTop(),
                    appIcon.getPaddingRight(), appIcon.getPaddingBottom() };
        }

        /**
         * Page events are accepted but ignored.
         */
        @Override public void onPageStart()               {}
        @Override public void onPageSelected(int position) {}
    }

    class SaturdayViewHolder extends RecyclerView.ViewHolder {

        public TextView label;

        protected SaturdayViewHolder() {
            super(null);
        }
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    // ── Misc ──────────────────────────────────────────────────────────────────

    public void stopSlideshow() {
        // Only a pending tick is removed; this stops the loop because advanceSlide is what
        // reschedules it.
        if (handler != null) {
            handler.removeCallbacks(slideRunnable);
        }
    }

    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        // Only the in-memory order changes: the two entries trade places, e.g. moving 2 to 3 swaps
        // those two tiles, which matches a one-step drag.
        Collections.swap(apps, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }
}
