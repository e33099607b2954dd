/*
 * Runs PasteTask from start to finish through This PC. A file or folder in src is cut or copied
 * with the command bar, dst is opened and paste is pressed. The test then checks the progress
 * dialog, the files on disk and the refreshed list. setUp swaps the AsyncTask executor so
 * background work runs inline on the calling thread, which means idle() after paste completes the
 * whole task. On a name clash a first copy is named name_Copy. A move, or a copy whose _Copy name
 * is also taken, is named name_ plus digits. Everything after the first dot is kept, so a.tar.gz
 * becomes a_Copy.tar.gz.
 */
package com.jaldavia.wxlauncher.paste;

import android.app.Dialog;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jaldavia.wxlauncher.R;
import com.jaldavia.wxlauncher.TestApps;
import com.jaldavia.wxlauncher.helpers.AppPrefs;
import com.jaldavia.wxlauncher.thisPC.ThisPCActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import static com.jaldavia.wxlauncher.thisPC.ThisPCBrowseTest.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class PasteTaskTest {
    private ThisPCActivity a;
    private File src, dst;

    @Before
    public void makeTheFolders() throws Exception {
        // The tasks' background work runs at once, on the calling thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Premium is stored before the activity starts.
        AppPrefs.setBoolean(TestApps.context(), "hasPremium", true);
        // In the root, dst is listed at row 0 and src at row 1, and the row helpers rely on this
        // order.
        dst = mk(root(), "dst", true);
        src = mk(root(), "src", true);
        // The source holds ten known bytes so the pasted content can be compared. An empty
        // a.tar.gz in dst forces a name clash.
        Files.write(mk(src, "a.tar.gz", false).toPath(), "0123456789".getBytes());
        mk(dst, "a.tar.gz", false);
        a = start();
        // Opens the storage root, where dst and src are listed.
        a.findViewById(R.id.localDiskC).performClick();
    }

    /** Takes a.tar.gz from src with the bar's CUT_OR_COPY button, then opens dst and pastes. */
    private void pasteIntoDst(int cutOrCopy) {
        // Opens src at row 1, then long-presses a.tar.gz at row 0 to select it.
        row(a, 1).performClick();
        row(a, 0).performLongClick();
        a.findViewById(cutOrCopy).performClick();
        assertEquals("1 file in clipboard", text(a, R.id.selectedCount));
        // Back returns to the root, where row 0 is dst.
        a.onBackPressed();
        row(a, 0).performClick();
        a.findViewById(R.id.pasteLayout).performClick();
        idle();
    }

    private static String shown(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static void assertEndedAtFullProgress(Dialog d) {
        assertFalse(d.isShowing());
        // A finished task leaves the progress bar at 100 and the labels at their final text, with
        // the dialog dismissed.
        assertEquals(100, ((SeekBar) d.findViewById(R.id.paste_progress)).getProgress());
        assertEquals("100% complete", shown(d, R.id.currentPastingDonePercentage));
        assertEquals("Completed ", shown(d, R.id.currentStatusOfTask));
    }

    @Test
    public void copiesIntoAnotherFolderNamingTheClashACopy() throws Exception {
        pasteIntoDst(R.id.copyLayout);

        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("Copying 1 item from src to dst", shown(d, R.id.taskSummary));
        assertEndedAtFullProgress(d);
        assertEquals("0123456789", new String(Files.readAllBytes(new File(dst, "a_Copy.tar.gz").toPath())));
        assertTrue(new File(src, "a.tar.gz").exists());
        // The list now shows dst, holding both the original file and the copy.
        assertEquals("[a.tar.gz, a_Copy.tar.gz]", names(a).toString());
        // Paste is disabled once the task has completed.
        assertFalse(a.findViewById(R.id.pasteLayout).isEnabled());
    }

    @Test
    public void movesIntoAnotherFolderGivingTheClashATimestamp() {
        pasteIntoDst(R.id.cutLayout);

        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("Moving 1 item from src to dst", shown(d, R.id.taskSummary));
        assertEndedAtFullProgress(d);
        assertFalse(new File(src, "a.tar.gz").exists());
        String[] inDst = dst.list();
        Arrays.sort(inDst);
        assertEquals("a.tar.gz", inDst[0]);
        // The moved file clashes with a.tar.gz in dst and is named a_ plus digits; passing the
        // name as the message prints it if the match fails.
        assertTrue(inDst[1], inDst[1].matches("a_\\d+\\.tar\\.gz"));
        assertEquals(2, a.fileAdapter.getItemCount());
    }

    @Test
    public void aSecondClashOnCopyGetsATimestamp() throws Exception {
        // With a_Copy.tar.gz already present, the copy takes the digit-suffixed name, leaving
        // three files in dst.
        mk(dst, "a_Copy.tar.gz", false);
        pasteIntoDst(R.id.copyLayout);
        assertEquals(3, dst.list().length);
        assertEquals(1, names(a).stream().filter(n -> n.matches("a_\\d+\\.tar\\.gz")).count());
    }

    @Test
    public void copiesAFolderWithWhatItHolds() throws Exception {
        // A dst/src folder makes the folder copy clash, so the copy lands as src_Copy with its
        // contents nested the same way.
        mk(root(), "dst/src", true);
        mk(src, "inner/x.txt", false);
        row(a, 1).performLongClick();
        a.findViewById(R.id.copyLayout).performClick();
        row(a, 0).performClick();
        a.findViewById(R.id.pasteLayout).performClick();
        idle();
        assertTrue(new File(dst, "src_Copy/inner/x.txt").isFile());
        assertTrue(new File(dst, "src_Copy/a.tar.gz").isFile());
        assertEndedAtFullProgress(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aFolderThatCannotBeListedIsReportedAndTheRestIsCopied() throws Exception {
        // An anonymous File subclass whose listings return null, so the task cannot list it; mkdir
        // still creates it on disk.
        File locked = new File(src, "locked") {
            @Override public File[] listFiles() { return null; }
            @Override public String[] list() { return null; }
        };
        locked.mkdir();
        // The task is built directly, not through the UI, so this overriding File reaches it. The
        // folder comes first, so the file after it shows that the task carries on past the error.
        new PasteTask(a, a, new ArrayList<>(Arrays.asList(locked, new File(src, "a.tar.gz"))), dst).execute();
        idle();
        assertEquals("Error pasting file", ShadowToast.getTextOfLatestToast());
        assertEquals("0123456789", new String(Files.readAllBytes(new File(dst, "a_Copy.tar.gz").toPath())));
        assertEndedAtFullProgress(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aFolderIsNotPastedIntoItselfOrItsSubfolder() throws Exception {
        // sub is created after setUp has listed the root; row 1 there is still src.
        File sub = mk(src, "sub", true);
        // Copy src into src/sub.
        row(a, 1).performLongClick();
        a.findViewById(R.id.copyLayout).performClick();
        // Row 1 in the root opens src, and row 0 then opens sub, which lists before a.tar.gz.
        row(a, 1).performClick();
        row(a, 0).performClick();
        assertEquals(sub, a.currentFolder);
        a.findViewById(R.id.pasteLayout).performClick();
        idle();
        assertEquals("Unable to paste a folder to itself or its subfolder.", ShadowToast.getTextOfLatestToast());
        // The refusal leaves sub empty.
        assertEquals(0, sub.list().length);

        // Cut src and paste it into src.
        ShadowToast.reset();
        // Two backs climb from sub to the root.
        a.onBackPressed();
        a.onBackPressed();
        row(a, 1).performLongClick();
        a.findViewById(R.id.cutLayout).performClick();
        // Opening src makes the current folder the same folder that was cut.
        row(a, 1).performClick();
        a.findViewById(R.id.pasteLayout).performClick();
        idle();
        assertEquals("Unable to paste a folder to itself or its subfolder.", ShadowToast.getTextOfLatestToast());
        // src still holds both of its entries.
        assertEquals("[sub, a.tar.gz]", names(a).toString());
        assertTrue(src.exists());
    }
}
