/*
 * Drives the two upgrade screens under Robolectric, advancing the paused main looper by set
 * amounts of time. It checks that the feature pager turns its own pages and that its dot indicator
 * follows. It also checks that no billing path leaves a premium flag set. In the first test no
 * billing service can be resolved, so each screen closes itself. The second test registers a
 * resolvable billing service, so the screen stays open and its buy button can be pressed.
 */
package com.jaldavia.wxlauncher.conversion;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jaldavia.wxlauncher.R;
import com.jaldavia.wxlauncher.TestApps;
import com.jaldavia.wxlauncher.helpers.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProScreensTest {

    /**
     * Moves the main looper's clock forward by ms so that delayed posts now due will run; this
     * reaches the timed page turns without real waiting.
     */
    private static void waitMs(long ms) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Gives the index of the first dot whose drawable came from the active-dot resource, or -1 if
     * none did; right after setup, index 0 of the 10 dots is expected.
     */
    private static int activeDot(LinearLayout dots) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            if (shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId() == R.drawable.active_dot) return i;
        }
        return -1;
    }

    @Test
    public void featurePagesScrollByThemselvesAndTheBillingClientLeavesThemUnpaid() {
        GetWXLauncherPro pro = Robolectric.buildActivity(GetWXLauncherPro.class).setup().get();
        ViewPager pages = pro.findViewById(R.id.featuresVP);
        LinearLayout dots = pro.findViewById(R.id.SliderDots);
        assertEquals(10, dots.getChildCount());
        assertEquals(0, activeDot(dots));
        // 4100 ms gets past the first turn, and each later turn needs 2000 ms more, so the pager
        // shows page 1 and then page 2.
        waitMs(4100);
        assertEquals(1, pages.getCurrentItem());
        assertEquals(1, activeDot(dots));
        waitMs(2000);
        assertEquals(2, pages.getCurrentItem());
        // No store on this device: the billing client answers that purchases are unsupported.
        assertEquals("Your device does not support In App Purchases", ShadowToast.getTextOfLatestToast());
        assertTrue(pro.isFinishing());
        assertFalse(AppPrefs.grantPremium(pro));

        GetRecentWidgetActivity widget = Robolectric.buildActivity(GetRecentWidgetActivity.class).setup().get();
        ViewPager widgetPages = widget.findViewById(R.id.featuresVP);
        // 4100 + 2000 * 2 = 8100 ms covers three turns, 0 to 1 to 2 to 0, so the three-page pager
        // wraps back to the start.
        waitMs(4100 + 2000 * 2);
        assertEquals(0, widgetPages.getCurrentItem());   // third page, then back to the first
        assertTrue(widget.isFinishing());
        // A screen that closed without a purchase must not set the recent-widget flag or the
        // premium defaults.
        assertFalse(AppPrefs.getBoolean2(widget, "hasRecentWidget", false));
        assertFalse(AppPrefs.enableDefaults(widget));
    }

    @Test
    public void withAStoreInstalledTheBuyButtonStillUnlocksNothing() {
        // A resolve entry for the billing bind intent makes the package manager report a billing
        // service, and with it the screen does not finish.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ResolveInfo store = new ResolveInfo();
        store.serviceInfo = new ServiceInfo();
        store.serviceInfo.packageName = "com.android.vending";
        store.serviceInfo.name = "Billing";
        shadowOf(TestApps.context().getPackageManager()).addResolveInfoForIntent(bind, store);

        GetWXLauncherPro pro = Robolectric.buildActivity(GetWXLauncherPro.class).setup().get();
        waitMs(100);
        assertFalse(pro.isFinishing());
        pro.findViewById(R.id.purchaseProVersionBtn).performClick();
        waitMs(100);
        // The click starts no purchase flow for result, and premium stays off.
        assertNull(shadowOf(pro).getNextStartedActivityForResult());
        assertFalse(AppPrefs.grantPremium(pro));
    }
}
