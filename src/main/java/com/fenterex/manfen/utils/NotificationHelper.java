/*
 * Posts an ongoing notification with the custom layout notification_1_msg, whose relative_1 view
 * opens MainLightActivity when tapped.
 */
package com.fenterex.manfen.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.fenterex.manfen.R;
import com.fenterex.manfen.light.MainLightActivity;

public class NotificationHelper {

    public static void showNotification(Context context, final int mode) {

        RemoteViews rv_1_msg;

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);

        rv_1_msg = new RemoteViews(context.getPackageName(), R.layout.notification_1_msg);

        // FLAG_CANCEL_CURRENT cancels the PendingIntent from an earlier call with request code 1
        // before creating a new one.
        PendingIntent pIntent1 = PendingIntent.getActivity(context, 1, new Intent(context, MainLightActivity.class), PendingIntent.FLAG_CANCEL_CURRENT);
        rv_1_msg.setOnClickPendingIntent(R.id.relative_1, pIntent1);

        mBuilder.setSmallIcon(R.drawable.icon);
        mBuilder.setContent(rv_1_msg);


        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification mnotification = mBuilder.build();

        // Assignment replaces any flags the builder set; an ongoing notification cannot be swiped
        // away.
        mnotification.flags = Notification.FLAG_ONGOING_EVENT;

        // The id is fixed at 233, so each call replaces the previous notification.
        mNotificationManager.notify(233, mnotification);


    }

}
