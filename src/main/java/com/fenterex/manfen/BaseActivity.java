/*
 * Attaches and initializes three hook singletons with each activity that extends this class when
 * it is created. It also reports every resume and pause of that activity to Umeng analytics.
 */
package com.fenterex.manfen;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.permeg.fectmeay.core.activity.PageHook;
import com.permeg.fectmeay.core.activity.SessionHook;
import com.permeg.fectmeay.core.activity.StartupHook;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each hook gets this activity twice. The session and page hooks are attached before init,
        // while the startup hook is initialized before it is attached.
        SessionHook.getInstance().attach(this);
        SessionHook.getInstance().init(this);
        StartupHook.getInstance().init(this);
        StartupHook.getInstance().attach(this);
        PageHook.getInstance().attach(this);
        PageHook.getInstance().init(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the onPause call below, so analytics receives a matching resume and pause
        // for each period the activity is in the foreground.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
