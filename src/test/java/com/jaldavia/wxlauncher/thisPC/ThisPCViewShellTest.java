/*
 * Robolectric tests of ThisPCActivity's display options and of the shell that the activity embeds.
 * The first test lists a folder and a PNG in Documents, then changes the size, date and thumbnail
 * preferences, switches between list and grid and sets the grid's column count. The second test
 * installs a fake app, records its use, pins it to a taskbar slot, and then clicks through the
 * start menu, the taskbar, the recent-apps button, the recent apps list and the action center.
 * setUp grants storage access and premium before any activity is built, and forgetApps resets the
 * shared AppInfoRegistry after each test. row() lays out the file list and finds a row by the
 * file's index under activity.currentFolder.
 */
package com.jaldavia.wxlauncher.thisPC;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jaldavia.wxlauncher.R;
import com.jaldavia.wxlauncher.TestApps;
import com.jaldavia.wxlauncher.adapters.GroupedNotificationAdapter;
import com.jaldavia.wxlauncher.conversion.GetRecentWidgetActivity;
import com.jaldavia.wxlauncher.helpers.AppInfoRegistry;
import com.jaldavia.wxlauncher.helpers.AppPrefs;
import com.jaldavia.wxlauncher.service.RecentAppsService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** This PC's view modes, and the screen's own start menu, taskbar and action center. */
@RunWith(RobolectricTestRunner.class)
public class ThisPCViewShellTest {
    /**
     * Built by each test; row() reads currentFolder and fileAdapter from it.
     */
    private ThisPCActivity activity;

    @Before
    public void setUp() {
        Application app = (Application) TestApps.context();
        // Storage permission is granted up front, so the activity can list external storage
        // without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppPrefs.setBoolean(app, "hasPremium", true);
    }

