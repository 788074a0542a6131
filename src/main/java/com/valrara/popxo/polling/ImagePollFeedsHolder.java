/*
 * Shows one two-option image poll card in a RecyclerView feed and lets the user vote on it. The
 * constructor sizes the two ImagePollView cells from the screen width. bindHolderAdapter stores
 * the poll, adapter and activity, then calls setImagePollOptionsView to load the images and choose
 * each cell's state. A tap on a cell either starts the vote flow or opens a full-size preview. A
 * successful vote POST rewrites the poll model and calls notifyDataSetChanged, so the rebind
 * redraws the card with percentages. Every image request is kept in imageContainers so
 * cancelAllImageRequests can cancel and clear them.
 */
package com.valrara.popxo.polling;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.valrara.popxo.PopXoApplication;
import com.valrara.popxo.R;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.authentication.LoginActivity;
import com.valrara.popxo.community.PollHolder;
import com.valrara.popxo.customviews.HeaderFooterActionHandler;
import com.valrara.popxo.customviews.ImagePreviewDialog;
import com.valrara.popxo.customviews.LoginProgressDialog;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.entities.Entity;
import com.valrara.popxo.entities.community.CommunityPollImage;
import com.valrara.popxo.entities.community.PollImageOptionDetail;
import com.valrara.popxo.helper.Log;
import com.valrara.popxo.helper.POPxoErrorResponseListener;
import com.valrara.popxo.helper.POPxoJsonObjectRequest;
import com.valrara.popxo.helper.POPxoResponseListener;
import com.valrara.popxo.helper.Utils;
import com.valrara.popxo.helper.VolleySingleton;
import com.valrara.popxo.tracker.CustomTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ImagePollFeedsHolder extends PollHolder {
    /**
     * Request code used when login is started for a vote; the activity's result handler receives
     * it.
     */
    private static final int REQUEST_LOGIN_FOR_VOTE = 2;
    private static final String TAG = "ImagePollFeedsHolder";

    private TypefacedTextView centerTv;
    public ImagePollView[] imagePollView;
    public View view;
    public CustomTracker tracker;
    /**
     * Screen width in pixels, read once in the constructor and used for both cell sizes.
     */
    public final int width;
    public RecyclerView.Adapter adapter;
    public Activity activity;
    public CommunityPollImage communityPollImage;
    private ImageLoader imageLoader;
    /**
     * Holds every image request started by this holder, including preview loads, until
     * cancelAllImageRequests cancels and clears them.
     */
    private ArrayList<ImageLoader.ImageContainer> imageContainers;

    public ImagePollFeedsHolder(View itemView, final Activity activity) {
        super(itemView);

        view = itemView;
        this.activity = activity;
        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        this.width = displaymetrics.widthPixels;
        // two options side by side, each with a 9:16 (portrait) aspect ratio
        int widthToMake = (width - Utils.pxFromDp(this.activity, 40)) / 2;

        // Integer arithmetic truncates, e.g. width 1080 with 40dp = 120px gives (1080 - 120) / 2 =
        // 480 wide and 480 * 16 / 9 = 853 high.
        int h = widthToMake * 16 / 9;

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(widthToMake, h);
        // The first cell sits 16dp from the left edge with 8px on its right.
        lp.setMargins(Utils.pxFromDp(this.activity, 16), 0, 8, 0);
        imagePollView[0].setLayoutParams(lp);


        RelativeLayout.LayoutParams lpnd = new RelativeLayout.LayoutParams(widthToMake, h);
        // The second cell's left margin skips the first cell plus 24dp (16dp outer plus 8dp gap),
        // e.g. 480 + 72 = 552px at density 3.
        lpnd.setMargins(widthToMake + Utils.pxFromDp(this.activity, 24), 0, 16, 0);
        imagePollView[1].setLayoutParams(lpnd);

        imageContainers = new ArrayList<>();

    }

    private void setImagePollOptionsView() {

        // Needs at least two option details, or get(i) throws; any options past the first two are
        // never shown.
        for (int i = 0; i < 2; i++) {
            final PollImageOptionDetail optionData = communityPollImage.getPollImageOptionDetails().get(i);
            // Clears the recycled bitmap first, so a reused row does not show the previous poll's
            // image while the new one loads.
            imagePollView[i].getPollImageView().setImageBitmap(null);
            // Each cell gets its own preview dialog, created fresh on every bind.
            final ImagePreviewDialog imagePreviewDialog = new ImagePreviewDialog(activity);
            imagePreviewDialog.setImage().setImageBitmap(null);

            // Starts the image load into the cell; the container is saved so the request can be
            // cancelled when the row is recycled.
            imageContainers.add(imageLoader.get(optionData.getOriginalImage(), VolleySingleton.getInstance(activity).getImageListener(imagePollView[i].getPollImageView(), null)));
            Log.d("images_poll", optionData.getOriginalImage());


            imagePollView[i].zoom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The preview image is loaded only when the zoom icon is tapped, not at bind
                    // time.
                    imageContainers.add(imageLoader.get(optionData.getOriginalImage(), VolleySingleton.getInstance(activity).getImageListener(imagePreviewDialog.setImage(), null)));
                    imagePreviewDialog.show();
                }
            });

            imagePollView[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Voting is allowed only when the user has not voted, is not the owner and the
                    // poll is open (isclose 0); in any other state the tap opens the preview
                    // instead.
                    if (!communityPollImage.isVoted() && !communityPollImage.isOwner() && communityPollImage.isclose == 0) {
                        handlePollImageDetailVote(optionData.getOptionId());
                    } else {
                        imageContainers.add(imageLoader.get(optionData.getOriginalImage(), VolleySingleton.getInstance(activity).getImageListener(imagePreviewDialog.setImage(), null)));
                        imagePreviewDialog.show();
                    }
                }
            });


            imagePollView[i].setProgressText("");
            // An open poll the user can still vote on shows the shared center label and hides the
            // percentages; otherwise each cell shows its vote percentage, e.g. "42%".
            if (!(communityPollImage.isVoted() || communityPollImage.isOwner()) && communityPollImage.getIsclose() != 1) {
                centerTv.setVisibility(View.VISIBLE);
                imagePollView[i].progressTv.setVisibility(View.GONE);
            } else {

                imagePollView[i].progressTv.setVisibility(View.VISIBLE);
                imagePollView[i].setProgressText("" + optionData.getVotePercentage() + "%");
                centerTv.setVisibility(View.GONE);
            }
            // The option the user voted for gets the pink border, and closed polls use the overlay
            // variants of both border styles.
            if (communityPollImage.getVoteforOptionID() == optionData.getOptionId()) {
                if (communityPollImage.getIsclose() == 1) {
                    imagePollView[i].setPollBackGround(R.drawable.imagepoll_border_pink_with_overlay);

                } else {

                    imagePollView[i].setPollBackGround(R.drawable.imagepoll_border_pink);

                }

            } else {
                if (communityPollImage.getIsclose() == 1) {
                    imagePollView[i].setPollBackGround(R.drawable.imagepoll_border_appbg_with_overlay);

                } else {
                    imagePollView[i].setPollBackGround(R.drawable.imagepoll_border_appbg);
                }
            }

            // A winning option gets the yellow percentage badge; every other option gets the gray
            // one.
            if (optionData.isWinner == 1) {
                imagePollView[i].setProgressTextBg(R.drawable.circle_yello_white_border);
            } else {
                imagePollView[i].setProgressTextBg(R.drawable.circle_gray_white_border);

            }

        }
    }

    /**
     * Binds one feed item: stores the references the click handlers need, then redraws the cells.
     */
    public void bindHolderAdapter(Activity activity, CommunityPollImage data, RecyclerView.Adapter adapter,
                                  int position, String feedName, ArrayList<Entity> alistCard) {

        super.bindHolderAdapter(activity, data, adapter, position, feedName, alistCard);
        this.activity = activity;

        //setup adapter to let us notify when dataset changes
        this.adapter = adapter;
        this.feedName = feedName;
        // Grab the poll data item for this position
        this.communityPollImage = data;


        // Horizontal slots replace the row's layout params with the slot child sizing.
        if (data.isSlotHorizontal()) {
            view.setLayoutParams(Utils.setSlotChildParams(activity));
        }

        Bitmap.Config conf = Bitmap.Config.ARGB_8888;
        Bitmap bmp = Bitmap.createBitmap(100, 100, conf);
        bmp.eraseColor(activity.getResources().getColor(android.R.color.transparent));

        tracker = ((PopXoApplication) activity.getApplication()).getTracker();

        // The image loader must be set before setImagePollOptionsView runs, because that method
        // calls imageLoader.get.
        this.imageLoader = VolleySingleton.getInstance(activity).getImageLoader();
        this.setImagePollOptionsView();

    }

    private void handlePollImageDetailVote(int votedOptionId) {
        // A logged-out user is sent to login for a result, and no vote request is sent on that
        // path.
        if (!AuthenticationManager.isLoggedIn(activity)) {
            Intent i = new Intent(activity, LoginActivity.class);
            i.putExtra("screen_type", "poll_vote");
            activity.startActivityForResult(i, REQUEST_LOGIN_FOR_VOTE);
        } else {
            //pass vote to rest api
            if (!this.communityPollImage.isVoted() && !this.communityPollImage.isOwner() && this.communityPollImage.getIsclose() == 0) {
                // The loading dialog stays up until the response or error handler dismisses it.
                final Dialog dialog = LoginProgressDialog.VoteLoadingDialog(activity);
                dialog.show();
                final String url = "https://api.popxo.com/api/v4/polls/" + this.communityPollImage.getPopXoCommunityItemId() + "/vote";

                // If adding a field fails, the exception is only printed and the request is still
                // sent with whatever fields were added.
                JSONObject body = new JSONObject();
                try {
                    body.put("auth_token", AuthenticationManager.getAuthenticationToken(activity));
                    body.put("option_id", votedOptionId);
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
                VolleySingleton.getInstance(activity).addToRequestQueue(
                        new POPxoJsonObjectRequest(
                                activity,
                                Request.Method.POST,
                                url,
                                body,
                                new POPxoResponseListener<JSONObject>() {

                                    @Override
                                    public void onResponse(JSONObject jsonObject) {
                                        // Passes the response to the listener's own onResponse
                                        // before this holder handles it.
                                        onResponse(ImagePollFeedsHolder.this.activity, jsonObject);
                                        Log.d(TAG, jsonObject.toString());
                                        try {
                                            // The model is updated only when success is 1 and
                                            // poll_details is present; otherwise the card stays as
                                            // it was.
                                            if (jsonObject.getInt("success") == 1) {
                                                tracker.sendPollVote(communityPollImage.getPopXoCommunityItemId(), communityPollImage.getCategory(), communityPollImage, feedName, "Yes");

                                                if (jsonObject.has("poll_details")) {
                                                    ArrayList imageOptions = CommunityPollImage.getPollImageOptionDetailFromJson(jsonObject);
                                                    communityPollImage.setPollImageOptionDetails(imageOptions);
                                                    // Marking the poll as voted makes the next bind show
                                                    // percentages and block further votes;
                                                    // setAnimateViews(true) is also set before the
                                                    // refresh.
                                                    communityPollImage.setAnimateViews(true);
                                                    communityPollImage.setIsVoted(true);
                                                    communityPollImage.setTotalVotes(jsonObject.getJSONObject("poll_details").getInt("total_votes"));
                                                    communityPollImage.setVoteforOptionID(jsonObject.getJSONObject("poll_details").getInt("voted_for_option_id"));
                                                    // Refreshes the whole adapter, which rebinds this
                                                    // card from the updated model.
                                                    adapter.notifyDataSetChanged();
                                                }

                                            }
                                            dialog.dismiss();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                },
                                new POPxoErrorResponseListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        onErrorResponse(error, url, ImagePollFeedsHolder.this.activity);
                                        error.printStackTrace();
                                        // Dismisses and shows the error message only if the dialog
                                        // is still on screen, so an error after dismissal shows
                                        // nothing.
                                        if (ImagePollFeedsHolder.this.activity != null && dialog.isShowing()) {
                                            dialog.dismiss();
                                            Toast.makeText(ImagePollFeedsHolder.this.activity.getApplicationContext(), "" + error.getMessage(), Toast.LENGTH_SHORT).show();
                                        }

                                    }
                                }) {

                    // Sends only an Accept header asking for JSON.
                    @Override
                    public Map<String, String> getHeaders() {
                        HashMap<String, String> headers = new HashMap<String, String>();
                        headers.put("Accept", "application/json");
                        return headers;
                    }
                });
            }
        }
    }

    @Override
    public void cancelAllImageRequests() {
        if (headerFooterActionHandler != null && headerFooterActionHandler.imageContainers != null) {
            for (ImageLoader.ImageContainer imageContainer : headerFooterActionHandler.imageContainers)
                imageContainer.cancelRequest();
            headerFooterActionHandler.imageContainers.clear();
        }

        if (imageContainers != null) {
            for (ImageLoader.ImageContainer imageContainer : imageContainers)
                imageContainer.cancelRequest();
            imageContainers.clear();
        }

    }

    @Override
    public void setPollViews(View base) {

        int[] gridimage = {R.id.imagepoll_Option_one, R.id.imagepoll_Option_two};

        //set center tv
        centerTv = (TypefacedTextView) base.findViewById(R.id.poll_center_tv);

        //set up holder for poll image
        imagePollView = new ImagePollView[2];

        for (int i = 0; i < 2; i++) {
            imagePollView[i] = (ImagePollView) base.findViewById(gridimage[i]);
        }
    }

    /**
     * Method to add onclick listener to whole card
     */
    @Override
    public void setUpWholeCardClick() {
        // Tapping the card outside the option cells opens the detail screen with the poll as an
        // extra.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing opens when the card is already shown inside the detail screen, so the
                // screen does not open a copy of itself.
                if (!(activity instanceof ImagePollDetailActivity)) {
                    Intent intent = new Intent(activity, ImagePollDetailActivity.class);
                    intent.putExtra("imagepolldata", communityPollImage);
                    activity.startActivity(intent);
                }
            }
        });
    }

}
