/*
 * Drives the Recycle Bin screen through Robolectric and holds the static helpers that the restore
 * and properties tests import. host() grants storage, fixes the reported free space and makes
 * every AsyncTask finish before execute() returns. With that in place a test can call trash() to
 * move files into the bin through This PC's delete task, open() a fresh screen, and then read
 * rows, counts and button states. A task's background work finishes synchronously, but its
 * main-thread callbacks are only posted, so the helpers call idle() after each task or screen
 * start. The tests cover the permission flow, selection, list and grid view, back handling, the
 * quick-access pane and the start menu, taskbar and action center.
 */
package com.jaldavia.wxlauncher.recycleBin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.ImageViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jaldavia.wxlauncher.R;
import com.jaldavia.wxlauncher.TestApps;
import com.jaldavia.wxlauncher.helpers.AppInfoRegistry;
import com.jaldavia.wxlauncher.helpers.AppPrefs;
import com.jaldavia.wxlauncher.thisPC.FileUtils;
import com.jaldavia.wxlauncher.thisPC.RecycleBinDeleteTask;
import com.jaldavia.wxlauncher.thisPC.ThisPCActivity;
import com.jaldavia.wxlauncher.thisPC.ThisPCPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Recycle Bin screen, and what the restore and properties tests share. */
@RunWith(RobolectricTestRunner.class)
public class RecycleBinActivityTest {
    /**
     * Permission string granted or denied through the application's shadow; the screen's
     * permission request and result are checked against it.
     */
    static final String STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

