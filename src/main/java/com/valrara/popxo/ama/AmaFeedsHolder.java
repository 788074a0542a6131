/*
 * Binds one AMA entity to a recycler row and wires up its actions. bindHolderAdapter fills the
 * text, header and footer views. It then installs click listeners that follow the author, open
 * AmaDetailActivity, or build a Report. The Report's callbacks can drop the AMA from the shared
 * trendingEntities list or share a Branch short link. Each bind creates a new
 * HeaderFooterActionHandler, whose imageContainers list cancelAllImageRequests later walks, so a
 * bind must happen before that call.
 */
package com.valrara.popxo.ama;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.valrara.popxo.R;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.community.PostDeleteAction;
import com.valrara.popxo.community.Report;
import com.valrara.popxo.community.ReportBuilder;
import com.valrara.popxo.customviews.FlatButton;
import com.valrara.popxo.customviews.HeaderFooterActionHandler;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.entities.Entity;
import com.valrara.popxo.entities.community.AmaEntity;
import com.valrara.popxo.helper.Log;
import com.valrara.popxo.helper.PopXoPreference;
import com.valrara.popxo.helper.ShareBuilder;
import com.valrara.popxo.helper.Utils;
import com.valrara.popxo.interfaces.ShareActionListener;
import com.valrara.popxo.viewholders.POPxoBaseViewHolder;

import de.hdodenhof.circleimageview.CircleImageView;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.LinkProperties;

import java.util.ArrayList;

/**
 * View holder for one AMA feed card: author image and name, a follow button, the AMA text, its end
 * time, a report button and the footer (ask, like, save, share). Listeners are reset on every bind, so they always act on the AMA from
 * the latest bind.
 */
public class AmaFeedsHolder extends POPxoBaseViewHolder {
    /**
     * Replaced on every bind, so cancelAllImageRequests only reaches containers collected by the
     * handler of the latest bind.
     */
    private HeaderFooterActionHandler headerFooterActionHandler;

    private TypefacedTextView amaTv;
    private TypefacedTextView endTimeTv;

    private View reportBtn;
    private CircleImageView userImage;
    private TypefacedTextView userNameTv;
    private FlatButton followBtn;
    /**
     * Receives the activity, entity, adapter and screen name through setData on each bind.
     */
    private AmaFeedsFooter footer;
    /**
     * Root item view, kept as the click target that opens the detail screen.
     */
    private View view;

    /**
     * Looks up each child view once so binds only reuse the references; the layout must contain
     * every id used here, since later binds call these views without null checks.
     */
    public AmaFeedsHolder(View itemView) {
        super(itemView);
        view = itemView;
        amaTv = (TypefacedTextView) view.findViewById(R.id.feeds_ama_text);
        endTimeTv = (TypefacedTextView) view.findViewById(R.id.feed_ama_status);
        userImage = (CircleImageView) view.findViewById(R.id.feeds_header_user_image);
        userNameTv = (TypefacedTextView) view.findViewById(R.id.feeds_header_user_name);
        followBtn = (FlatButton) view.findViewById(R.id.feeds_header_follow);
        reportBtn = view.findViewById(R.id.feed_ama_report);
        footer = (AmaFeedsFooter) view.findViewById(R.id.ama_feeds_footer);


    }

