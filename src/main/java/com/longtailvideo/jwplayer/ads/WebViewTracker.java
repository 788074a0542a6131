/*
 * Remembers the last WebView added to the watched container and forgets it when that same view is
 * removed. removeWebView detaches the remembered view from the container, and does nothing when
 * none is tracked. Views that are not WebViews are ignored.
 */
package com.longtailvideo.jwplayer.ads;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

public final class WebViewTracker implements ViewGroup.OnHierarchyChangeListener {
    private final ViewGroup container;
    private WebView webView;

    public WebViewTracker(ViewGroup container) {
        this.container = container;
    }

    public final void removeWebView() {
        if (webView != null) {
            container.removeView(webView);
        }
    }

    @Override
    public final void onChildViewAdded(View parent, View child) {
        if (child instanceof WebView) {
            webView = (WebView) child;
        }
    }

    @Override
    public final void onChildViewRemoved(View parent, View child) {
        if (child == webView) {
            webView = null;
        }
    }
}
