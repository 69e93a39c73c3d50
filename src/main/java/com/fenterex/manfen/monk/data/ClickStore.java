/*
 * Counts taps per package in the private SharedPreferences file "click_app" and ranks app lists by
 * those counts. rankApps remembers its input list so refresh can recount it later into the same
 * result list.
 */
package com.fenterex.manfen.monk.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenterex.manfen.utils.NameBean;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ClickStore {

    private List<NameBean> sourceApps;
    private List<NameBean> sortedApps;

    public List<NameBean> rankApps(Context context, List<NameBean> apps) {

        this.sourceApps = apps;
        this.sortedApps = new LinkedList<>();
        applyClickCounts(context);
        return sortedApps;
    }

    private void applyClickCounts(Context context) {

        sortedApps.clear();

        // Beans with no recorded clicks are dropped; the others are the caller's own objects, with
        // their launch count overwritten.
        for (NameBean app : sourceApps) {

            long count = getClickCount(context, app.getPackageName());

            if (count != 0) {

                app.setLaunchCount(count);
                sortedApps.add(app);

            }
        }

        Collections.sort(sortedApps);
    }

    public void refresh(Context context) {
        if (sourceApps != null) {
            applyClickCounts(context);
        }
    }

    public static void recordClick(Context context, String packageName) {

        SharedPreferences sp = context.getSharedPreferences("click_app", Context.MODE_PRIVATE);
        // Reads the current count, which defaults to 0, and writes it plus one; apply saves
        // asynchronously.
        sp.edit().putLong(packageName, getClickCount(context, packageName) + 1).apply();
    }

    private static long getClickCount(Context context, String pkg) {

        SharedPreferences sp = context.getSharedPreferences("click_app", Context.MODE_PRIVATE);

        return sp.getLong(pkg, 0);
    }

}
