/*
 * Drives LightService's onNotificationPosted with notifications made to look as if posted by other
 * packages, and checks what it posts in their place. Each package keeps one repost id, given in
 * order of its first post, and a later post from the same package replaces the earlier one. Posts
 * from the system UI and from the app's own package are dropped. Reposts carry the app's icon with
 * the original title, text and content intent.
 */
package com.fenterex.manfen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import com.fenterex.manfen.monk.LightService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationRepostTest {

    private LightService service;

    @Test
    public void otherAppsNotificationsAreRepostedUnderOneIdPerPackage() {
        service = Robolectric.setupService(LightService.class);
        final ShadowNotificationManager posted = shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE));
        // An immutable pending intent with request code 7, used to check that the repost keeps the
        // same object.
        final PendingIntent open = PendingIntent.getActivity(service, 7, new Intent("open.chat"), PendingIntent.FLAG_IMMUTABLE);

        post("com.whatsapp", "Ann", "hello", open);
        assertRepost(posted.getNotification(0), "Ann", "hello");
        assertSame(open, posted.getNotification(0).contentIntent);

        post("com.whatsapp", "Ann", "again", null);
        assertEquals(1, posted.size());
        // The second post from the same package replaces the notification under id 0 instead of
        // adding one.
        assertRepost(posted.getNotification(0), "Ann", "again");

        post("org.telegram.messenger", "Bob", "hi", null);
        // The second package takes id 1 while the first keeps id 0.
        assertEquals(2, posted.size());
        assertRepost(posted.getNotification(0), "Ann", "again");
        assertRepost(posted.getNotification(1), "Bob", "hi");

        post("com.android.systemui", "System", "ignored", null);
        post(service.getPackageName(), "Own", "ignored", null);
        // Still two, as neither package's post was reposted.
        assertEquals(2, posted.size());
    }

    private void post(String packageName, String title, String text, PendingIntent contentIntent) {
        final Notification original = new Notification.Builder(service, "chat")
                .setSmallIcon(android.R.drawable.sym_def_app_icon)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(contentIntent)
                .build();
        // The arguments are package, op package, id 1, tag null, uid 1000, pid 0, the
        // notification, user, group key null and post time; every post uses id 1, so repost ids do
        // not come from it.
        service.onNotificationPosted(new StatusBarNotification(packageName, packageName, 1, null, 1000, 0,
                original, Process.myUserHandle(), null, System.currentTimeMillis()));
    }

    private static void assertRepost(Notification repost, String title, String text) {
        // The repost's small icon is the app's own, not the one the original carried.
        assertEquals(R.drawable.icon, repost.getSmallIcon().getResId());
        assertEquals(title, repost.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(text, repost.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
