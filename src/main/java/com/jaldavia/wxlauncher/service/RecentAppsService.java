/*
 * Accessibility service used only as a one-shot trigger for the system recent-apps screen. When
 * started with an intent whose "control" extra is 0 it performs the recents global action, then
 * stops itself; accessibility events and interrupts are ignored.
 */
package com.jaldavia.wxlauncher.service;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.os.Bundle;
import android.view.accessibility.AccessibilityEvent;

public class RecentAppsService extends AccessibilityService {

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {

    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        Bundle extras = intent.getExtras();
        // Starts at -1 so that an intent with no extras bundle does not trigger the action.
        Integer accessabilityId = -1;
        if (extras != null) {
            // Bundle.getInt returns 0 when the key is missing, so a bundle without "control" also
            // counts as 0 and opens recents.
            accessabilityId = extras.getInt("control");
        }
        if (accessabilityId.intValue()==0) {
            performGlobalAction(GLOBAL_ACTION_RECENTS);
        }

        // Stops right after acting, so each request needs a fresh start.
        stopSelf();
        return START_STICKY;
    }

}
