/*
 * Shows the signed-in user's own posts in two tabs, questions and polls, on the layout of
 * BasePostActivity. onCreate appends one fragment per tab, built from the user id and a post type,
 * and then calls updateData. response fills the blank state for whichever tab reports, choosing
 * image, texts, button label and button target by the tab title it receives.
 */
package com.valrara.popxo.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.annotation.Nullable;

import com.valrara.popxo.R;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.community.AskQuestionActivity;
import com.valrara.popxo.customviews.FlatButton;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.fragments.FragmentData;
import com.valrara.popxo.polling.StartPollActivity;

public class PostActivity extends BasePostActivity {


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tvTitle.setText(getResources().getString(R.string.My_Activity));

        // Each entry pairs the tab label with a posts fragment; the last argument is the same word
        // that response compares its tab title against.
        postFragmentsList.add(new FragmentData(getResources().getString(R.string.questions),
                getPostsFragment(AuthenticationManager.getUserId(getApplicationContext()), "question", "Questions")));

        postFragmentsList.add(new FragmentData(getResources().getString(R.string.polls),
                getPostsFragment(AuthenticationManager.getUserId(getApplicationContext()), "poll", "Polls")));

        // Called once both entries are in postFragmentsList.
        updateData();
    }


    @Override
    public void response(String title, String tab_title, ScrollView blankstate_layout, ImageView blankstate_imageview, TypefacedTextView blankstate_tv_title, TypefacedTextView blankstate_tv, FlatButton blankstate_btn) {
        super.response(title, tab_title, blankstate_layout, blankstate_imageview, blankstate_tv_title, blankstate_tv, blankstate_btn);


        // The match ignores case, so "questions" also picks this branch; a title matching neither
        // word hides the blank state.
        if (tab_title.equalsIgnoreCase("Questions")) {
            blankstate_layout.setVisibility(View.VISIBLE);
            blankstate_imageview.setImageDrawable(getResources().getDrawable(R.drawable.ic_no_ques_answer));
            blankstate_tv_title.setText(getResources().getString(R.string.no_question_yet));
            blankstate_tv.setText(getResources().getString(R.string.post_question_blankstate));
            blankstate_btn.setButtonText(getResources().getString(R.string.ask));

            // Setting the listener on each call replaces the previous one, so the button opens the
            // screen for the tab handled last.
            blankstate_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(PostActivity.this, AskQuestionActivity.class));
                }
            });

        } else if (tab_title.equalsIgnoreCase("Polls")) {
            blankstate_layout.setVisibility(View.VISIBLE);
            blankstate_imageview.setImageDrawable(getResources().getDrawable(R.drawable.ic_no_poll));
            blankstate_tv_title.setText(getResources().getString(R.string.no_polls_yet));
            blankstate_tv.setText(getResources().getString(R.string.post_poll_blankstate));
            blankstate_btn.setButtonText(getResources().getString(R.string.create));

            blankstate_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(PostActivity.this, StartPollActivity.class));
                }
            });

        } else {
            blankstate_layout.setVisibility(View.GONE);
        }

    }
}
