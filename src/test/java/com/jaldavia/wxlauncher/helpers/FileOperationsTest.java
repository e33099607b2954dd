/*
 * Drives This PC's file commands through its UI in Robolectric. An item is long-pressed to select
 * it and a command-bar button opens a dialog; the test then fills in and clicks the dialog, and
 * checks both the files on disk and the adapter's list. setUp stores premium and creates the
 * public Documents folder. Each test makes its own files there before opening the folder through
 * ThisPCBrowseTest. The tests cover rename, new folder and the hidden checkbox in properties,
 * including a refused taken name, the confirm step for an extension change and the toasts for a
 * failed rename or unhide.
 */
package com.jaldavia.wxlauncher.helpers;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.jaldavia.wxlauncher.R;
import com.jaldavia.wxlauncher.TestApps;
import com.jaldavia.wxlauncher.thisPC.ThisPCActivity;
import com.jaldavia.wxlauncher.thisPC.ThisPCBrowseTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** This PC's rename, new folder, hide and unhide, and the rules FileOperations holds. */
@RunWith(RobolectricTestRunner.class)
public class FileOperationsTest {
    private File docs;
    private ThisPCActivity activity;

    @Before
    public void setUp() {
        Application app = (Application) TestApps.context();
        // Premium is stored before any screen opens, so it is in effect from the start.
        AppPrefs.setBoolean(app, "hasPremium", true);
        docs = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        // mkdirs creates the folder if it is missing and does nothing if it already exists.
        docs.mkdirs();
    }

    private void openDocuments() {
        // Reassigns activity on every call, so the helpers act on the screen opened last.
        activity = ThisPCBrowseTest.openDocuments();
    }

