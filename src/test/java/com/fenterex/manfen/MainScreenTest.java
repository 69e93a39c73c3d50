/*
 * Runs the app under Robolectric and checks the welcome step, the main screen's pages, the
 * shortcut notification and the SMS page. SmsProvider, registered under the authority "sms",
 * serves two messages from an in-memory database so that their order and the tap on a row can be
 * checked.
 */
package com.fenterex.manfen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.fenterex.manfen.light.MainLightActivity;
import com.fenterex.manfen.monk.ProMsgService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void welcomeOpensTheMainScreenWithItsPagesAndShortcutNotification() throws Exception {
        // launch also creates the started service, so AndroidSystem.service is set by the time it
        // returns.
        final MainLightActivity main = AndroidSystem.launch().get();

        assertEquals(ProMsgService.class.getName(), AndroidSystem.service.getClass().getName());
        final ViewPager pager = main.findViewById(R.id.vp_pages);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(Arrays.asList("Messages", "Web apps", "Messengers", "Statistics"),
                Arrays.asList(pager.getAdapter().getPageTitle(0), pager.getAdapter().getPageTitle(1),
                        pager.getAdapter().getPageTitle(2), pager.getAdapter().getPageTitle(3)));

        final NotificationManager notificationManager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // The test expects the shortcut under notification id 233.
        final Notification shortcut = shadowOf(notificationManager).getNotification(233);
        // The ongoing flag keeps the shortcut from being swiped away.
        assertTrue((shortcut.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // The RemoteViews are inflated into a throwaway parent, and clicking relative_1 fires its
        // pending intent.
        shortcut.contentView.apply(main, new FrameLayout(main)).findViewById(R.id.relative_1).performClick();
        // Read from the application, as the pending intent starts the activity outside any
        // activity.
        final Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainLightActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void backOnTheWelcomeScreenLeavesWithoutOpeningTheMainScreen() {
        final LightWelActivity welcome = Robolectric.buildActivity(LightWelActivity.class).setup().get();
        // Back is pressed before the 1.5 s delay, and idling past it afterwards shows that the
        // delayed step no longer opens the main screen.
        welcome.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

        assertTrue(welcome.isFinishing());
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void smsPageListsMessagesOnceReadSmsIsGrantedAndTapComposesToTheSender() throws Exception {
        // Registered before launch so that the SMS page's query reaches this provider.
        Robolectric.setupContentProvider(SmsProvider.class, "sms");
        final MainLightActivity main = AndroidSystem.launch().get();
        final ListView list = AndroidSystem.page(main, 0).getView().findViewById(R.id.sms_listview);
        // Empty at first, as READ_SMS has not been granted yet.
        assertEquals(Collections.emptyList(), AndroidSystem.rows(list));
        assertEquals(Manifest.permission.READ_SMS, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);

        // Granted before the callback is called by hand, since Robolectric shows no permission
        // dialog and the page checks the real grant.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_SMS);
        main.onRequestPermissionsResult(0, new String[]{Manifest.permission.READ_SMS}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Runs the detach and attach transaction committed by the callback.
        shadowOf(Looper.getMainLooper()).idle();

        // Looked up again because the rebuild replaced the page's view and list.
        final ListView shown = AndroidSystem.page(main, 0).getView().findViewById(R.id.sms_listview);
        // Newest first: date 2000 ("5552") comes before date 1000 ("5551"), each row giving
        // address then body.
        assertEquals(Arrays.asList("5552 | newer", "5551 | older"), AndroidSystem.rows(shown));
        shown.performItemClick(null, 0, 0);
        final Intent compose = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, compose.getAction());
        // Position 0 is "5552", so the compose intent goes to smsto:5552.
        assertEquals(Uri.parse("smsto:5552"), compose.getData());
    }

    /** The phone's SMS provider, as far as the SMS page reads it. */
    public static class SmsProvider extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path opens a database in memory, which lasts as long as the provider.
            db = SQLiteDatabase.create(null);
            // The columns the page reads; person is left null for both rows.
            db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY, address TEXT, person TEXT, body TEXT, date INTEGER, type INTEGER)");
            db.execSQL("INSERT INTO sms (address, body, date, type) VALUES ('5551', 'older', 1000, 1), ('5552', 'newer', 2000, 1)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The uri is ignored, so every query goes to the one table; grouping and having are
            // not used.
            return db.query("sms", projection, selection, selectionArgs, null, null, sortOrder);
        }

        /**
         * The page only queries, so type, insert, delete and update report nothing done.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
