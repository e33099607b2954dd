/*
 * Forwards status-bar notification events to receivers inside this app as local broadcasts with
 * the action "notificationModel". onCreate caches the application context that both callbacks pass
 * to LocalBroadcastManager, so the callbacks rely on onCreate having run first. A posted
 * notification goes out with its title, text, ticker, group key, key, id, tag and post time. A
 * removal carries only the package name, the id and a "typeRemove" flag, so receivers tell the two
 * kinds apart by that flag.
 */
package com.jaldavia.wxlauncher.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.v4.content.LocalBroadcastManager;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class NotificationService extends NotificationListenerService {
    /**
     * Set in onCreate; holds the application context rather than the service itself for the
     * broadcast manager lookups.
     */
    Context appContext;
    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();

        NotificationManager mgr = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mgr.getActiveNotifications();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onNotificationRemoved(final StatusBarNotification sbn) {
        // Tells the receivers to drop this notification; they match it by package name and id.
        Intent notificationModel = new Intent("notificationModel");
        // Package name plus id are the only fields a receiver gets for matching, so they must be
        // the same keys used by onNotificationPosted.
        notificationModel.putExtra("notificationPackageName", sbn.getPackageName());
        notificationModel.putExtra("notificationID", sbn.getId());
        notificationModel.putExtra("typeRemove", true);
        // LocalBroadcastManager delivers only within this app's process, so only receivers
        // registered through it for "notificationModel" see this.
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(notificationModel);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onNotificationPosted(final StatusBarNotification sbn) {

        String notificationPackage = sbn.getPackageName();
        long notificationPostTime = sbn.getPostTime();
        // getGroupKey and getKey exist only from API 20 and 20+ respectively, which is why the
        // callbacks are marked for Lollipop.
        String notificationGroup = sbn.getGroupKey();
        String notificationKey = sbn.getKey();
        int notificationId = sbn.getId();
        String notificationTag = sbn.getTag();
        // Defaults to an empty string so the ticker extra is never null, unlike title and text
        // below.
        String notificationTicker="";
        if (sbn.getNotification().tickerText != null){
          notificationTicker = sbn.getNotification().tickerText.toString();
        }
        Intent notificationModel = new Intent("notificationModel");
        Bundle extras = sbn.getNotification().extras;

        // When a notification has no EXTRA_TITLE, getCharSequence returns null and toString
        // throws; the catch swallows it, the title extra is simply absent, and the broadcast is
        // still sent.
        try {
            notificationModel.putExtra("notificationTitle",sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The key is spelled "notificationtext" with a lowercase t; receivers must read
            // exactly this spelling.
            notificationModel.putExtra("notificationtext",extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        notificationModel.putExtra("notificationGroupKey", notificationGroup);
        notificationModel.putExtra("notificationPackageName", notificationPackage);
        notificationModel.putExtra("notificationTicker", notificationTicker);
        notificationModel.putExtra("notificationPostTime", notificationPostTime);
        notificationModel.putExtra("notificationKey", notificationKey);
        notificationModel.putExtra("notificationID", notificationId);
        // The tag may be null for notifications posted without one; it is put as is.
        notificationModel.putExtra("notificationTag", notificationTag);
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(notificationModel);

    }

}
