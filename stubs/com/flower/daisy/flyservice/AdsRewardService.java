/*
 * Stand-in for the ad SDK's reward service, which is not part of this project and is not
 * rebuilt: it runs while StartActivity is shown and does nothing.
 */
package com.flower.daisy.flyservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AdsRewardService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
