/*
 * Fills a grid RecyclerView with desktop entries, sizing each cell from the screen dimensions and
 * wiring shortcut entries to launch, store-lookup and options behavior. A tap resolves the current
 * adapter position, then starts the installed package's launch intent, opens one of the launcher's
 * own screens for reserved identifiers, or sends the user to a store listing. A long press opens
 * either a side dialog for one shortcut or a desktop menu. That menu's sub-dialogs write arrange,
 * sort and wallpaper choices to AppPrefs and then ask the hosting LauncherActivity to rebuild the
 * desktop. Every dialog goes through one helper that keeps the activity's system UI state, and the
 * shared dialog fields let any handler close all open dialogs at once.
 */
package com.jaldavia.wxlauncher.adapters;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldavia.wxlauncher.R;
import com.jaldavia.wxlauncher.callbacks.EmptyListener;
import com.jaldavia.wxlauncher.callbacks.ItemsCallback;
import com.jaldavia.wxlauncher.callbacks.PageEventListener;
import com.jaldavia.wxlauncher.callbacks.SizeChangeListener;
import com.jaldavia.wxlauncher.helpers.AdTriggers;
import com.jaldavia.wxlauncher.helpers.AppPrefs;
import com.jaldavia.wxlauncher.helpers.AppUiHelper;
import com.jaldavia.wxlauncher.helpers.ColorUtils;
import com.jaldavia.wxlauncher.helpers.LauncherHelpers;
import com.jaldavia.wxlauncher.helpers.SystemInfoUtils;
import com.jaldavia.wxlauncher.models.ItemSection;
import com.jaldavia.wxlauncher.models.TileInfo;
import com.jaldavia.wxlauncher.recycleBin.RecycleBinActivity;
import com.jaldavia.wxlauncher.thisPC.ThisPCActivity;
import com.jaldavia.wxlauncher.ui.LauncherActivity;
import com.jaldavia.wxlauncher.ui.SettingsActivity;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Assumes the supplied context is an Activity, and on every menu path a LauncherActivity, because
 * it is cast to both without checks.
 */
public class DesktopAdapter extends RecyclerView.Adapter implements SizeChangeListener {
    private final EmptyListener touchHelper;
    /**
     * Receives the whole item list after each swap made in onItemMoved.
     */
    ItemsCallback listener;
    /**
     * Tag passed to AppUiHelper.log when no activity can open a store listing.
     */
    private String logTag = "DESKTOPTAG";
    /**
     * This is the same list object the caller passed in, not a copy, so swaps made here are
     * visible to the caller as well.
     */
    private ArrayList<Object> items;
    private Context context;
    private View rootView;
    /**
     * Fixed count reported to the RecyclerView. It is not tied to items.size(), so items must hold
     * at least this many entries or binding a position past its end throws.
     */
    private int itemCount;
    /**
     * The value 1 selects the height-first sizing branch in createItemView; any other value uses
     * the width-first branch.
     */
    private int layoutMode;
    /**
     * Sub-dialogs opened from the desktop menu. Each stays null until its menu entry is first
     * tapped, which is why dismissDialogs checks for null.
     */
    private Dialog sortDialog,arrangeDialog, wallpaperDialog;
    /**
     * Holds whichever dialog was built last, the shortcut options or the desktop options, since
     * both methods assign it.
     */
    private Dialog optionsDialog;
    /**
     * Captured from the parent in createItemView, so it is set before any view is bound and click
     * handlers can use it to find a child's adapter position.
     */
    private RecyclerView recyclerView;
    /**
     * Stores references only; no view work happens until the RecyclerView asks for holders.
     */
    public DesktopAdapter(ArrayList<Object> list, Context context, View rootView, EmptyListener touchHelper, ItemsCallback listener, int itemCount, int layoutMode) {
        this.items = list;
        this.context = context;
        this.rootView = rootView;
        this.itemCount = itemCount;
        this.layoutMode = layoutMode;
        this.listener = listener;
        this.touchHelper = touchHelper;
    }

