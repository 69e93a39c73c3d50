/*
 * Opens the web app grid, checks its 48 labels, and taps two cells. Each tap must start
 * LightWebActivity with the address at the same index of app_list_url, and that activity must load
 * it.
 */
package com.fenterex.manfen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;

import com.fenterex.manfen.light.LightWebActivity;
import com.fenterex.manfen.light.MainLightActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebAppGridTest {

    @Test
    public void gridShowsEachNamedWebAppAndATapOpensItsAddressInTheBrowser() throws Exception {
        final MainLightActivity main = AndroidSystem.launch().get();
        final GridView grid = AndroidSystem.page(main, 1).getView().findViewById(R.id.gv);
        final List<String> rows = AndroidSystem.rows(grid);
        assertEquals(48, rows.size());
        assertEquals("Web app 1", rows.get(0));
        assertEquals("Web app 48", rows.get(47));

        final String[] urls = main.getResources().getStringArray(R.array.app_list_url);
        // Positions 2 and 40 check that grid positions and url indexes line up at both ends of the
        // range.
        for (int position : new int[]{2, 40}) {
            // No view is passed; position and id are both the position.
            grid.performItemClick(null, position, position);
            final Intent opened = shadowOf(main).getNextStartedActivity();
            assertEquals(LightWebActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(urls[position], opened.getStringExtra("urlString"));

            // Built from the captured intent so that its "urlString" extra reaches onCreate.
            final LightWebActivity browser = Robolectric.buildActivity(LightWebActivity.class, opened).setup().get();
            final WebView webView = browser.findViewById(R.id.web_view);
            assertEquals(urls[position], shadowOf(webView).getLastLoadedUrl());
        }
    }
}
