/*
 * Bound service that ranks the installed messenger apps for clients that reach it through
 * LocalBinder. onCreate starts an asynchronous scan that later replaces installedApps, and fetches
 * the UsageStatsManager. getRankedApps prefers launch counts summed from a year of daily usage
 * buckets. When the system returns no usage, or no installed messenger has a positive count, it
 * falls back to this app's own click counts from ClickStore. rankedApps is kept between calls and
 * may be the very list ClickStore holds.
 */
package com.fenterex.manfen.monk;

import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.fenterex.manfen.monk.data.Callbacks;
import com.fenterex.manfen.monk.data.ClickStore;
import com.fenterex.manfen.monk.data.MessengerScanner;
import com.fenterex.manfen.utils.NameBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ProMsgService extends Service {

    private List<NameBean> installedApps = new LinkedList<>();
    /**
     * Null until the first getRankedApps call; after that it is reused from call to call.
     */
    private List<NameBean> rankedApps;
    private UsageStatsManager usageStatsManager;
    private ClickStore clickCounter = new ClickStore();

    @Override
    public void onCreate() {

        //  load the installed messenger apps
        new MessengerScanner().scan(this, new  Callbacks.OnAppsLoadedListener(){
            @Override
            public void onAppsLoaded(LinkedList<NameBean> apps) {

                // Delivered later on the main thread; until then installedApps is empty.
                installedApps = apps;

            }
        });


        usageStatsManager = createUsageStatsManager();
    }


    public List<NameBean> getInstalledApps() {
        return installedApps;
    }

    public List<NameBean> getRankedApps() {

        //  ranked apps
        if (getUsageStats().isEmpty()) {

            //  no apps usage.
            if (rankedApps == null || rankedApps.isEmpty()) {
                // First click-based ranking: rankedApps becomes ClickStore's own result list, so a
                // later refresh updates it in place.
                rankedApps = clickCounter.rankApps(this, installedApps);
            } else {
                // Recounts clicks into the list ClickStore kept from rankApps; rankedApps shows
                // the new order only when it is that same list.
                clickCounter.refresh(this);
            }

        } else {

            List<UsageStats> usageStats = getUsageStats();

            if (rankedApps == null)
                rankedApps = new ArrayList<>();
            // If rankedApps came from ClickStore, clearing it here also empties the list
            // ClickStore holds.
            rankedApps.clear();

            //  check rank count
            for (int i = 0; i < usageStats.size(); i++) {

                for (int j = 0; j < installedApps.size(); j++) {

                    if (usageStats.get(i).getPackageName().equals(installedApps.get(j).getPackageName())) {
                        try {

                            // The count is read by reflection from the UsageStats field
                            // mLaunchCount; any failure is printed and this bucket is skipped.
                            int count = usageStats.get(i).getClass().getDeclaredField("mLaunchCount").getInt(usageStats.get(i));
                            if (count > 0) {
                                NameBean bean = new NameBean();
                                bean.setPackageName(installedApps.get(j).getPackageName());
                                bean.setLabel(installedApps.get(j).getLabel());
                                bean.setIcon(installedApps.get(j).getIcon());
                                bean.setLaunchCount(count);
                                // Each day's bucket gives the app another entry, so its counts are
                                // summed into the bean already ranked for it.
                                boolean merged = false;
                                // Example: daily counts 3 and then 5 for one package leave a
                                // single ranked bean with count 8.
                                for (NameBean ranked : rankedApps) {
                                    if (ranked.getPackageName().equals(bean.getPackageName())) {
                                        ranked.setLaunchCount(ranked.getLaunchCount() + bean.getLaunchCount());
                                        merged = true;
                                    }
                                }
                                if (!merged)
                                    rankedApps.add(bean);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // Highest launch count first, following NameBean.compareCount.
            Collections.sort(rankedApps);
        }

        // 如果存放排过序分app的list是空的，则搜索Message app
        if (rankedApps == null || rankedApps.isEmpty()) {
            // Also reached when usage exists but no installed messenger matched with a positive
            // count; ClickStore drops apps with no clicks, so the result can still be empty.
            rankedApps = clickCounter.rankApps(this, installedApps);
        }

        return rankedApps;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder, but every binder hands back this one service instance.
        return new LocalBinder();
    }

    private UsageStatsManager createUsageStatsManager() {
        return (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
    }

    /**
     * Queries from one calendar year before now up to now in daily buckets, so one app can appear
     * once for each day it was used.
     */
    private List<UsageStats> getUsageStats() {
        Calendar calendar = Calendar.getInstance();
        long end = calendar.getTimeInMillis();
        calendar.add(Calendar.YEAR, -1);
        long start = calendar.getTimeInMillis();
        return usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, start, end);
    }

    public class LocalBinder extends Binder {

        public ProMsgService getService() {

            return ProMsgService.this;

        }
    }
}
