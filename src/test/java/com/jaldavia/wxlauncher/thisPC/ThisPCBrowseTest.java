/*
 * Shared helpers that start This PC and read its views, plus tests for the home view, listing
 * order, navigation and opening files. start() clears FileProvider's cached roots, grants storage,
 * passes the intro, mutes clicks, builds the activity through its full lifecycle and drains the
 * main looper. The other test classes import these helpers statically, calling start or
 * openDocuments and then row, text and names to drive and read the activity. row lays out the list
 * so a view holder exists for an index, and names reads the adapter's files in displayed order.
 */
package com.jaldavia.wxlauncher.thisPC;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.jaldavia.wxlauncher.R;
import com.jaldavia.wxlauncher.TestApps;
import com.jaldavia.wxlauncher.helpers.AppPrefs;
import com.jaldavia.wxlauncher.ui.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThisPCBrowseTest {

    /** Starts This PC as the desktop icon does (or with INTENT's extras), storage granted, clicks silent. */
    public static ThisPCActivity start(Intent intent) {
        // Cleared before the activity is built, since opening a file builds a content URI through
        // FileProvider.
        forgetFileProviderRoots();
        Application app = (Application) TestApps.context();
        // With storage granted up front the activity opens straight to its home view instead of
        // asking for permission with request code 652.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestApps.pastIntro();
        AppPrefs.setBoolean(app, "play_click_sound", false);
        // setup() runs create, start and resume; idle then drains work posted during them so the
        // views are filled.
        ThisPCActivity a = Robolectric.buildActivity(ThisPCActivity.class, intent).setup().get();
        idle();
        return a;
    }

    /** FileProvider keeps its roots in a static cache, which would hold the storage folder of an earlier test. */
    private static void forgetFileProviderRoots() {
        try {
            // Reached by reflection under the field name sCache; any failure becomes an
            // AssertionError so the test stops rather than running with stale roots.
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static ThisPCActivity start() {
        return start(new Intent(TestApps.context(), ThisPCActivity.class));
    }

    /** Opens This PC on its Documents tile, as the home view does. */
    public static ThisPCActivity openDocuments() {
        ThisPCActivity a = start();
        a.findViewById(R.id.documentFolder).performClick();
        idle();
        return a;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static File root() {
        return Environment.getExternalStorageDirectory();
    }

    public static File mk(File dir, String name, boolean folder) throws Exception {
        File f = new File(dir, name);
        // A folder must be newly made by mkdirs and a file newly made by createNewFile, so an
        // existing entry fails the test; a file's parent folders are made first.
        if (folder) assertTrue(f.mkdirs()); else { f.getParentFile().mkdirs(); assertTrue(f.createNewFile()); }
        return f;
    }

    /** The row at INDEX of the file list, laid out. */
    public static View row(ThisPCActivity a, int index) {
        RecyclerView list = a.findViewById(R.id.thisPCRV);
        // measure(0, 0) passes UNSPECIFIED specs for both sides; layout then gives the list 1080
        // by 1920 so rows exist, and an index without a laid-out row throws a
        // NullPointerException.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(index).itemView;
    }

    public static String text(ThisPCActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static List<String> names(ThisPCActivity a) {
        List<String> names = new ArrayList<>();
        for (File f : a.fileAdapter.getFiles()) names.add(f.getName());
        return names;
    }

    @Test
    public void opensOnTheHomeViewWithTheDrivesAndTheLibraries() {
        // 1000 blocks in all and 250 free, at ShadowStatFs's 4096-byte blocks: 4,096,000 bytes
        // total is 3.91 MB and 750 used blocks are 3,072,000 bytes, 2.93 MB, or 75%.
        ShadowStatFs.registerStats(root(), 1000, 250, 250);
        ThisPCActivity a = start();

        assertEquals(View.VISIBLE, a.findViewById(R.id.myPCFirstScreen).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.myFileExplorerScreen).getVisibility());
        // One drive is listed, and the two trailing spaces are part of the header text.
        assertEquals("Devices and drives (1)  ", text(a, R.id.devicesLayoutHeaderTextView));
        assertEquals("2.93 MB used of 3.91 MB", text(a, R.id.localDiskCStats));
        int track = a.findViewById(R.id.localDiskCSeekbar).getWidth();
        assertTrue(track > 0);
        // The used bar is sized as 75% of the laid-out track in integer math, from 750 of 1000
        // blocks used.
        assertEquals(track * 75 / 100, a.findViewById(R.id.localDiskCSeekbarProgress).getLayoutParams().width);
        assertEquals(View.VISIBLE, a.findViewById(R.id.documentFolder).getVisibility());

        a.findViewById(R.id.documentFolder).performClick();
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), a.currentFolder);
        assertEquals(View.VISIBLE, a.findViewById(R.id.myFileExplorerScreen).getVisibility());
    }

    @Test
    public void asksForStorageAndClosesWhenDeniedOrOpensWhenGranted() {
        TestApps.pastIntro();
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        ThisPCActivity denied = Robolectric.buildActivity(ThisPCActivity.class).setup().get();
        // Without the grant the activity asks for storage with request code 652; a denial finishes
        // it with a toast.
        assertEquals(652, shadowOf(denied).getLastRequestedPermission().requestCode);
        denied.onRequestPermissionsResult(652, storage, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(denied.isFinishing());
        assertEquals("Storage Permission denied . Cannot continue without Storage Permissions", ShadowToast.getTextOfLatestToast());

        ThisPCActivity granted = Robolectric.buildActivity(ThisPCActivity.class).setup().get();
        // The grant is made on the application before the result callback, so the activity's own
        // check after the callback sees it.
        shadowOf((Application) TestApps.context()).grantPermissions(storage);
        granted.onRequestPermissionsResult(652, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        assertFalse(granted.isFinishing());
        assertEquals(View.VISIBLE, granted.findViewById(R.id.myPCFirstScreen).getVisibility());
        granted.findViewById(R.id.localDiskC).performClick();
        assertEquals(root(), granted.currentFolder);
    }

    @Test
    public void theStartMenuEntriesAndADriveNameOpenWhatTheyName() throws Exception {
        mk(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "cat.png", false);
        TestApps.pastIntro();
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        launcher.findViewById(R.id.pictures).performClick();
        // The launcher's Pictures entry is tapped and the intent it started is replayed through
        // start, so the extras are exactly the launcher's.
        Intent fromStartMenu = shadowOf(launcher).getNextStartedActivity();

        ThisPCActivity a = start(fromStartMenu);
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), a.currentFolder);
        assertEquals("[cat.png]", names(a).toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.fileManagerMenu).getVisibility());

        // The Recycle Bin's navigation pane names a drive in both extras.
        Intent drive = new Intent(TestApps.context(), ThisPCActivity.class)
                .putExtra("anotherActivity", true).putExtra("type", "Local Disk (C:)").putExtra("driveName", "Local Disk (C:)");
        assertEquals(root(), start(drive).currentFolder);
    }

    @Test
    public void browsesFoldersCrumbsPinsAndHistory() throws Exception {
        // Names of mixed case check case-blind sorting: alpha before Beta and A.txt before b.txt,
        // with .hidden left out by default.
        File beta = mk(root(), "Beta", true);
        File alpha = mk(root(), "alpha", true);
        mk(root(), "b.txt", false);
        mk(root(), "A.txt", false);
        mk(root(), ".hidden", false);
        mk(alpha, "inner.txt", false);
        // Quick Access is shown and holds one pin, Beta's path in a JSON array, so group 0 child 0
        // of the pane is that pin.
        AppPrefs.setBoolean(TestApps.context(), "quick_access_shown", true);
        PreferenceManager.getDefaultSharedPreferences(TestApps.context()).edit()
                .putString("myFavorites", "[\"" + beta + "\"]").commit();
        ThisPCActivity a = start();

        // The drive tile: folders first, each group by name ignoring case; dot-files hidden.
        a.findViewById(R.id.localDiskC).performClick();
        assertEquals("[alpha, Beta, A.txt, b.txt]", names(a).toString());
        // The count covers only the listed entries, so the hidden file adds nothing.
        assertEquals("4 items", text(a, R.id.totalItemsCount));

        // A folder tap, then Back (no library opened first), then Forward.
        row(a, 0).performClick();
        // "1 item" uses the singular for alpha's one file.
        assertEquals(alpha, a.currentFolder);
        assertEquals("1 item", text(a, R.id.totalItemsCount));
        a.onBackPressed();
        assertEquals(root(), a.currentFolder);
        a.findViewById(R.id.myPCForwardButton).performClick();
        assertEquals(alpha, a.currentFolder);

        // Reload shows a file made since; the Up button goes to the parent.
        mk(alpha, "new.txt", false);
        a.findViewById(R.id.reloadFileManager).performClick();
        assertEquals("[inner.txt, new.txt]", names(a).toString());
        a.findViewById(R.id.myPCBackButton).performClick();
        assertEquals(root(), a.currentFolder);

        // A breadcrumb: the current folder is the last crumb, its parent the one before.
        row(a, 0).performClick();
        ViewGroup crumbs = a.findViewById(R.id.navigationDynamicLayoutContainer);
        assertEquals("alpha", ((TextView) crumbs.getChildAt(crumbs.getChildCount() - 1).findViewById(R.id.textView)).getText().toString());
        crumbs.getChildAt(crumbs.getChildCount() - 2).performClick();
        assertEquals(root(), a.currentFolder);

        // A Quick Access pin.
        ExpandableListView pane = a.findViewById(R.id.expandableListView);
        // getChildView builds the row for group 0 child 0 with no recycled view, and its click
        // handler opens the pin.
        pane.getExpandableListAdapter().getChildView(0, 0, false, null, pane).performClick();
        assertEquals(beta, a.currentFolder);

        // Back at the drive root leaves the explorer for the home view.
        a.onBackPressed();
        a.onBackPressed();
        assertEquals(View.VISIBLE, a.findViewById(R.id.myPCFirstScreen).getVisibility());
    }

    @Test
    public void theHiddenFilesSettingShowsDotFiles() throws Exception {
        mk(root(), ".config", true);
        mk(root(), ".hidden", false);
        mk(root(), "z.txt", false);
        // With the setting on, dot entries are listed, the .config folder still ahead of the
        // files.
        AppPrefs.setBoolean(TestApps.context(), "pref_show_hidden_files", true);
        ThisPCActivity a = start();
        a.findViewById(R.id.localDiskC).performClick();
        assertEquals("[.config, .hidden, z.txt]", names(a).toString());
    }

    @Test
    public void aTapOnAFileOpensItWithTheAppForItsType() throws Exception {
        // The upper-case extension still maps to image/jpeg.
        File photo = mk(root(), "photo.JPG", false);
        ThisPCActivity a = start();
        a.findViewById(R.id.localDiskC).performClick();
        row(a, 0).performClick();

        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/jpeg", view.getType());
        // The file goes out as a content URI of the app's FileProvider with a read grant, so the
        // receiving app can read it.
        assertEquals("com.jaldavia.wxlauncher.fileprovider", view.getData().getAuthority());
        assertTrue(view.getData().getPath().endsWith("/" + photo.getName()));
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void aFileOfUnknownTypeOffersAnyAppAndNoAppGivesAMessage() throws Exception {
        mk(root(), "notes.zzq", false);
        ThisPCActivity a = start();
        a.findViewById(R.id.localDiskC).performClick();
        row(a, 0).performClick();
        assertEquals("*/*", shadowOf(a).getNextStartedActivity().getType());

        // With activity checking on, Robolectric finds no handler for the second tap's intent, and
        // the activity shows the message instead.
        shadowOf((Application) TestApps.context()).checkActivities(true);
        row(a, 0).performClick();
        assertEquals("No app found to open this file", ShadowToast.getTextOfLatestToast());
    }
}
