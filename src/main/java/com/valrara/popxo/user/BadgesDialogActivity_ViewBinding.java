/*
 * Binds BadgesDialogActivity's seven view fields and routes taps on the close button to closeClick
 * through a debounced listener. unbind nulls every field and removes that listener. It clears its
 * own target first, so a second call throws.
 */
package com.valrara.popxo.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valrara.popxo.R;
import com.valrara.popxo.customviews.FlatButton;
import com.valrara.popxo.customviews.TypefacedTextView;

public class BadgesDialogActivity_ViewBinding implements Unbinder {
    private BadgesDialogActivity target;

    private View closeBtnView;

    @UiThread
    public BadgesDialogActivity_ViewBinding(BadgesDialogActivity target) {
        // Searches the whole window's view tree, so it must run after setContentView has inflated
        // badges_dialog.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BadgesDialogActivity_ViewBinding(final BadgesDialogActivity target, View source) {
        this.target = target;


        target.imageView = Utils.findRequiredViewAsType(source, R.id.badges_dialog_imageView, "field 'imageView'", ImageView.class);

        target.title = Utils.findRequiredViewAsType(source, R.id.badges_dialog_title, "field 'title'", TypefacedTextView.class);

        target.message = Utils.findRequiredViewAsType(source, R.id.badges_dialog_message, "field 'message'", TypefacedTextView.class);

        target.ttvFooterText = Utils.findRequiredViewAsType(source, R.id.badges_dialog_footer_text, "field 'ttvFooterText'", TypefacedTextView.class);

        target.rlContainer = Utils.findRequiredViewAsType(source, R.id.badges_dialog_container, "field 'rlContainer'", RelativeLayout.class);

        View view;
        // The close view is also kept in closeBtnView, because unbind must still reach it to
        // remove the listener after target.closeBtn has been nulled.
        view = Utils.findRequiredView(source, R.id.badges_dialog_close, "field 'closeBtn' and method 'closeClick'");
        target.closeBtn = Utils.castView(view, R.id.badges_dialog_close, "field 'closeBtn'", FlatButton.class);
        closeBtnView = view;
        // DebouncingOnClickListener ignores a second click that arrives before the main thread has
        // finished with the first, so a quick double tap calls closeClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.closeClick();
            }
        });

        target.bottomBtn = Utils.findRequiredViewAsType(source, R.id.badge_bottom_btn, "field 'bottomBtn'", FlatButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BadgesDialogActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        target.imageView = null;

        target.title = null;

        target.message = null;

        target.ttvFooterText = null;

        target.rlContainer = null;

        target.closeBtn = null;

        target.bottomBtn = null;


        // Removing the listener drops the view's reference back to target through the anonymous
        // class.
        closeBtnView.setOnClickListener(null);
        closeBtnView = null;

    }
}
