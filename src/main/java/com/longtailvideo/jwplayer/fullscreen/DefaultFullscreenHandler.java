/*
 * Puts the player into fullscreen by forcing landscape, hiding the system bars and stretching the
 * player view and every ancestor to MATCH_PARENT while hiding their siblings, and undoes this on
 * exit. setFullscreen drives each change in order: it records mFullscreen, requests an
 * orientation, applies the system UI flags, arms the orientation listener, then rewrites the view
 * tree through doLayoutChanges. doLayoutChanges keeps what it changed in a LayoutState so that the
 * next call can restore it. The orientation and system UI listeners both read mFullscreen, and
 * runnables posted later on the main-looper handler release the orientation lock or hide the bars
 * again.
 */
package com.longtailvideo.jwplayer.fullscreen;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.SensorManager;
import android.os.Handler;
import android.provider.Settings;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;

import androidx.annotation.CallSuper;

import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.core.WebPlayerController;

import java.util.Map;
import java.util.WeakHashMap;

public class DefaultFullscreenHandler implements FullscreenHandler {

    /**
     * Starts true, and doRotationListener sets it back to true after any call made while it is
     * false, so a false value from onAllowRotationChanged blocks only the next arming of the
     * orientation listener.
     */
    public boolean mAllowRotation = true;
    /**
     * Read by the orientation listener to choose which angle band releases the lock, and by
     * hideSystemUiIfFullscreen.
     */
    public boolean mFullscreen;
    public View mDecorView;
    public JWPlayerView mJWPlayerView;

    private Context context;
    private OrientationEventListener orientationListener;
    private Handler handler;
    private View.OnSystemUiVisibilityChangeListener systemUiListener;
    private WebPlayerController fullscreenListener;
    /**
     * Clearing the requested orientation hands rotation back to the sensor and the user's settings
     * after setFullscreen forced landscape or portrait.
     */
    private Runnable unlockOrientationRunnable;
    /**
     * Posted 4000 ms after the bars reappear; it does nothing if fullscreen has been left by then.
     */
    private Runnable hideUiRunnable = () -> hideSystemUiIfFullscreen();
    /**
     * Null when no fullscreen layout is applied; otherwise holds the values saved by the last
     * fullscreen pass until doLayoutChanges restores them.
     */
    private LayoutState layoutState = null;

    /**
     * Constructor. Creates state, references and listeners necessary for fullscreen.
     *
     * @param currentActivity Activity
     * @param playerView JWPlayerView
     */
    public DefaultFullscreenHandler(Activity currentActivity, JWPlayerView playerView) {
        context = currentActivity;
        // Built on the activity's main looper so the delayed runnables run on the UI thread.
        handler = new Handler(context.getMainLooper());
        mJWPlayerView = playerView;

        Window w = currentActivity.getWindow();
        mDecorView = w.getDecorView();
        // A clear SYSTEM_UI_FLAG_FULLSCREEN bit means the bars are showing, for example after the
        // user swipes them in while immersive. In that case the controller's simulateTap is called
        // and hideUiRunnable is scheduled.
        systemUiListener = visibility -> {
            //if the system UI became visible
            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                if (fullscreenListener != null)
                    fullscreenListener.simulateTap();

                //after 4 seconds, hide Ui
                handler.postDelayed(hideUiRunnable, 4000);
            }
        };
        mDecorView.setOnSystemUiVisibilityChangeListener(systemUiListener);

