/*
 * Sets up the liked-content screen on top of BasePostActivity. It adds three tabs, Stories, Videos
 * and Questions, each built by getLikedFragment from an action word and an id, and then calls
 * updateData. When the base class reports a tab through response, the empty-state view is filled
 * for that id. Its button is wired to return an Intent naming where to browse, via
 * setResult(RESULT_OK), and then to finish.
 */
package com.valrara.popxo.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.annotation.Nullable;

import com.valrara.popxo.R;
import com.valrara.popxo.customviews.FlatButton;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.fragments.FragmentData;

public class LikedPostsActivity extends BasePostActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tvTitle.setText(getResources().getString(R.string.Liked));
        // The second strings passed here match the ids that response below handles.
        postFragmentsList.add(new FragmentData(getResources().getString(R.string.Stories), getLikedFragment("Read","Stories")));
        postFragmentsList.add(new FragmentData(getResources().getString(R.string.Videos), getLikedFragment("Watch","Videos")));
        postFragmentsList.add(new FragmentData(getResources().getString(R.string.questions), getLikedFragment("question","Questions")));
        updateData();
    }


    @Override
    public void response(String type, String id, ScrollView blankView, ImageView img, TypefacedTextView blankTitle, TypefacedTextView blankDes, FlatButton blankBtn) {
        // The base handling runs first. The title set next applies to every id, matched or not.
        super.response(type, id, blankView, img, blankTitle, blankDes, blankBtn);
        Intent intent = new Intent();
        blankTitle.setText(getResources().getString(R.string.no_like_yet));
        // Ids match ignoring case. For Stories and Videos the result carries the same word as both
        // type and sub type, for example Read and Read. For Questions and AMA the type is Hangout
        // and the sub type is the id as received, so an id of questions yields Hangout and
        // questions.
        if (id.equalsIgnoreCase("Stories")) {
            blankView.setVisibility(View.VISIBLE);
            img.setImageDrawable(getResources().getDrawable(R.drawable.ic_no_stories));
            blankDes.setText(getResources().getString(R.string.like_story_blank_title));
            blankBtn.setButtonText(getResources().getString(R.string.read_stories));
            intent.putExtra("fragment_type", "Read");
            intent.putExtra("fragment_sub_type", "Read");
        } else if (id.equalsIgnoreCase("Videos")) {
            blankView.setVisibility(View.VISIBLE);
            img.setImageDrawable(getResources().getDrawable(R.drawable.ic_no_videos));
            blankDes.setText(getResources().getString(R.string.like_video_blank_title));
            blankBtn.setButtonText(getResources().getString(R.string.watch_videos));
            intent.putExtra("fragment_type", "Watch");
            intent.putExtra("fragment_sub_type", "Watch");
        } else if (id.equalsIgnoreCase("Questions")) {
            blankView.setVisibility(View.VISIBLE);
            img.setImageDrawable(getResources().getDrawable(R.drawable.ic_no_ques_answer));
            blankDes.setText(getResources().getString(R.string.like_questions_blank_title));
            blankBtn.setButtonText(getResources().getString(R.string.read_questions));
            intent.putExtra("fragment_type", "Hangout");
            intent.putExtra("fragment_sub_type", id);
        } else if (id.equalsIgnoreCase("AMA")) {
            blankView.setVisibility(View.VISIBLE);
            img.setImageDrawable(getResources().getDrawable(R.drawable.ic_posts));
            blankDes.setText("It's easier to find AMAs you loved here. Easier to share them with your loves ones as well.");
            blankBtn.setButtonText("READ AMA");
            intent.putExtra("fragment_type", "Hangout");
            intent.putExtra("fragment_sub_type", id);
        } else {
            blankView.setVisibility(View.GONE);
        }

        // A tap returns the Intent built above to the activity that started this one, then closes
        // this screen.
        blankBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
