/*
 * Robolectric tests of the launcher desktop: its default icons and what they open, a shortcut
 * added from the start menu, the app and desktop menus, arranging and sorting icons, picking a
 * wallpaper from the gallery and falling back to the system one, a stored cell total and sort
 * order, and the drag setting. The SystemWallpaper shadow supplies a 7 × 5 system bitmap, so it
 * can be told apart from the 4 × 3 picked file by size. controller() installs Mail, skips the
 * intro and builds the launcher. desktop() advances the looper before reading the grid, labels()
 * and cell() read the cells' label text, and menu() long-presses a cell and then clicks entries in
 * the dialogs that open.
 */
package com.jaldavia.wxlauncher.ui;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldavia.wxlauncher.R;
import com.jaldavia.wxlauncher.adapters.DesktopAdapter;
import com.jaldavia.wxlauncher.TestApps;
import com.jaldavia.wxlauncher.conversion.GetWXLauncherPro;
import com.jaldavia.wxlauncher.helpers.AppPrefs;
import com.jaldavia.wxlauncher.recycleBin.RecycleBinActivity;
import com.jaldavia.wxlauncher.thisPC.ThisPCActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWallpaperManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The desktop icon grid, its menus and arrangement, and the wallpaper. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LauncherDesktopTest.SystemWallpaper.class)
public class LauncherDesktopTest {

