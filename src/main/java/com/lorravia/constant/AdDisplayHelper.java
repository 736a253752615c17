package com.lorravia.constant;

import android.app.Activity;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.reward.RewardedVideoAd;

/**
 * Shows a screen's own full-screen ad when one is loaded: its public interstitialAd field, else
 * its public rewardedVideoAd field. Nothing happens when neither is loaded.
 */
public class AdDisplayHelper {
    public void showAd(Activity activity) {
        InterstitialAd interstitialAd = (InterstitialAd) publicField(activity, "interstitialAd");
        RewardedVideoAd rewardedVideoAd = (RewardedVideoAd) publicField(activity, "rewardedVideoAd");
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else if (rewardedVideoAd != null && rewardedVideoAd.isLoaded()) {
            rewardedVideoAd.show();
        }
    }

    private static Object publicField(Activity activity, String name) {
        try {
            return activity.getClass().getField(name).get(activity);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            return null;
        }
    }
}
