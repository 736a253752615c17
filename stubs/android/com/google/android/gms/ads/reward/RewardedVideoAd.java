/*
 * Stand-in for the ads SDK's rewarded video ad (no ads service is rebuilt here). loadAd loads it
 * when the unit id is not empty, else calls onRewardedVideoAdFailedToLoad; show() opens AdActivity
 * and uses the ad up. A tap on the ad calls the listener's e(), and closing it calls d().
 */
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdActivity;
import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private final Context context;
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public RewardedVideoAd(Context context) {
        this.context = context;
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest adRequest) {
        loaded = adUnitId != null && !adUnitId.isEmpty();
        if (!loaded && listener != null) {
            listener.onRewardedVideoAdFailedToLoad(3);
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            AdActivity.open(context, () -> listener.e(), () -> listener.d());
        }
    }
}
