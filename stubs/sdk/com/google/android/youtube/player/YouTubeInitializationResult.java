// Stand-in for the YouTube Android Player API's initialisation result, written from the app's
// use: it only receives the value in onInitializationFailure. The stand-in always reports
// SERVICE_MISSING, as no YouTube service is available here.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SUCCESS,
    SERVICE_MISSING
}
