/*
 * Builds and at once shows a dialog listing suggested users, reusing FollowersAdapter rows with
 * the report button hidden and a per-user suggestion message shown. The constructor sends a "View"
 * suggestion event, fills the title from isFollow and userName, and wires a SuggestedUserAdapter
 * over the given list. Follow and unfollow taps inside the adapter report success to the caller's
 * ActionListener before sending a tracking event tagged "Suggestions".
 */
package com.valrara.popxo.user;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrara.popxo.PopXoApplication;
import com.valrara.popxo.R;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.entities.FollowersEntity;
import com.valrara.popxo.helper.DividerItemDecoration;
import com.valrara.popxo.interfaces.ActionListener;
import com.valrara.popxo.tracker.CustomTracker;

import java.util.ArrayList;

public class SuggestedUserDialog extends Dialog {
    private final Activity activity;

    @BindView(R.id.suggestedUser_Title)
    public TypefacedTextView
            title;
    @BindView(R.id.suggestedUser_subtitle)
    public TypefacedTextView subTitle;
    @BindView(R.id.suggestedUser_rv)
    public RecyclerView
            recyclerView;
    @BindView(R.id.suggestedUser_close)public ImageView
            closeBtn;

    private final CustomTracker tracker;
    private final SuggestedUserAdapter adapter;

    public SuggestedUserDialog(
            Activity activity, String userName, ArrayList<FollowersEntity> list, String source, boolean isFollow, ActionListener listener) {
        super(activity);
        this.activity =activity;
        // Must precede setContentView, since window features cannot be requested once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_suggested_user);

        // The application context must be a PopXoApplication, or this cast fails.
        tracker = ((PopXoApplication) activity.getApplicationContext()).getTracker();
        // Sent on every construction, and since the constructor also calls show(), once per
        // display.
        tracker.sendSuggestionEvent("View", source);

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Runs after setContentView so the annotated views already exist in the dialog's window.
        ButterKnife.bind(this);

        // Only the title changes with isFollow; both branches use the same subtitle string.
        if(isFollow){
            title.setText("You're now following "+userName+"!");
            subTitle.setText(activity.getResources().getString(R.string.suggested_user_subtitle));
        }else {
            title.setText("People you might like!");
            subTitle.setText(activity.getResources().getString(R.string.suggested_user_subtitle));

        }

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addItemDecoration(new DividerItemDecoration(activity));
        adapter = new SuggestedUserAdapter(activity, list,tracker,listener);
        recyclerView.setAdapter(adapter);

        // Creating the dialog is enough to display it; callers need not call show() themselves.
        show();
closeBtn.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
    dismiss();

    }
});

    }

    public class SuggestedUserAdapter extends FollowersAdapter {

        private  ArrayList<FollowersEntity> suggestions;
        private ActionListener actionListener;

        /**
         * Keeps its own reference to the list so onBindViewHolder can read each row's suggestion
         * message by position.
         */
        public SuggestedUserAdapter(Activity activity, final ArrayList<FollowersEntity> entityArrayList, CustomTracker tracker,ActionListener actionListener) {
            super(activity, entityArrayList, tracker);
            this.suggestions=entityArrayList;
            this.actionListener=actionListener;
        }

        @Override
        public void followTrackingEvent() {
            // The listener is called with true for both follow and unfollow, so it cannot tell the
            // two apart from this argument.
            actionListener.actionSuccess(true);
            tracker.sendFollowUnfollow("Follow", "Suggestions");
        }

        @Override
        public void unfollowTrackingEvent() {
            actionListener.actionSuccess(true);
            tracker.sendFollowUnfollow("Unfollow", "Suggestions");
        }


        @Override
        public void onBindViewHolder(@NonNull FollowersAdapter.MyViewHolder holder, int position) {
            // The base binding runs first; the lines below then set the report button and message
            // on the holder, which matters because holders are reused across positions.
            super.onBindViewHolder(holder, position);
            //remove report btn visibility and show suggestion message
            holder.reportBtn.setVisibility(View.GONE);
            holder.suggestionMgs.setVisibility(View.VISIBLE);
            holder.suggestionMgs.setText(suggestions.get(position).getSuggestionMgs());

        }
    }
}
