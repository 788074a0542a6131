/*
 * Looks up POPxoWebView's five bound views by id and stores them in its fields, then clears those
 * fields again on unbind.
 */
package com.valrara.popxo;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

public class POPxoWebView_ViewBinding implements Unbinder {
  private POPxoWebView target;

  @UiThread
  public POPxoWebView_ViewBinding(POPxoWebView target) {
    // Searches the whole decor view, so setContentView must run first; onCreate calls
    // ButterKnife.bind only after it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public POPxoWebView_ViewBinding(POPxoWebView target, View source) {
    this.target = target;

    // Throws if a view is missing or has the wrong type; the quoted field name appears in that
    // error message.
    target.webView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webView'", WebView.class);
    target.backbtn = Utils.findRequiredViewAsType(source, R.id.back_icon, "field 'backbtn'", ImageView.class);
    target.flatButton = Utils.findRequiredViewAsType(source, R.id.popupicon, "field 'flatButton'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.webview_progress, "field 'progressBar'", ProgressBar.class);
    target.userImage = Utils.findRequiredViewAsType(source, R.id.main_userimage, "field 'userImage'", CircleImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    POPxoWebView target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.backbtn = null;
    target.flatButton = null;
    target.progressBar = null;
    target.userImage = null;
  }
}
