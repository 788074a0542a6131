/*
 * Shows a list of questions in a RecyclerView, each row holding the question text and a profile
 * image fetched through the shared Volley image loader, with an optional trailing footer row drawn
 * by the parent adapter. onCreateViewHolder picks a question holder or a footer holder by view
 * type, and onBindViewHolder fills question rows. Tapping a row or its text logs a
 * recommended-question view with the stored algorithm name and opens the question detail screen
 * for that item's id. The same item list is also handed to the parent constructor, so both classes
 * see one list.
 */
package com.valrara.popxo.user;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.valrara.popxo.R;
import com.valrara.popxo.community.QuestionDetailActivity;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.helper.Log;
import com.valrara.popxo.helper.PopXoPreference;
import com.valrara.popxo.helper.VolleySingleton;
import com.valrara.popxo.tracker.CustomTracker;

import java.util.ArrayList;

public class AnswerQuestionsAdapter extends RecyclerViewWithFooterAdapter {
    private static final String TAG = "AnswerQuestionsAdapter";
    private final Context context;
    /**
     * Held by reference. When a footer is shown it sits one past the last item, at index size().
     */
    private final ArrayList<AnswerQuestionItem> answerQuestionItems;
    private final CustomTracker tracker;

    public AnswerQuestionsAdapter(Context context, ArrayList<AnswerQuestionItem> answerQuestionItems) {
        super(context, answerQuestionItems);
        this.answerQuestionItems = answerQuestionItems;
        this.context = context;
        tracker = CustomTracker.getInstance(context);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // With a footer the last position has no item behind it. For example, with 5 items,
        // positions 0 to 4 are questions and 5 is the footer, so returning here keeps get(5) from
        // running past the list.
        if (hasFooter && position == answerQuestionItems.size()) return;
        AnswerQuestionsViewHolder answerHolder = (AnswerQuestionsViewHolder) holder;
        // Recycling is off for every row, so the listeners below, which capture this position,
        // stay with the row they were made for.
        holder.setIsRecyclable(false);
        answerHolder.ttvText.setText(answerQuestionItems.get(position).text);
        // With no URL no request is made, and the image view keeps whatever the layout gives it.
        if (answerQuestionItems.get(position).profileImageUrl == null) {
            Log.d(TAG, "Url is null");
        } else {
            ImageLoader vollyImageLoader = VolleySingleton.getInstance(context).getImageLoader();
            Log.d(TAG, "Url is " + answerQuestionItems.get(position).profileImageUrl);
            // The white drawable is shown both while the image loads and if loading fails.
            vollyImageLoader.get(answerQuestionItems.get(position).profileImageUrl, ImageLoader.getImageListener(answerHolder.ivProfileImage, R.drawable.white, R.drawable.white));
        }
        // The whole row and the text view each get the same action, so a tap that lands on the
        // text still opens the question if the text view handles clicks itself.
        answerHolder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the row position with the algorithm name saved in preferences, or an
                // empty string when none is stored.
                tracker.sendRecommendedQuestionView(position, PopXoPreference.getString(context, "recommended_question_algo_name", ""));
                Intent questionDetailIntent = new Intent(context, QuestionDetailActivity.class);
                // The detail screen is opened with the item's id under the "question_id" key.
                questionDetailIntent.putExtra("question_id", answerQuestionItems.get(position).questionId);
                context.startActivity(questionDetailIntent);
            }
        });
        answerHolder.ttvText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tracker.sendRecommendedQuestionView(position, PopXoPreference.getString(context, "recommended_question_algo_name", ""));
                Intent questionDetailIntent = new Intent(context, QuestionDetailActivity.class);
                questionDetailIntent.putExtra("question_id", answerQuestionItems.get(position).questionId);
                context.startActivity(questionDetailIntent);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // A question row is inflated first and replaced below when the footer type is asked for.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_home_answer_question, parent, false);
        viewHolder = new AnswerQuestionsViewHolder(view);
        if (viewType == FOOTER){
            View footerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_footer_view, parent, false);
            // The footer holder takes its text and click listener from fields of the parent
            // adapter.
            viewHolder = new FooterViewHolder(footerView, footerText, footerOnClickListener);
        }
        viewHolder.setIsRecyclable(false);
        return viewHolder;
    }

    /**
     * Plain data for one row. profileImageUrl may be null, in which case no image is loaded.
     */
    public static class AnswerQuestionItem {
        public String profileImageUrl;
        public String text;
        public Integer questionId;
    }

    public class AnswerQuestionsViewHolder extends RecyclerView.ViewHolder {
        public TypefacedTextView ttvText;
        public ImageView ivProfileImage;
        /**
         * The row's root view, kept so the whole row can take the click listener.
         */
        public View view;

        public AnswerQuestionsViewHolder(View view) {
            super(view);

            this.ttvText = (TypefacedTextView) view.findViewById(R.id.row_home_answer_question_text);
            this.ivProfileImage = (ImageView) view.findViewById(R.id.row_home_answer_question_profile_image);
            this.view = view;
        }
    }

}
