/*
 * Binds a poll card in a list with up to four option views, showing results or taking a vote
 * depending on the poll's state. setPollViews looks up the four option views once. Each bind hides
 * and resets all four, then setPollOptionsView shows one per option and fills in percentages and
 * colours when the user has voted, owns the poll, or the poll is closed. Tapping an option maps
 * the view id to an option index and calls vote, which either sends the vote through PollHolder or
 * opens the detail screen. Tapping the card also opens the detail screen, unless that screen is
 * already showing the card.
 */
package com.valrara.popxo.polling;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.valrara.popxo.R;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.community.PollHolder;
import com.valrara.popxo.customviews.PollView;
import com.valrara.popxo.entities.Entity;
import com.valrara.popxo.entities.community.CommunityPoll;

import java.util.ArrayList;

public class PollFeedsHolder extends PollHolder implements View.OnClickListener{

    private PollView [] pollViews;
    private CommunityPoll pollEntity;
    public PollFeedsHolder(View itemView) {
        super(itemView);

    }

    @Override
    public void setPollViews(View view) {
        // Option views in display order; index i here matches index i of the poll's option list.
        int [] resIds = new int[]{R.id.poll_option1,R.id.poll_option2,R.id.poll_option3,R.id.poll_option4};
        pollViews = new PollView[4];
        for(int i = 0;i<pollViews.length;i++){
            pollViews[i] = (PollView) view.findViewById(resIds[i]);
        }
    }

    /**
     * Picks each option's background: the user's choice gets the light selected yellow and other
     * options the normal state. Once the poll is closed (isclose 1), winners turn yellow and the
     * rest gray, with the selected variant kept for the user's choice. For example, in a closed
     * poll where the user picked a losing option, that row is gray-selected and the winner is
     * plain yellow.
     */
    private void setPollOptionsView(boolean isAnimate){
        for(int i = 0;i<pollEntity.getPollOptionDetails().size();i++){
            pollViews[i].setVisibility(View.VISIBLE);
            pollViews[i].setText(pollEntity.getPollOptionDetails().get(i).getOptionText());
            if(pollEntity.isVoted() || pollEntity.isOwner() || pollEntity.getIsclose()==1) {
                pollViews[i].setProgress(pollEntity.getPollOptionDetails().get(i).getVotePercentage(),isAnimate);
                if (pollEntity.getVoteforOptionID() == pollEntity.getPollOptionDetails().get(i).getOptionId()) {
                    pollViews[i].setProgressBackground(R.drawable.progress_bar_yello_light_selected);

                    if(pollEntity.getIsclose() == 1){
                        if(pollEntity.getPollOptionDetails().get(i).getIsWinner() == 1){
                            pollViews[i].setProgressBackground(R.drawable.progress_bar_yello_selected);
                        }else{
                            pollViews[i].setProgressBackground(R.drawable.progress_bar_gray_selected);
                        }
                    }
                }
                else {
                    pollViews[i].setProgressBackground(R.drawable.progress_bar_normal_states);
                    if(pollEntity.getIsclose() == 1){
                        if(pollEntity.getPollOptionDetails().get(i).getIsWinner() == 1){
                            pollViews[i].setProgressBackground(R.drawable.progress_bar_yello);
                        }else{
                            pollViews[i].setProgressBackground(R.drawable.progress_bar_gray);
                        }
                    }
                }
            }
        }

        // Clears the poll's animate flag after one animated bind, so later rebinds of the same
        // poll draw progress without animation.
        if(isAnimate) {
            pollEntity.setAnimateViews(false);
        }
    }

    @Override
    public void bindHolderAdapter(Activity activity, CommunityPoll pollEntity, RecyclerView.Adapter adapter, int position,String screen_name,ArrayList<Entity> entities) {
        super.bindHolderAdapter(activity, pollEntity, adapter, position,screen_name,entities);
        this.pollEntity = pollEntity;
        // All four views are hidden and reset first because holders are reused; only as many as
        // the poll has options are shown again.
        for (int i = 0; i < pollViews.length; i++) {
            pollViews[i].setVisibility(View.GONE);
            pollViews[i].setOnClickListener(this);
            pollViews[i].reset();
        }
        setPollOptionsView(pollEntity.animateViews());
    }

    @Override
    public void cancelAllImageRequests() {
        //Cancel all imageview images
        for (ImageLoader.ImageContainer container : headerFooterActionHandler.imageContainers) {
            container.cancelRequest();
        }
        headerFooterActionHandler.imageContainers.clear();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.poll_option1:
                vote(pollEntity.getPollOptionDetails().get(0).getOptionId(),pollEntity);
                break;
            case R.id.poll_option2:
                vote(pollEntity.getPollOptionDetails().get(1).getOptionId(),pollEntity);
                break;
            case R.id.poll_option3:
                vote(pollEntity.getPollOptionDetails().get(2).getOptionId(),pollEntity);
                break;
            case R.id.poll_option4:
                vote(pollEntity.getPollOptionDetails().get(3).getOptionId(),pollEntity);
                break;
        }
    }

    @Override
    public void vote(int optionId, CommunityPoll pollEntity) {
        // If the user has already voted, owns the poll (user ids compared as text, ignoring case),
        // or the poll is closed, the tap opens the detail screen unless it is already open;
        // otherwise the vote goes to PollHolder.vote.
        if(pollEntity.isVoted() || String.valueOf(pollEntity.getUserId()).equalsIgnoreCase(AuthenticationManager.getUserId(activity)) || pollEntity.getIsclose()==1){
            if(activity instanceof PollDetailActivity){
                //Do Nothing
            }else {
                Intent detailIntent = new Intent(activity, PollDetailActivity.class);
                detailIntent.putExtra("polldata", pollEntity);
                activity.startActivity(detailIntent);
            }
        }else{
            super.vote(optionId, pollEntity);
        }
    }

    @Override
    public void setUpWholeCardClick() {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inside the detail screen this card is already what is shown, so the tap does
                // nothing.
                if(activity instanceof PollDetailActivity){
                    //Do Nothing
                }else {
                    Intent detailIntent = new Intent(activity, PollDetailActivity.class);
                    detailIntent.putExtra("polldata", pollEntity);
                    activity.startActivity(detailIntent);
                }
            }
        });
    }
}
