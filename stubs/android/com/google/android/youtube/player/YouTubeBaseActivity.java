/*
 * Stand-in for the YouTube player library's host activity (no video service is rebuilt here): a
 * plain Activity.
 */
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
