/*
 * Tests cover the drawer of recently used apps, which AppPrefs.recordAppUse feeds and which orders
 * apps by use count, along with the actions of its long-press menu and the taskbar's recent-apps
 * button. Each press of that button walks a chain. It opens accessibility settings until
 * RecentAppsService is enabled, then the pro purchase screen until premium is on, then the widget
 * purchase screen until the widget is bought. Only after that does it start the service, which
 * performs the system's recents action.
 */
package com.jaldavia.wxlauncher.ui;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jaldavia.wxlauncher.R;
import com.jaldavia.wxlauncher.TestApps;
import com.jaldavia.wxlauncher.conversion.GetRecentWidgetActivity;
import com.jaldavia.wxlauncher.conversion.GetWXLauncherPro;
import com.jaldavia.wxlauncher.helpers.AppInfoRegistry;
import com.jaldavia.wxlauncher.helpers.AppPrefs;
import com.jaldavia.wxlauncher.helpers.IntConstants;
import com.jaldavia.wxlauncher.service.RecentAppsService;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The recent-apps drawer and the taskbar's recent-apps button. */
@RunWith(RobolectricTestRunner.class)
public class LauncherRecentsTest {

    /**
     * Installs Mail and Maps and skips the intro, so setup lands on the launcher with both apps
     * known.
     */
    private static LauncherActivity launcher() {
        TestApps.install("com.example.mail", "Mail");
        TestApps.install("com.example.maps", "Maps");
        TestApps.pastIntro();
        return Robolectric.buildActivity(LauncherActivity.class).setup().get();
    }

