/*
 * Asserts nothing, so it passes whenever launch completes. It prints the screen's title, then each
 * page's title from the pager adapter and its rows in the joined format of AndroidSystem.rows.
 */
package com.fenterex.manfen;

import android.support.v4.view.ViewPager;

import com.fenterex.manfen.light.MainLightActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: launches the app in Robolectric as Android would and prints what the main
 * screen shows, each page's title and rows. Not a test; run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        final MainLightActivity main = AndroidSystem.launch().get();
        final ViewPager pager = main.findViewById(R.id.vp_pages);
        System.out.println("== " + main.getTitle() + " ==");
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            System.out.println("-- " + pager.getAdapter().getPageTitle(i) + " --");
            // page scrolls to each position, so later pages are created before their rows are
            // read.
            for (String row : AndroidSystem.rows(AndroidSystem.page(main, i).getView())) {
                System.out.println("   " + row);
            }
        }
    }
}
