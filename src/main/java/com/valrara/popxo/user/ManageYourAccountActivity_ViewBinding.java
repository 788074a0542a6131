/*
 * Connects ManageYourAccountActivity to its layout. The constructor looks up six views and stores
 * them in the activity's fields. It then finds nine more views and makes each click call one
 * activity method through a DebouncingOnClickListener. Each clickable view is kept in its own
 * field so that unbind can remove its listener later. unbind clears the activity fields and the
 * listeners and may run only once per binding, since a second call throws IllegalStateException.
 * Both constructors are marked to run on the UI thread.
 */
package com.valrara.popxo.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valrara.popxo.R;
import com.valrara.popxo.customviews.TypefacedTextView;

import de.hdodenhof.circleimageview.CircleImageView;

public class ManageYourAccountActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and nulled by unbind, so a null value means the bindings are already
     * gone.
     */
    private ManageYourAccountActivity target;

    /**
     * There is one field per clickable view, held only so unbind can detach its listener. All of
     * them are cleared in that same pass.
     */
    private View view2131297805;

    private View view2131296695;

    private View view2131297020;

    private View view2131297280;

    private View view2131297276;

    private View view2131297277;

    private View view2131297272;

    private View view2131297289;

    private View view2131297285;

    @UiThread
    public ManageYourAccountActivity_ViewBinding(ManageYourAccountActivity target) {
        // With no explicit root, the window's decor view is searched, so the activity's content
        // must be set before this constructor runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ManageYourAccountActivity_ViewBinding(final ManageYourAccountActivity target, View source) {
        this.target = target;

        // A scratch reference reused for each clickable view before it is stored in its own field.
        View view;
        // findRequiredViewAsType throws IllegalStateException when the id is absent or the view
        // has another type. The quoted text names the field in that message.
        target.llSignOut = Utils.findRequiredViewAsType(source, R.id.setting_logout, "field 'llSignOut'", TypefacedTextView.class);
        target.llUpdatePicture = Utils.findRequiredViewAsType(source, R.id.setting_editprofileimage, "field 'llUpdatePicture'", ImageView.class);
        target.profileImg = Utils.findRequiredViewAsType(source, R.id.setting_profileimage, "field 'profileImg'", CircleImageView.class);
        target.dobTv = Utils.findRequiredViewAsType(source, R.id.setting_dob, "field 'dobTv'", TypefacedTextView.class);
        target.changeLanguageBtn = Utils.findRequiredViewAsType(source, R.id.setting_change_language, "field 'changeLanguageBtn'", LinearLayout.class);
        target.notificationSwitch = Utils.findRequiredViewAsType(source, R.id.notificationSwitch, "field 'notificationSwitch'", SwitchCompat.class);
        // Clicks are wired after the fields, in an order unrelated to the field declarations. Only
        // the pairing of each view with its method matters.
        view = Utils.findRequiredView(source, R.id.setting_dob_parent, "method 'changeDob'");
        view2131297280 = view;
        // DebouncingOnClickListener ignores further clicks until a task it posts to the main
        // thread re-enables them. A fast double tap therefore calls changeDob once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changeDob();
            }
        });
        view = Utils.findRequiredView(source, R.id.setting_anonymous, "method 'allAnonyoumsBtn'");
        view2131296695 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.allAnonyoumsBtn();
            }
        });
        view = Utils.findRequiredView(source, R.id.getintouch, "method 'getInTouch'");
        view2131297020 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.getInTouch();
            }
        });
        view = Utils.findRequiredView(source, R.id.setting_blockuser, "method 'blockedUser'");
        view2131297276 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.blockedUser();
            }
        });
        view = Utils.findRequiredView(source, R.id.setting_help_feedback, "method 'helpFeedback'");
        view2131297277 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.helpFeedback();
            }
        });
        view = Utils.findRequiredView(source, R.id.setting_terms, "method 'termsofuse'");
        view2131297289 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.termsofuse();
            }
        });
        view = Utils.findRequiredView(source, R.id.setting_privacy, "method 'privacy'");
        view2131297285 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.privacy();
            }
        });
        view = Utils.findRequiredView(source, R.id.setting_community, "method 'settingCommunity'");
        view2131297272 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.settingCommunity();
            }
        });
        // The rate view is bound last even though its field is declared first. unbind detaches the
        // listeners in this same binding order.
        view = Utils.findRequiredView(source, R.id.setting_rateus, "method 'rateBtn'");
        view2131297805 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.rateBtn();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ManageYourAccountActivity target = this.target;
        // Clearing target first makes a second unbind fail at once instead of touching the views
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the activity fields drops the activity's references to these views, so they must
        // not be used after unbind.
        target.llSignOut = null;
        target.llUpdatePicture = null;
        target.profileImg = null;
        target.dobTv = null;
        target.changeLanguageBtn = null;
        target.notificationSwitch = null;

        // Each listener is removed before its field is nulled. The anonymous listener holds the
        // activity, so removing it ends that link from the view.
        view2131297280.setOnClickListener(null);
        view2131297280 = null;
        view2131296695.setOnClickListener(null);
        view2131296695 = null;
        view2131297020.setOnClickListener(null);
        view2131297020 = null;
        view2131297276.setOnClickListener(null);
        view2131297276 = null;
        view2131297277.setOnClickListener(null);
        view2131297277 = null;
        view2131297289.setOnClickListener(null);
        view2131297289 = null;
        view2131297285.setOnClickListener(null);
        view2131297285 = null;
        view2131297272.setOnClickListener(null);
        view2131297272 = null;
        view2131297805.setOnClickListener(null);
        view2131297805 = null;
    }
}
