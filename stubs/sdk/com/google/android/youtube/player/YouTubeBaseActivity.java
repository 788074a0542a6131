// Stand-in for the YouTube Android Player API's base activity, written from the app's use:
// videoplayer/VideoPlayBaseActivity extends it and relies only on plain android.app.Activity
// behaviour (no AppCompat). No player state has to be kept here, because the stand-in player
// never initialises (see YouTubePlayerView).
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