    private static void idle() {
        // Runs everything queued on the main looper, so posted work such as the relisting after a
        // command is done before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Long-presses the listed item with this name, then taps a command-bar button. */
    private void selectAndClick(String name, int button) {
        RecyclerView rv = activity.findViewById(R.id.thisPCRV);
        // The list has no window to lay it out, so it is measured and laid out at 1080x1920 by
        // hand; without this step findViewHolderForAdapterPosition finds no holder.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        // The position is looked up by File equality in the adapter's list, so name must be a file
        // now listed in docs; an unlisted name gives -1.
        int position = activity.fileAdapter.getFiles().indexOf(new File(docs, name));
        // The long-press selects the item, and the command-bar button then acts on that selection.
        rv.findViewHolderForAdapterPosition(position).itemView.performLongClick();
        activity.findViewById(button).performClick();
        idle();
    }

    private static void type(Dialog dialog, int field, String text) {
        ((EditText) dialog.findViewById(field)).setText(text);
    }

    @Test
    public void renameNewFolderHideAndUnhideFromTheCommandBar() throws Exception {
        new File(docs, "a.txt").createNewFile();
        openDocuments();

        selectAndClick("a.txt", R.id.renameLayout);
        Dialog rename = ShadowDialog.getLatestDialog();
        type(rename, R.id.getAlbumname_dialog, "b.txt");
        rename.findViewById(R.id.okButton).performClick();
        assertTrue(new File(docs, "b.txt").exists());
        assertFalse(new File(docs, "a.txt").exists());
        assertTrue(activity.fileAdapter.getFiles().contains(new File(docs, "b.txt")));
        // This check runs after the relisting that follows the rename.
        assertTrue(activity.selectedFiles.isEmpty()); // the relisting dropped the old name

        activity.findViewById(R.id.newFolderLayout).performClick();
        Dialog folder = ShadowDialog.getLatestDialog();
        // No folder of that name exists yet, so the suggested name is New_Folder(1).
        assertEquals("New_Folder(1)", ((EditText) folder.findViewById(R.id.newFolderrName)).getText().toString());
        folder.findViewById(R.id.ok).performClick();
        assertTrue(new File(docs, "New_Folder(1)").isDirectory());

        selectAndClick("b.txt", R.id.propertiesLayout);
        Dialog properties = ShadowDialog.getLatestDialog();
        ((CheckBox) properties.findViewById(R.id.currentFileHiddenCB)).setChecked(true);
        properties.findViewById(R.id.applyDialog).performClick();
        // Hiding puts a dot in front of the name, so b.txt becomes .b.txt; the relisting leaves it
        // out while hidden files are not shown.
        assertTrue(new File(docs, ".b.txt").exists());
        assertEquals("Hide successful", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.fileAdapter.getFiles().contains(new File(docs, ".b.txt")));

        // Turning on hidden files and reloading lists .b.txt again, so it can be selected and
        // unhidden.
        AppPrefs.setBoolean(activity, "pref_show_hidden_files", true);
        activity.findViewById(R.id.reloadFileManager).performClick();
        selectAndClick(".b.txt", R.id.propertiesLayout);
        properties = ShadowDialog.getLatestDialog();
        ((CheckBox) properties.findViewById(R.id.currentFileHiddenCB)).setChecked(false);
        properties.findViewById(R.id.applyDialog).performClick();
        assertTrue(new File(docs, "b.txt").exists());
        assertEquals("Unhide successful", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void renameRefusesATakenNameAndConfirmsAnExtensionChange() throws Exception {
        new File(docs, "a.txt").createNewFile();
        new File(docs, "b.txt").createNewFile();
        openDocuments();
        selectAndClick("a.txt", R.id.renameLayout);
        Dialog rename = ShadowDialog.getLatestDialog();
        EditText name = rename.findViewById(R.id.getAlbumname_dialog);

        // A name already used in the folder is refused with an error on the field, and a.txt is
        // left as it was.
        type(rename, R.id.getAlbumname_dialog, "b.txt");
        rename.findViewById(R.id.okButton).performClick();
        assertEquals("Enter different name!File exists", name.getError().toString());
        assertTrue(new File(docs, "a.txt").exists());

        // A new extension asks for confirmation. Negative keeps a.txt and leaves the rename dialog
        // open; Positive then renames the file and closes the dialog.
        type(rename, R.id.getAlbumname_dialog, "a.md");
        rename.findViewById(R.id.okButton).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(new File(docs, "a.txt").exists());
        assertTrue(rename.isShowing());
        // Pressing OK again with the same text asks for confirmation once more.
        rename.findViewById(R.id.okButton).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(new File(docs, "a.md").exists());
        assertFalse(rename.isShowing());
    }

    @Test
    public void newFolderRefusesATakenName() {
        // New_Folder(1) is already taken before the dialog opens, and x is the name typed into it.
        new File(docs, "New_Folder(1)").mkdir();
        new File(docs, "x").mkdir();
        openDocuments();
        activity.findViewById(R.id.newFolderLayout).performClick();
        Dialog folder = ShadowDialog.getLatestDialog();
        EditText name = folder.findViewById(R.id.newFolderrName);
        type(folder, R.id.newFolderrName, "x");
        folder.findViewById(R.id.ok).performClick();
        assertEquals("Try with another name!File exists", name.getError().toString());
        // The refused name is cleared from the field, and the dialog stays open for another try.
        assertEquals("", name.getText().toString());
        assertTrue(folder.isShowing());
    }

    @Test
    public void failedRenameAndUnhideSayWhatFailed() throws Exception {
        File file = new File(docs, "a.txt");
        file.createNewFile();
        new File(docs, "taken").mkdir();
        File hidden = new File(docs, ".c.txt");
        hidden.createNewFile();
        // A directory named c.txt already holds the name that unhiding .c.txt would need, just as
        // taken blocks renaming a.txt.
        new File(docs, "c.txt").mkdir();
        openDocuments();

        // Opens the properties dialog directly for a one-file list without selecting anything; the
        // list is a mutable ArrayList.
        FileOperations.showFileListDialog(activity, new ArrayList<>(Collections.singletonList(file)));
        Dialog properties = ShadowDialog.getLatestDialog();
        type(properties, R.id.currentFileNameET, "taken");
        properties.findViewById(R.id.applyDialog).performClick();
        // Renaming to the name of an existing directory fails on disk, and the dialog reports this
        // in a toast.
        assertEquals("File cannot be renamed.Error from device end!", ShadowToast.getTextOfLatestToast());

        FileOperations.showFileListDialog(activity, new ArrayList<>(Collections.singletonList(hidden)));
        properties = ShadowDialog.getLatestDialog();
        ((CheckBox) properties.findViewById(R.id.currentFileHiddenCB)).setChecked(false);
        properties.findViewById(R.id.applyDialog).performClick();
        assertEquals("File cannot be unhidden.Error from device end!", ShadowToast.getTextOfLatestToast());
        // The hidden file keeps its name after the failed unhide.
        assertTrue(hidden.exists());
    }
}