    /** A system wallpaper of 7 x 5 pixels (the host's WallpaperManager has none). */
    @Implements(WallpaperManager.class)
    public static class SystemWallpaper extends ShadowWallpaperManager {
        @Implementation
        protected Drawable getDrawable() {
            // Returns a new 7 × 5 bitmap on each call.
            return new BitmapDrawable(Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888));
        }
    }

    private static ActivityController<LauncherActivity> controller() {
        // Mail is installed before the launcher is built, so it is the app the start-menu test
        // finds.
        TestApps.install("com.example.mail", "Mail");
        TestApps.pastIntro();
        return Robolectric.buildActivity(LauncherActivity.class).setup();
    }

    private static RecyclerView desktop(LauncherActivity a) {
        // Runs 100 ms of looper time so posted updates to the grid land before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return a.findViewById(R.id.MyPCRecyclerView);
    }

    private static List<String> labels(LauncherActivity a) {
        RecyclerView grid = desktop(a);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            String label = ((TextView) grid.getChildAt(i).findViewById(R.id.appName)).getText().toString();
            // Empty cells have empty labels and are skipped, so the list holds only icons.
            if (!label.isEmpty())
                labels.add(label);
        }
        return labels;
    }

    private static View cell(LauncherActivity a, String label) {
        RecyclerView grid = desktop(a);
        // Compares the text as a CharSequence and returns null when no attached cell matches.
        for (int i = 0; i < grid.getChildCount(); i++)
            if (label.contentEquals(((TextView) grid.getChildAt(i).findViewById(R.id.appName)).getText()))
                return grid.getChildAt(i);
        return null;
    }

    /** Long-presses the cell with the label ("" for an empty one), then clicks the given dialog entries. */
    private static void menu(LauncherActivity a, String label, int... ids) {
        // The cell must exist; a missing label makes this call fail with a null pointer.
        cell(a, label).performLongClick();
        for (int id : ids)
            ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    private static String startedClass(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void desktopIconsOpenTheirScreensAndMenusAct() {
        LauncherActivity a = controller().get();
        // The default desktop order, before any sorting.
        assertEquals(Arrays.asList("This PC", "Recycle Bin", "(Ads) Smart Finder Pro ", "(Ads) Large files finder ", "Get WX Pro"), labels(a));
        cell(a, "This PC").performClick();
        assertEquals(ThisPCActivity.class.getName(), startedClass(a));
        // Without premium, Recycle Bin opens GetWXLauncherPro; after the preference is set, the
        // same click opens RecycleBinActivity, so the check happens at click time.
        cell(a, "Recycle Bin").performClick();
        assertEquals(GetWXLauncherPro.class.getName(), startedClass(a));
        AppPrefs.setBoolean(a, "hasPremium", true);
        cell(a, "Recycle Bin").performClick();
        assertEquals(RecycleBinActivity.class.getName(), startedClass(a));

        // A shortcut added from the start menu shows on the desktop.
        a.findViewById(R.id.startBtn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView apps = a.findViewById(R.id.appsRecyclerView);
        // Long press, then More options, then Create shortcut, adds a shortcut for the first app
        // in the start menu to the desktop.
        apps.getChildAt(0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.moreOptions).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.createShortcut).performClick();
        cell(a, "Mail").performClick();
        assertEquals("com.example.mail", shadowOf(a).getNextStartedActivity().getPackage());
        // Launching from the desktop also records Mail as the most recent app.
        assertEquals("com.example.mail", AppPrefs.getRecentApps(a).get(0).name);

        // The app menu: open, uninstall, properties, remove.
        menu(a, "Mail", R.id.launchapp);
        assertEquals("com.example.mail", shadowOf(a).getNextStartedActivity().getPackage());
        menu(a, "Mail", R.id.uninstallApp);
        ShadowActivity.IntentForResult uninstall = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_DELETE, uninstall.intent.getAction());
        // The uninstall request is a for-result ACTION_DELETE whose URI carries the package name
        // as its scheme-specific part; Properties does the same for the app details screen.
        assertEquals("com.example.mail", uninstall.intent.getData().getSchemeSpecificPart());
        menu(a, "Mail", R.id.properties);
        Intent properties = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, properties.getAction());
        assertEquals("com.example.mail", properties.getData().getSchemeSpecificPart());
        menu(a, "Mail", R.id.removeshortcut);
        assertFalse(labels(a).contains("Mail"));
        // With Mail removed, five shortcuts remain, matching the five default icons.
        assertEquals(5, AppPrefs.getDesktopShortcuts(a).size());

        // The desktop menu: arrange, sort, refresh, settings.
        menu(a, "", R.id.arrangeIcons, R.id.iconsAtBottom);
        // Icons at bottom gives a vertical, reversed grid whose span is the portrait row count.
        GridLayoutManager grid = (GridLayoutManager) desktop(a).getLayoutManager();
        assertEquals(GridLayoutManager.VERTICAL, grid.getOrientation());
        assertTrue(grid.getReverseLayout());
        assertEquals(AppPrefs.getDesktopDrawerRowsPortrait(a), grid.getSpanCount());
        menu(a, "", R.id.sortIcons, R.id.name);
        // Sorted by name in ascending order, the "(Ads)" labels come first because "(" sorts
        // before letters.
        assertEquals(Arrays.asList("(Ads) Large files finder ", "(Ads) Smart Finder Pro ", "Get WX Pro", "Recycle Bin", "This PC"), labels(a));
        menu(a, "", R.id.refreshDesktop);
        assertEquals("Refreshed", ShadowToast.getTextOfLatestToast());
        menu(a, "", R.id.appSettings);
        assertEquals(SettingsActivity.class.getName(), startedClass(a));
    }

    @Test
    public void pickedWallpaperIsStoredAndShownUntilTheSystemOneIsChosen() throws Exception {
        ActivityController<LauncherActivity> controller = controller();
        LauncherActivity a = controller.get();
        ImageView wallpaper = a.findViewById(R.id.rootLayoutDesktop);
        // A 4 × 3 PNG in the app's files directory stands as the picked picture.
        File picture = new File(a.getFilesDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri uri = Uri.parse("content://com.example.gallery/images/7");
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
        cursor.setResults(new Object[][]{{picture.getAbsolutePath()}});
        // A query on this content URI returns the file's path in the DATA column, which lets the
        // launcher turn the picked URI into a path.
        shadowOf(a.getContentResolver()).setCursor(uri, cursor);

        // The gallery option asks for storage access first; once granted, the picker opens.
        menu(a, "", R.id.wallpaperIntent, R.id.selectFromGallery);
        // The storage request appears as a for-result start with request code 6213 before any
        // picker opens.
        assertEquals(6213, shadowOf(a).getNextStartedActivityForResult().requestCode);
        // A grant result of 0 is PackageManager.PERMISSION_GRANTED, so the chooser opens next.
        a.onRequestPermissionsResult(6213, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
        ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));
        // The resolved path is stored in the wallpaper_path preference, and the view shows the 4 ×
        // 3 bitmap.
        assertEquals(picture.getAbsolutePath(), AppPrefs.getString2(a, "wallpaper_path", "default"));
        assertTrue(shown(wallpaper).contains("4 x 3"));

        menu(a, "", R.id.wallpaperIntent, R.id.defaultWallpaper);
        assertTrue(shown(wallpaper).contains("7 x 5"));
        // The next refresh keeps the system wallpaper.
        controller.pause().resume();
        assertTrue(shown(wallpaper).contains("7 x 5"));
        // A picked file deleted since shows the system wallpaper too.
        AppPrefs.setString(a, "wallpaper_path", new File(a.getFilesDir(), "gone.png").getPath());
        controller.pause().resume();
        assertTrue(shown(wallpaper).contains("7 x 5"));
    }

    /** Describes the bitmap Glide put in the view once it has loaded (sizes of the source it came from). */
    private static String shown(ImageView view) throws InterruptedException {
        // Clearing the drawable first ensures the wait sees a new load and not the old image; it
        // polls up to 200 times 10 ms.
        view.setImageDrawable(null);
        for (int i = 0; i < 200 && view.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return shadowOf(((BitmapDrawable) view.getDrawable()).getBitmap()).getDescription();
    }

    @Test
    public void storedTotalAndNameOrderShapeTheGrid() {
        ActivityController<LauncherActivity> controller = controller();
        LauncherActivity a = controller.get();
        // The total, the sort key and the sort order are stored before resuming, and resume
        // rebuilds the grid from them.
        AppPrefs.setInt(a, "desktop_app_drawer_total_count_portrait", 14);
        AppPrefs.setString(a, "desktop_sort_icons", "name");
        AppPrefs.setString(a, "desktop_sort_icons_order", "nameza");
        controller.pause().resume();
        RecyclerView grid = desktop(a);
        // Fourteen cells in all, most of them empty, because there are only five labelled icons.
        assertEquals(14, grid.getAdapter().getItemCount());
        // Without icons at bottom, the span is the portrait column count rather than the row
        // count.
        assertEquals(AppPrefs.getDesktopDrawerColumnsPortrait(a), ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // With "nameza" the labels run in descending name order, the reverse of the ascending sort
        // in the first test.
        assertEquals(Arrays.asList("This PC", "Recycle Bin", "Get WX Pro", "(Ads) Smart Finder Pro ", "(Ads) Large files finder "), labels(a));
        // Mail gets no cell here, because no shortcut was created for it in this test.
        assertNull(cell(a, "Mail"));
    }

    @Test
    public void dragSwitchOnTheDesktopSettingsPageLetsIconsBeDragged() {
        ActivityController<LauncherActivity> controller = controller();
        LauncherActivity a = controller.get();
        // Before dragging is enabled, the grid has no decorations.
        assertEquals(0, desktop(a).getItemDecorationCount());
        menu(a, "", R.id.appSettings);
        // Follows the started intents, from the desktop menu to the settings screen and then to
        // the desktop layout page.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.desktoplayout).performClick();
        Activity page = Robolectric.buildActivity(SetPreferenceActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        page.findViewById(R.id.desktopLayoutEnableDraggingDesktop).performClick();
        assertTrue(AppPrefs.getBoolean2(a, "enable_dragging", false));
        // Resuming rebuilds the grid with dragging on, so it now carries one decoration.
        controller.pause().resume();
        // Dragging runs through an ItemTouchHelper, which the desktop grid carries as a decoration.
        assertEquals(1, desktop(a).getItemDecorationCount());
        // After a drag, a long press opens the menu of the icon now in that cell.
        ((DesktopAdapter) desktop(a).getAdapter()).onItemMoved(0, 1);
        menu(a, "This PC");
        assertEquals("This PC", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.appName)).getText().toString());
    }
}
