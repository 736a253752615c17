/*
 * Stand-in for the ads SDK's listener (no ads service is rebuilt here). The stand-in calls c()
 * when the user taps an ad and so leaves the app, d() when a full-screen ad is closed, and
 * onAdFailedToLoad when an ad has no unit id.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void a() {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