    /**
     * Idles 100 ms so the drawer's list is rebound and laid out before its rows are read.
     */
    private static RecyclerView drawer(LauncherActivity a) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return a.findViewById(R.id.recentlyUsedApps);
    }

    /** Long-presses the first recent app, then clicks the given entries of the dialogs that open. */
    private static void menu(LauncherActivity a, int... ids) {
        // The drawer is re-read on each call, so row 0 is whichever app heads it at that moment.
        // Each id is looked up in the newest dialog, so an entry that opens a second dialog can be
        // followed by one of that dialog's entries.
        drawer(a).getChildAt(0).performLongClick();
        for (int id : ids)
            ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    @Test
    public void drawerListsAppsByUseAndItsMenuActs() {
        LauncherActivity a = launcher();
        // Maps is used twice and Mail once, so Maps heads the drawer.
        AppPrefs.recordAppUse(a, "com.example.mail");
        AppPrefs.recordAppUse(a, "com.example.maps");
        AppPrefs.recordAppUse(a, "com.example.maps");
        ((DrawerLayout) a.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        RecyclerView recent = drawer(a);
        assertEquals(2, recent.getChildCount());
        assertEquals("Maps", ((TextView) recent.getChildAt(0).findViewById(R.id.appName)).getText().toString());
        assertEquals("Mail", ((TextView) recent.getChildAt(1).findViewById(R.id.appName)).getText().toString());

        recent.getChildAt(0).performClick();
        assertEquals("com.example.maps", shadowOf(a).getNextStartedActivity().getPackage());

        // Pinning appends, so the new tile is the last pinned app and holds the package in its
        // subtitle.
        menu(a, R.id.pinToStartMenu);
        assertEquals("com.example.maps", AppPrefs.getPinnedApps(a).get(AppPrefs.getPinnedApps(a).size() - 1).subtitle);
        menu(a, R.id.uninstallApp);
        // Uninstall asks for ACTION_DELETE with a package URI, whose scheme-specific part is the
        // package name.
        ShadowActivity.IntentForResult uninstall = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_DELETE, uninstall.intent.getAction());
        assertEquals("com.example.maps", uninstall.intent.getData().getSchemeSpecificPart());
        menu(a, R.id.moreOptions, R.id.properties);
        Intent properties = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, properties.getAction());
        assertEquals("com.example.maps", properties.getData().getSchemeSpecificPart());
        // Hiding is a pro feature: without premium it opens the purchase screen.
        menu(a, R.id.moreOptions, R.id.hideApp);
        assertEquals(GetWXLauncherPro.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        AppPrefs.setBoolean(a, "hasPremium", true);
        // With premium, hiding marks Maps hidden and the filtered app list shrinks to Mail alone.
        // Maps still heads the drawer, since the menu calls that follow act on it.
        menu(a, R.id.moreOptions, R.id.hideApp);
        assertTrue(AppPrefs.isAppHidden(a, "com.example.maps"));
        assertEquals(1, AppInfoRegistry.getInstance().getFilteredApps().size()); // the start menu lists Mail alone
        menu(a, R.id.moreOptions, R.id.createShortcut);
        assertEquals("com.example.maps", AppPrefs.getDesktopShortcuts(a).get(AppPrefs.getDesktopShortcuts(a).size() - 1).header.subtitle);
        // Pin to taskbar opens a slot chooser, and picking the second slot stores the package
        // under pinned_apps_2.
        menu(a, R.id.moreOptions, R.id.pinItemToTaskBar, R.id.shortcut2);
        assertEquals("com.example.maps", AppPrefs.getString2(a, "pinned_apps_2", "default"));

        // Removing from the recent list leaves Mail alone in the drawer.
        menu(a, R.id.removeFromRecentList);
        recent = drawer(a);
        assertEquals(1, recent.getAdapter().getItemCount());
        assertEquals("Mail", ((TextView) recent.getChildAt(0).findViewById(R.id.appName)).getText().toString());
    }

    @Test
    public void drawerLeavesOutAnAppUninstalledAfterItsUse() {
        LauncherActivity a = launcher();
        // Maps was used before its package is deleted. loadRecentApps rebuilds the list, which now
        // leaves Maps out.
        AppPrefs.recordAppUse(a, "com.example.maps");
        AppPrefs.recordAppUse(a, "com.example.mail");
        shadowOf(a.getPackageManager()).deletePackage("com.example.maps");
        a.loadRecentApps();
        assertEquals(1, drawer(a).getAdapter().getItemCount());
    }

    @Test
    public void recentAppsButtonNeedsAccessibilityThenPremiumThenTheWidget() {
        LauncherActivity a = launcher();
        View button = a.findViewById(R.id.recentApps);
        // With no accessibility service enabled, the button opens accessibility settings for a
        // result, tagged with firstCode.
        button.performClick();
        ShadowActivity.IntentForResult settings = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, settings.intent.getAction());
        assertEquals(IntConstants.firstCode, settings.requestCode);

        // Enabling the service takes both the global switch and the component, written as
        // package/class, in the list of enabled services.
        Settings.Secure.putInt(a.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(a.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                a.getPackageName() + "/" + RecentAppsService.class.getName());
        button.performClick();
        assertEquals(GetWXLauncherPro.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // Premium alone opens the widget's purchase screen; the widget bought, the service starts.
        AppPrefs.setBoolean(a, "hasPremium", true);
        button.performClick();
        assertEquals(GetRecentWidgetActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        AppPrefs.setBoolean(a, "hasRecentWidget", true);
        // Clearing earlier started services makes the next read return the start caused by this
        // press.
        shadowOf(a).clearStartedServices();
        button.performClick();
        Intent started = shadowOf(a).getNextStartedService();
        assertEquals(RecentAppsService.class.getName(), started.getComponent().getClassName());
        // The service is built with the intent the launcher sent. onStartCommand performs the
        // recents global action, which the shadow records.
        RecentAppsService service = Robolectric.buildService(RecentAppsService.class, started).create().get();
        service.onStartCommand(started, 0, 1);
        assertEquals(AccessibilityService.GLOBAL_ACTION_RECENTS,
                (int) shadowOf(service).getGlobalActionsPerformed().get(0));
    }
}