    /**
     * trendingFragmentAdapter is refreshed after a delete, simpleName goes only to the footer, and
     * trendingEntities may be null, in which case a delete leaves no list to update.
     */
    public void bindHolderAdapter(final Activity activity, final AmaEntity ama,
                                  RecyclerView.Adapter     trendingFragmentAdapter, String simpleName
            , final ArrayList<Entity> trendingEntities) {
        headerFooterActionHandler = new HeaderFooterActionHandler(activity);

        // Only horizontal slot items get their layout params replaced here.
        if (ama.isSlotHorizontal()) {
            view.setLayoutParams(Utils.setSlotChildParams(activity));
        }
        amaTv.setText(ama.getItemMainText());
        endTimeTv.setText(ama.getEndAt());
        // The follow button shows only for AMAs the user does not own; its label is picked from
        // isFollowing at bind time and prefixed with two spaces.
        if (ama.isOwner() == false) {
            followBtn.setVisibility(View.VISIBLE);
            followBtn.setButtonText("  " + (ama.isFollowing() ? activity.getResources().getString(R.string.following) : activity.getResources().getString(R.string.follow)));
            followBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isFollowing is read when the button is tapped, so the handler gets the
                    // entity's state at that moment together with the entity and the button
                    // itself.
                    headerFooterActionHandler.actionFollowUser(activity, ama.getUserId(), ama.isFollowing(), ama, followBtn);
                }
            });
        } else {
            // GONE rather than INVISIBLE, so the owner's own card leaves no gap where the button
            // was.
            followBtn.setVisibility(View.GONE);
        }
        headerFooterActionHandler.setUserImage(activity, userImage, ama.getPopXoCommunityItemMainUser().getProfileImageUrl()); // Image get
        headerFooterActionHandler.setUserName(userNameTv, ama.getPopXoCommunityItemMainUser().getName());  //Name get
        // The footer gets the same adapter and screen name so its ask, like, save and share
        // actions can act on this AMA.
        footer.setData(activity, ama, trendingFragmentAdapter, simpleName);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipped when the host already is AmaDetailActivity, so tapping the card on the
                // detail screen does not stack another copy of it; the entity must be Parcelable
                // or Serializable for putExtra to accept it.
                if ( !(activity instanceof AmaDetailActivity ) ) {
                    Intent intent = new Intent(activity, AmaDetailActivity.class);
                    intent.putExtra("ama_entity", ama);
                    activity.startActivity(intent);
                }
            }
        });

        reportBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new Report is built on every tap, anchored to reportBtn.
                Report report = new Report(activity, reportBtn, ama);
                // Deletion becomes a request once the AMA has answers, with null treated as none:
                // null or 0 answers gives false, 3 gives true.
                Integer numberOfAnswers = ama.getNumberOfAnswers();
                report.isAdmin(ama.isOwner())
                        .isAnonymous(ama.isAnonymous())
                        .setId(ama.getPopXoCommunityItemId())
                        .setRequestForDeletion(numberOfAnswers != null && numberOfAnswers > 0)
                        .setType(ReportBuilder.TYPE_QUESTION)
                        .setEntity(ama)
                        .setModerator()
                        .setPostDeleteAction(new PostDeleteAction() {
                            @Override
                            public void onPostDelete() {
                                // The null and contains checks make the callback do nothing when
                                // the list is absent or lacks this AMA; remove uses equals and
                                // drops the first match, then the whole adapter is refreshed.
                                if(trendingEntities != null && trendingEntities.contains(ama)) {
                                    trendingEntities.remove(ama);
                                    trendingFragmentAdapter.notifyDataSetChanged();
                                }

                            }
                        })
                        .setShareActionListener(new ShareActionListener() {
                            @Override
                            public void onCLick() {
                                // The shared object is keyed by the remote entity id and titled
                                // with the author's name.
                                BranchUniversalObject buo = new BranchUniversalObject()
                                        .setCanonicalIdentifier(ama.getRemoteEntityId())
                                        .setTitle("Ask "+ama.getPopXoCommunityItemMainUser().getName() +  " Anything!")
                                        .setContentImageUrl("http://cdn.site.example/app_photos/images/4369/original/A.png?1472817551")
                                        .setContentDescription(ama.getItemMainText());
                                // The deep link path takes the ama_type preference, defaulting to
                                // "ama", then the entity id; for example type ama and id 42 end
                                // the link in /ama/42.
                                buo.addContentMetadata("deep_link_url", "https://www.site.example/" + PopXoPreference.getString(activity, "ama_type", "ama") + "/" + ama.getEntityId());

                                // Tags the link with the app channel, the ama-share feature and
                                // the user's role as its stage.
                                LinkProperties lp = new LinkProperties()
                                        .setChannel("app")
                                        .setFeature("ama-share")
                                        .setStage(AuthenticationManager.getUserRole(activity))
                                        .addTag("organic-installs");
                                // generateShortUrl is asynchronous, so the share sheet opens only
                                // when onLinkCreate delivers the URL.
                                buo.generateShortUrl(activity, lp, new Branch.BranchLinkCreateListener() {
                                    @Override
                                    public void onLinkCreate(String url, BranchError error) {
                                        // On a link error nothing is shared and its message is
                                        // shown.
                                        if (error == null) {
                                            ShareBuilder shareBuilder=new ShareBuilder(activity);
                                            // The share text is the short URL alone.
                                            shareBuilder.setSharingText(url);
                                            shareBuilder.share();

                                            Log.i("MyApp", "got my Branch link to share: " + url);
                                        } else {
                                            Toast.makeText(activity, error.getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            }
                        }).build();
            }
        });
    }

    /**
     * Cancels the Volley image loads held by the current handler and empties its list, so a second
     * call finds nothing to cancel; needs a bind to have set headerFooterActionHandler first.
     */
    @Override
    public void cancelAllImageRequests() {

        for (ImageLoader.ImageContainer imageContainer : headerFooterActionHandler.imageContainers) {
            imageContainer.cancelRequest();
        }
        headerFooterActionHandler.imageContainers.clear();
    }

}
