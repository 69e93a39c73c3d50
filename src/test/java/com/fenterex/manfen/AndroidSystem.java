/*
 * Static helpers shared by the Robolectric tests. launch drives the welcome screen forward,
 * startServices drains the intents of started services, and awaitScan polls until the service
 * replaces its app list. page and rows turn the main screen into strings to assert on. The static
 * service field carries the last created ProMsgService to the tests, so they must call launch or
 * startServices before reading it.
 */
package com.fenterex.manfen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fenterex.manfen.light.MainLightActivity;
import com.fenterex.manfen.monk.ProMsgService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Does the system's part that Robolectric leaves out, for the tests and the start: launches the
 * app from LightWelActivity, creates ProMsgService when it is started and hands its binder to
 * bindService; and reads what a page shows.
 */
final class AndroidSystem {

    /**
     * Reset to null on each startServices call, and stays null when no service was started.
     */
    static ProMsgService service;

    /** LightWelActivity as the launcher starts it, then the main screen it opens after 1.5 s. */
    static ActivityController<MainLightActivity> launch() throws InterruptedException {
        // setup runs create, start and resume, so whatever the welcome screen does in those steps
        // has already been queued.
        final ActivityController<LightWelActivity> welcome = Robolectric.buildActivity(LightWelActivity.class).setup();
        // Drains the services started during setup before the clock moves on.
        startServices();
        // Advances the main looper's clock by 1500 ms and runs every post that falls due within
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        final Intent next = shadowOf(welcome.get()).getNextStartedActivity();
        // Both checks are needed: an intent without finishing would leave the welcome screen open,
        // and finishing without an intent would be the back path.
        if (next == null || !welcome.get().isFinishing()) {
            throw new AssertionError("the welcome screen did not move on to the main screen");
        }
        // Built from the very intent the welcome screen started, so the extras it set reach the
        // main screen.
        final ActivityController<MainLightActivity> main = Robolectric.buildActivity(MainLightActivity.class, next).setup();
        // Runs posts queued during setup, such as fragment transactions, so the pages exist before
        // a test looks at them.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Creates each started ProMsgService and waits, as the 1.5 s would, for its scan to deliver. */
    static void startServices() throws InterruptedException {
        final Application app = RuntimeEnvironment.getApplication();
        service = null;
        Intent started;
        // Loops because several services may have been started; each pass overwrites service, so
        // the field ends on the last one.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            // startCommand(0, 1) passes flags 0 and startId 1.
            service = Robolectric.buildService(ProMsgService.class, started).create().startCommand(0, 1).get();
            // Afterwards bindService for this component gets this binder, which Robolectric does
            // not create by itself.
            shadowOf(app).setComponentNameAndServiceForBindService(
                    new ComponentName(app, ProMsgService.class), service.onBind(started));
            awaitScan(service);
        }
    }

    /** Waits for the service's scan of installed messengers to deliver its list. */
    static void awaitScan(ProMsgService service) throws InterruptedException {
        // Compares the list object by identity, so the wait ends only when the service swaps in a
        // new list, not when it fills the old one.
        final List<?> before = service.getInstalledApps();
        // At most 500 rounds of 10 ms, about 5 s, then it returns without failing, and the
        // caller's assertions show the missing scan.
        for (int i = 0; i < 500 && service.getInstalledApps() == before; i++) {
            Thread.sleep(10);
            // Idling lets work the scan posted to the main thread run, since nothing else drives
            // the looper during the sleep.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Installs another app with a launcher activity, as a user would. */
    static void install(String packageName, String label) throws Exception {
        final PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // nonLocalizedLabel is what the package manager returns as the app's label when no
        // resource is set.
        info.applicationInfo.nonLocalizedLabel = label;
        final ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packageManager.installPackage(info);
        // The activity name is the package plus ".Main"; the MAIN/LAUNCHER filter added to it lets
        // launcher queries and getLaunchIntentForPackage find the app.
        final ComponentName main = new ComponentName(packageName, packageName + ".Main");
        packageManager.addActivityIfNotPresent(main);
        final IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(main, filter);
    }

    /** The fragment of the main screen's page at the position, shown as a user would scroll to it. */
    static Fragment page(MainLightActivity activity, int position) {
        final ViewPager pager = activity.findViewById(R.id.vp_pages);
        // false jumps without smooth scrolling, so a single idle is enough to attach the page.
        pager.setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idle();
        // FragmentPagerAdapter tags its fragments "android:switcher:" + pager id + ":" + position,
        // so position 2 looks up "android:switcher:<id>:2"; a page never created gives null.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + position);
    }

    /** Each row of each list in the view, its texts joined by " | ", then the texts outside lists. */
    static List<String> rows(View view) {
        final List<String> rows = new ArrayList<>();
        // AdapterView is checked before ViewGroup because a ListView's children are only the rows
        // on screen, while its adapter yields every row.
        if (view instanceof AdapterView) {
            final AdapterView<?> list = (AdapterView<?>) view;
            final Adapter adapter = list.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                // A null convertView makes the adapter build a fresh view for each row; a row
                // showing "5552" and "newer" becomes "5552 | newer".
                rows.add(String.join(" | ", rows(adapter.getView(i, null, list))));
            }
        } else if (view instanceof RecyclerView) {
            final RecyclerView list = (RecyclerView) view;
            final RecyclerView.Adapter adapter = list.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
                // Creating and binding a holder per position reads every row without layout,
                // including rows that would be off screen.
                final RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
                adapter.bindViewHolder(holder, i);
                rows.add(String.join(" | ", rows(holder.itemView)));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                rows.addAll(rows(((ViewGroup) view).getChildAt(i)));
            }
        } else if (view instanceof TextView) {
            rows.add(((TextView) view).getText().toString());
        }
        return rows;
    }
}
