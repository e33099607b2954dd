/*
 * Checks the bin's Properties dialog and what it does to This PC's delete. The dialog loads the
 * two stored settings and enables Apply only while a checkbox differs from what it loaded. Apply
 * and OK save the changes while Cancel drops them, and only a setting that changed gets a stored
 * key. The second test deletes through This PC once with the defaults, which ask first and move
 * the file into the bin with a mapping. It then flips both settings and deletes again, with no
 * question, no bin copy and no mapping.
 */
package com.jaldavia.wxlauncher.recycleBin;

import android.app.AlertDialog;
import android.app.Dialog;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jaldavia.wxlauncher.R;
import com.jaldavia.wxlauncher.helpers.AppPrefs;
import com.jaldavia.wxlauncher.thisPC.ThisPCActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;

import static com.jaldavia.wxlauncher.recycleBin.RecycleBinActivityTest.bin;
import static com.jaldavia.wxlauncher.recycleBin.RecycleBinActivityTest.idle;
import static com.jaldavia.wxlauncher.recycleBin.RecycleBinActivityTest.open;
import static com.jaldavia.wxlauncher.recycleBin.RecycleBinActivityTest.row;
import static com.jaldavia.wxlauncher.recycleBin.RecycleBinActivityTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bin's two delete settings, saved only when changed, and This PC's delete following them. */
@RunWith(RobolectricTestRunner.class)
public class RecycleBinPropertiesTest {

    @Before
    public void setUp() {
        RecycleBinActivityTest.host(); // 512 free blocks of 4 KB
    }

    /**
     * Clicks Properties and returns the latest dialog Robolectric recorded, which is the one that
     * click showed.
     */
    private static Dialog properties(RecycleBinActivity screen) {
        screen.findViewById(R.id.rbPropertiesLayout).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static boolean stored(String key) {
        // Tells whether the key exists in the default shared preferences at all, not what value a
        // getter would report for it.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).contains(key);
    }

    @Test
    public void propertiesLoadTheSettingsSaveOnlyWhatChangedAndShowFreeSpace() {
        RecycleBinActivity screen = open();
        Dialog dialog = properties(screen);
        CheckBox ask = dialog.findViewById(R.id.deleteConfirmationPref);
        CheckBox permanently = dialog.findViewById(R.id.prefDeleteFilesPermanentlyRB);
        TextView apply = dialog.findViewById(R.id.applyDialog);
        assertTrue(ask.isChecked());
        assertFalse(permanently.isChecked());
        // The free space shown comes from the StatFs stats that host() registered.
        assertEquals("2 MB", ((TextView) dialog.findViewById(R.id.loaclDiskCSpaceAvailableTExt)).getText().toString());
        assertFalse(apply.isEnabled());

        // Ticking and unticking the same box returns to the loaded state and disables Apply again,
        // so Apply follows a real difference, not just any click.
        ask.performClick();
        assertTrue(apply.isEnabled());
        ask.performClick(); // back to what was loaded
        assertFalse(apply.isEnabled());
        permanently.performClick();
        apply.performClick();
        assertFalse(dialog.isShowing());
        assertTrue(RecycleBinPrefs.isDeletePermanently(screen));
        // Only "delete permanently" changed, so Apply wrote no confirmation key, although it saved
        // the other setting.
        assertFalse(stored("delete_confirmation_shown"));

        dialog = properties(screen);
        assertTrue(((CheckBox) dialog.findViewById(R.id.prefDeleteFilesPermanentlyRB)).isChecked());
        ((CheckBox) dialog.findViewById(R.id.deleteConfirmationPref)).performClick();
        // Cancel closes without saving the unticked confirmation box, so that setting stays on.
        dialog.findViewById(R.id.cancelDialog).performClick();
        assertTrue(RecycleBinPrefs.isDeleteConfirmationShown(screen));

        dialog = properties(screen);
        ((CheckBox) dialog.findViewById(R.id.deleteConfirmationPref)).performClick();
        dialog.findViewById(R.id.OKDialog).performClick(); // OK saves what changed, as Apply does
        assertFalse(dialog.isShowing());
        assertFalse(RecycleBinPrefs.isDeleteConfirmationShown(screen));
        assertTrue(RecycleBinPrefs.isDeletePermanently(screen));
    }

    @Test
    public void thisPCsDeleteFollowsTheBinSettings() throws IOException {
        // This PC's delete is a pro action: the test stores the purchase itself
        AppPrefs.setBoolean(RuntimeEnvironment.getApplication(), "hasPremium", true);
        File a = write("Docs/a.txt", "a");
        File b = write("Docs/b.txt", "b");
        // This PC opened on Docs lists a.txt first, and the long click selects it before Delete.
        ThisPCActivity pc = Robolectric.buildActivity(ThisPCActivity.class).setup().get();
        pc.navigateTo(a.getParent());
        row(pc, 0).performLongClick();
        pc.findViewById(R.id.deleteLayout).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to delete this file?", shadowOf(ask).getMessage().toString());
        // Confirming runs the delete task, and idle() runs its completion; with the default
        // settings the file moves into the bin, where its mapping is found by name.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(a.exists());
        assertTrue(new File(bin(), "a.txt").exists());
        assertNotNull(RecycleBinManager.getMappingByFileName(pc, "a.txt"));

        RecycleBinActivity screen = open();
        // Both boxes are flipped and applied: no confirmation and permanent delete.
        Dialog dialog = properties(screen);
        ((CheckBox) dialog.findViewById(R.id.deleteConfirmationPref)).performClick();
        ((CheckBox) dialog.findViewById(R.id.prefDeleteFilesPermanentlyRB)).performClick();
        dialog.findViewById(R.id.applyDialog).performClick();

        // Clears the recorded alert dialogs so the null check below sees only what the second
        // delete shows.
        ShadowAlertDialog.reset();
        pc.navigateTo(b.getParent());
        // After navigating again, b.txt is the only file left in Docs and so takes row 0.
        row(pc, 0).performLongClick();
        pc.findViewById(R.id.deleteLayout).performClick();
        idle();
        // No confirmation was shown, and the file is gone with no bin copy and no mapping.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(b.exists());
        assertFalse(new File(bin(), "b.txt").exists());
        assertNull(RecycleBinManager.getMappingByFileName(pc, "b.txt"));
    }
}
