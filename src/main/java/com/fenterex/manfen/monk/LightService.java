/*
 * Reposts the notifications other apps post, under this app's icon, keeping the original's title,
 * text and tap intent. Each call builds two listeners and hands them to ActionSwitch.forMode. The
 * repost step goes with a flag that is false for packages containing "com.android" and for this
 * app itself. Inside it, the notificationId bump goes with a flag set by a change of package.
 * notificationId and lastPackage carry state from one notification to the next, so reposts from
 * the same package in a row share one id.
 */
package com.fenterex.manfen.monk;

import android.app.Notification;
import android.content.Context;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.fenterex.manfen.R;
import com.fenterex.manfen.action.ActionSwitch;

import java.lang.reflect.Method;

public class LightService extends NotificationListenerService {

    /**
     * Id passed to notify; it starts at 0 and only add's onFirst raises it. Posting again with an
     * id already in use replaces that repost instead of adding another.
     */
    private int notificationId;
    private String lastPackage = "";

    @Override
    public void onNotificationPosted(final StatusBarNotification sbn) {

        final String packageName = sbn.getPackageName();

        final ActionSwitch.EmptyActionListener add = new ActionSwitch.EmptyActionListener() {  @Override public void onFirst() { notificationId++; } };
        final ActionSwitch.EmptyActionListener notification = new ActionSwitch.EmptyActionListener() {
            @Override
            public void onFirst() {
                NotificationManagerCompat mNotificationManager = NotificationManagerCompat.from(LightService.this);
                // True only when an earlier package was recorded and differs from this one, so a
                // new package's first repost already gets the next id; the first notification
                // always gives false.
                boolean mode =  !TextUtils.isEmpty(lastPackage) && !lastPackage.equals(packageName);

                ActionSwitch.forMode(mode).dispatch(add);

                Notification notificationInfo = null;

                try {
                    Method method = LightService.class.getDeclaredMethod("createNotification", Context.class, String.class, Notification.class);

                    method.setAccessible(true);
                    // createNotification is static, so it is invoked with a null receiver; any
                    // reflection failure is printed and leaves notificationInfo null.
                    notificationInfo = (Notification) method.invoke(null, LightService.this, packageName, sbn.getNotification());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // With nothing built, nothing is posted, yet lastPackage below is still updated.
                if (notificationInfo != null) {

                    mNotificationManager.notify(notificationId, notificationInfo);

                }

                lastPackage = packageName;
            }
        };

        // Leaving out this app's own package keeps its reposts from coming back here as new input.
        boolean filterPackages = !packageName.contains("com.android")
                                && !getPackageName().equals(packageName);

        ActionSwitch.forMode(filterPackages).dispatch(notification);
    }

    /**
     * The repost: this app's small icon with the original's title, text and content intent, so a
     * tap on it does what a tap on the original did.
     */
    private static Notification createNotification(Context context, String packageName, Notification original) {
        return new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(original.extras.getCharSequence(Notification.EXTRA_TITLE))
                .setContentText(original.extras.getCharSequence(Notification.EXTRA_TEXT))
                .setContentIntent(original.contentIntent)
                .build();
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification statusBarNotification) {
    }

}
