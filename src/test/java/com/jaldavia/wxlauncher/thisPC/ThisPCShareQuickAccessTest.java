/*
 * Robolectric tests that drive ThisPCActivity through its views: sharing a long-pressed file to an
 * installed app through the share dialog, pinning and unpinning a folder in Quick Access, clearing
 * the pins from a settings page, resizing the pane, and reusing a pane row for another entry.
 * setUp writes the premium and Quick Access preferences before any test builds its activity, so
 * the activity reads them when it is created. Each test assigns the activity field, through
 * openDocuments, ThisPCBrowseTest.start or buildActivity, before pane() reads from it. The helpers
 * idle the main looper, and they measure lists at 1080 pixels wide so rows exist to click.
 */
package com.jaldavia.wxlauncher.thisPC;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jaldavia.wxlauncher.R;
import com.jaldavia.wxlauncher.TestApps;
import com.jaldavia.wxlauncher.helpers.AppPrefs;
import com.jaldavia.wxlauncher.helpers.SystemInfoUtils;
import com.jaldavia.wxlauncher.ui.SetPreferenceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** This PC's share of the selection; Quick Access and the navigation pane. */
@RunWith(RobolectricTestRunner.class)
public class ThisPCShareQuickAccessTest {
    /**
     * The public Documents directory, created in setUp; the pin test expects exactly this path in
     * the saved favorites.
     */
    private File docs;
    /**
     * Null until a test assigns it; openDocuments and pane() both depend on it.
     */
    private ThisPCActivity activity;

    @Before
    public void setUp() {
        Application app = (Application) TestApps.context();
        // Written before any activity exists, so each activity created later in the test sees
        // these values from its first setup.
        AppPrefs.setBoolean(app, "hasPremium", true);
        AppPrefs.setBoolean(app, "quick_access_shown", true);
        AppPrefs.setBoolean(app, "quick_access_expand", true);
        docs = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        // The folder must exist on disk before openDocuments browses it and before the pin test
        // pins it.
        docs.mkdirs();
    }

    private void openDocuments() {
        // Reuses the browse test's way of opening Documents and keeps the resulting activity for
        // pane() and the assertions.
        activity = ThisPCBrowseTest.openDocuments();
    }

    private static void idle() {
        // Runs every task already posted to the main thread, so work the UI posted during a click
        // has finished before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void layout(View view) {
        // A RecyclerView or ExpandableListView creates and binds no child rows until it is
        // measured and laid out; without this, getChildAt and findViewHolderForAdapterPosition
        // return null. The width is exactly 1080 and the height is at most 1920.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        // Lays out to the measured height, so only rows that fit in that height are created.
        view.layout(0, 0, 1080, view.getMeasuredHeight());
    }

    private ExpandableListView pane() {
        // Measures and lays out again on each call, so the rows match the adapter's current
        // contents after pins change.
        ExpandableListView list = activity.findViewById(R.id.expandableListView);
        layout(list);
        return list;
    }

    @Test
    public void shareSendsTheSelectedFilesToTheChosenApp() throws Exception {
        TestApps.install("com.example.mail", "Mail");
        // Registers one activity that accepts ACTION_SEND_MULTIPLE for any type, so the share
        // dialog lists exactly one target (asserted below).
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND_MULTIPLE);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("*/*");
        shadowOf(TestApps.context().getPackageManager()).addIntentFilterForActivity(
                new ComponentName("com.example.mail", "com.example.mail.Main"), send);
        // The provider's root is the storage root, which Robolectric keeps apart from Documents.
        new File(Environment.getExternalStorageDirectory(), "a.txt").createNewFile();
        activity = ThisPCBrowseTest.start();
        activity.findViewById(R.id.localDiskC).performClick();
        RecyclerView files = activity.findViewById(R.id.thisPCRV);
        layout(files);
        // indexOf gives -1 if a.txt is not listed; the holder lookup then returns null and the
        // long press fails.
        int a = activity.fileAdapter.getFiles().indexOf(new File(Environment.getExternalStorageDirectory(), "a.txt"));
        // The long press selects the file, and that selection is what the share button sends.
        files.findViewHolderForAdapterPosition(a).itemView.performLongClick();