    /** Storage granted with 2 MB free, and each AsyncTask run on a background thread to its end. */
    static void host() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // registerStats takes the total, free and available block counts; at Robolectric's
        // 4096-byte block size, the 512 available blocks make the free space the properties dialog
        // reports.
        ShadowStatFs.registerStats(storage(), 1024, 512, 512);
        // The executor starts each task's runnable on its own thread and joins it, so
        // doInBackground has ended when execute() returns, while onPostExecute still waits on the
        // main looper until idle().
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            Thread thread = new Thread(task);
            thread.start();
            try {
                thread.join();
            } catch (InterruptedException e) {
                // An interrupt during the join fails the test rather than letting it go on with a
                // half-run task.
                throw new AssertionError(e);
            }
        });
    }

    static File storage() {
        return Environment.getExternalStorageDirectory();
    }

    static File bin() {
        // The bin folder that every test checks files against, under external storage.
        return new File(storage(), "WX Launcher/Recycle Bin");
    }

    /** Writes TEXT to storage/PATH, making its folders. */
    static File write(String path, String text) throws IOException {
        File file = new File(storage(), path);
        // mkdirs creates any missing parents and returns false without throwing when they already
        // exist, so repeated writes into one folder work.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // getBytes encodes with the platform default charset, and the restore tests' read()
            // decodes with the same default.
            out.write(text.getBytes());
        }
        return file;
    }

    /** Moves FILES (of one folder) into the bin as This PC's delete does. */
    static void trash(File... files) {
        // A fresh This PC screen per call; the delete task works on the files added to its
        // allFiles list.
        ThisPCActivity pc = Robolectric.buildActivity(ThisPCActivity.class).setup().get();
        // Only the first file's parent is opened, so all files must share that folder; an empty
        // array throws on files[0].
        pc.navigateTo(files[0].getParent());
        pc.allFiles.addAll(Arrays.asList(files));
        new RecycleBinDeleteTask(pc).execute();
        // The background part already ran on the joined thread; idle() runs the task's main-thread
        // completion.
        idle();
    }

    static RecycleBinActivity open() {
        // setup() drives create, start and resume; idle() then runs whatever the screen posted
        // while starting, before the test reads its views.
        RecycleBinActivity bin = Robolectric.buildActivity(RecycleBinActivity.class).setup().get();
        idle();
        return bin;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row showing item POSITION of the bin's list. */
    static View row(Activity screen, int position) {
        // The bin screen uses This PC's RecyclerView id, so the same helper also serves
        // ThisPCActivity in the properties test.
        RecyclerView list = screen.findViewById(R.id.thisPCRV);
        // Robolectric runs no layout pass by itself; measuring and laying out in a 1080 by 1920
        // frame makes the adapter bind holders for the rows that fit. Without this, or for a
        // position off screen, findViewHolderForAdapterPosition returns null and the call throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Lets the drawer's slide run to its end, as the frames drawn on a device would. */
    static void settle(DrawerLayout drawer) {
        // 60 frames of 16 ms move the clock about 960 ms; each computeScroll lets the drawer's
        // drag helper advance by the elapsed time, which idling the looper alone does not do.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Before
    public void setUp() {
        // Every test starts from the granted, 2 MB, synchronous state and changes it afterwards if
        // it needs something else.
        host();
    }

    @Test
    public void opensOnStoragePermissionListingFoldersFirstWithTheCountOrTheEmptyView() throws IOException {
        // With storage denied, opening the screen makes it ask for the permission; the test checks
        // the request code it used, then a denied result must finish the screen with the toast.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(STORAGE);
        RecycleBinActivity denied = open();
        assertEquals(652, shadowOf(denied).getLastRequestedPermission().requestCode);
        denied.onRequestPermissionsResult(652, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(denied.isFinishing());
        assertEquals("Storage Permission denied . Cannot continue without Storage Permissions", ShadowToast.getTextOfLatestToast());

        // This screen also opens without the permission; granting it and then delivering a granted
        // result must build the list with the empty view and "0 item", singular even at zero.
        RecycleBinActivity granted = open();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        granted.onRequestPermissionsResult(652, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertNotNull(granted.findViewById(R.id.thisPCRV));
        assertEquals(View.VISIBLE, granted.findViewById(R.id.noFilesView).getVisibility());
        assertEquals("0 item", text(granted, R.id.totalItemsCount));

        File b = write("Docs/b.txt", "b");
        File album = write("Docs/Album/1.jpg", "1").getParentFile();
        File a = write("Docs/a.txt", "a");
        // Trashed in the order b, Album, a, yet listed as Album, a.txt, b.txt: the screen puts
        // folders before files and then orders by name, not by deletion order.
        trash(b, album, a);
        RecycleBinActivity bin = open();
        assertEquals("3 items", text(bin, R.id.totalItemsCount));
        assertEquals(View.GONE, bin.findViewById(R.id.noFilesView).getVisibility());
        assertEquals(Arrays.asList(new File(bin(), "Album"), new File(bin(), "a.txt"), new File(bin(), "b.txt")),
                bin.fileAdapter.getFiles());
    }

    @Test
    public void selectingItemsEnablesTheActionsTheSelectionAndContentAllow() throws IOException {
        // In an empty bin only Properties is enabled.
        RecycleBinActivity bin = open();
        assertFalse(bin.findViewById(R.id.emptyRBLayout).isEnabled());
        assertFalse(bin.findViewById(R.id.restoreAllItemsLayout).isEnabled());
        assertFalse(bin.findViewById(R.id.restoreSelectedItemsLayout).isEnabled());
        assertTrue(bin.findViewById(R.id.rbPropertiesLayout).isEnabled());
        // a disabled action greys its own icon, not Restore All's
        assertEquals(bin.getResources().getColor(R.color.grey_300),
                ImageViewCompat.getImageTintList((ImageView) bin.findViewById(R.id.emptyRBIcon)).getDefaultColor());
        assertNull(ImageViewCompat.getImageTintList((ImageView) bin.findViewById(R.id.restoreAllItemsIcon)));

        // The reload button lists the bin again, so the two files trashed after opening enable
        // Empty and Restore All; Restore Selected stays off while nothing is selected.
        trash(write("Docs/a.txt", "a"), write("Docs/b.txt", "b"));
        bin.findViewById(R.id.reloadFileManager).performClick();
        assertTrue(bin.findViewById(R.id.emptyRBLayout).isEnabled());
        assertNull(ImageViewCompat.getImageTintList((ImageView) bin.findViewById(R.id.emptyRBIcon)));
        assertTrue(bin.findViewById(R.id.restoreAllItemsLayout).isEnabled());
        assertFalse(bin.findViewById(R.id.restoreSelectedItemsLayout).isEnabled());

        // Row 0 is a.txt and row 1 is b.txt; a plain click selects a row, and a long click adds
        // another to the selection.
        row(bin, 0).performClick();
        assertEquals(View.VISIBLE, bin.findViewById(R.id.selectedCount).getVisibility());
        assertEquals("1 item selected", text(bin, R.id.selectedCount));
        assertTrue(bin.findViewById(R.id.restoreSelectedItemsLayout).isEnabled());
        row(bin, 1).performLongClick();
        assertEquals("2 items selected", text(bin, R.id.selectedCount));

        // Clicking both selected rows again deselects them, which hides the count and disables
        // Restore Selected, while Restore All stays on because the bin still has files.
        row(bin, 0).performClick();
        row(bin, 1).performClick();
        assertEquals(View.GONE, bin.findViewById(R.id.selectedCount).getVisibility());
        assertFalse(bin.findViewById(R.id.restoreSelectedItemsLayout).isEnabled());
        assertTrue(bin.findViewById(R.id.restoreAllItemsLayout).isEnabled());
    }

    @Test
    public void viewSwitchesListAndGridSharedWithThisPCAndBackAndCloseLeave() throws IOException {
        trash(write("Docs/a.txt", "a"));
        RecycleBinActivity bin = open();
        RecyclerView list = bin.findViewById(R.id.thisPCRV);
        // Switching to grid shows the column-count helper and stores the choice in ThisPCPrefs,
        // the same preferences This PC reads.
        bin.findViewById(R.id.switchToGridView).performClick();
        assertEquals(View.VISIBLE, bin.findViewById(R.id.gridSizeHelper).getVisibility());
        assertFalse(ThisPCPrefs.isFileManagerListView(bin));
        SeekBar columns = bin.findViewById(R.id.spanCountSeekbar);
        // Four DPAD_LEFT presses lower the column seek bar; they must land on three columns,
        // updating the preference, the live GridLayoutManager and the label together.
        for (int i = 0; i < 4; i++) {
            columns.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        }
        assertEquals(3, ThisPCPrefs.getFileManagerSpanCount(bin));
        assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals("3", text(bin, R.id.spanCurrentCount));

        // A second screen reads the stored grid mode and span count when it starts, so the choice
        // carries over between screens.
        RecycleBinActivity again = open();
        RecyclerView gridList = again.findViewById(R.id.thisPCRV);
        assertEquals(3, ((GridLayoutManager) gridList.getLayoutManager()).getSpanCount());
        again.findViewById(R.id.switchToListView).performClick();
        assertFalse(gridList.getLayoutManager() instanceof GridLayoutManager);
        assertTrue(ThisPCPrefs.isFileManagerListView(again));

        // With a row selected, the first back only clears the selection and the second one
        // finishes the screen.
        row(again, 0).performClick();
        again.onBackPressed();
        assertEquals(View.GONE, again.findViewById(R.id.selectedCount).getVisibility());
        assertFalse(again.isFinishing());
        again.onBackPressed();
        assertTrue(again.isFinishing());

        // The back button and the close button each finish a screen on their own.
        RecycleBinActivity backButton = open();
        backButton.findViewById(R.id.myPCBackButton).performClick();
        assertTrue(backButton.isFinishing());
        RecycleBinActivity close = open();
        close.findViewById(R.id.closeActivity).performClick();
        assertTrue(close.isFinishing());
    }

    @Test
    public void aQuickAccessPinInTheBinsPaneOpensItsFolderInTheBin() throws IOException {
        File docs = write("Docs/a.txt", "a").getParentFile();
        // Turns the quick-access pane on before the screen opens.
        AppPrefs.setBoolean(RuntimeEnvironment.getApplication(), "quick_access_shown", true);
        RecycleBinActivity bin = open();
        // Saving the favourites list and calling updateQuickAccessVisibility rebuilds the pane, so
        // child 0 of group 0 is the Docs pin.
        FileUtils.saveFavorites(bin, new ArrayList<>(Collections.singletonList(docs.getPath())));
        bin.updateQuickAccessVisibility();
        ExpandableListView pane = bin.findViewById(R.id.expandableListView);
        // getChildView builds the row from scratch with a null convertView; clicking it, then
        // idling, must move the bin screen to the pinned folder.
        pane.getExpandableListAdapter().getChildView(0, 0, false, null, pane).performClick();
        idle();
        assertEquals(docs, bin.currentFolder);
    }

    @Test
    public void startMenuTaskbarAndActionCenterWorkFromTheBin() {
        // Installs one test app, so the start menu's app list holds it at position 0.
        TestApps.install("com.example.notes", "Notes");
        AppInfoRegistry.getInstance().setFilteredApps(null); // the registry outlives one test
        RecycleBinActivity bin = open();
        bin.findViewById(R.id.startBtn).performClick();
        assertEquals(View.VISIBLE, bin.findViewById(R.id.startLayout).getVisibility());
        RecyclerView apps = bin.findViewById(R.id.appsRecyclerView);
        // measure(0, 0) passes UNSPECIFIED for both sides, letting the list size itself before
        // layout binds the first app's holder.
        apps.measure(0, 0);
        apps.layout(0, 0, 1080, 1920);
        apps.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent started = shadowOf(bin).getNextStartedActivity();
        assertEquals("com.example.notes", started.getComponent().getPackageName());
        // Launching an app closes the start menu; a menu opened again is closed by back rather
        // than the screen finishing.
        assertEquals(View.GONE, bin.findViewById(R.id.startLayout).getVisibility());
        bin.findViewById(R.id.startBtn).performClick();
        bin.onBackPressed();
        assertEquals(View.GONE, bin.findViewById(R.id.startMenuContainer).getVisibility());

        // The Wi-Fi shortcut starts the system Wi-Fi settings action.
        bin.findViewById(R.id.wifiIntentShortcut).performClick();
        assertEquals(android.provider.Settings.ACTION_WIFI_SETTINGS, shadowOf(bin).getNextStartedActivity().getAction());

        // The action center opens the drawer at the END edge, and settle() plays out the slide;
        // back then closes the drawer without finishing the screen.
        bin.findViewById(R.id.actionCenterBtn).performClick();
        DrawerLayout drawer = bin.findViewById(R.id.drawer_layout);
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.END));
        bin.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.END));
        assertFalse(bin.isFinishing());
    }
}
