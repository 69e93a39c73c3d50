package com.fenterex.manfen;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.fenterex.manfen.light.MainLightActivity;
import com.fenterex.manfen.monk.ProMsgService;

import java.lang.ref.WeakReference;

public class LightWelActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_main);
        // Starts the service now, so its scan of installed messengers has delivered before the
        // main screen's pages bind to it and read the list.
        startService(new Intent(this, ProMsgService.class));

        // Show the welcome screen briefly, then move on to the main screen.
        final WelcomeHandler handler = new WelcomeHandler(this);
        // A single empty message fires once after 1500 ms. The handler then opens the main light
        // screen and finishes this one, so Back does not return to the welcome page.
        handler.sendEmptyMessageDelayed(0, 1500);
    }

    /**
     * Static with a weak reference, so the pending delayed message does not keep the finished
     * activity in memory.
     */
    private static class WelcomeHandler extends Handler {

        private final WeakReference<LightWelActivity> activityRef;

        private WelcomeHandler(LightWelActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LightWelActivity activity = activityRef.get();
            // Null when the activity was collected before the delay ran out, and finishing when the
            // user left it with Back; in either case nothing is started.
            if (activity != null && !activity.isFinishing()) {
                final Intent intent = new Intent(activity, MainLightActivity.class);
                activity.startActivity(intent);
                activity.finish();
            }
        }
    }
}
