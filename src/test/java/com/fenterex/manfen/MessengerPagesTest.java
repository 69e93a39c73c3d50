/*
 * Installs two messengers, launches, and works through the messenger grid and the statistics page.
 * Taps on grid rows and ranked rows should both start the app and count a click. Statistics are
 * checked only after a pause and resume, the point at which the page is expected to reload. row
 * lays out a RecyclerView so that its holders exist, and assertStatistics checks the rows, the
 * total and TimesView's parts together.
 */
package com.fenterex.manfen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenterex.manfen.light.MainLightActivity;
import com.fenterex.manfen.utils.TimesView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MessengerPagesTest {

    @Test
    public void messengersOpenOnTapAndStatisticsRankThemByClicks() throws Exception {
        // Installed before launch so the service's scan finds them.
        AndroidSystem.install("com.whatsapp", "WhatsApp");
        AndroidSystem.install("org.telegram.messenger", "Telegram");
        final ActivityController<MainLightActivity> controller = AndroidSystem.launch();
        final MainLightActivity main = controller.get();

        final RecyclerView messengers = AndroidSystem.page(main, 2).getView().findViewById(R.id.rv_app_list);
        assertEquals(Arrays.asList("WhatsApp", "Telegram"), AndroidSystem.rows(messengers));
        // The grid is expected to lay out three columns.
        assertEquals(3, ((GridLayoutManager) messengers.getLayoutManager()).getSpanCount());
        assertNotNull(((ImageView) row(messengers, 0).findViewById(R.id.iv_app)).getDrawable());

        // Telegram is row 1; the AdManager stub opens its launch intent, whose package names the
        // app.
        row(messengers, 1).performClick();
        assertEquals("org.telegram.messenger", shadowOf(main).getNextStartedActivity().getPackage());
        row(messengers, 0).performClick();
        // Clicks so far: Telegram 2, WhatsApp 1.
        row(messengers, 1).performClick();

        final View statistics = AndroidSystem.page(main, 3).getView();
        controller.pause().resume();
        // Telegram leads with 2 over WhatsApp's 1, and the total shown is 2 + 1 = 3.
        assertStatistics(statistics, new long[]{2, 1}, "Telegram | x 2", "WhatsApp | x 1");

        final RecyclerView ranked = statistics.findViewById(R.id.rv_click_apps);
        // Row 1 of the ranking is WhatsApp; two more taps take it from 1 to 3, past Telegram's 2.
        row(ranked, 1).performClick();
        row(ranked, 1).performClick();
        final Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals("com.whatsapp", opened.getPackage());
        controller.pause().resume();
        assertStatistics(statistics, new long[]{3, 2}, "WhatsApp | x 3", "Telegram | x 2");
    }

    /**
     * Measures and lays out the list at 480 by 800 so RecyclerView binds holders;
     * findViewHolderForAdapterPosition finds only rows that layout has placed.
     */
    private static View row(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * parts are the two top counts in rank order; the total text is their sum, so {3, 2} expects
     * "5".
     */
    private static void assertStatistics(View page, long[] parts, String... rows) {
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(rows), AndroidSystem.rows(page.findViewById(R.id.rv_click_apps)));
        assertEquals(String.valueOf(parts[0] + parts[1]), ((TextView) page.findViewById(R.id.tv_click_count)).getText().toString());
        // Reads TimesView's private field "parts" by reflection.
        assertArrayEquals(parts, (long[]) ReflectionHelpers.getField((TimesView) page.findViewById(R.id.pv_content), "parts"));
    }
}
