package com.jalvator.sdk.template;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class LauncherActivity extends Activity {

    private static final int LAUNCH = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resolved by name at runtime, so a layout with this name must be packaged in the app.
        int resId = getResources().getIdentifier("common_sdk_launcher_template", "layout", getPackageName());
        setContentView(resId);
        // Show the launcher layout for three seconds before opening the game
        LaunchHandler launchHandler = new LaunchHandler(this);
        launchHandler.sendEmptyMessageDelayed(LAUNCH, 3000);
    }

    private void launch() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(getPackageName(), "com.yyxxgame.n3d.activity.UnityMainActivity"));
        startActivity(intent);
        finish();
    }

    /**
     * Static and holding only a weak reference, so the three-second delayed message cannot keep a
     * closed launcher alive; if the activity is gone or closed, the message is dropped.
     */
    private static class LaunchHandler extends Handler {
        WeakReference<LauncherActivity> reference;

        LaunchHandler(LauncherActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            LauncherActivity activity = reference.get();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }

            if (msg.what == LAUNCH) {
                activity.launch();
            }
        }
    }
}
