/*
 * Butter Knife binding for DeleteActivity. The constructor finds each required view in a source
 * view (the window's decor view by default) and assigns it to the activity's annotated fields.
 * unbind nulls those fields again.
 */
package com.valrara.popxo.community;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrara.popxo.R;
import com.valrara.popxo.customviews.TypefacedTextView;

public class DeleteActivity_ViewBinding implements Unbinder {
    private DeleteActivity target;

    @UiThread
    public DeleteActivity_ViewBinding(DeleteActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DeleteActivity_ViewBinding(DeleteActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws IllegalStateException if the id is missing or the view has
        // a different type, naming the field in the message.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.backBtn = Utils.findRequiredViewAsType(source, R.id.question_back_button, "field 'backBtn'", ImageView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.question_title, "field 'title'", TypefacedTextView.class);
        target.makeAnonymous = Utils.findRequiredViewAsType(source, R.id.make_this_question_anonymous, "field 'makeAnonymous'", LinearLayout.class);
        target.makeAnonymousText = Utils.findRequiredViewAsType(source, R.id.make_this_question_anonymous_top_text, "field 'makeAnonymousText'", TypefacedTextView.class);
        target.menualDeletion = Utils.findRequiredViewAsType(source, R.id.request_menual_deletion, "field 'menualDeletion'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DeleteActivity target = this.target;
        // A second unbind throws IllegalStateException, because target is cleared on the first
        // call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.backBtn = null;
        target.title = null;
        target.makeAnonymous = null;
        target.makeAnonymousText = null;
        target.menualDeletion = null;
    }
}
