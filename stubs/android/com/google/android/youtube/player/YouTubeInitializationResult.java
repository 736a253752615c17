/*
 * Stand-in for the YouTube player library's failure reason (no video service is rebuilt here):
 * the stand-in player never fails, so it holds nothing.
 */
package com.google.android.youtube.player;

public final class YouTubeInitializationResult {
}