    @After
    public void forgetApps() {
        // Runs after every test, whether it passed or failed.
        AppInfoRegistry.getInstance().setFilteredApps(null); // the registry outlives one test
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RecyclerView laidOut(RecyclerView rv) {
        // An exact 1080 × 1920 size lays out every row of these short lists, so any listed file
        // has a bound holder.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    private FileViewHolder row(String name) {
        RecyclerView rv = laidOut((RecyclerView) activity.findViewById(R.id.thisPCRV));
        // A name that is not in the current folder gives index -1, and the lookup then returns
        // null.
        int position = activity.fileAdapter.getFiles().indexOf(new File(activity.currentFolder, name));
        // Each call measures and lays out again, so the holder reflects the most recent rebind
        // after a reload or a layout switch.
        return (FileViewHolder) rv.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void listOrGridWithColumnsThumbnailsSizeAndDate() throws Exception {
        File docs = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        // One folder that holds one file, plus a PNG: the folder's row then reads "1 files", and
        // the PNG's row has a preview.
        new File(docs, "sub").mkdirs();
        new File(docs, "sub/a.txt").createNewFile();
        new File(docs, "photo.png").createNewFile();
        // Built after the files exist, so the first listing of Documents already includes them.
        activity = Robolectric.buildActivity(ThisPCActivity.class).setup().get();
        activity.findViewById(R.id.documentFolder).performClick();
        RecyclerView files = activity.findViewById(R.id.thisPCRV);
        assertFalse(files.getLayoutManager() instanceof GridLayoutManager);
        // With the default preferences, a folder's type text is only its count, and its separate
        // size view is visible.
        assertEquals("1 files", row("sub").fileType.getText().toString());
        assertEquals(View.VISIBLE, row("sub").fileSize.getVisibility());
        assertTrue(row("photo.png").preview.getPaddingLeft() > 0);

        // Preference changes have no effect until reloadFileManager rebinds the list.
        AppPrefs.setBoolean(activity, "size_shown", true);
        AppPrefs.setBoolean(activity, "date_shown", false);
        AppPrefs.setBoolean(activity, "thumbnails_shown", true);
        activity.findViewById(R.id.reloadFileManager).performClick();
        // With size shown, the folder's text gains a ", " suffix after the count, and the separate
        // size view is hidden.
        assertTrue(row("sub").fileType.getText().toString().startsWith("1 files, "));
        assertEquals(View.GONE, row("sub").fileSize.getVisibility());
        // With thumbnails on, the PNG's preview loses its left padding.
        assertEquals(0, row("photo.png").preview.getPaddingLeft());

        activity.findViewById(R.id.switchToGridView).performClick();
        // Switching to grid view starts with 4 columns and stores grid mode as the preference.
        assertEquals(4, ((GridLayoutManager) files.getLayoutManager()).getSpanCount());
        assertFalse(ThisPCPrefs.isFileManagerListView(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gridSizeHelper).getVisibility());
        SeekBar columns = activity.findViewById(R.id.spanCountSeekbar);
        // Progress 65 on the seek bar gives 3 columns; this value is stored, applied to the layout
        // manager and shown in the label.
        shadowOf(columns).getOnSeekBarChangeListener().onProgressChanged(columns, 65, true);
        assertEquals(3, ThisPCPrefs.getFileManagerSpanCount(activity));
        assertEquals(3, ((GridLayoutManager) files.getLayoutManager()).getSpanCount());
        assertEquals("3", ((TextView) activity.findViewById(R.id.spanCurrentCount)).getText().toString());
        // Thumbnail rows keep zero padding in grid mode as well.
        assertEquals(0, row("photo.png").preview.getPaddingLeft());

        // Switching back restores a plain layout manager and the list preference, and the size
        // suffix on the folder's text remains.
        activity.findViewById(R.id.switchToListView).performClick();
        assertFalse(files.getLayoutManager() instanceof GridLayoutManager);
        assertTrue(ThisPCPrefs.isFileManagerListView(activity));
        assertTrue(row("sub").fileType.getText().toString().startsWith("1 files, "));
    }

    @Test
    public void startMenuRecentAppsAndActionCenterWorkFromThisScreen() throws Exception {
        TestApps.install("com.example.notes", "Notes");
        // Clears the cached app list so the just-installed Notes app is found when the activity
        // loads apps.
        AppInfoRegistry.getInstance().setFilteredApps(null); // the registry outlives one test
        // One recorded use puts Notes in the recent apps list, and the pinned_apps_1 value puts it
        // on taskbar slot 1.
        AppPrefs.recordAppUse(TestApps.context(), "com.example.notes");
        AppPrefs.setString(TestApps.context(), "pinned_apps_1", "com.example.notes");
        AppPrefs.setBoolean(TestApps.context(), "recent_apps_widget", true);
        activity = Robolectric.buildActivity(ThisPCActivity.class).setup().get();
        RecyclerView apps = activity.findViewById(R.id.appsRecyclerView);
        // The start menu's apps load asynchronously, so this polls up to 200 times with a 20 ms
        // sleep and a main-looper idle, about 4 seconds at most, until the adapter has items.
        for (int i = 0; i < 200 && (apps.getAdapter() == null || apps.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(20);
            idle();
        }

        // Start menu: pin an app as a tile (AppListAdapter3 -> insertApp); the tile starts it and
        // closes the menu (AppListAdapter -> toggleStartMenu); so does the app in the list.
        activity.findViewById(R.id.startBtn).performClick();
        View startLayout = activity.findViewById(R.id.startLayout);
        assertEquals(View.VISIBLE, startLayout.getVisibility());
        // A long press on the first app opens its dialog, and pinToStartMenu in that dialog adds
        // it as a tile.
        laidOut(apps).getChildAt(0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pinToStartMenu).performClick();
        RecyclerView tiles = laidOut((RecyclerView) activity.findViewById(R.id.shorcutappsRecyclerView));
        // After pinning, exactly one tile is present.
        assertEquals(1, tiles.getAdapter().getItemCount());
        tiles.getChildAt(0).performClick();
        assertEquals(View.GONE, startLayout.getVisibility());
        assertEquals("com.example.notes", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        activity.findViewById(R.id.startBtn).performClick();
        // Reopens the menu so that the click on the app list is checked on its own.
        laidOut(apps).getChildAt(0).performClick();
        assertEquals(View.GONE, startLayout.getVisibility());
        assertEquals("com.example.notes", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        // Back closes the menu with the full-screen container that takes its touches.
        activity.findViewById(R.id.startBtn).performClick();
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.startMenuContainer).getVisibility());

        // Taskbar: the app pinned to slot 1.
        activity.findViewById(R.id.pinnedIntent1).performClick();
        assertEquals("com.example.notes", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());

        // The recent-apps button: premium without the widget opens the widget's purchase screen.
        Settings.Secure.putInt(activity.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                activity.getPackageName() + "/" + RecentAppsService.class.getName());
        activity.findViewById(R.id.recentApps).performClick();
        assertEquals(GetRecentWidgetActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Recent apps (RecentAppsAdapter -> closeStartMenu).
        laidOut((RecyclerView) activity.findViewById(R.id.recentlyUsedApps)).getChildAt(0).performClick();
        assertEquals("com.example.notes", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());

        // Action center: its button fills the notifications list; the clear button; the Hotspot
        // tile (QuickActionAdapter -> openTetherSettings).
        RecyclerView notifications = activity.findViewById(R.id.notifiactionsRV);
        // The notifications list has no adapter until the action center button is clicked for the
        // first time.
        assertNull(notifications.getAdapter());
        activity.findViewById(R.id.actionCenterBtn).performClick();
        // (The drawer settles only as it is drawn, which this host doesn't do.)
        assertTrue(notifications.getAdapter() instanceof GroupedNotificationAdapter);
        activity.findViewById(R.id.cancelActiveNotifications).performClick();
        assertEquals("All notifications cleared", ShadowToast.getTextOfLatestToast());
        // Hotspot is the ninth of the default tiles.
        laidOut((RecyclerView) activity.findViewById(R.id.ActionXCenterTilesRV)).getChildAt(8).performClick();
        Intent tether = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.settings.TetherSettings", tether.getComponent().getClassName());
    }
}
