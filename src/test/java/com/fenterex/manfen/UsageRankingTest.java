/*
 * Checks the order of getRankedApps from usage stats and recorded clicks. Launch counts are summed
 * over daily buckets, apps with no launches fall back to recorded clicks, and a ranking asked for
 * before the scan delivers is empty. Apps are installed and usage is added before the service
 * starts, so its scan sees them.
 */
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UsageRankingTest {

    @Test
    public void firstCallRanksByLaunchCountsSummedOverDays() throws Exception {
        AndroidSystem.install("com.whatsapp", "WhatsApp");
        AndroidSystem.install("org.telegram.messenger", "Telegram");
        AndroidSystem.install("com.viber.voip", "Viber");
        addUsage("com.whatsapp", 4, 1);
        addUsage("com.whatsapp", 3, 2);
        addUsage("org.telegram.messenger", 5, 1);
        addUsage("com.viber.voip", 6, 1);

        // WhatsApp 4 + 3 = 7, then Viber 6, then Telegram 5.
        assertEquals("[com.whatsapp x 7, com.viber.voip x 6, org.telegram.messenger x 5]", ranked(startService()));
    }

    @Test
    public void rankingAskedBeforeTheScanDeliversIsEmptyUntilItDoes() throws Exception {
        AndroidSystem.install("com.whatsapp", "WhatsApp");
        addUsage("com.whatsapp", 4, 1);
        // Only created, not started, and the ranking is read at once, before the scan has
        // delivered.
        final ProMsgService service = Robolectric.buildService(ProMsgService.class).create().get();

        assertEquals("[]", ranked(service));
        AndroidSystem.awaitScan(service);
        // After the scan, WhatsApp's one bucket gives 4.
        assertEquals("[com.whatsapp x 4]", ranked(service));
    }

    @Test
    public void appsNeverLaunchedFallBackToRecordedClicks() throws Exception {
        AndroidSystem.install("com.whatsapp", "WhatsApp");
        AndroidSystem.install("org.telegram.messenger", "Telegram");
        addUsage("com.whatsapp", 0, 1);
        ClickStore.recordClick(RuntimeEnvironment.getApplication(), "org.telegram.messenger");

        // WhatsApp's 0 launches and no clicks leave it out, while Telegram's one recorded click
        // ranks it with 1.
        assertEquals("[org.telegram.messenger x 1]", ranked(startService()));
    }

    private static ProMsgService startService() throws InterruptedException {
        // Only queues the start intent; startServices then creates the service and waits for its
        // scan.
        RuntimeEnvironment.getApplication().startService(new Intent(RuntimeEnvironment.getApplication(), ProMsgService.class));
        AndroidSystem.startServices();
        return AndroidSystem.service;
    }

    /** The launches of the app in the daily bucket that began daysAgo days ago. */
    private static void addUsage(String packageName, int launches, int daysAgo) {
        // Two days ago is 2 * 86,400,000 = 172,800,000 ms before now; the L keeps the product in
        // long arithmetic.
        final long start = System.currentTimeMillis() - daysAgo * 86_400_000L;
        final UsageStats stats = UsageStatsBuilder.newBuilder().setPackageName(packageName)
                .setFirstTimeStamp(start).setLastTimeStamp(start + 86_000_000L).build();
        // The launch count is set on the field after the build.
        stats.mLaunchCount = launches;
        final UsageStatsManager manager = (UsageStatsManager) RuntimeEnvironment.getApplication().getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(manager).addUsageStats(UsageStatsManager.INTERVAL_DAILY, stats);
    }

    private static String ranked(ProMsgService service) {
        final List<String> ranked = new ArrayList<>();
        for (NameBean bean : service.getRankedApps()) {
            // Each entry reads "package x count", e.g. "com.whatsapp x 7".
            ranked.add(bean.getPackageName() + " x " + bean.getLaunchCount());
        }
        return ranked.toString();
    }
}
