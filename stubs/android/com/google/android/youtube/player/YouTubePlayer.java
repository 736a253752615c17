/*
 * Stand-in for the YouTube player library's player (no video service is rebuilt here): a(videoId)
 * cues that video.
 */
package com.google.android.youtube.player;

public interface YouTubePlayer {
    void a(String videoId);

    interface Provider {
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }
}
