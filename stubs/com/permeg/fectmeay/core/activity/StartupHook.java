// Stand-in for the ad SDK's StartupHook, which no registry serves: BaseActivity calls it on each screen,
// and it does nothing.
package com.permeg.fectmeay.core.activity;

import android.app.Activity;

public final class StartupHook {

    private static final StartupHook INSTANCE = new StartupHook();

    public static StartupHook getInstance() {
        return INSTANCE;
    }

    public void attach(Activity activity) {
    }

    public void init(Activity activity) {
    }
}
