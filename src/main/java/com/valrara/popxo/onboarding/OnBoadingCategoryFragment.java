/*
 * Shows the onboarding list of interest topics, lets the user pick any of them, and reports the
 * picks to the server when the fragment goes away. onViewCreated loads the topics and attaches the
 * inner adapter, which reads the fragment's topic list and shares its selection list. Tapping a
 * row's follow or following button adds or removes that topic's slug and redraws the list.
 * onDetach sends the collected slugs, whether the user skipped back or moved on to the final
 * onboarding screen.
 */
package com.valrara.popxo.onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valrara.popxo.R;
import com.valrara.popxo.customviews.FlatButton;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.helper.ConstantInfo;
import com.valrara.popxo.interfaces.ConstantUpdate;
import com.valrara.popxo.tracker.CustomTracker;
import com.valrara.popxo.user.Topics;

import java.util.ArrayList;

public class OnBoadingCategoryFragment extends Fragment {


    /**
     * Filled once in onViewCreated before the adapter is attached; getItemCount and
     * onBindViewHolder index it directly, so it has to be set before the RecyclerView first asks
     * for rows.
     */
    private ArrayList<Topics> topicsArrayList;
    /**
     * Slugs of the topics the user has chosen, in the order they were picked. The toggle below
     * only adds a slug that is absent, so each slug appears at most once.
     */
    private ArrayList<String> selectedCategories = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_onboarding_category, container, false);
    }

    @Override
    public void onDetach() {
        // Nothing is sent when no topic was picked. The list goes out in ArrayList.toString form,
        // so picking slugs a then b sends "[a, b]". The result callback is left empty.
        if (selectedCategories.size() > 0) {
            ConstantInfo.updateCategories(getContext(), selectedCategories.toString(), new ConstantUpdate() {
                @Override
                public void isSuccess(boolean isSuccess) {

                }
            });
        }
        super.onDetach();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Must come before setAdapter on the next line, because the adapter counts and reads this
        // list as soon as it is attached.
        topicsArrayList = Topics.getTopicsData(getContext());

        recyclerView.setAdapter(new OnBoadingCategoryFragmentAdapter());


        // Skip records a tracking event and goes back; any topics already picked are still sent by
        // onDetach.
        view.findViewById(R.id.signin_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomTracker.getInstance(getContext()).sendEventOnAllPlateforms("Onboarding", "default", "skip");
                getActivity().onBackPressed();
            }
        });
        view.findViewById(R.id.nextbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomTracker.getInstance(getContext()).sendEventOnAllPlateforms("Onboarding", "interests", "next");
                // Replacing the fragment in container_login removes this one, which runs its
                // onDetach and so submits the picks. commitAllowingStateLoss lets the commit run
                // even after the activity has saved its state, at the cost of the change being
                // dropped if that state is restored.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_login, new OnBoadingFinalFragment()).commitAllowingStateLoss();
            }
        });

        CustomTracker.getInstance(getContext()).sendEventOnAllPlateforms("Onboarding", "interests", "");
    }

    /**
     * Non-static inner class, so it reads topicsArrayList and selectedCategories straight from the
     * enclosing fragment rather than holding its own copies.
     */
    public class OnBoadingCategoryFragmentAdapter extends RecyclerView.Adapter<OnBoadingCategoryFragmentAdapter.ViewHolder> {

        @Override
        public int getItemCount() {
            return topicsArrayList.size();
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {

            Topics topics = topicsArrayList.get(i);

            // Glide loads the icon as a bitmap into this row's ImageView; when a recycled holder
            // is bound again, the new load replaces the request left on that view.
            Glide.with(getContext())
                    .asBitmap()
                    .load(topics.getIconUrl())
                    .into(viewHolder.categoryIcon);

            viewHolder.categoryNameTv.setText(topics.getName());

            // Toggles the topic's selection and redraws the follow buttons
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A selected slug is removed and an unselected one added, so tapping the same
                    // row twice returns it to its starting state.
                    if (selectedCategories.contains(topics.getSlug()))
                        selectedCategories.remove(topics.getSlug());
                    else
                        selectedCategories.add(topics.getSlug());
                    // Rebinds every row, and that rebind is what flips the follow and following
                    // buttons below; the listener changes no views itself.
                    notifyDataSetChanged();
                }
            };
            // Both buttons share one listener, so whichever of the pair is visible toggles the
            // same slug.
            viewHolder.followBtn.setOnClickListener(onClickListener);
            viewHolder.followingBtn.setOnClickListener(onClickListener);

            // Both branches set both buttons, because a recycled holder still shows the previous
            // row's state; for example, a holder that showed a followed topic must have following
            // hidden again for an unfollowed one.
            if (selectedCategories.contains(topics.getSlug())) {
                viewHolder.followingBtn.setVisibility(View.VISIBLE);
                viewHolder.followBtn.setVisibility(View.GONE);
            } else {
                viewHolder.followingBtn.setVisibility(View.GONE);
                viewHolder.followBtn.setVisibility(View.VISIBLE);
            }


        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragment_onboarding_category_row, viewGroup, false);
            return new ViewHolder(inflate);
        }


        public class ViewHolder extends RecyclerView.ViewHolder {

            private ImageView categoryIcon;
            private TypefacedTextView categoryNameTv;
            private FlatButton followBtn;
            private FlatButton followingBtn;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                categoryIcon = itemView.findViewById(R.id.category_icon);
                categoryNameTv = itemView.findViewById(R.id.category_nameTv);
                followBtn = itemView.findViewById(R.id.category_followbtn);
                followingBtn = itemView.findViewById(R.id.category_followingbtn);
            }
        }

    }
}
