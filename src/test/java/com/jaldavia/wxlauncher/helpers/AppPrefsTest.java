/*
 * Checks that AppPrefs adds and removes entries in three stored lists: desktop shortcuts, pinned
 * tiles, and notifications grouped per app. A plain Robolectric activity supplies the context for
 * every read and write. Helpers read each list back and flatten it to strings, so a whole list can
 * be compared in one assertion. Removal is tested with an entry that matches and with one that is
 * not stored.
 */
package com.jaldavia.wxlauncher.helpers;

import android.app.Activity;

import com.jaldavia.wxlauncher.models.Folder;
import com.jaldavia.wxlauncher.models.ItemSection;
import com.jaldavia.wxlauncher.models.ShortcutInfo;
import com.jaldavia.wxlauncher.models.TileInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The stored lists the launcher's desktop, start-menu tiles and notifications rest on. */
@RunWith(RobolectricTestRunner.class)
public class AppPrefsTest {
    /**
     * A bare activity is enough here, because it only serves as the context the preferences go
     * through.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).get();

    private static TileInfo tile(String pkg) {
        // The package is used as the label as well, and the other fields are fixed, so tiles
        // differ only by package.
        return new TileInfo(pkg, pkg, "1.0", 1, false, 1, 1);
    }

    /**
     * Maps notification fields onto ShortcutInfo: the id goes into count, the text into title and
     * the post time into lastUsed.
     */
    private static ShortcutInfo notification(String pkg, int id, String text, long postTime) {
        ShortcutInfo n = new ShortcutInfo();
        n.setPackageName(pkg);
        n.setCount(id);
        n.setTitle(text);
        n.setLastUsed(postTime);
        return n;
    }

    private List<String> groups() {
        List<String> labels = new ArrayList<>();
        // Each group is printed as label:size, for example mail:2.
        for (Folder f : AppPrefs.getNotificationModels(activity))
            labels.add(f.getLabel() + ":" + f.getItems().size());
        return labels;
    }

    private List<String> shortcuts() {
        List<String> packages = new ArrayList<>();
        for (ItemSection s : AppPrefs.getDesktopShortcuts(activity))
            packages.add(s.header.subtitle);
        return packages;
    }

    @Test
    public void removingADesktopShortcutRemovesOnlyTheMatchingOne() {
        for (String pkg : new String[]{"a.one", "b.two", "c.three"})
            AppPrefs.addDesktopShortcut(activity, new ItemSection(false, tile(pkg), null));
        // Removal uses fresh instances, so it has to match on field values rather than identity; a
        // package not in the list leaves all three entries.
        AppPrefs.removeDesktopShortcut(activity, new ItemSection(false, tile("not.there"), null));
        assertEquals(Arrays.asList("a.one", "b.two", "c.three"), shortcuts());
        AppPrefs.removeDesktopShortcut(activity, new ItemSection(false, tile("b.two"), null));
        assertEquals(Arrays.asList("a.one", "c.three"), shortcuts());
    }

    @Test
    public void unpinningATileRemovesThatTile() {
        AppPrefs.addPinnedApp(activity, tile("a.one"));
        AppPrefs.addPinnedApp(activity, tile("b.two"));
        AppPrefs.removePinnedApp(activity, tile("a.one"));
        assertEquals(1, AppPrefs.getPinnedApps(activity).size());
        assertEquals("b.two", AppPrefs.getPinnedApps(activity).get(0).subtitle);
        // Unpinning a tile that is not pinned leaves the list unchanged.
        AppPrefs.removePinnedApp(activity, tile("not.pinned"));
        assertEquals(1, AppPrefs.getPinnedApps(activity).size());
    }

    @Test
    public void notificationsAreGroupedPerAppNewestGroupFirst() {
        AppPrefs.addNotificationItem(activity, notification("mail", 1, "first", 1000));
        AppPrefs.addNotificationItem(activity, notification("chat", 7, "hello", 2000));
        assertEquals(Arrays.asList("chat:1", "mail:1"), groups());
        // A newer mail item moves the mail group ahead of chat, and the group's description
        // becomes that newest text.
        AppPrefs.addNotificationItem(activity, notification("mail", 2, "second", 3000));
        assertEquals(Arrays.asList("mail:2", "chat:1"), groups());
        assertEquals("second", AppPrefs.findNotificationModel(activity, "mail").description);

        // Items are removed by app and id; a group left empty is dropped.
        AppPrefs.removeNotificationItem(activity, notification("mail", 1, null, 0));
        // Removing an item for a package that has no group changes nothing.
        AppPrefs.removeNotificationItem(activity, notification("other", 1, null, 0));
        assertEquals(Arrays.asList("mail:1", "chat:1"), groups());
        AppPrefs.removeNotificationItem(activity, notification("mail", 2, null, 0));
        assertNull(AppPrefs.findNotificationModel(activity, "mail"));
        // Removing a whole group at once leaves no groups behind.
        AppPrefs.removeNotificationModel(activity, AppPrefs.findNotificationModel(activity, "chat"));
        assertEquals(0, groups().size());
    }
}
