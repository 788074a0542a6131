/*
 * Hosts one web page in a WebView and keeps links inside the app where it can. onCreate reads the
 * start address from the launching intent, sets up the WebView and wires the toolbar buttons. Each
 * link the page follows passes through MyWebViewClient to loadData, which either starts a native
 * screen or lets the WebView load it. CustomWebChromeClient handles full-screen video by adding a
 * view to the window's decor view and forcing landscape, then restores the toolbar, system UI
 * flags and portrait when it ends. The popup menu's share, copy and open-in-browser actions all
 * use the url field, which holds the first page and not the page now shown.
 */
package com.valrara.popxo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ShareCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valrara.popxo.ama.AmaDetailActivity;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.authentication.LoginActivity;
import com.valrara.popxo.community.AskQuestionActivity;
import com.valrara.popxo.community.PeriodTrackerDetailActivity;
import com.valrara.popxo.community.QuestionDetailActivity;
import com.valrara.popxo.deeplinking.DeeplinkHandler;
import com.valrara.popxo.helper.POPxoToast;
import com.valrara.popxo.helper.Utils;
import com.valrara.popxo.polling.ImagePollDetailActivity;
import com.valrara.popxo.polling.PollDetailActivity;
import com.valrara.popxo.shop.ShopBaseActivity;
import com.valrara.popxo.shop.ShopConstants;
import com.valrara.popxo.user.MyProfileActivity;

import de.hdodenhof.circleimageview.CircleImageView;

public class POPxoWebView extends POPxoBaseActivity {
    private static final String TAG = POPxoWebView.class.getSimpleName();
    /**
     * Item ids for the popup menu; offsets from Menu.FIRST keep the three distinct, and
     * popupMenuItemClickListener switches on exactly these values.
     */
    private static final int SHARE_ID = Menu.FIRST;
    private static final int COPY_ID = Menu.FIRST + 1;
    private static final int OPEN_ID = Menu.FIRST + 2;
    /**
     * Extra key that callers must set to the page address; onCreate reads it with no default
     * value.
     */
    public static final String KEY_URL = "url";

    /**
     * Assigned once in onCreate and never changed as the user moves between pages.
     */
    private String url;
    private Toolbar toolbar;

    /**
     * Filled by ButterKnife.bind in onCreate through POPxoWebView_ViewBinding, so these are null
     * before that call and after unbind.
     */
    @BindView(R.id.webview)
    public WebView webView;
    @BindView(R.id.back_icon)
    public ImageView backbtn;
    @BindView(R.id.popupicon)
    public ImageView flatButton;
    @BindView(R.id.webview_progress)
    public ProgressBar progressBar;
    @BindView(R.id.main_userimage)
    public CircleImageView userImage;