        activity.findViewById(R.id.shareLayout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView targets = dialog.findViewById(R.id.recyclerView);
        layout(targets);
        assertEquals(1, targets.getAdapter().getItemCount());
        // Clicking the only target sends the share intent to the Mail component.
        targets.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.getAction());
        assertEquals("com.example.mail", sent.getComponent().getPackageName());
        ArrayList<Uri> streams = sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, streams.size());
        // The stream is a content URI from the app's FileProvider authority rather than a file
        // path.
        assertEquals("com.jaldavia.wxlauncher.fileprovider", streams.get(0).getAuthority());
        assertTrue(streams.get(0).getPath().endsWith("/a.txt"));
        // Sending also dismisses the dialog and empties the selection, as the next two assertions
        // check.
        assertFalse(dialog.isShowing());
        assertTrue(activity.selectedFiles.isEmpty());
    }

    @Test
    public void pinUnpinClearAllAndPaneWidth() {
        openDocuments();
        // Pins the folder that is currently open, which is Documents.
        activity.findViewById(R.id.pinToQuickAccessLayout).performClick();
        assertEquals(Collections.singletonList(docs.getPath()), FileUtils.loadFavorites(activity));
        ExpandableListView list = pane();
        // Child 0 is the Quick Access group header, so child 1 is the first pinned row; this holds
        // only while the group is expanded.
        View pin = list.getChildAt(1);
        assertEquals("Documents", ((TextView) pin.findViewById(R.id.expandedListItem)).getText().toString());

        pin.performLongClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Invokes the popup's listener directly with the remove item, because the shadow popup
        // shows no clickable menu.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.remove_from_quick_access));
        assertTrue(FileUtils.loadFavorites(activity).isEmpty());
        // After removal, group 0 has no children once the pane is laid out again.
        assertEquals(0, pane().getExpandableListAdapter().getChildrenCount(0));

        // Pins again so the clear button on the settings page has something to remove.
        activity.findViewById(R.id.pinToQuickAccessLayout).performClick();
        SetPreferenceActivity settings = Robolectric.buildActivity(SetPreferenceActivity.class,
                new Intent().putExtra("type", 5)).setup().get();
        // Lets the settings page's posted setup run before its clearQuickAccess view is looked up.
        idle();
        settings.findViewById(R.id.clearQuickAccess).performClick();
        assertEquals("Quick Access bookmarks cleared", ShadowToast.getTextOfLatestToast());
        assertTrue(FileUtils.loadFavorites(activity).isEmpty());

        activity.findViewById(R.id.quickAccessWidthPanelTV).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.quickAccessSizeHelper).getVisibility());
        SeekBar width = activity.findViewById(R.id.QuickAccessWidthSelectorDialogSeekbar);
        // Progress 10 is stored as a width of 20; the pane's width is the screen width divided by
        // 100 and then multiplied by 20, with integer division first, so a 1080-pixel screen gives
        // 10 × 20 = 200 rather than 216.
        shadowOf(width).getOnSeekBarChangeListener().onProgressChanged(width, 10, true);
        assertEquals(20, ThisPCPrefs.getQuickAccessPanelWidth(activity));
        assertEquals(SystemInfoUtils.getScreenWidth(activity) / 100 * 20,
                activity.findViewById(R.id.inner_secondary).getLayoutParams().width);
    }

    @Test
    public void recycledPaneRowDropsAPinsListeners() {
        // Built without opening a folder, so the first screen stays visible; the last assertion
        // relies on this.
        activity = Robolectric.buildActivity(ThisPCActivity.class).setup().get();
        FileUtils.saveFavorites(activity, new ArrayList<>(Collections.singletonList(docs.getPath())));
        // Rebuilds the pane from the favorites just saved, so the pin for Documents appears in
        // group 0.
        activity.setupQuickAccess();
        ExpandableListView list = pane();
        // Creates the row for group 0, child 0 (the pin) without a row to reuse, so it carries the
        // pin's click and long-click handling.
        View pinRow = list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
        // Passes the pin row back as the view to reuse for a row in group 1, as a recycling list
        // would; the adapter must remove the pin's handlers from it.
        View row = list.getExpandableListAdapter().getChildView(1, 1, false, pinRow, list);
        assertEquals("Documents", ((TextView) row.findViewById(R.id.expandedListItem)).getText().toString());
        assertFalse(row.hasOnClickListeners());
        assertFalse(row.isLongClickable());
        // performClick returns false when no click listener is set, and the first screen staying
        // visible shows that no navigation ran.
        assertFalse(row.performClick());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.myPCFirstScreen).getVisibility());
    }
}
