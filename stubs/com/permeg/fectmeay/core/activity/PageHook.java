// Stand-in for the ad SDK's PageHook, which no registry serves: BaseActivity calls it on each screen,
// and it does nothing.
package com.permeg.fectmeay.core.activity;

import android.app.Activity;

public final class PageHook {

    private static final PageHook INSTANCE = new PageHook();

    public static PageHook getInstance() {
        return INSTANCE;
    }

    public void attach(Activity activity) {
    }

    public void init(Activity activity) {
    }
}
