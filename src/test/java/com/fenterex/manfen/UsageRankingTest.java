package com.fenterex.manfen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;

import com.fenterex.manfen.monk.ProMsgService;
import com.fenterex.manfen.monk.data.ClickStore;
import com.fenterex.manfen.utils.NameBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UsageRankingTest {

    @Test
    public void firstCallRanksByUsageLaunchCounts() throws Exception {
        AndroidSystem.install("com.whatsapp", "WhatsApp");
        AndroidSystem.install("org.telegram.messenger", "Telegram");
        addUsage("com.whatsapp", 4);
        addUsage("org.telegram.messenger", 9);

        assertEquals("[com.whatsapp x 4, org.telegram.messenger x 9]", ranked(startService()));
    }

    @Test
    public void appsNeverLaunchedFallBackToRecordedClicks() throws Exception {
        AndroidSystem.install("com.whatsapp", "WhatsApp");
        AndroidSystem.install("org.telegram.messenger", "Telegram");
        addUsage("com.whatsapp", 0);
        ClickStore.recordClick(RuntimeEnvironment.getApplication(), "org.telegram.messenger");

        assertEquals("[org.telegram.messenger x 1]", ranked(startService()));
    }

    private static ProMsgService startService() throws InterruptedException {
        RuntimeEnvironment.getApplication().startService(new Intent(RuntimeEnvironment.getApplication(), ProMsgService.class));
        AndroidSystem.startServices();
        return AndroidSystem.service;
    }

    private static void addUsage(String packageName, int launches) {
        final long now = System.currentTimeMillis();
        final UsageStats stats = UsageStatsBuilder.newBuilder().setPackageName(packageName)
                .setFirstTimeStamp(now - 86_400_000L).setLastTimeStamp(now - 60_000L).build();
        stats.mLaunchCount = launches;
        final UsageStatsManager manager = (UsageStatsManager) RuntimeEnvironment.getApplication().getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(manager).addUsageStats(UsageStatsManager.INTERVAL_DAILY, stats);
    }

    private static String ranked(ProMsgService service) {
        final List<String> ranked = new ArrayList<>();
        for (NameBean bean : service.getRankedApps()) {
            ranked.add(bean.getPackageName() + " x " + bean.getLaunchCount());
        }
        Collections.sort(ranked);
        return ranked.toString();
    }
}
