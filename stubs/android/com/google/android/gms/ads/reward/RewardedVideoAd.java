/*
 * Stand-in for the ads SDK's rewarded video ad (no ads service is rebuilt here). Nothing in the
 * app loads one, so it is never loaded and show() has nothing to show.
 */
package com.google.android.gms.ads.reward;

public class RewardedVideoAd {
    RewardedVideoAdListener listener;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
