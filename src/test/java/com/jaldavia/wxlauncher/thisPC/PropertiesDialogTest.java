/*
 * Robolectric tests for the properties dialog that FileOperations.showFileListDialog opens for one
 * or more files in the public Documents folder, read back through its views by id. Each test
 * writes real files first, then opens This PC on Documents through ThisPCBrowseTest.openDocuments,
 * so the listing already holds them. It then reaches the dialog either by long-pressing a row and
 * tapping the command bar's Properties button, or by calling the dialog helper directly, and takes
 * the newest dialog from ShadowDialog. Sizes and content counts arrive from a worker thread, so
 * those fields are read through awaitText.
 */
package com.jaldavia.wxlauncher.thisPC;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentUris;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jaldavia.wxlauncher.R;
import com.jaldavia.wxlauncher.TestApps;
import com.jaldavia.wxlauncher.helpers.AppPrefs;
import com.jaldavia.wxlauncher.helpers.FileOperations;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** This PC's Properties dialog: its General and Details tabs. */
@RunWith(RobolectricTestRunner.class)
public class PropertiesDialogTest {
    /**
     * The public Documents folder, made in setUp; every test writes its files here before opening
     * the activity.
     */
    private File docs;
    /**
     * Set by openDocuments, which must run before properties() because the dialog needs this
     * activity.
     */
    private ThisPCActivity activity;

    @Before
    public void setUp() {
        Application app = (Application) TestApps.context();
        AppPrefs.setBoolean(app, "hasPremium", true);
        docs = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        // The folder may not exist yet in Robolectric's storage, and ImageIO.write and
        // createNewFile need it to.
        docs.mkdirs();
    }

    private void openDocuments() {
        activity = ThisPCBrowseTest.openDocuments();
    }

    private Dialog properties(File file) {
        // The single file goes into a mutable ArrayList, the list type the dialog helper takes;
        // the shown dialog is then the newest one ShadowDialog recorded.
        FileOperations.showFileListDialog(activity, new ArrayList<>(Collections.singletonList(file)));
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Waits for the size walk, which posts its counts from a worker thread. */
    private static String awaitText(Dialog dialog, int id) throws InterruptedException {
        // Polls at most 100 times at 20 ms, about two seconds, and stops once the view has text;
        // each pass drains the main looper so results posted from the worker reach the view. If
        // the text is still empty it is returned empty and the caller's assertion fails.
        for (int i = 0; i < 100 && text(dialog, id).isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return text(dialog, id);
    }

    @Test
    public void imageShowsItsGeneralAndDetailsTabsFromTheCommandBar() throws Exception {
        File photo = new File(docs, "photo.png");
        // A 3 by 2 RGB image, which is why the Details tab later reads "3x2".
        ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", photo);
        openDocuments();
        RecyclerView rv = activity.findViewById(R.id.thisPCRV);
        // The list must be measured and laid out before a view holder exists for row 0; without it
        // findViewHolderForAdapterPosition returns null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        // The long press selects the photo, which makes the command bar's Properties button
        // usable.
        rv.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        activity.findViewById(R.id.propertiesLayout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();

        assertEquals("photo.png Properties", text(dialog, R.id.dialogTitle));
        assertEquals("(.png)", text(dialog, R.id.currentFileType));
        assertEquals(docs.getPath(), text(dialog, R.id.currentFileLocation));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.generalView).getVisibility());
        assertFalse(awaitText(dialog, R.id.currentFileSize).isEmpty());

        // The Details tab title swaps the panels: the General view is hidden and, for an image,
        // the image details view shown.
        dialog.findViewById(R.id.detailsViewTitle).performClick();
        assertEquals(View.GONE, dialog.findViewById(R.id.generalView).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.imageDetailsView).getVisibility());
        assertEquals("3x2", text(dialog, R.id.currentFileDimensions));
        assertEquals("photo.png", text(dialog, R.id.currentFileName));
    }

