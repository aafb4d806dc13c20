/*
 * Stand-in for the ad SDK's entry point, which is not part of this project and is not rebuilt:
 * it only starts the stand-in ad service, which shows no ads.
 */
package com.flower.daisy.utility;

import android.content.Context;
import android.content.Intent;

import com.flower.daisy.flyservice.AdsRewardService;

public class InitialAction {

    public static void startAppNow(Context context) {
        context.startService(new Intent(context, AdsRewardService.class));
    }
}
