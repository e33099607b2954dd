/*
 * Restores and empties the bin through its buttons, then checks the files on disk, the stored
 * mappings and the progress dialog. Each test trashes files through This PC's delete task, opens
 * the screen, clicks an action and answers its confirmation. Because of host()'s synchronous
 * executor, the work has run by the time confirm() returns. Restore uses each entry's mapping to
 * pick the target, and the tests cover clashes with existing files, an entry without a mapping, a
 * move that fails and a lack of disk space. Emptying deletes the entries and their mappings, and
 * keeps the mappings of entries that a cancel or an unlistable bin leaves behind.
 */
package com.jaldavia.wxlauncher.recycleBin;

import android.app.AlertDialog;
import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.jaldavia.wxlauncher.R;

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
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static com.jaldavia.wxlauncher.recycleBin.RecycleBinActivityTest.bin;
import static com.jaldavia.wxlauncher.recycleBin.RecycleBinActivityTest.idle;
import static com.jaldavia.wxlauncher.recycleBin.RecycleBinActivityTest.open;
import static com.jaldavia.wxlauncher.recycleBin.RecycleBinActivityTest.row;
import static com.jaldavia.wxlauncher.recycleBin.RecycleBinActivityTest.storage;
import static com.jaldavia.wxlauncher.recycleBin.RecycleBinActivityTest.text;
import static com.jaldavia.wxlauncher.recycleBin.RecycleBinActivityTest.trash;
import static com.jaldavia.wxlauncher.recycleBin.RecycleBinActivityTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Restoring and emptying the bin, and the rules they rest on: targets, clashes, mappings, progress. */
@RunWith(RobolectricTestRunner.class)
public class RecycleBinRestoreTest {

    @Before
    public void setUp() {
        RecycleBinActivityTest.host();
    }

    /** Answers Yes to the confirmation the last click showed, after checking its title. */
    private static void confirm(String title) {
        // The alert the last click showed; its title tells the single-item form from the
        // multiple-item form.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button starts the task, and idle() runs its main-thread completion along
        // with the reload that follows.
        idle();
    }

    private static String shown(int id) {
        // Reads a text from the latest dialog, which after an action is the progress dialog.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    private static String read(File file) throws IOException {
        // Decodes with the default charset, matching how write() encoded.
        return new String(Files.readAllBytes(file.toPath()));
    }