    @Override
    public void onBackPressed() {
        // Back first walks the WebView's own history; the activity finishes only when no earlier
        // page is left. The null check covers a call before binding or after unbind.
        if (webView != null) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only a change to portrait shows a cancellable "Please wait..." dialog; changes to
        // landscape show nothing.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            final AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .setMessage("Please wait...")
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
            alertDialog.show();
            // A no-argument Handler uses the current thread's Looper, here the UI thread, so the
            // dismiss runs there 1000 ms later even if the user has not cancelled.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    alertDialog.dismiss();
                }
            }, 1000);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        ButterKnife.bind(this);
        // Looked up by hand because it is not a bound field; CustomWebChromeClient hides and shows
        // it around full-screen video.
        toolbar = (Toolbar) findViewById(R.id.toolbar_main_top);
        // Precondition: the launching intent must carry extras, since getExtras() returns null
        // otherwise and this line then throws.
        url = getIntent().getExtras().getString(KEY_URL);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        // Lets page scripts open windows without a tap, which reaches
        // CustomWebChromeClient.onCreateWindow.
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new CustomWebChromeClient());
        webView.loadUrl(url);
        // Reuses onBackPressed so the toolbar arrow steps through WebView history just like the
        // system back key.
        backbtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        POPxoWebView.this.onBackPressed();
                    }
                }
        );
        findViewById(R.id.popxo_icon).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(POPxoWebView.this, MainActivity.class);
                        intent.putExtra("fragment_type", "Home");
                        // NEW_TASK together with CLEAR_TASK empties the task, so MainActivity
                        // starts fresh on Home and back cannot return to this page.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                }
        );
        flatButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setPopUp();
                    }
                }
        );
        findViewById(R.id.main_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(POPxoWebView.this, SearchResultsActivity.class));
            }
        });
        //user image click listener
        findViewById(R.id.main_userimage).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the profile if either login check passes; the login screen appears only
                // when both fail.
                if (!AuthenticationManager.isLoggedIn(POPxoWebView.this) && !AuthenticationManager.isMaleLoggedIn(POPxoWebView.this)) {
                    Intent loginIntent = new Intent(POPxoWebView.this, LoginActivity.class);
                    loginIntent.putExtra("screen_type", "home");
                    startActivityForResult(loginIntent, MainActivity.REQUEST_LOGIN);
                } else {
                    Intent intent = new Intent(POPxoWebView.this, MyProfileActivity.class);
                    startActivityForResult(intent, 10);
                }
            }
        });
    }

    /**
     * A new menu is built on each tap. Each order argument is the current size plus one, giving
     * share 1, copy 2 and open 3, so items appear in the order they are added.
     */
    private void setPopUp() {
        PopupMenu popup = new PopupMenu(this, flatButton);
        popup.getMenu().add(0, SHARE_ID, popup.getMenu().size() + 1, getResources().getString(R.string.share));
        popup.getMenu().add(0, COPY_ID, popup.getMenu().size() + 1, "Copy link");
        popup.getMenu().add(0, OPEN_ID, popup.getMenu().size() + 1, "Open in browser");
        popup.setOnMenuItemClickListener(popupMenuItemClickListener);
        popup.show();
    }

    /**
     * Holds full-screen state between onShowCustomView and onHideCustomView: the shown view, the
     * callback to notify and the system UI flags to restore.
     */
    public class CustomWebChromeClient extends WebChromeClient {
        private View mCustomView;
        private WebView mWebviewPop;
        private CustomViewCallback mCustomViewCallback;

        /**
         * Fixed values; leaving full screen always requests portrait, whatever orientation the
         * activity had before.
         */
        private int mPortrateOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        private int mLandScapelOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;

        private int mOriginalSystemUiVisibility;

        private CustomWebChromeClient() {
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            // A poster bitmap is supplied only while a custom view is showing; returning null
            // otherwise leaves the WebView's default.
            if (mCustomView == null) {
                return null;
            }
            return BitmapFactory.decodeResource(getApplicationContext().getResources(), R.mipmap.ic_launcher);
        }

        @Override
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
        }

        @SuppressLint("SetJavaScriptEnabled")
        @Override
        public boolean onCreateWindow(
                WebView view,
                boolean isDialog,
                boolean isUserGesture,
                Message resultMsg) {
            // The WebView passed in is configured and handed back through the transport, so popup
            // content loads into that same instance.
            mWebviewPop = view;
            mWebviewPop.setVerticalScrollBarEnabled(false);
            mWebviewPop.setHorizontalScrollBarEnabled(false);
            mWebviewPop.setWebViewClient(new MyWebViewClient());
            mWebviewPop.getSettings().setSupportMultipleWindows(true);
            mWebviewPop.getSettings().setJavaScriptEnabled(true);
            // Removing "; wv" from the user agent drops the marker that tells pages they are
            // running in a WebView.
            mWebviewPop.getSettings().setUserAgentString(
                    mWebviewPop.getSettings().getUserAgentString().replace("; wv", ""));
            mWebviewPop.setLayoutParams(new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT)
            );
            WebView.WebViewTransport transport =
                    (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(mWebviewPop);
            // setWebView must come before sendToTarget so the message carries the target view;
            // returning true reports that a window was supplied.
            resultMsg.sendToTarget();
            return true;
        }

        @Override
        public void onHideCustomView() {
            // Reverses onShowCustomView step by step. It must only run after a show, because
            // mCustomViewCallback is used without a null check.
            toolbar.setVisibility(View.VISIBLE);
            // Hide the custom view.
            ((FrameLayout) getWindow().getDecorView()).removeView(mCustomView);
            mCustomView = null;
            // Restore the system visibility flags.
            getWindow().getDecorView().setSystemUiVisibility(mOriginalSystemUiVisibility);
            // Return to portrait orientation.
            setRequestedOrientation(mPortrateOrientation);
            // Inform the callback that the custom view has been hidden.
            mCustomViewCallback.onCustomViewHidden();
            mCustomViewCallback = null;
            // onCloseWindow here only calls the superclass method.
            onCloseWindow(this.mWebviewPop);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {

            // There is already a view being displayed, so hide it instead.
            if (mCustomView != null) {
                // A second show request while one view is up ends full screen instead of stacking
                // two views.
                onHideCustomView();
                return;
            }
            toolbar.setVisibility(View.GONE);
            // Initialize various variables.
            mCustomView = view;
            mCustomView.setBackgroundColor(Color.BLACK);
            // Saved before the flags below overwrite them, so onHideCustomView can put the earlier
            // value back.
            mOriginalSystemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
            setRequestedOrientation(mLandScapelOrientation);
            mCustomViewCallback = callback;

            // Add custom view to the decor view.
            ((FrameLayout) getWindow().getDecorView()).addView(mCustomView,
                    new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT));

            // Hide system bars so that custom view will be full screen.
            getWindow().getDecorView().setSystemUiVisibility(
                    (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                            | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                            | View.SYSTEM_UI_FLAG_IMMERSIVE));

            /*
             * When showing a custom view, we need to deal with situations where we have a software
             * navigation bar (navigation buttons displayed on screen) that the app must account for.
             * The side of the custom view is padded so that any controls won't fall underneath
             * the nav bar.
             */
            mCustomView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // When the navigation bar comes back (the HIDE_NAVIGATION bit is clear), the
                    // platform dimen navigation_bar_height becomes the view's right margin. For
                    // example, 48dp at density 3 gives a 144 px margin. An id of 0 means no such
                    // resource, so the margin stays 0.
                    if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                        int systemNavigationVisibilityHeight = 0;
                        Resources resources = getResources();
                        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
                        if (id > 0) {
                            systemNavigationVisibilityHeight = resources.getDimensionPixelSize(id);
                        }
                        updateControls(systemNavigationVisibilityHeight);
                    } else {
                        updateControls(0);
                    }
                }
            });
        }

        /**
         * Precondition: mCustomView is non-null and carries FrameLayout.LayoutParams, which holds
         * after addView in onShowCustomView.
         */
        public void updateControls(int systemNavigationVisibilityHeight) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mCustomView.getLayoutParams();
            lp.rightMargin = systemNavigationVisibilityHeight;
            mCustomView.setLayoutParams(lp);
        }
    }

    /**
     * Unknown ids fall through to default. The listener returns false for every item.
     */
    public PopupMenu.OnMenuItemClickListener popupMenuItemClickListener = new PopupMenu.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                case SHARE_ID:
                    shareUrl();
                    break;

                case COPY_ID:
                    copyUrl();
                    break;

                case OPEN_ID:
                    openInBrowser();
                    break;

                default:
                    break;
            }

            return false;
        }
    };

    private void copyUrl() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // Concatenating with "" turns a null url into the text "null" rather than passing null to
        // the clip.
        ClipData clip = ClipData.newPlainText("label", url + "");
        clipboard.setPrimaryClip(clip);
        POPxoToast.makeText(this, "Link Copied", Toast.LENGTH_SHORT).show();
    }

    private void openInBrowser() {
        // If no installed app handles ACTION_VIEW for this address, startActivity throws
        // ActivityNotFoundException.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    private void shareUrl() {
        // Opens the system chooser with the address as plain text.
        ShareCompat.IntentBuilder.from(this).setText(url + "").setType("text/plain").startChooser();
    }

    /**
     * Serves the main WebView and every popup window set up in onCreateWindow, so links in both go
     * through loadData.
     */
    public class MyWebViewClient extends WebViewClient {

        /**
         * True (handled natively) stops the WebView from loading the URL. False lets it
         * load.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Delegates to loadData; its Boolean result is unboxed, and false lets the WebView
            // load the page itself.
            return loadData(url, POPxoWebView.this);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The progress bar is shown when a page starts, updated as each resource loads and
            // hidden when the page finishes.
            POPxoWebView.this.progressBar.setVisibility(View.VISIBLE);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            // getProgress reports 0 to 100, matching the bar's default maximum.
            POPxoWebView.this.progressBar.setProgress(view.getProgress());
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            POPxoWebView.this.progressBar.invalidate();
            POPxoWebView.this.progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Routes a URL by substring match. The first matching branch wins, so a URL containing several
     * patterns goes to the earliest one. Returns false when the URL should load in the WebView.
     */
    private Boolean loadData(String urls, Activity activity) {
        // Stays null for branches that hand the link off themselves, so the later startActivity is
        // skipped. Ids come from the last path segment; for example, a path ending in
        // /question/123 gives question_id "123".
        Intent intent = null;
        if (urls.contains("popxo.com/user")) {
            intent = new Intent(activity, MyProfileActivity.class);
            // The profile opens with the signed-in user's id only when isLoggedIn passes;
            // otherwise it opens with no id extra.
            if (AuthenticationManager.isLoggedIn(activity)) {
                intent.putExtra("public_profile_id", Integer.valueOf(AuthenticationManager.getUserId(activity)));
            }
        } else if (urls.contains("popxo.com/question/")) {
            tracker.sendDeeplinkQuestionOpen();
            intent = new Intent(activity, QuestionDetailActivity.class);
            intent.putExtra("question_id", Uri.parse(urls).getLastPathSegment());
        } else if (urls.contains("popxo.com/ask")) {
            intent = new Intent(activity, AskQuestionActivity.class);
        } else if (urls.contains("popxo.com/poll")) {
            intent = new Intent(activity, PollDetailActivity.class);
            intent.putExtra("poll_id", Uri.parse(urls).getLastPathSegment());
        } else if (urls.contains("popxo.com/video")) {
            intent = new Intent(activity, VideoDetailActivity.class);
            intent.putExtra("video_id", Uri.parse(urls).getLastPathSegment());
        } else if (urls.contains("popxo.com/image_poll")) {
            intent = new Intent(activity, ImagePollDetailActivity.class);
            intent.putExtra("poll_id", Uri.parse(urls).getLastPathSegment());
        } else if (urls.contains("popxo.com/brandshop")) {
            // A non-numeric last segment makes valueOf throw NumberFormatException, and returning
            // false lets the WebView show the page. A segment of "42" instead calls
            // moveToProfileScreen with 42 and returns true.
            try {
                Utils.moveToProfileScreen(activity, Integer.valueOf(Uri.parse(urls).getLastPathSegment()));
            } catch (NumberFormatException e) {
                return false;
            }
        } else if (urls.contains("popxo.com/deeplinks/") || urls.contains("popxo://deeplinks")) {
            // Handed to DeeplinkHandler; no intent is built here, but true is still returned so
            // the WebView does not load the link.
            tracker.sendInternalDeeplink("clicked");
            DeeplinkHandler deeplinkHandler = new DeeplinkHandler(POPxoWebView.this);
            deeplinkHandler.handleBranchNonParsedLinks(urls);
        } else if (urls.contains("popxo.app.link") || urls.contains("popxo.test-app.link")) {
            DeeplinkHandler deeplinkHandler = new DeeplinkHandler(POPxoWebView.this);
            // The full link is added to itself as a query parameter, so link L is passed on as L +
            // "?branch_url=" + L.
            deeplinkHandler.handleBranchNonParsedLinks(urls + "?branch_url=" + urls);
        } else if (urls.contains("popxo.com/agonyaunt/")) {
            intent = new Intent(activity, AmaDetailActivity.class);
            intent.putExtra("ama_id", Uri.parse(urls).getLastPathSegment());
        } else if (urls.contains("popxo.com/gulabo")) {
            intent = new Intent(activity, PeriodTrackerDetailActivity.class);
        } else if (urls.contains("popxo.com/shop")) {
            // When the caller is MainActivity, only its intent is tagged and no new screen starts;
            // otherwise MainActivity is launched on the Shop tab.
            if (activity instanceof MainActivity && activity.getIntent() != null) {
                activity.getIntent().putExtra("fragment_type", "Shop");
            } else {
                intent = new Intent(activity, MainActivity.class);
                intent.putExtra("fragment_type", "Shop");
                intent.putExtra("fragment_sub_type", "Shop");
            }
        } else if (urls.contains("popxo.com/product")) {
            if (activity instanceof MainActivity && activity.getIntent() != null) {
                activity.getIntent().putExtra("fragment_type", "Shop");
            }
            intent = new Intent(activity, ShopBaseActivity.class);
            intent.putExtra("slug", Uri.parse(urls).getLastPathSegment());
            intent.putExtra(ShopConstants.KEY_MOVE_TO, ShopConstants.MOVE_TO_DETAIL);
        } else if (urls.contains("https://www.popxo.com/20")) {
            tracker.sendDeeplinkStoryOpen(urls);
            intent = new Intent(activity, StoryCardDetailActivity.class);
            intent.putExtra("extra_story_url", urls);
        } else {
            // No pattern matched, so false tells the WebView to load the page normally.
            return false;
        }
        // Branches that delegate leave intent null but still return true below, so the WebView
        // skips those links.
        if (intent != null) {
            startActivity(intent);
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume so the avatar reflects login or profile changes made in screens
        // started from here.
        Glide.with(this)
                .load(AuthenticationManager.getUserImageUrl(this))
                .apply(new RequestOptions()
                        .placeholder(R.drawable.ic_user_default_icon)
                        .fitCenter())
                .into(userImage);
    }
}
