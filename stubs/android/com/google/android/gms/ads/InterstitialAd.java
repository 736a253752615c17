/*
 * Stand-in for the ads SDK's full-screen ad (no ads service is rebuilt here). loadAd throws, as the
 * SDK does, when no unit id was set, loads the ad when the unit id is not empty, else calls
 * onAdFailedToLoad; show() opens AdActivity and uses the ad up.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private final Context context;
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        if (adUnitId == null) {
            throw new IllegalStateException("The ad unit ID must be set on InterstitialAd before loadAd is called.");
        }
        loaded = !adUnitId.isEmpty();
        if (!loaded && adListener != null) {
            adListener.onAdFailedToLoad(3);
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            AdActivity.open(context, () -> {
                if (adListener != null) {
                    adListener.c();
                }
            }, () -> {
                if (adListener != null) {
                    adListener.d();
                }
            });
        }
    }
}
