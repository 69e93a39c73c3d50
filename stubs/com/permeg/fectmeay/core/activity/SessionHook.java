// Stand-in for the ad SDK's SessionHook, which no registry serves: BaseActivity calls it on each screen,
// and it does nothing.
package com.permeg.fectmeay.core.activity;

import android.app.Activity;

public final class SessionHook {

    private static final SessionHook INSTANCE = new SessionHook();

    public static SessionHook getInstance() {
        return INSTANCE;
    }

    public void attach(Activity activity) {
    }

    public void init(Activity activity) {
    }
}