    /**
     * Swaps the two entries in the shared list, hands the new order to the listener, then tells
     * the RecyclerView the item moved so it animates the change instead of rebinding everything.
     * Both indices must lie within items, or Collections.swap throws IndexOutOfBoundsException
     * before anything is notified.
     */
    @Override
    public void onItemMoved(int index1, int index2) {
        Collections.swap(items, index1, index2);
        listener.onItemsLoaded(items);
        notifyItemMoved(index1, index2);
    }

    /**
     * Inflates one grid cell and sizes it so that itemCount cells fill the screen. It divides by
     * the span count and then by that quotient, so itemCount must be at least the span count;
     * otherwise the first quotient is 0 and the next division throws ArithmeticException.
     */
    public ItemViewHolder createItemView(ViewGroup parent, int viewType) {
        recyclerView = (RecyclerView) parent;
        View view = LayoutInflater.from(this.context).inflate(R.layout.pc_item_grid_layout_view, parent, false);

        if (layoutMode == 1) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // With itemCount 20 and a span count of 4, this gives 20 / 4 = 5 lines of cells, so
            // each cell gets a fifth of the screen height.
            int columns = getItemCount() / (((GridLayoutManager) recyclerView.getLayoutManager()).getSpanCount());
            layoutParams.height = ColorUtils.getScreenHeight((Activity) context) / columns;
            // Dividing back, 20 / 5 = 4 recovers the per-line count, so each cell gets a quarter
            // of the screen width. Integer division drops any remainder at both steps.
            columns = getItemCount() / columns;
            layoutParams.width = ColorUtils.getScreenWidth((Activity) context) / columns;
            view.setLayoutParams(layoutParams);
        } else {
            // Same arithmetic with the axes swapped: with 20 items and span 4, width becomes
            // screen width / 5 and height becomes screen height / 4. The cast assumes the inflated
            // layout params are margin params.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            int columns = getItemCount() / (((GridLayoutManager) recyclerView.getLayoutManager()).getSpanCount());
            layoutParams.width = ColorUtils.getScreenWidth((Activity) context) / columns;
            columns = getItemCount() / columns;
            layoutParams.height = ColorUtils.getScreenHeight((Activity) context) / columns;
            view.setLayoutParams(layoutParams);
        }
        return new ItemViewHolder(view);
    }

    /**
     * Delegates to createItemView so that creation logic can also be called directly.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createItemView(parent, viewType);
    }

    /**
     * getApplicationInfo throws NameNotFoundException for a package absent from this device, and
     * that exception becomes false. Any other exception reaches the caller.
     */
    public static boolean isAppInstalled(String packageName, Context context) {
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Binds only ItemSection entries whose enabled flag is false. Entries with enabled true get no
     * label, icon or listeners here, and any non-ItemSection entry only gets the desktop-menu long
     * press.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void bindItemView(ItemViewHolder holder, final int position) {
        if (items.get(position) instanceof ItemSection) {
            if (!((ItemSection) items.get(position)).enabled) {
                // Replaces the width chosen in createItemView with screen width divided by the
                // saved desktop column count for the current orientation and leaves the height as
                // created. A saved count of 0 would throw ArithmeticException.
                ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
                int colCount = SystemInfoUtils.isPortrait((Activity) context) ? AppPrefs.getDesktopDrawerColumnsPortrait(context) : AppPrefs.getDesktopDrawerColumnsLandscape(context);
                layoutParams.width = ColorUtils.getScreenWidth((Activity) context) / colCount;
                holder.itemView.setLayoutParams(layoutParams);
                // header.title is the visible label, and header.subtitle serves throughout as the
                // package name for icons, launch intents and store links.
                holder.labelView.setText(((ItemSection) items.get(position)).header.title);
                holder.iconView.setImageDrawable(LauncherHelpers.getAppIcon(context, context.getPackageManager(), ((ItemSection) items.get(position)).header.subtitle));
                /*
                 *
                 * set on Click Listener
                 * */
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Looks up the position at click time rather than using the bound
                        // position, so a tile moved by dragging still opens its own entry. A
                        // detached view yields NO_POSITION; the items lookup then throws, and the
                        // catch at the end swallows it.
                        int tp = recyclerView.getChildAdapterPosition(view);
                        try {
                            TileInfo app = ((ItemSection) items.get(tp)).header;
                            // A null subtitle means there is no package, so the tap does nothing.
                            if (app.subtitle != null) {
                                if (isAppInstalled(app.subtitle, context)) {
                                    // getLaunchIntentForPackage returns null for an installed
                                    // package with no launcher activity, and that case falls
                                    // through to the error toast below.
                                    Intent i = context.getPackageManager().
                                            getLaunchIntentForPackage(app.subtitle);
                                    if (i != null) {
                                        if (i.resolveActivity(context.getPackageManager()) != null) {
                                            // The launch is recorded only after an activity has
                                            // resolved, just before it is started.
                                            AppPrefs.recordAppUse(context, app.subtitle);
                                            context.startActivity(i);
                                        } else {
                                            Toast.makeText(context, "There's an error while opening the app.Please refresh and try again.", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(context, "There's an error while opening the app.Please refresh and try again.", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    // Identifiers that are not installed packages are matched
                                    // against reserved names for the launcher's own screens.
                                    // Anything else is treated as an app that is not on the
                                    // device.
                                    switch (app.subtitle) {
                                        case "com.jaldavia.wxlauncher.thisPC":
                                            context.startActivity(new Intent(context, ThisPCActivity.class));
                                            break;
                                        case "com.jaldavia.wxlauncher.recycleBin":
                                            // The recycle bin opens only for pro users; everyone
                                            // else sees the upgrade screen instead.
                                            if (AppPrefs.grantPremium(context)) {
                                                Intent i = new Intent(context, RecycleBinActivity.class);
                                                context.startActivity(i);
                                            } else {
                                                LauncherHelpers.openProUpgrade((Activity) context);
                                            }
                                            break;
                                        case "com.jaldavia.wxlauncher.getproversionactivity":
                                            // Pro users tapping this tile get no response, since
                                            // there is nothing left to offer them.
                                            if (!AppPrefs.grantPremium(context)) {
                                                LauncherHelpers.openProUpgrade(((Activity) context));
                                            }
                                            break;
                                        default:
                                            // The toast appears first, then the store is opened,
                                            // so the user sees why the launcher was left.
                                            Toast.makeText(context, "Application not found! Please install the app from Play store", Toast.LENGTH_SHORT).show();
                                            String pn = app.subtitle;
                                            try {
                                                // Tries the first store URL prefix with the package
                                                // name appended. If no activity can handle it, it
                                                // falls back to the second prefix, and if neither
                                                // resolves the case is only logged.
                                                Uri uri = Uri.parse(context.getString(R.string.market_url_1) + pn);
                                                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                                                if (i.resolveActivity(context.getPackageManager()) != null) {
                                                    context.startActivity(i);
                                                } else {
                                                    Uri uri2 = Uri.parse(context.getString(R.string.market_url_2) + pn);
                                                    i = new Intent(Intent.ACTION_VIEW, uri2);
                                                    if (i.resolveActivity(context.getPackageManager()) != null) {
                                                        context.startActivity(i);
                                                    } else {
                                                        AppUiHelper.placeholder(logTag, "No Intent available to handle action");
                                                    }
                                                }
                                            } catch (ActivityNotFoundException anfe) {
                                                Toast.makeText(context, "There's an error while opening. Please download the application from Play Store", Toast.LENGTH_SHORT).show();
                                            }
                                            break;
                                    }

                                }
                            }
                        } catch (Exception ex) {
                            // Any failure in tap handling, including a stale position, is printed
                            // and otherwise ignored, so a tap never crashes the desktop.
                            ex.printStackTrace();
                        }
                    }
                });
                /*
                 * set on long click to show the app options
                 * */
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        try {
                            // Entries that carry a package get the shortcut menu. Everything else,
                            // and any exception while reading the entry, falls back to the desktop
                            // menu.
                            int lp = recyclerView.getChildAdapterPosition(view);
                            if (items.get(lp) instanceof ItemSection && ((ItemSection) items.get(lp)).header.subtitle != null)
                                showAppOptions(((ItemSection) items.get(lp)));
                            else
                                showDesktopOptions();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            showDesktopOptions();
                        }
                        // Returning true consumes the press, so the click listener does not also
                        // fire.
                        return true;
                    }
                });
            }
        } else {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    showDesktopOptions();
                    // Returns false here, so the long press is not consumed and other handlers on
                    // the view may still react to it.
                    return false;
                }
            });
        }
    }

    /**
     * Builds the per-shortcut menu. Its actions launch the app, remove the shortcut and rebuild
     * the desktop, start an uninstall, open the system app details, or switch to the desktop menu.
     * Each action dismisses this dialog first.
     */
    private void showAppOptions(final ItemSection item) {
        // This cast requires the context to be a LauncherActivity; any other Activity throws
        // ClassCastException here, before the dialog exists.
        AdTriggers.maybeShowAdOnAppOpen((LauncherActivity) context);
        optionsDialog = new Dialog(context);
        optionsDialog.setContentView(R.layout.desktop_app_options);

        ImageView appImage = optionsDialog.findViewById(R.id.appImage);
        appImage.setImageDrawable(LauncherHelpers.getAppIcon(context, context.getPackageManager(), item.header.subtitle));

        TextView appName = optionsDialog.findViewById(R.id.appName);
        appName.setText(item.header.title);

        // For non-pro users, five fixed package identifiers, including the launcher's own built-in
        // tiles, cannot be removed, so the remove option is hidden. Pro users can remove any
        // shortcut. Calling equals requires a non-null subtitle, and the long-press caller only
        // passes entries that have one.
        if (!AppPrefs.grantPremium(context)) {
            if (item.header.subtitle.equals("com.sweetsplash.smartfinderpro")) {
                optionsDialog.findViewById(R.id.removeshortcut).setVisibility(View.GONE);
            } else if (item.header.subtitle.equals("com.indianteamdevelop.largefilesfinder")) {
                optionsDialog.findViewById(R.id.removeshortcut).setVisibility(View.GONE);
            } else if (item.header.subtitle.equals("com.jaldavia.wxlauncher.thisPC")) {
                optionsDialog.findViewById(R.id.removeshortcut).setVisibility(View.GONE);
            } else if (item.header.subtitle.equals("com.jaldavia.wxlauncher.recycleBin")) {
                optionsDialog.findViewById(R.id.removeshortcut).setVisibility(View.GONE);
            } else if (item.header.subtitle.equals("com.jaldavia.wxlauncher.getproversionactivity")) {
                optionsDialog.findViewById(R.id.removeshortcut).setVisibility(View.GONE);
            }
        }

        optionsDialog.findViewById(R.id.launchapp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionsDialog.dismiss();
                // Unlike a tap on the tile, this path neither checks installation nor records the
                // launch.
                Intent i = context.getPackageManager().getLaunchIntentForPackage(item.header.subtitle);
                if (i != null) {
                    if (i.resolveActivity(context.getPackageManager()) != null) {
                        context.startActivity(i);
                    } else {
                        Toast.makeText(context, "There's an error while opening the app.Please refresh and try again.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "There's an error while opening the app.Please refresh and try again.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        optionsDialog.findViewById(R.id.removeshortcut).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionsDialog.dismiss();
                // The removal is saved first, and setupDesktop then rebuilds the grid from stored
                // data, so the adapter's own list is not edited here.
                AppPrefs.removeDesktopShortcut(context, item);
                ((LauncherActivity) context).setupDesktop();
            }
        });
        optionsDialog.findViewById(R.id.uninstallApp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionsDialog.dismiss();
                try {
                    // Exceptions from the uninstall request are printed and ignored; the dialog is
                    // already closed by then.
                    LauncherHelpers.uninstallPackage((Activity) context, item.header.subtitle);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        optionsDialog.findViewById(R.id.properties).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionsDialog.dismiss();
                try {
                    LauncherHelpers.openAppSettings(context, item.header.subtitle);
                } catch ( Exception ex){
                    ex.printStackTrace();
                }
            }
        });
        optionsDialog.findViewById(R.id.openDeskTopDialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The shortcut menu closes before the desktop menu opens, and showDesktopOptions
                // reassigns optionsDialog, so the two never stay open together.
                optionsDialog.dismiss();
                showDesktopOptions();
            }
        });
        // Gravity is applied after showing, which anchors the dialog to the start edge of the
        // screen.
        showDialog(optionsDialog);
        optionsDialog.getWindow().setGravity(Gravity.START);
    }

    /**
     * Sets FLAG_NOT_FOCUSABLE before show so the dialog window does not take focus while it copies
     * the activity's system UI visibility, then clears the flag so the dialog can take input. This
     * order keeps the status and navigation bar state the same as on the desktop. If the activity
     * is finishing, the dialog is not shown, but its window flags are still adjusted.
     */
    private void showDialog(Dialog d) {
        d.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        if (!((Activity) context).isFinishing()) {
            d.show();
        }
        // Copies the activity's current system UI visibility onto the dialog's decor view once the
        // window exists after show.
        d.getWindow().getDecorView().setSystemUiVisibility(((Activity) context).getWindow().getDecorView().getSystemUiVisibility());
        d.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /**
     * Builds the desktop context menu. Its arrange, sort and wallpaper entries each open a second
     * dialog stacked on top of it, and a choice there saves a preference, closes every dialog, and
     * rebuilds or restyles the desktop.
     */
    private void showDesktopOptions() {
        AdTriggers.maybeShowAdOnAppOpen((LauncherActivity) context);
        optionsDialog = new Dialog(context);
        optionsDialog.setContentView(R.layout.desktop_options);
        optionsDialog.findViewById(R.id.arrangeIcons).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built on every tap and replaces the previous reference.
                arrangeDialog=new Dialog(context);
                arrangeDialog.setContentView(R.layout.arrange_desktop_options);
                // The stored arrangement decides which option is drawn in the accent color; the
                // rest are drawn in white. A value that matches no case leaves the layout's own
                // colors.
                String arrangeAt=AppPrefs.getString2(context,"desktop_arrange_icons","default");
                switch (arrangeAt){
                    case "default":
                        TextView tv= arrangeDialog.findViewById(R.id.iconsAtDefault);
                        tv.setTextColor(context.getResources().getColor(R.color.colorAccent));
                        TextView tv1= arrangeDialog.findViewById(R.id.iconsAtTop);
                        tv1.setTextColor(context.getResources().getColor(R.color.white));
                        TextView tv2= arrangeDialog.findViewById(R.id.iconsAtBottom);
                        tv2.setTextColor(context.getResources().getColor(R.color.white));
                        TextView tv3= arrangeDialog.findViewById(R.id.iconsAtRight);
                        tv3.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "top":
                        TextView tv5= arrangeDialog.findViewById(R.id.iconsAtDefault);
                        tv5.setTextColor(context.getResources().getColor(R.color.white));
                        TextView tv4= arrangeDialog.findViewById(R.id.iconsAtTop);
                        tv4.setTextColor(context.getResources().getColor(R.color.colorAccent));
                        TextView tv6= arrangeDialog.findViewById(R.id.iconsAtBottom);
                        tv6.setTextColor(context.getResources().getColor(R.color.white));
                        TextView tv7= arrangeDialog.findViewById(R.id.iconsAtRight);
                        tv7.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "bottom":
                        TextView tv8= arrangeDialog.findViewById(R.id.iconsAtDefault);
                        tv8.setTextColor(context.getResources().getColor(R.color.white));
                        TextView tv9= arrangeDialog.findViewById(R.id.iconsAtTop);
                        tv9.setTextColor(context.getResources().getColor(R.color.white));
                        TextView tv10= arrangeDialog.findViewById(R.id.iconsAtBottom);
                        tv10.setTextColor(context.getResources().getColor(R.color.colorAccent));
                        TextView tv11= arrangeDialog.findViewById(R.id.iconsAtRight);
                        tv11.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "right":
                        TextView tv12= arrangeDialog.findViewById(R.id.iconsAtDefault);
                        tv12.setTextColor(context.getResources().getColor(R.color.white));
                        TextView tv13= arrangeDialog.findViewById(R.id.iconsAtTop);
                        tv13.setTextColor(context.getResources().getColor(R.color.white));
                        TextView tv14= arrangeDialog.findViewById(R.id.iconsAtBottom);
                        tv14.setTextColor(context.getResources().getColor(R.color.white));
                        TextView tv15= arrangeDialog.findViewById(R.id.iconsAtRight);
                        tv15.setTextColor(context.getResources().getColor(R.color.colorAccent));
                        break;
                }

                arrangeDialog.findViewById(R.id.iconsAtDefault).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each arrange choice saves its keyword, closes every open dialog, and has
                        // the activity rebuild the desktop so the new placement takes effect.
                        AppPrefs.setString(context,"desktop_arrange_icons","default");
                        dismissDialogs();
                        ((LauncherActivity)context).setupDesktop();
                    }
                });
                arrangeDialog.findViewById(R.id.iconsAtTop).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppPrefs.setString(context,"desktop_arrange_icons","top");
                        dismissDialogs();
                        ((LauncherActivity)context).setupDesktop();
                    }
                });
                arrangeDialog.findViewById(R.id.iconsAtBottom).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppPrefs.setString(context,"desktop_arrange_icons","bottom");
                        dismissDialogs();
                        ((LauncherActivity)context).setupDesktop();
                    }
                });
                arrangeDialog.findViewById(R.id.iconsAtRight).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Here the dialogs close before the preference is written. The order has
                        // no effect, because setupDesktop runs after both.
                        dismissDialogs();
                        AppPrefs.setString(context,"desktop_arrange_icons","right");
                        ((LauncherActivity)context).setupDesktop();
                    }
                });
                showDialog(arrangeDialog);
                arrangeDialog.getWindow().setGravity(Gravity.CENTER);
            }
        });
        optionsDialog.findViewById(R.id.sortIcons).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortDialog=new Dialog(context);
                sortDialog.setContentView(R.layout.sort_desktop_options);
                // The sort mode is one of default, name or installeddate, and it is highlighted
                // the same way as the arrange options.
                String sortBy=AppPrefs.getString2(context,"desktop_sort_icons","default");
                switch (sortBy){
                    case "default":
                        TextView tv= sortDialog.findViewById(R.id.defaultSort);
                        tv.setTextColor(context.getResources().getColor(R.color.colorAccent));
                        TextView tv2 = sortDialog.findViewById(R.id.name);
                        tv2.setTextColor(context.getResources().getColor(R.color.white));
                        TextView tv3 = sortDialog.findViewById(R.id.installedDate);
                        tv3.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "name":
                        TextView tv4= sortDialog.findViewById(R.id.defaultSort);
                        tv4.setTextColor(context.getResources().getColor(R.color.white));
                        TextView tv5 = sortDialog.findViewById(R.id.name);
                        tv5.setTextColor(context.getResources().getColor(R.color.colorAccent));
                        TextView tv6 = sortDialog.findViewById(R.id.installedDate);
                        tv6.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "installeddate":
                        TextView tv7= sortDialog.findViewById(R.id.defaultSort);
                        tv7.setTextColor(context.getResources().getColor(R.color.white));
                        TextView tv8 = sortDialog.findViewById(R.id.name);
                        tv8.setTextColor(context.getResources().getColor(R.color.white));
                        TextView tv9 = sortDialog.findViewById(R.id.installedDate);
                        tv9.setTextColor(context.getResources().getColor(R.color.colorAccent));
                        break;
                }

                // The name direction is stored separately and defaults to nameaz. Its arrow shows
                // only when name sorting is the active mode: up for nameza, down for nameaz.
                String sortBy1=AppPrefs.getString2(context,"desktop_sort_icons_order","nameaz");
                if(sortBy.equals("name")){
                    if(sortBy1.equals("nameza")){
                        TextView view11 = sortDialog.findViewById(R.id.name);
                        view11.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.ic_arrow_upward_white_18dp), null);
                    }else if(sortBy1.equals("nameaz")){
                        TextView view11 = sortDialog.findViewById(R.id.name);
                        view11.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.ic_arrow_downward_white_18dp), null);
                    }
                }

                sortDialog.findViewById(R.id.defaultSort).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppPrefs.setString(context,"desktop_sort_icons","default");
                        dismissDialogs();
                        ((LauncherActivity)context).setupDesktop();
                    }
                });
                sortDialog.findViewById(R.id.name).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Reads the stored mode again at click time. Tapping name while name is
                        // already active flips the direction; for example, nameaz becomes nameza
                        // with an up arrow. Tapping it from another mode keeps the stored
                        // direction and only switches the mode.
                        String sortBy1=AppPrefs.getString2(context,"desktop_sort_icons","default");
                        String ona=AppPrefs.getString2(context,"desktop_sort_icons_order","nameaz");
                        if(sortBy1.equals("name")) {
                            if(ona.equals("nameaz")) {
                                TextView view11 = sortDialog.findViewById(R.id.name);
                                view11.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.ic_arrow_upward_white_18dp), null);
                                AppPrefs.setString(context,"desktop_sort_icons_order","nameza");
                            }
                            else if(ona.equals("nameza")){
                                TextView view11 = sortDialog.findViewById(R.id.name);
                                view11.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.ic_arrow_downward_white_18dp), null);
                                AppPrefs.setString(context,"desktop_sort_icons_order","nameaz");
                            }
                        }

                        // The mode is saved after the direction check, so that check still sees
                        // the previous mode.
                        AppPrefs.setString(context,"desktop_sort_icons","name");
                        dismissDialogs();
                        ((LauncherActivity)context).setupDesktop();
                    }
                });
                sortDialog.findViewById(R.id.installedDate).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppPrefs.setString(context,"desktop_sort_icons","installeddate");
                        dismissDialogs();
                        ((LauncherActivity)context).setupDesktop();
                    }
                });
                showDialog(sortDialog);

                sortDialog.getWindow().setGravity(Gravity.CENTER);
            }
        });
        optionsDialog.findViewById(R.id.refreshDesktop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes every open dialog, asks the activity for a full reload, then confirms
                // with a toast.
                dismissDialogs();
                ((LauncherActivity) context).reloadLauncher();
                Toast.makeText(context, "Refreshed", Toast.LENGTH_SHORT).show();
            }
        });
        optionsDialog.findViewById(R.id.appSettings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialogs();
                context.startActivity(new Intent(context, SettingsActivity.class));
            }
        });
        optionsDialog.findViewById(R.id.wallpaperIntent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sub-dialog offering either the system wallpaper or an image picked from the
                // gallery.
                wallpaperDialog = new Dialog(context);
                wallpaperDialog.setContentView(R.layout.set_wallpaper_options);
                wallpaperDialog.findViewById(R.id.defaultWallpaper).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reads the current system wallpaper as a Drawable for the desktop. If
                        // reading it throws, a solid blue_500 color is used instead, so the
                        // desktop always receives some background. The stored path goes back to
                        // "default", so the next refresh keeps the system wallpaper.
                        AppPrefs.setString(context, "wallpaper_path", "default");
                        WallpaperManager wpm = WallpaperManager.getInstance(context);
                        Drawable wallpaperDrawable = null;
                        try {
                            wallpaperDrawable = wpm.getDrawable();
                            ((LauncherActivity) context).setDesktopWallpaper(wallpaperDrawable);
                        } catch (Exception ex) {
                            wallpaperDrawable = new ColorDrawable(context.getResources().getColor(R.color.blue_500));
                            ((LauncherActivity) context).setDesktopWallpaper(wallpaperDrawable);
                        }
                        dismissDialogs();
                    }
                });

                wallpaperDialog.findViewById(R.id.selectFromGallery).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // chooseWallpaper closes all dialogs itself, whether or not the picker
                        // opens.
                        chooseWallpaper();
                    }
                });
                showDialog(wallpaperDialog);
                wallpaperDialog.getWindow().setGravity(Gravity.CENTER);
            }
        });
        showDialog(optionsDialog);
        // Centered vertically at the start edge, matching the side placement of the shortcut menu.
        optionsDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
    }

    /**
     * On Android 6.0 and later, the picker opens only when storage permission is already held;
     * otherwise hasStoragePermission starts the permission request and nothing is picked on this
     * tap. On older versions the picker opens directly.
     */
    private void chooseWallpaper() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if(hasStoragePermission()){
                ((LauncherActivity)context).pickWallpaper();
            }
        }else{
            ((LauncherActivity)context).pickWallpaper();
        }
        // Runs on every path, so the menus close even when only a permission request was made.
        dismissDialogs();
    }

    /**
     * Returns true before Android 6.0 or when write storage access is already granted. Otherwise
     * it asks the system for the permission and returns false at once, since the user's answer
     * arrives later through the activity.
     */
    public boolean hasStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int result = context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (result == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                // 6213 is passed as the request code and comes back with the result; nothing here
                // waits for that result.
                ActivityCompat.requestPermissions((Activity) context, new
                                String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        6213);
            }
        } else {
            return true;
        }
        return false;
    }
    /**
     * Closes each dialog that exists and is showing. The null checks cover sub-dialogs that were
     * never opened, and the isShowing checks make repeated calls harmless.
     */
    private void dismissDialogs(){
        if(sortDialog != null){
            if(sortDialog.isShowing()){
                sortDialog.dismiss();
            }
        }
        if(arrangeDialog != null){
            if(arrangeDialog.isShowing()){
                arrangeDialog.dismiss();
            }
        }
        if(optionsDialog != null){
            if(optionsDialog.isShowing()){
                optionsDialog.dismiss();
            }
        }
        if(wallpaperDialog != null){
            if(wallpaperDialog.isShowing()){
                wallpaperDialog.dismiss();
            }
        }
    }

    /**
     * The cast holds because onCreateViewHolder only ever returns ItemViewHolder.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindItemView((ItemViewHolder) holder, position);
    }

    /**
     * Returns the count fixed at construction, so changing items alone does not change how many
     * cells are shown.
     */
    @Override
    public int getItemCount() {
        return itemCount;
    }

    /**
     * Holds the icon and label views, looked up once per inflated cell, and reacts to page events
     * by tinting or clearing its background.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements PageEventListener {
        public ImageView iconView;
        public TextView labelView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.icon);
            labelView = itemView.findViewById(R.id.appName);

        }

        @Override
        public void onPageSelected(int position) {
            // Gives entries that carry a package a faint, nearly transparent dark background and
            // leaves other entries unchanged. The position must be valid in items.
            if (items.get(position) instanceof ItemSection && ((ItemSection) items.get(position)).header.subtitle != null)
                itemView.setBackgroundColor(Color.parseColor("#05000000"));
        }

        @Override
        public void onPageStart() {
            // Clears the tint set by onPageSelected.
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