    @Test
    public void folderContainsCountsOnlyWhatIsInsideAndAnEmptyFolderOpens() throws Exception {
        // The counts are recursive and exclude the folder itself: a.txt and sub/b.txt make 2
        // files, sub makes 1 folder.
        File folder = new File(docs, "full");
        new File(folder, "sub").mkdirs();
        new File(folder, "a.txt").createNewFile();
        new File(folder, "sub/b.txt").createNewFile();
        File empty = new File(docs, "empty");
        empty.mkdir();
        openDocuments();

        Dialog dialog = properties(folder);
        assertEquals("File folder", text(dialog, R.id.currentFileType));
        assertEquals("2 Files, 1 Folders", awaitText(dialog, R.id.currentFileContains));
        assertEquals("Directory", text(dialog, R.id.fileTypeDetails));
        // The first dialog is closed before the second opens, so only one is showing.
        dialog.dismiss();

        dialog = properties(empty);
        assertEquals("0 Files, 0 Folders", awaitText(dialog, R.id.currentFileContains));
    }

    @Test
    public void audioUnknownToMediaStoreReadsItsTagsFromTheFile() throws Exception {
        File song = new File(docs, "song.mp3");
        song.createNewFile();
        // As on a device, MediaStore's row 0 does not exist.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(TestApps.context(),
                ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 0)),
                new IllegalArgumentException("no row 0"));
        // The title is registered under the file's own path, so "Song" can only come from reading
        // the file after the MediaStore row fails.
        ShadowMediaMetadataRetriever.addMetadata(song.getPath(), MediaMetadataRetriever.METADATA_KEY_TITLE, "Song");
        openDocuments();

        Dialog dialog = properties(song);
        dialog.findViewById(R.id.detailsViewTitle).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.musicDetailsView).getVisibility());
        assertEquals("Song", text(dialog, R.id.musicTitle));
    }

    @Test
    public void writableFileIsNotReadOnlyAndApplyWaitsForAChange() throws Exception {
        File file = new File(docs, "a.txt");
        file.createNewFile();
        openDocuments();

        Dialog dialog = properties(file);
        assertFalse(((CheckBox) dialog.findViewById(R.id.currentFileReadOnlyCB)).isChecked());
        // Apply starts disabled and is enabled only once a checkbox changes.
        assertFalse(dialog.findViewById(R.id.applyDialog).isEnabled());
        ((CheckBox) dialog.findViewById(R.id.currentFileHiddenCB)).setChecked(true);
        assertTrue(dialog.findViewById(R.id.applyDialog).isEnabled());
        dialog.findViewById(R.id.OKDialog).performClick(); // OK applies the change, as Apply does
        assertFalse(dialog.isShowing());
        // Hiding a file renames it with a leading dot, so a.txt becomes .a.txt.
        assertTrue(new File(docs, ".a.txt").exists());
    }

    @Test
    public void applyRenamesNothingForSeveralEntriesAndMakesAFileReadOnly() throws Exception {
        File a = new File(docs, "a.txt");
        File b = new File(docs, "b.txt");
        a.createNewFile();
        b.createNewFile();
        openDocuments();

        FileOperations.showFileListDialog(activity, new ArrayList<>(Arrays.asList(a, b)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With two entries the name field shows their counts instead of a name, and it is awaited
        // because the counts come from the worker.
        assertEquals("2 Files, 0 Folders", awaitText(dialog, R.id.currentFileNameET));
        assertFalse(dialog.findViewById(R.id.applyDialog).isEnabled());
        dialog.dismiss();

        dialog = properties(a);
        ((CheckBox) dialog.findViewById(R.id.currentFileReadOnlyCB)).setChecked(true);
        dialog.findViewById(R.id.applyDialog).performClick();
        assertTrue(a.exists());
        // The file keeps its name, and read-only shows up as the owner write bit being cleared.
        assertFalse(Files.getPosixFilePermissions(a.toPath()).contains(PosixFilePermission.OWNER_WRITE));
    }
}
