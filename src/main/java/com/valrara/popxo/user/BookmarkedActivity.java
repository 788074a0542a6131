/*
 * Bookmarks screen built on BasePostActivity. onCreate sets the title, registers four tabs
 * (stories, videos, questions and polls), each with its own type and subtype pair, and then calls
 * updateData. The overridden response callback receives a tab's type and subtype together with its
 * blank-state views, and fills those views for the subtype, matched ignoring case. The blank-state
 * button closes the screen with RESULT_OK and an intent carrying fragment_type and
 * fragment_sub_type extras.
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

public class BookmarkedActivity extends BasePostActivity {

  /*
  * Setting up title for activity
  * Populating list with FragmentData objects for the bookmarked types
  *
  * */

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    tvTitle.setText(getResources().getString(R.string.Bookmarked));
    // The first argument is the type and the second is the subType that response matches;
    // "Stories" here selects the Stories branch.
    postFragmentsList.add(new FragmentData(getResources().getString(R.string.Stories), getBookmarkedFragment("Read","Stories")));
    postFragmentsList.add(new FragmentData(getResources().getString(R.string.Videos), getBookmarkedFragment("Watch","Videos")));
    postFragmentsList.add(new FragmentData(getResources().getString(R.string.questions), getBookmarkedFragment("question","Questions")));
    // The poll tab passes "poll" for both values, which matches the poll branch.
    postFragmentsList.add(new FragmentData(getResources().getString(R.string.polls),getBookmarkedFragment("poll","poll")));
    updateData();
  }

  /*
  * Different blankstate settings based on the types
  * */
  @Override
  public void response(String type, String subType, ScrollView blankstateParent, ImageView blankstateImageview, TypefacedTextView blankstateTvTitle, TypefacedTextView blankstateTv, FlatButton blankstateBtn) {
    // The base handling runs first, and the branches below then set the blank-state views for this
    // subtype.
    super.response(type, subType, blankstateParent, blankstateImageview, blankstateTvTitle, blankstateTv, blankstateBtn);
    // Created once and filled by whichever branch matches; the click listener reads it later, so
    // with no match its extras stay empty.
    final Intent intent = new Intent();
    if (subType.equalsIgnoreCase("Stories")) {
      blankstateParent.setVisibility(View.VISIBLE);
      blankstateImageview.setImageDrawable(getResources().getDrawable(R.drawable.ic_no_stories));
      blankstateTvTitle.setText(getResources().getString(R.string.No_Stories_Yet));
      blankstateTv.setText(getResources().getString(R.string.bookmarked_story_sub_title));
      blankstateBtn.setButtonText(getResources().getString(R.string.read_stories));
      // Stories maps to type and subtype "Read", while Videos below maps to "Watch".
      intent.putExtra("fragment_type","Read");
      intent.putExtra("fragment_sub_type","Read");
    } else if (subType.equalsIgnoreCase("Videos")) {
      blankstateParent.setVisibility(View.VISIBLE);
      blankstateImageview.setImageDrawable(getResources().getDrawable(R.drawable.ic_no_videos));
      blankstateTvTitle.setText(getResources().getString(R.string.no_videos_yet));
      blankstateTv.setText(getResources().getString(R.string.bookmarked_video_sub_title));
      blankstateBtn.setButtonText(getResources().getString(R.string.watch_videos));
      intent.putExtra("fragment_type","Watch");
      intent.putExtra("fragment_sub_type","Watch");
    } else if (subType.equalsIgnoreCase("Questions")) {
      blankstateParent.setVisibility(View.VISIBLE);
      blankstateImageview.setImageDrawable(getResources().getDrawable(R.drawable.ic_no_ques_answer));
      blankstateTvTitle.setText(getResources().getString(R.string.no_question_yet));
      blankstateTv.setText(getResources().getString(R.string.bookmarked_question_sub_title));
      blankstateBtn.setButtonText(getResources().getString(R.string.read_questions));
      intent.putExtra("fragment_type","Hangout");
      // The subtype is passed on exactly as it was received; only the match ignores case.
      intent.putExtra("fragment_sub_type",subType);
    }
    else if (subType.equalsIgnoreCase("AMA")) {
      blankstateParent.setVisibility(View.VISIBLE);
      blankstateImageview.setImageDrawable(getResources().getDrawable(R.drawable.ic_posts));
      // This branch sets literal text instead of string resources.
      blankstateTvTitle.setText("No AMAs Yet!");
      blankstateTv.setText("All the AMAs you have saved, will show up here. Bookmark the ones you've read or want to read in future.");
      blankstateBtn.setButtonText("READ AMA");
      intent.putExtra("fragment_type","Hangout");
      intent.putExtra("fragment_sub_type",subType);
    }

    else if (subType.equalsIgnoreCase("poll")) {
      blankstateParent.setVisibility(View.VISIBLE);
      blankstateImageview.setImageDrawable(getResources().getDrawable(R.drawable.ic_posts));
      blankstateTvTitle.setText(getResources().getString(R.string.no_polls_yet));
      blankstateTv.setText("All the Polls you have saved, will show up here. Bookmark the ones you've read or want to read in future.");
      blankstateBtn.setButtonText("READ POLLS");
      intent.putExtra("fragment_type","Hangout");
      intent.putExtra("fragment_sub_type",subType);
    } else {
      // Other subtypes hide the blank state but still get the button listener below, with an
      // extras-free intent.
      blankstateParent.setVisibility(View.GONE);
    }
    blankstateBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // setResult comes before finish so the result set here is what the caller receives.
        setResult(RESULT_OK,intent);
        BookmarkedActivity.this.finish();
      }
    });
  }
}
