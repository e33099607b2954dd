/*
 * Tests deleting selected entries from a docs folder at the drive root, either into the Recycle
 * Bin under WX Launcher or permanently. They check the files on disk, the mappings
 * RecycleBinManager stores, the toast, the progress dialog's final state and the refreshed list.
 * Setup runs AsyncTask work inline, registers drive stats and writes two 4-byte files.
 * selectInDocs opens docs and long-presses its first n rows, then each test presses Delete and
 * answers or skips the confirmation.
 */
package com.jaldavia.wxlauncher.thisPC;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jaldavia.wxlauncher.R;
import com.jaldavia.wxlauncher.TestApps;
import com.jaldavia.wxlauncher.helpers.AppPrefs;
import com.jaldavia.wxlauncher.recycleBin.RecycleBinManager;
import com.jaldavia.wxlauncher.recycleBin.RecycleBinMapping;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static com.jaldavia.wxlauncher.thisPC.ThisPCBrowseTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThisPCDeleteTest {
    /**
     * bin is only named in setup, not created, so a test can check whether a delete made it.
     */
    private File docs, bin;

    @Before
    public void makeTheFiles() throws Exception {
        // The tasks' background work runs at once, on the calling thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ShadowStatFs.registerStats(root(), 1000, 500, 500);
        AppPrefs.setBoolean(TestApps.context(), "hasPremium", true);
        docs = mk(root(), "docs", true);
        bin = new File(root(), "WX Launcher/Recycle Bin");
        for (String name : new String[]{"a.txt", "b.txt"}) {
            // Each file holds the 4 bytes "abcd", the size later counted in the progress dialog.
            Files.write(mk(docs, name, false).toPath(), "abcd".getBytes());
        }
    }

    /** Opens docs and selects its first N files. */
    private ThisPCActivity selectInDocs(int n) {
        ThisPCActivity a = start();
        a.findViewById(R.id.localDiskC).performClick();
        // docs is the only entry at the root, so row 0 opens it.
        row(a, 0).performClick();
        // Rows are counted from the top, and folders sort first, so a sub folder is the first
        // selected.
        for (int i = 0; i < n; i++) row(a, i).performLongClick();
        return a;
    }

    private static void assertEndedAtFullProgress(Dialog d) {
        assertFalse(d.isShowing());
        // The dialog is closed at the end but still shows its bar at 100 and the full percentage
        // text.
        assertEquals(100, ((SeekBar) d.findViewById(R.id.paste_progress)).getProgress());
        assertEquals("100% complete", ((TextView) d.findViewById(R.id.currentPastingDonePercentage)).getText().toString());
    }

    @Test
    public void deletesToTheRecycleBinAfterTheConfirmation() {
        ThisPCActivity a = selectInDocs(1);
        a.findViewById(R.id.deleteLayout).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to delete this file?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertFalse(new File(docs, "a.txt").exists());
        assertTrue(new File(bin, "a.txt").exists());
        // The mapping keeps the folder the file came from.
        assertEquals(docs.toString(), RecycleBinManager.getMappingByFileName(a, "a.txt").originalPath);
        assertEquals("Files successfully moved to Recycle bin", ShadowToast.getTextOfLatestToast());
        assertEndedAtFullProgress(ShadowDialog.getLatestDialog());
        assertEquals("[b.txt]", names(a).toString());
    }

    @Test
    public void aFolderMovedToTheBinCountsTheFilesAndBytesInside() throws Exception {
        // sub sorts ahead of the files, so selecting one row moves sub; its one 4-byte file gives
        // "1 (4.0 BYTES)".
        Files.write(mk(docs, "sub/c.txt", false).toPath(), "abcd".getBytes());
        ThisPCActivity a = selectInDocs(1);
        a.findViewById(R.id.deleteLayout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertTrue(new File(bin, "sub/c.txt").exists());
        assertEndedAtFullProgress(ShadowDialog.getLatestDialog());
        assertEquals("1 (4.0 BYTES)", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.currentPastingDoneInSize)).getText().toString());
    }

    @Test
    public void deletesPermanentlyWithoutTheConfirmationWhenItIsOff() throws Exception {
        // Permanent delete on and the confirmation off, so Delete acts at once with no alert.
        AppPrefs.setBoolean(TestApps.context(), "delete_permanently", true);
        AppPrefs.setBoolean(TestApps.context(), "delete_confirmation_shown", false);
        Files.write(mk(docs, "sub/c.txt", false).toPath(), "abcd".getBytes());
        // Three rows cover sub, a.txt and b.txt, every entry in docs.
        ThisPCActivity a = selectInDocs(3);
        a.findViewById(R.id.deleteLayout).performClick();
        idle();

        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(0, docs.list().length);
        // A permanent delete leaves the bin folder uncreated, and "0 item" is the text for an
        // empty folder.
        assertFalse(bin.exists());
        assertEndedAtFullProgress(ShadowDialog.getLatestDialog());
        assertEquals("0 item", text(a, R.id.totalItemsCount));
    }

    @Test
    public void theBinMappingNamesTheFileAsTheBinDoesAndOnlyWhenItMoved() throws Exception {
        // A file named a.txt already in the bin forces the moved one to a new name of the form
        // a_digits.txt.
        mk(bin, "a.txt", false);
        ThisPCActivity a = selectInDocs(2);
        // b.txt vanishes after selection, so only one mapping is written: none is kept for an
        // entry that did not move.
        new File(docs, "b.txt").delete();
        a.findViewById(R.id.deleteLayout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        List<RecycleBinMapping> mappings = RecycleBinManager.loadMappings(a);
        assertEquals(1, mappings.size());
        assertTrue(mappings.get(0).fileName, mappings.get(0).fileName.matches("a_\\d+\\.txt"));
        assertTrue(new File(bin, mappings.get(0).fileName).exists());
        assertEquals(docs.toString(), mappings.get(0).originalPath);
    }
}