    @Test
    public void restoreSelectedAndRestoreAllPutEachFileBackAndReload() throws IOException {
        trash(write("Docs/a.txt", "a"), write("Docs/b.txt", "b"));
        // A second call because these files come from another folder, and trash() opens only the
        // first file's folder.
        trash(write("Music/Album/1.mp3", "11").getParentFile(), write("Music/c.mp3", "ccc"));
        RecycleBinActivity screen = open();
        // The list now reads Album, a.txt, b.txt, c.mp3.
        assertEquals("4 items", text(screen, R.id.totalItemsCount));

        row(screen, 1).performClick(); // a.txt, after the folder
        screen.findViewById(R.id.restoreSelectedItemsLayout).performClick();
        confirm("Restore file");
        assertEquals("Restoring 1 file from Recycle Bin", shown(R.id.taskSummary));
        assertEquals("a", read(new File(storage(), "Docs/a.txt")));
        // Restoring drops the entry's mapping, and the screen then reloads and clears the
        // selection.
        assertNull(RecycleBinManager.getMappingByFileName(screen, "a.txt"));
        assertEquals("3 items", text(screen, R.id.totalItemsCount));
        assertEquals(View.GONE, screen.findViewById(R.id.selectedCount).getVisibility());

        screen.findViewById(R.id.restoreAllItemsLayout).performClick();
        confirm("Restore multiple items");
        assertEquals("Restoring 3 files from Recycle Bin", shown(R.id.taskSummary));
        // progress counts each file and a folder's contents, measured before the move
        assertEquals("100% complete", shown(R.id.currentPastingDonePercentage));
        // "3 (" counts b.txt, Album's 1.mp3 and c.mp3, while the summary's 3 counts b.txt, Album
        // and c.mp3 as entries.
        assertTrue(shown(R.id.currentPastingDoneInSize).startsWith("3 ("));
        assertEquals("b", read(new File(storage(), "Docs/b.txt")));
        assertEquals("11", read(new File(storage(), "Music/Album/1.mp3")));
        assertEquals("ccc", read(new File(storage(), "Music/c.mp3")));
        // The bin is empty, every mapping is gone and the empty view shows.
        assertEquals(0, bin().list().length);
        assertTrue(RecycleBinManager.loadMappings(screen).isEmpty());
        assertEquals("0 item", text(screen, R.id.totalItemsCount));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.noFilesView).getVisibility());
    }

    @Test
    public void restoreTargetsClashesAndMappingUpkeep() throws IOException {
        // All three come from Docs, so one call trashes them.
        trash(write("Docs/n.txt", "docs"), write("Docs/lost.txt", "lost"), write("Docs/old.txt", "old"));
        trash(write("Music/n.txt", "music")); // clashes in the bin: kept under a suffixed name
        trash(write("Pics/p.png", "p"));
        write("Docs/old.txt", "new"); // a newer file took the old one's place
        RecycleBinActivity screen = open();
        // Drops lost.txt's mapping, so restore has no original path for it.
        RecycleBinManager.removeMappingByFileName(screen, "lost.txt");
        // Pics is empty once p.png has left it, so delete() succeeds and a plain file then takes
        // its name.
        new File(storage(), "Pics").delete();
        write("Pics", "now a file"); // the folder p.png came from can no longer take it

        screen.findViewById(R.id.restoreAllItemsLayout).performClick();
        confirm("Restore multiple items");
        // n.txt goes back to Docs under its own name; the Music entry comes back under the
        // suffixed name, n_ plus digits, that it had in the bin.
        assertEquals("docs", read(new File(storage(), "Docs/n.txt")));
        File[] music = new File(storage(), "Music").listFiles();
        assertEquals(1, music.length);
        assertTrue(music[0].getName().matches("n_\\d+\\.txt"));
        assertEquals("music", read(music[0]));
        // With no mapping, the entry is restored into the Restored Files folder.
        assertEquals("lost", read(new File(storage(), "WX Launcher/Restored Files/lost.txt")));
        assertEquals("new", read(new File(storage(), "Docs/old.txt")));
        // The newer Docs/old.txt stays in place, and the restored one takes an old_ name with
        // digits.
        File[] docs = new File(storage(), "Docs").listFiles((dir, name) -> name.matches("old_\\d+\\.txt"));
        assertEquals(1, docs.length);
        assertEquals("old", read(docs[0]));
        // the failed move leaves the file in the bin with its mapping
        assertTrue(new File(bin(), "p.png").exists());
        // The mapping still points at the Pics path.
        assertEquals(new File(storage(), "Pics").getPath(), RecycleBinManager.getMappingByFileName(screen, "p.png").originalPath);
        assertEquals(1, RecycleBinManager.loadMappings(screen).size());
        assertEquals("1 item", text(screen, R.id.totalItemsCount));

        // Zero free and available blocks; removing the Pics file clears the target, so only the
        // space check can block this single-entry restore.
        ShadowStatFs.registerStats(storage(), 1024, 0, 0);
        new File(storage(), "Pics").delete();
        screen.findViewById(R.id.restoreAllItemsLayout).performClick();
        confirm("Restore file");
        // The toast appears, nothing moves, and both the entry and its mapping remain.
        assertEquals("Not enough disk space to restore the files from the Recycle Bin.", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(bin(), "p.png").exists());
        assertNotNull(RecycleBinManager.getMappingByFileName(screen, "p.png"));
    }

    @Test
    public void emptyingTheBinDeletesEverythingClearsTheMappingsAndReloads() throws IOException {
        // Album is trashed with 1.jpg, then a new Album holding 2.jpg is trashed too and clashes
        // in the bin, which makes three entries.
        trash(write("Docs/a.txt", "a"), write("Docs/Album/1.jpg", "1").getParentFile());
        write("Docs/Album/2.jpg", "22");
        trash(new File(storage(), "Docs/Album"));
        RecycleBinActivity screen = open();
        assertEquals("3 items", text(screen, R.id.totalItemsCount));

        screen.findViewById(R.id.emptyRBLayout).performClick();
        confirm("Delete multiple items");
        // "3 (" counts a.txt, 1.jpg and 2.jpg: the files inside folders, not the folders
        // themselves.
        assertEquals("100% complete", shown(R.id.currentPastingDonePercentage));
        assertTrue(shown(R.id.currentPastingDoneInSize).startsWith("3 ("));
        assertEquals("Files successfully deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(0, bin().list().length);
        assertTrue(RecycleBinManager.loadMappings(screen).isEmpty());
        assertEquals("0 item", text(screen, R.id.totalItemsCount));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.noFilesView).getVisibility());
        // With the bin empty, Empty and Restore All are disabled again.
        assertFalse(screen.findViewById(R.id.emptyRBLayout).isEnabled());
        assertFalse(screen.findViewById(R.id.restoreAllItemsLayout).isEnabled());
    }

    @Test
    public void aBinThatCannotBeListedShowsNothingAndKeepsItsMappings() throws IOException {
        trash(write("Docs/a.txt", "a"));
        RecycleBinActivity screen = open();
        // Removes the bin's file and folder, then puts a plain file at the bin's path, so listing
        // it yields no entries.
        new File(bin(), "a.txt").delete();
        bin().delete();
        write("WX Launcher/Recycle Bin", "not a folder");

        screen.findViewById(R.id.emptyRBLayout).performClick();
        // Nothing was listed to delete, so the count is 0 and the mapping for a.txt is not
        // cleared.
        confirm("Delete file");
        assertEquals("0 item", text(screen, R.id.totalItemsCount));
        assertEquals(1, RecycleBinManager.loadMappings(screen).size());

        screen.findViewById(R.id.restoreAllItemsLayout).performClick();
        confirm("Restore multiple items");
        // Restore finds zero entries and leaves the mapping in place.
        assertEquals("Restoring 0 files from Recycle Bin", shown(R.id.taskSummary));
        assertEquals(1, RecycleBinManager.loadMappings(screen).size());
    }

    @Test
    public void aCancelledEmptyKeepsTheMappingsOfWhatStays() throws IOException {
        trash(write("Docs/a.txt", "a"), write("Docs/b.txt", "b"));
        RecycleBinActivity screen = open();
        final List<Runnable> waiting = new ArrayList<>();
        // Tasks are now queued instead of run, so the test can hook the progress dialog before the
        // background work starts on this thread.
        ShadowPausedAsyncTask.overrideExecutor(waiting::add);
        screen.findViewById(R.id.emptyRBLayout).performClick();
        confirm("Delete multiple items");
        final Dialog progress = ShadowDialog.getLatestDialog();
        // the user cancels while the first entry is being deleted
        ((TextView) progress.findViewById(R.id.currentFilePathPasting)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Fires on the first path the task writes to the dialog: it clicks Cancel, then the
            // confirm button of the dialog that opens, and removes itself so later path updates
            // cannot cancel again.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                progress.findViewById(R.id.cancelTask).performClick();
                ShadowDialog.getLatestDialog().findViewById(R.id.confirmCancelTask).performClick();
                ((TextView) progress.findViewById(R.id.currentFilePathPasting)).removeTextChangedListener(this);
            }

            public void afterTextChanged(Editable s) {
            }
        });
        // The queued entry is the empty task's background work, run here on the test thread.
        waiting.get(0).run();
        Thread.interrupted(); // cancel(true) interrupts the thread the task ran on: this one
        // Runs the cancelled task's main-thread callbacks, which show the toast and reload.
        idle();

        assertEquals("Cancelled Task", ShadowToast.getTextOfLatestToast());
        String[] left = bin().list();
        // One of the two entries stays in the bin, and the only mapping left is that entry's own.
        assertEquals(1, left.length);
        assertEquals(1, RecycleBinManager.loadMappings(screen).size());
        assertEquals(left[0], RecycleBinManager.loadMappings(screen).get(0).fileName);
        assertEquals("1 item", text(screen, R.id.totalItemsCount));
    }
}
