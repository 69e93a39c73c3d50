// Stand-in for the ad SDK's AdManager, which no registry serves: it shows no ad, and on an app
// launch opens the tapped package, which the pages rely on (no ad is shown first).
package com.permeg.fectmeay.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.RelativeLayout;

public final class AdManager {

    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void loadNativeAd(Activity activity, RelativeLayout container, int slot) {
    }

    public void onAppLaunch(Context context, int slot, String packageName) {
        final Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launch != null) {
            context.startActivity(launch);
        }
    }
}
