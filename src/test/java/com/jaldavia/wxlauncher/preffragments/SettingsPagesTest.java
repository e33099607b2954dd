/*
 * Opens SetPreferenceActivity at a chosen page through the type extra and finds that page's
 * fragment by the tag the pager gives it. The tests click rows on the page and check what is
 * stored, which activity starts, which dialog appears and what the launcher shows on resume. Each
 * open() builds a new activity, so pages and controller refer to the newest one, and nextStarted()
 * only sees intents that activity started. Page 6 holds the taskbar rows, 7 the permission and
 * admin rows and 9 the uninstall row. In the launcher tests, the launcher is paused while settings
 * change and resumed to check the result.
 */
package com.jaldavia.wxlauncher.preffragments;

import android.Manifest;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextClock;
import android.widget.TextView;

import com.jaldavia.wxlauncher.R;
import com.jaldavia.wxlauncher.TestApps;
import com.jaldavia.wxlauncher.conversion.GetWXLauncherPro;
import com.jaldavia.wxlauncher.helpers.AppInfoRegistry;
import com.jaldavia.wxlauncher.helpers.AppPrefs;
import com.jaldavia.wxlauncher.helpers.MyAdmin;
import com.jaldavia.wxlauncher.service.RecentAppsService;
import com.jaldavia.wxlauncher.ui.LauncherActivity;
import com.jaldavia.wxlauncher.ui.SetPreferenceActivity;
import com.shawnlin.numberpicker.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDevicePolicyManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsPagesTest {

    /**
     * One context for every store and read, so the settings pages and the launcher share the same
     * preferences.
     */
    private final Context ctx = TestApps.context();
    private ActivityController<SetPreferenceActivity> controller;
    private SetPreferenceActivity pages;

    /** Opens the settings pager at PAGE, as SettingsActivity does, and returns that page's view. */
    private View open(int page) {
        // setup() runs create, start and resume; the extra picks the page the pager opens at.
        controller = Robolectric.buildActivity(SetPreferenceActivity.class,
                new Intent(ctx, SetPreferenceActivity.class).putExtra("type", page)).setup();
        pages = controller.get();
        // Drains the looper so the pager has created the fragment before it is looked up.
        idle();
        // android:switcher:<pager id>:<position> is the tag FragmentPagerAdapter gives its
        // fragments, so this finds the page at that position.
        return pages.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":" + page).getView();
    }

    private static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static boolean checked(View page, int id) {
        return ((SwitchCompat) page.findViewById(id)).isChecked();
    }

    private String nextStarted() {
        Intent started = shadowOf(pages).getNextStartedActivity();
        // Gives the class name of the next started activity, or null if none is queued.
        return started == null ? null : started.getComponent().getClassName();
    }

    @Test
    public void pagesShowTheStoredValuesSaveThePicksAndTheLauncherShowsThemOnItsNextRefresh() {
        AppInfoRegistry.getInstance().setAllApps(null);        // a fresh process: no app list cached
        AppInfoRegistry.getInstance().setFilteredApps(null);
        TestApps.install("com.example.notes", "Notes");
        TestApps.pastIntro();
        // The launcher is created and paused before the settings change, so the final asserts show
        // what it picks up on resume rather than at creation.
        ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class).setup();
        launcher.pause();
        AppPrefs.setBoolean(ctx, "taskbar_show_battery_icon", true);
        AppPrefs.setBoolean(ctx, "hide_statusbar", true);
        AppPrefs.setBoolean(ctx, "enable_app_search", false);
        AppPrefs.setBoolean(ctx, "enable_animations", false);

        // On the taskbar page the stored battery flag shows as checked, and clicking a row's
        // layout flips its switch.
        View taskbar = open(6);
        assertTrue(checked(taskbar, R.id.forceShowBatteryIconSwitch));
        assertFalse(checked(taskbar, R.id.EnableSecondsSwitch));
        taskbar.findViewById(R.id.forceShowBatteryIcon).performClick();
        // Tapping the date layout turns on the seconds switch; the launcher clock later shows
        // kk:mm:ss.
        taskbar.findViewById(R.id.customiseDateLayout).performClick();
        assertTrue(checked(taskbar, R.id.EnableSecondsSwitch));
        taskbar.findViewById(R.id.enabledPinnedItems).performClick();
        // In the pinned-items dialog, shortcut2 turns slot 2 off, and the launcher later hides
        // that slot.
        ShadowDialog.getLatestDialog().findViewById(R.id.shortcut2).performClick();
        assertFalse(AppPrefs.getBoolean2(ctx, "pinned_apps_2_enabled", true));

        View desktop = open(3);
        assertTrue(checked(desktop, R.id.hideStatusbarSwitch));
        desktop.findViewById(R.id.desktopLayoutHidestatusbar).performClick();
        assertFalse(checked(desktop, R.id.hideStatusbarSwitch));

        View startMenu = open(2);
        assertFalse(checked(startMenu, R.id.enableAppSearchingSwitch));
        // Turns app search back on; the launcher later shows the search button.
        startMenu.findViewById(R.id.smlayoutEnableAppSearching).performClick();

        View animations = open(4);
        assertFalse(checked(animations, R.id.enableAnimationsSwitch));
        // The animations switch writes straight through to the stored flag.
        animations.findViewById(R.id.enableAnimations).performClick();
        assertTrue(AppPrefs.getBoolean2(ctx, "enable_animations", false));

        View pinned = open(1);
        pinned.findViewById(R.id.pilayoutShorcut1).performClick();
        idle();
        RecyclerView apps = ShadowDialog.getLatestDialog().findViewById(R.id.appsRV);
        int nameColor = ((TextView) apps.getChildAt(0).findViewById(R.id.appName)).getCurrentTextColor();
        assertTrue(ColorUtils.calculateContrast(nameColor, ((ColorDrawable) apps.getBackground()).getColor()) > 4.5); // readable names
        // Picking the first app stores its package for slot 1.
        apps.getChildAt(0).performClick();
        assertEquals("com.example.notes", AppPrefs.getString2(ctx, "pinned_apps_1", "default"));

        View actionCenter = open(0);
        actionCenter.findViewById(R.id.acEnableTileslayout).performClick();
        idle();
        RecyclerView tiles = ShadowDialog.getLatestDialog().findViewById(R.id.toggleActionXCenterTilesRV);
        // Unticking the first tile stores Airplane_tile as false, so the launcher's tile list ends
        // up one shorter than the dialog's.
        tiles.getChildAt(0).performClick();
        assertFalse(AppPrefs.getBoolean2(ctx, "Airplane_tile", true));

        // Resuming makes the launcher read the settings that changed while it was paused.
        launcher.resume();
        LauncherActivity home = launcher.get();
        // The forced-battery flag started true and was clicked off, so its layout is gone.
        assertEquals(View.GONE, home.findViewById(R.id.forcedBatteryLayout).getVisibility());
        assertEquals("kk:mm:ss", ((TextClock) home.findViewById(R.id.simpleTextClock)).getFormat12Hour().toString());
        assertEquals(View.GONE, home.findViewById(R.id.pinnedIntent2).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.searchAppsBtn).getVisibility());
        assertEquals(tiles.getAdapter().getItemCount() - 1,
                ((RecyclerView) home.findViewById(R.id.ActionXCenterTilesRV)).getAdapter().getItemCount());
        // hide_statusbar was clicked off, so the decor view has no fullscreen flag.
        assertEquals(0, home.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    @Test
    public void proControlsOpenTheUpgradeWhileUnpaidAndWorkOncePaid() {
        // Each pair is a page and the pro row on it. While unpaid, each row starts the upgrade
        // activity and opens no dialog.
        int[][] proRows = {{0, R.id.acbackgroundColorlayout}, {1, R.id.piRecentAppslayout}, {2, R.id.smlayoutDrawerAppGrid},
                {3, R.id.recentAppsDrawerAppGrid}, {5, R.id.showHiddenFilesLayout}, {6, R.id.backgroundColorLayout}};
        for (int[] row : proRows) {
            open(row[0]).findViewById(row[1]).performClick();
            assertEquals(GetWXLauncherPro.class.getName(), nextStarted());
        }
        assertNull(ShadowDialog.getLatestDialog());
        // The taskbar colour keeps its default of opaque black.
        assertEquals("#ff000000", AppPrefs.getTaskbarBgColor(ctx));

        AppPrefs.setBoolean(ctx, "hasPremium", true);   // as a purchase would leave it
        View taskbar = open(6);
        taskbar.findViewById(R.id.backgroundColorLayout).performClick();
        idle();
        Dialog colours = ShadowDialog.getLatestDialog();
        assertEquals("Select taskbar background color", ((TextView) colours.findViewById(R.id.title)).getText().toString());
        ((RecyclerView) colours.findViewById(R.id.colorRV)).getChildAt(1).performClick();
        ((RecyclerView) colours.findViewById(R.id.colorRV)).getAdapter().notifyDataSetChanged();
        // After a colour is picked, the adapter is refreshed and the looper drained before the
        // transparency is set.
        idle();
        ((SeekBar) colours.findViewById(R.id.transparencySeekbar)).setProgress(50);
        colours.findViewById(R.id.doneChanges).performClick();
        // Formats the colour's RGB as six hex digits after a hash. Only those six digits are
        // compared, because the stored string also carries an alpha part set by the transparency
        // bar.
        String pink = String.format("#%06X", 0xFFFFFF & ctx.getColor(R.color.pink_600));
        assertTrue(AppPrefs.getTaskbarBgColor(ctx), AppPrefs.getTaskbarBgColor(ctx).endsWith(pink.substring(1)));
        taskbar.findViewById(R.id.selectIconSizeLayout).performClick();
        // Icon size is set in its own activity rather than in a dialog.
        assertEquals(CustomiseTaskBarIcons.class.getName(), nextStarted());

        // A row edit in the recent-apps grid dialog survives a switch to landscape and back.
        open(3).findViewById(R.id.recentAppsDrawerAppGrid).performClick();
        Dialog grid = ShadowDialog.getLatestDialog();
        ((NumberPicker) grid.findViewById(R.id.portraitRows)).setValue(6);
        Spinner orientation = grid.findViewById(R.id.selectSettingTypeSpinner);
        // Calls the spinner listener directly with position 1 and then 0, switching the dialog to
        // landscape and back.
        orientation.getOnItemSelectedListener().onItemSelected(orientation, null, 1, 1);
        orientation.getOnItemSelectedListener().onItemSelected(orientation, null, 0, 0);
        grid.findViewById(R.id.doneBtn).performClick();
        // The portrait row value of 6 survives the round trip and is saved on done.
        assertEquals(6, AppPrefs.getRecentDrawerRowsPortrait(ctx));
    }

    @Test
    public void taskbarIconPaddingAndMarginSaveAndTheLauncherTaskbarUsesThem() {
        TestApps.pastIntro();
        ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class).setup();
        launcher.pause();
        // Padding is stored as 12 before the icon screen opens, so the size bar starts at 12;
        // margin has no stored value and starts at 0.
        AppPrefs.setInt(ctx, "taskbarIconPadding", 12);
        CustomiseTaskBarIcons icons = Robolectric.buildActivity(CustomiseTaskBarIcons.class).setup().get();
        SeekBar size = icons.findViewById(R.id.iconSizeSeekbar);
        SeekBar margin = icons.findViewById(R.id.iconMarginSeekbar);
        assertEquals(12, size.getProgress());
        assertEquals(0, margin.getProgress());
        // Each bar saves as it moves: padding 4 and margin 3, with the size shown as 4 dp.
        size.setProgress(4);
        margin.setProgress(3);
        assertEquals("4 dp", ((TextView) icons.findViewById(R.id.iconSizeSeekbarStatus)).getText().toString());
        assertEquals(4, AppPrefs.getInt2(ctx, "taskbarIconPadding", 8));
        assertEquals(3, AppPrefs.getInt2(ctx, "taskbarIconMargin", 0));

        LauncherActivity home = launcher.resume().get();
        float density = home.getResources().getDisplayMetrics().density;
        View start = home.findViewById(R.id.startBtn);
        // dp becomes px with rounding half up; at density 2.0, 4 dp gives (int) 8.5 = 8 px.
        assertEquals((int) (4 * density + 0.5f), start.getPaddingLeft());
        assertEquals((int) (3 * density + 0.5f), ((ViewGroup.MarginLayoutParams) start.getLayoutParams()).topMargin);
    }

    @Test
    public void aDisabledPinnedSlotSendsTheUserToTheTaskbarPage() {
        View pinned = open(1);
        pinned.findViewById(R.id.pilayoutShorcut4).performClick();   // slot 4 starts disabled
        assertEquals("Please enable the Pinned shortcut.", ShadowToast.getTextOfLatestToast());
        // Besides the toast, the pager jumps to page 6, the taskbar page where pinned slots are
        // enabled.
        assertEquals(6, ((ViewPager) pages.findViewById(R.id.container)).getCurrentItem());
    }

    @Test
    public void otherPagePermissionsReachTheSettingsScreenAndSayWhatTheyAreAbout() {
        View other = open(7);
        other.findViewById(R.id.storagePermission).performClick();
        // The permission request is read back and answered as granted by hand, and the result is
        // passed to the activity directly.
        ShadowActivity.PermissionsRequest asked = shadowOf(pages).getLastRequestedPermission();
        shadowOf(pages).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        pages.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Please continue with the task now.", ShadowToast.getTextOfLatestToast());

        // Turns accessibility on with RecentAppsService listed as package/class, so the row sees
        // it as already granted and offers to disable it.
        Settings.Secure.putInt(ctx.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                ctx.getPackageName() + "/" + RecentAppsService.class.getCanonicalName());
        other.findViewById(R.id.accessibilityPermission).performClick();
        assertEquals("You have already granted accessibility Permission.Do you want to disable it?",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text)).getText().toString());

        // Before Android 6, WRITE_SETTINGS is a permission asked at run time: its answer must reach
        // the settings screen the same way.
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is set to 22 only for the click and restored in finally, so later tests see the
        // real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        try {
            other.findViewById(R.id.writeSettingsPermission).performClick();
            idle();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // The run-time answer reaches the same toast as the storage permission did.
        assertEquals("Please continue with the task now.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deviceAdminIsEnabledFromOtherAndRemovedFromItAndBeforeUninstall() {
        // The app's admin component; the shadow device policy manager decides whether it counts as
        // active.
        ComponentName admin = new ComponentName(ctx, MyAdmin.class);
        DevicePolicyManager dpm = (DevicePolicyManager) ctx.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ShadowDevicePolicyManager policies = shadowOf(dpm);
        View other = open(7);
        other.findViewById(R.id.adminPermission).performClick();
        ShadowActivity.IntentForResult add = shadowOf(pages).getNextStartedActivityForResult();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, add.intent.getAction());
        assertEquals(admin, add.intent.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        // The admin request is started for result with request code 2.
        assertEquals(2, add.requestCode);

        policies.setActiveAdmin(admin);                   // the user accepted
        // Reopening the page reads the admin state again and shows it as granted.
        other = open(7);
        assertEquals("Permission granted successfully.", ((TextView) other.findViewById(R.id.resultPerm2)).getText().toString());
        other.findViewById(R.id.adminPermission).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
        // The removal only completes after the looper moves 500 ms forward, so the check waits for
        // that.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(dpm.isAdminActive(admin));
        assertEquals("Permission not granted. Tap to grant now.", ((TextView) other.findViewById(R.id.resultPerm2)).getText().toString());

        policies.setActiveAdmin(admin);                   // removed again, and the screen left at once
        open(7).findViewById(R.id.adminPermission).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
        // The activity is destroyed before the 500 ms pass, and the removal must still complete.
        controller.pause().stop().destroy();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(dpm.isAdminActive(admin));

        policies.setActiveAdmin(admin);
        open(9).findViewById(R.id.uninstallWXLauncher).performClick();
        // Page 9's uninstall row removes the admin before it starts the system uninstall for this
        // package.
        assertFalse(dpm.isAdminActive(admin));
        Intent uninstall = shadowOf(pages).getNextStartedActivity();
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, uninstall.getAction());
        assertEquals("package:" + ctx.getPackageName(), uninstall.getDataString());
    }
}
