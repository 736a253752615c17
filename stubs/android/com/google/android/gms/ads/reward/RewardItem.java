/*
 * Stand-in for the ads SDK's reward (no ads service is rebuilt here): the app reads nothing of it.
 */
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
