/*
 * Tests selection in the drive root, which holds dir, a.txt and b.txt: a long press starts it,
 * taps then toggle entries, and bar buttons select all, none or the inverse. They also check which
 * command bar buttons are enabled for none, one or several entries. Setup makes the entries and
 * opens the drive; on() reads a button's enabled state and selected() lists selectedFiles by name
 * in their order.
 */
package com.jaldavia.wxlauncher.thisPC;

import com.jaldavia.wxlauncher.R;
import com.jaldavia.wxlauncher.TestApps;
import com.jaldavia.wxlauncher.helpers.AppPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static com.jaldavia.wxlauncher.thisPC.ThisPCBrowseTest.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ThisPCSelectTest {
    private ThisPCActivity a;
    private File dir;

    @Before
    public void openTheDrive() throws Exception {
        AppPrefs.setBoolean(TestApps.context(), "hasPremium", true);
        dir = mk(root(), "dir", true);
        mk(root(), "a.txt", false);
        mk(root(), "b.txt", false);
        a = start();
        a.findViewById(R.id.localDiskC).performClick();
    }

    private boolean on(int id) {
        return a.findViewById(id).isEnabled();
    }

    private List<String> selected() {
        List<String> names = new ArrayList<>();
        for (File f : a.selectedFiles) names.add(f.getName());
        return names;
    }

    @Test
    public void selectsByLongPressTapAndTheBarButtons() {
        // Row 1 is a.txt, since the folder dir sorts first.
        row(a, 1).performLongClick();
        assertEquals("1 item selected", text(a, R.id.selectedCount));
        assertTrue(on(R.id.cutLayout) && on(R.id.copyLayout) && on(R.id.deleteLayout) && on(R.id.shareLayout));
        assertTrue(on(R.id.renameLayout) && on(R.id.propertiesLayout));
        assertFalse(on(R.id.pasteLayout) || on(R.id.pinToQuickAccessLayout));

        row(a, 0).performClick();
        // The selection keeps pick order: a.txt was picked before dir.
        assertEquals("[a.txt, dir]", selected().toString());
        assertEquals("2 items selected", text(a, R.id.selectedCount));
        // Rename, Properties and Share are only enabled for a single entry.
        assertFalse(on(R.id.renameLayout) || on(R.id.propertiesLayout) || on(R.id.shareLayout));

        a.findViewById(R.id.invertSelectionLayout).performClick();
        // Inverting {a.txt, dir} among three entries leaves b.txt.
        assertEquals("[b.txt]", selected().toString());
        a.findViewById(R.id.selectAllLayout).performClick();
        assertEquals("[dir, a.txt, b.txt]", selected().toString());
        assertEquals("3 items selected", text(a, R.id.selectedCount));
        a.findViewById(R.id.selectNoneLayout).performClick();
        assertEquals("[]", selected().toString());
        assertEquals("", text(a, R.id.selectedCount));
        assertFalse(on(R.id.deleteLayout));
        // Pin to Quick Access is off with one entry selected and on with none.
        assertTrue(on(R.id.pinToQuickAccessLayout));

        // A tap with nothing selected opens the folder instead of selecting it.
        row(a, 0).performClick();
        assertEquals(dir, a.currentFolder);
    }

    @Test
    public void selectAllInAnEmptyFolderReachedWhileSelectingSelectsNothing() {
        // dir is opened and left, then a.txt is long-pressed so selection is active while Forward
        // returns into the empty dir.
        row(a, 0).performClick();
        a.onBackPressed();
        row(a, 1).performLongClick();
        a.findViewById(R.id.myPCForwardButton).performClick();
        assertEquals(dir, a.currentFolder);

        a.findViewById(R.id.selectAllLayout).performClick();
        assertEquals("[]", selected().toString());
        assertEquals("", text(a, R.id.selectedCount));
        assertFalse(on(R.id.deleteLayout));
    }

    @Test
    public void aLongPressWaitsForAPendingPaste() {
        row(a, 1).performLongClick();
        // Copy leaves a paste pending and clears the selection, so the next long press is refused
        // and nothing is selected.
        a.findViewById(R.id.copyLayout).performClick();
        row(a, 2).performLongClick();
        assertEquals("Please complete the pending operation first", ShadowToast.getTextOfLatestToast());
        assertEquals("[]", selected().toString());
    }
}
