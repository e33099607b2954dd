/*
 * Checks how the widget screen adds a widget through the system's pick-and-bind flow. The shared
 * helper registers a fake clock provider in the shadow widget manager and grants or withholds the
 * right to bind widgets. It then presses the add button, checks the pick request, binds the
 * allocated id to the clock and delivers the pick result. With bind rights the screen hosts the
 * widget and starts nothing more; without them, it asks the user to bind that same id. The screen
 * and the widgets shadow are fields so each test can inspect them after the helper returns.
 */
package com.jaldavia.wxlauncher.ununsed;

import android.app.Activity;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.widget.LinearLayout;

import com.jaldavia.wxlauncher.R;
import com.jaldavia.wxlauncher.TestApps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WidgetActivityTest {

    private WidgetActivity screen;
    private ShadowAppWidgetManager widgets;

    /**
     * The argument decides whether the shadow manager lets the screen bind widgets directly; the
     * returned pick request gives callers the widget id the screen allocated.
     */
    private ShadowActivity.IntentForResult pickAClock(boolean allowedToBind) {
        AppWidgetProviderInfo clock = new AppWidgetProviderInfo();
        clock.provider = new ComponentName("com.example.clock", "com.example.clock.ClockWidget");
        clock.label = "Clock";
        clock.providerInfo = new ActivityInfo();
        clock.providerInfo.applicationInfo = new ApplicationInfo();
        widgets = shadowOf(AppWidgetManager.getInstance(TestApps.context()));
        widgets.addInstalledProvider(clock);
        widgets.setAllowedToBindAppWidgets(allowedToBind);

        screen = Robolectric.buildActivity(WidgetActivity.class).setup().get();
        screen.findViewById(R.id.addWidgetsBtn).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_PICK, pick.intent.getAction());
        // Pins the request code the screen uses for the pick, which its result handling matches
        // on.
        assertEquals(1122, pick.requestCode);
        // The screen allocates the widget id and sends it in the pick intent; -1 is returned if
        // the extra is missing.
        int id = pick.intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        // Binding the id in the shadow manager lets lookups by this id find the clock provider.
        widgets.addBoundWidget(id, clock);
        // The result is delivered under the pick's request code and carries the same id back, just
        // as a picker returning the user's choice would.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        return pick;
    }

    @Test
    public void startedByItselfItPicksAWidgetAndHostsIt() {
        pickAClock(true);
        LinearLayout container = screen.findViewById(R.id.widgetsContainer);
        // Exactly one host view is added, and it carries the clock provider's info.
        assertEquals(1, container.getChildCount());
        AppWidgetHostView hosted = (AppWidgetHostView) container.getChildAt(0);
        assertEquals("com.example.clock.ClockWidget", hosted.getAppWidgetInfo().provider.getClassName());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("appWidgetId="));
        // With bind rights, no further request, such as a bind prompt, is started after the pick.
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
    }

    @Test
    public void withoutBindRightsItAsksTheUserToBind() {
        ShadowActivity.IntentForResult pick = pickAClock(false);
        // Without bind rights, the next request started for a result is the bind prompt.
        ShadowActivity.IntentForResult bind = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_BIND, bind.intent.getAction());
        assertEquals(1987, bind.requestCode);
        // The two fallbacks differ (-1 and -2), so the ids can only match if both intents actually
        // carry the extra.
        assertEquals(pick.intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1),
                bind.intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -2));
    }
}