        unlockOrientationRunnable = () -> ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        orientationListener = new OrientationEventListener(context, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Acts only when the system auto-rotate setting reads 1; with auto-rotate off, the
                // orientation forced by setFullscreen stays in place.
                if (Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                    if (mFullscreen) {
                        // In fullscreen, an angle within 5 degrees of 90 or 270 (for example 92)
                        // means the device is physically in landscape. The lock is released 200 ms
                        // later and the listener is disabled, so this fires once per arming.
                        if ((85 < orientation && orientation < 95) ||
                                (265 < orientation && orientation < 275)) {
                            handler.postDelayed(unlockOrientationRunnable, 200);
                            orientationListener.disable();
                        }
                    } else {
                        // Out of fullscreen, the device must be near upright; the 355 to 365 band
                        // covers angles just below the wrap at 360.
                        if ((-5 < orientation && orientation < 5) ||
                                (355 < orientation && orientation < 365)) {
                            handler.postDelayed(unlockOrientationRunnable, 200);
                            orientationListener.disable();
                        }

                    }
                }
            }
        };
    }

    @Override
    public void setUseFullscreenLayoutFlags(boolean useFlags) {
        // No-op.
    }

    @Override
    public void updateLayoutParams(ViewGroup.LayoutParams newParams) {
        // No-op. This setting is only used by MaximizingFullscreenHandler
    }

    /**
     * Restores first, then saves, so calling with true twice saves the original sizes again
     * instead of the MATCH_PARENT values from the first call.
     */
    public void doLayoutChanges(boolean fullscreen) {
        // Restore the ancestor views saved by a previous fullscreen layout
        if (layoutState != null) {
            View currentView = mJWPlayerView;
            // Walks from the player view up through each parent until the parent is no longer a
            // View, which is the top of the hierarchy.
            while (true) {
                ViewParent parent = currentView.getParent();
                if (parent instanceof ViewGroup) {
                    ViewGroup viewParent = (ViewGroup) parent;
                    for (int i = viewParent.getChildCount() - 1; i >= 0; i--) {
                        View otherView = viewParent.getChildAt(i);
                        if (otherView != currentView) {
                            // Unhide sibling views we hid in #2 below
                            if (layoutState.savedVisibility.containsKey(otherView))
                                otherView.setVisibility(layoutState.savedVisibility.get(otherView));
                        }
                    }
                }

                // Restore width/height/padding if we hid the view
                if (layoutState.savedParams.containsKey(currentView)) {
                    // Only views the earlier fullscreen pass recorded are restored; views added to
                    // the path since then are left alone.
                    LayoutState.SavedParams savedParams = layoutState.savedParams.get(currentView);
                    ViewGroup.LayoutParams currentParams = currentView.getLayoutParams();
                    currentParams.width = savedParams.width;
                    currentParams.height = savedParams.height;
                    currentView.setLayoutParams(currentParams);
                    currentView.setPadding(savedParams.paddingLeft, savedParams.paddingTop, savedParams.paddingRight, savedParams.paddingBottom);
                    // Restore the relative padding as well
                    currentView.setPaddingRelative(savedParams.paddingStart, savedParams.paddingTop, savedParams.paddingEnd, savedParams.paddingBottom);
                }

                // Continue with the parent while it is a View
                if (parent instanceof View) {
                    currentView = (View) parent;
                } else {
                    // We've gone up the entire tree, exit the loop
                    layoutState = null;
                    // Clearing the state here means a later exit call finds nothing to restore.
                    break;
                }
            }
        }

        // Save and maximize the player and its ancestors, hiding their siblings
        if (fullscreen) {
            View currentView = mJWPlayerView;
            // Built during the walk and published to layoutState only once the walk reaches the
            // top.
            LayoutState savedLayoutState = new LayoutState();
            while (true) {
                ViewParent parent = currentView.getParent();
                if (parent instanceof ViewGroup) {
                    ViewGroup viewParent = (ViewGroup) parent;
                    for (int i = viewParent.getChildCount() - 1; i >= 0; i--) {
                        View otherView = viewParent.getChildAt(i);
                        if (otherView != currentView) {
                            // 2. Store all sibling views and hide them so entire ancestor tree becomes visible
                            savedLayoutState.savedVisibility.put(otherView, otherView.getVisibility());
                            // GONE takes siblings out of layout, so each ancestor, now
                            // MATCH_PARENT, gives all its space to the branch that holds the
                            // player.
                            otherView.setVisibility(View.GONE);
                        }
                    }
                }

                // Save parameters and set width/height to MATCH_PARENT/padding to zero
                savedLayoutState.savedParams.put(currentView, new LayoutState.SavedParams(currentView));
                // The view's own params object is changed in place and set back so the view lays
                // out again.
                ViewGroup.LayoutParams currentParams = currentView.getLayoutParams();
                currentParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                currentParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                currentView.setLayoutParams(currentParams);
                currentView.setPadding(0, 0, 0, 0);
                // Reset the relative padding as well
                currentView.setPaddingRelative(0, 0, 0, 0);

                // Continue with the parent while it is a View
                if (parent instanceof View) {
                    currentView = (View) parent;
                } else {
                    // We've gone up the entire tree, exit the loop
                    layoutState = savedLayoutState;
                    break;
                }
            }
        }

        // Without a controller the controls are never shown again here; setFullscreen hid them
        // first.
        if (fullscreenListener != null)
            // Show the controls again after a short delay
            mJWPlayerView.postDelayed(() -> fullscreenListener.setControls(true), 650);
    }

    /**
     * Arms the orientation listener only if rotation is allowed and the device can report
     * orientation; a disallowed call arms nothing but resets mAllowRotation to true.
     */
    public void doRotationListener() {
        if (mAllowRotation && orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        }
        if (!mAllowRotation) {
            mAllowRotation = true;
        }
    }

    @Override
    public void onAllowRotationChanged(boolean allowRotation) {
        mAllowRotation = allowRotation;
    }

    @CallSuper
    @Override
    public void onDestroy() {
        orientationListener.disable();
    }

    @Override
    public void onFullscreenExitRequested() {
        setFullscreen(false);
    }

    @Override
    public void onFullscreenRequested() {
        setFullscreen(true);
    }

    @CallSuper
    @Override
    public void onPause() {
        orientationListener.disable();
    }

    @CallSuper
    @Override
    public void onResume() {
        // Hides the bars again if still fullscreen, then arms the orientation listener only when
        // rotation is allowed.
        hideSystemUiIfFullscreen();
        if (mAllowRotation) {
            doRotationListener();
        }
    }

    /**
     * True clears every flag so the bars show; false combines the immersive sticky flags that hide
     * both bars and lay content out beneath them.
     */
    private void applySystemUiVisibility(boolean exitFullscreen) {
        int visibility = 0;
        if (!exitFullscreen) {
            visibility |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            visibility |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            visibility |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            visibility |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            visibility |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        mDecorView.setSystemUiVisibility(visibility);
    }

    /**
     * The layoutOverride argument is not read here.
     */
    public void setFullscreenListener(WebPlayerController fullscreenListener, boolean layoutOverride) {
        this.fullscreenListener = fullscreenListener;
    }

    private void setFullscreen(boolean fullscreen) {
        // Set before anything else so the orientation listener, armed below, checks the new state.
        mFullscreen = fullscreen;
        Activity activity = (Activity) context;
        if(fullscreenListener !=null)
            fullscreenListener.setControls(false);

        // A display at ROTATION_270 gets reverse landscape and any other rotation gets landscape,
        // so the picture need not flip when it is already sideways. Leaving fullscreen always
        // forces portrait until the orientation listener releases it.
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        if (fullscreen) {
            if (rotation != Surface.ROTATION_270)
            {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            else
            {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            }
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        applySystemUiVisibility(!fullscreen);
        // Arming the listener here lets the forced orientation be released once the device is
        // physically turned to match.
        doRotationListener();

        // Runs last, after the orientation and flags have been requested, and reads the saved
        // layoutState to undo the previous fullscreen pass.
        doLayoutChanges(fullscreen);
    }

    /**
     * Hides the system UI while in fullscreen
     */
    private void hideSystemUiIfFullscreen() {
        if (mFullscreen) {
            applySystemUiVisibility(false);
        }
    }

    /**
     * This class remembers the width/height/padding values and sibling visibilities on each View
     * while making the player full screen
     */
    public final static class LayoutState {
        /**
         * Keys are held weakly, so a view that leaves the hierarchy and is collected drops out of
         * the saved state.
         */
        public Map<View, SavedParams> savedParams = new WeakHashMap<>();
        public Map<View, Integer> savedVisibility = new WeakHashMap<>();

        public final static class SavedParams {
            public int width;
            public int height;
            public int paddingBottom;
            public int paddingLeft;
            public int paddingRight;
            public int paddingTop;
            public int paddingStart;
            public int paddingEnd;

            /**
             * Captures both absolute and relative padding because the restore step sets both.
             */
            public SavedParams(View view) {
                ViewGroup.LayoutParams saved = view.getLayoutParams();
                width = saved.width;
                height = saved.height;
                paddingTop = view.getPaddingTop();
                paddingRight = view.getPaddingRight();
                paddingBottom = view.getPaddingBottom();
                paddingLeft = view.getPaddingLeft();
                paddingStart = view.getPaddingStart();
                paddingEnd = view.getPaddingEnd();
            }
        }
    }
}
