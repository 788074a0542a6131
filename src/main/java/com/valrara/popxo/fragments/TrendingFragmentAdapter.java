/*
 * Feeds a RecyclerView with a mixed list of feed entities by turning each entity's numeric type
 * into a card layout and holder, then binding that holder to the entity at its position.
 * getItemViewType picks the code, onCreateViewHolder inflates the layout for it, and
 * onBindViewHolder casts the holder and entity back to the classes that code implies, so all three
 * must agree on every code. When the list is not empty and the bottom loader is on, one footer row
 * follows the entities, and its view is kept so isShowFooterLoader can show or hide it later. The
 * host activity decides whether stories and videos use horizontal cards, and recycled holders have
 * their image requests cancelled.
 */
package com.valrara.popxo.fragments;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valrara.popxo.R;
import com.valrara.popxo.VideoDetailActivity;
import com.valrara.popxo.ama.AmaFeedsHolder;
import com.valrara.popxo.community.CommunityFeedsAnswerHolder;
import com.valrara.popxo.community.CommunityFeedsQuestionHolder;
import com.valrara.popxo.community.PollHolder;
import com.valrara.popxo.entities.BannerEntity;
import com.valrara.popxo.entities.BrandShopEntity;
import com.valrara.popxo.entities.CategoryBannerEntity;
import com.valrara.popxo.entities.Entity;
import com.valrara.popxo.entities.GreetEntity;
import com.valrara.popxo.entities.HoroscopeEntity;
import com.valrara.popxo.entities.PeriodTrackEntity;
import com.valrara.popxo.entities.ProductCard;
import com.valrara.popxo.entities.SeeAllEntity;
import com.valrara.popxo.entities.SlotEntitiy;
import com.valrara.popxo.entities.SocialCardEntity;
import com.valrara.popxo.entities.Story;
import com.valrara.popxo.entities.WebSeriesEntity;
import com.valrara.popxo.entities.WelcomeBannerEntity;
import com.valrara.popxo.entities.WidgetDynamic;
import com.valrara.popxo.entities.YoutubeVideoCard;
import com.valrara.popxo.entities.community.AmaEntity;
import com.valrara.popxo.entities.community.CommunityAnswer;
import com.valrara.popxo.entities.community.CommunityPoll;
import com.valrara.popxo.entities.community.CommunityPollImage;
import com.valrara.popxo.helper.Log;
import com.valrara.popxo.polling.ImagePollFeedsHolder;
import com.valrara.popxo.polling.PollFeedsHolder;
import com.valrara.popxo.user.BasePostActivity;
import com.valrara.popxo.viewholders.BannerHolder;
import com.valrara.popxo.viewholders.BlankViewHolder;
import com.valrara.popxo.viewholders.BrandShopFeedsHolder;
import com.valrara.popxo.viewholders.CategoryBannerHolder;
import com.valrara.popxo.viewholders.DynamicWidgetHolder;
import com.valrara.popxo.viewholders.FollowFeedsHolder;
import com.valrara.popxo.viewholders.GreetHolder;
import com.valrara.popxo.viewholders.HoroscopeHolder;
import com.valrara.popxo.viewholders.POPxoBaseViewHolder;
import com.valrara.popxo.viewholders.PeriodTrackHolder;
import com.valrara.popxo.viewholders.ProductFeedsHolder;
import com.valrara.popxo.viewholders.SeeAllHolder;
import com.valrara.popxo.viewholders.SlotHorizontalHolder;
import com.valrara.popxo.viewholders.SlotVerticalHolder;
import com.valrara.popxo.viewholders.SocialHolder;
import com.valrara.popxo.viewholders.StoryHorizontalViewHolder;
import com.valrara.popxo.viewholders.StoryViewHolder;
import com.valrara.popxo.viewholders.TitleeViewHolder;
import com.valrara.popxo.viewholders.VideoHorizontalViewHolder;
import com.valrara.popxo.viewholders.WebSeriesHolder;
import com.valrara.popxo.viewholders.WelcomeBannerHolder;
import com.valrara.popxo.viewholders.YoutubeVideoFeedsHolder;
import com.valrara.popxo.viewholders.networkViewHolder.POPxoNetworkErrorViewHolder;

import java.util.ArrayList;

/**
 * Extends the raw RecyclerView.Adapter type, so create and bind work with the base ViewHolder
 * class and reach each holder's bind method through casts.
 */
public class TrendingFragmentAdapter extends RecyclerView.Adapter {
    private static final String TAG=TrendingFragmentAdapter.class.getSimpleName();
    /**
     * Passed to every bind call and tested with instanceof in both create and bind to choose
     * horizontal or standard story and video cards.
     */
    private Activity activity;
    /**
     * Handed to most holders on bind; setdata can replace it.
     */
    private String feedName;
    /**
     * Stored as given, not copied, so changes the caller makes to this list are seen here, and the
     * same list object is passed on to many holders. Any change in its size must be followed by a
     * notify call so RecyclerView's row count stays in step.
     */
    private ArrayList<Entity> trendingEntities;
    /**
     * Starts true, and only the four-argument constructor can set it to false. When it is false,
     * getItemCount adds no footer slot, so position never reaches the list size in
     * getItemViewType.
     */
    private boolean showBottonLoader=true;
    /**
     * Set only when the footer holder is inflated and null until then, so isShowFooterLoader does
     * nothing before the footer row has been created.
     */
    private View footerView;
    /**
     * Negative, so it cannot clash with the positive entity codes in the switches. The only other
     * negative code handled is -1003.
     */
    private static final int TYPE_FOOTER = -2;

    /**
     * Keeps the footer row enabled.
     */
    public TrendingFragmentAdapter(Activity activity, ArrayList<Entity> trendingEntities, String feedName){
        this.trendingEntities=trendingEntities;
        this.activity=activity;
        this.feedName=feedName;
    }
    /**
     * Same as the three-argument constructor, but lets the caller drop the footer row entirely.
     */
    public TrendingFragmentAdapter(Activity activity, ArrayList<Entity> trendingEntities, String feedName,boolean showBottonLoader){
        this.trendingEntities=trendingEntities;
        this.activity=activity;
        this.feedName=feedName;
        this.showBottonLoader=showBottonLoader;

    }

    /**
     * Adds one extra slot for the footer when it applies.
     */
    @Override
    public int getItemCount() {
        // With 10 entities and the loader on, there are 11 rows and the footer sits at position
        // 10. With the loader off there are 10 rows. An empty list gives 0 either way, so the
        // footer never shows with nothing above it.
        if (trendingEntities.size()!=0)
            if (showBottonLoader)
                return trendingEntities.size() + 1;
            else
                return trendingEntities.size();
        else return trendingEntities.size();
    }

    /**
     * The order of the checks matters. The footer test comes first because position equals the
     * list size only for the extra row, where calling get would be out of range. Next, an item
     * type of -1003 overrides the entity's own type to give the title header. After that, a slot
     * entity reports its item type instead of its entity type, and codes with no case of their own
     * fall to the default vertical slot holder.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == trendingEntities.size())
            return TYPE_FOOTER;
        else if(trendingEntities.get(position).getItemType()!=null&&
                trendingEntities.get(position).getItemType().intValue()== -1003)
            return  -1003;
        else if (trendingEntities.get(position).getType()== Entity.SLOT_ENTITY)
        return trendingEntities.get(position).getItemType();

        // Every other entity uses its entity type code directly, so that code needs a matching
        // case in onCreateViewHolder to get its own layout.
        return trendingEntities.get(position).getType();
    }

    /**
     * Sets the footer to VISIBLE when status is true and GONE otherwise. It only affects the last
     * footer view inflated, and a newly created footer always starts hidden whatever was last
     * requested here.
     */
    public void isShowFooterLoader(boolean status){
        if (footerView!=null)
            footerView.setVisibility(status ? View.VISIBLE : View.GONE);
    }


    /**
     * Runs when RecyclerView needs a new holder for a view type, not once per row. The viewType
     * comes from getItemViewType.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        // Each code inflates its own layout with attachToRoot false, because RecyclerView attaches
        // the item view itself.
        switch (viewType) {
            case 9:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.follow_view, parent, false);
                return new FollowFeedsHolder(itemView);

            case 20:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.feeds_brand_shop_card, parent, false);
                return new BrandShopFeedsHolder(itemView);

            case 15:

                // For code 15, a VideoDetailActivity or BasePostActivity host gets the horizontal
                // video card and any other host gets the YouTube feed card. onBindViewHolder
                // repeats the same test so that its cast matches the holder built here.
                if (activity instanceof VideoDetailActivity || activity instanceof BasePostActivity)
                    return new VideoHorizontalViewHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.feeds_horizontal_video_card, parent, false));
                else
                    return new YoutubeVideoFeedsHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.feeds_youtube_card, parent, false));

            case 32:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.period_tracker_view, parent, false);
                return new PeriodTrackHolder(itemView);

            case 13:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.feeds_product_card, parent, false);
                 return new ProductFeedsHolder(itemView);

            case TYPE_FOOTER:
                // The footer view is stored for isShowFooterLoader and set to GONE, so it stays
                // hidden until the host asks for the loader.
                footerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.trending_footer,parent,false);
                footerView.setVisibility(View.GONE);
                return new BlankViewHolder(footerView);

            case 4:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.feeds_question_card, parent, false);
                return new CommunityFeedsQuestionHolder(itemView);

            case 5:
               return new CommunityFeedsAnswerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.feeds_answer_card, parent, false));

            case 7:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_feeds_poll, parent, false);
                return new PollFeedsHolder(itemView);

            case 17:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_feeds_image_poll, parent, false);
                // This poll holder is the only one here that receives the activity at
                // construction.
                return new ImagePollFeedsHolder(itemView, activity);

            case 23:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ama_feeds_view, parent, false);
                return new AmaFeedsHolder(itemView);

            case 19:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.feeds_welcome_banner, parent, false);
                return new WelcomeBannerHolder(itemView);

            case 26:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.social_feed_card, parent, false);
                return new SocialHolder(itemView);

            case 21:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_card, parent, false);
                return new BannerHolder(itemView);

            case 27:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_banner_feed, parent, false);
                return new CategoryBannerHolder(itemView);

            // Builds the related-story title header, which getItemViewType selects ahead of the
            // entity's own type.
            case -1003:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.related_story_delail_header, parent, false);
                return new TitleeViewHolder(itemView);

            // Stories use the same host-activity test as code 15, so in detail and post screens
            // they reuse the horizontal video card layout.
            case 1:
                if (activity instanceof VideoDetailActivity || activity instanceof BasePostActivity)
                    return new StoryHorizontalViewHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.feeds_horizontal_video_card, parent, false));
                else
                return new StoryViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.feeds_story_card, parent, false));

            case 28:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.horoscope_feeds_card, parent, false);
                return new HoroscopeHolder(itemView);

            case 8:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.error_state_view, parent, false);
                return new POPxoNetworkErrorViewHolder(itemView);

            // Slot holders receive the view type as well as the activity, so one holder class can
            // serve several codes. The default branch below relies on this for codes with no case
            // of their own.
            case 342:
                return new SlotHorizontalHolder(activity, LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.slot_horizontal_card, parent, false), viewType);

            case 341:
                return new SlotVerticalHolder(activity, LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.slot_vertical_card, parent, false), viewType);

            case 35:
                return new GreetHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.greet_view, parent, false));

            case 37:
                return new WebSeriesHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.webseries_feed_view, parent, false));

            case 36:
                return new DynamicWidgetHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.dynamic_widget_view, parent, false));
            case 38:
                return new SeeAllHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.see_all_view, parent, false));

            default:
                // unknown types fall back to the vertical slot layout
                Log.d("viewposttype",""+viewType);
                return new SlotVerticalHolder(activity, LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.slot_vertical_card, parent, false), viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Switches on the holder's own view type, so the casts below rely on the entity at this
        // position being the class that type implies. TYPE_FOOTER has no case, so the footer is
        // never bound. Holders built by the default branch of onCreateViewHolder are bound by the
        // default case here when their entity is a slot entity.
        switch (holder.getItemViewType()){
            case 9:
                ((FollowFeedsHolder) holder).bindFollowCard(activity, trendingEntities.get(position), holder, feedName);
                break;

            // Brand shop, poll, question, answer and several other holders receive the adapter
            // itself and the full list along with the entity. Each of them works with the same
            // list object this adapter counts rows from.
            case 20:
                ((BrandShopFeedsHolder) holder).bindHolderAdapter(activity, trendingEntities, (BrandShopEntity)trendingEntities.get(position),this,position,feedName);
                break;

            case 15:
                // This must use the same activity test as onCreateViewHolder. If the result
                // differed between create and bind, the cast here would not match the holder class
                // that was built.
                if (activity instanceof VideoDetailActivity || activity instanceof BasePostActivity)
                    ((VideoHorizontalViewHolder) holder).bindHolderAdapter(activity, (YoutubeVideoCard) trendingEntities.get(position), feedName, trendingEntities, this);
                else
                    ((YoutubeVideoFeedsHolder) holder).bindHolderAdapter(activity, trendingEntities, (YoutubeVideoCard) trendingEntities.get(position),this,feedName);

                break;

            case 13:
                ((ProductFeedsHolder) holder).bindHolderAdapter(activity, trendingEntities, (ProductCard)trendingEntities.get(position),this, feedName);
                break;

            case 32:

                ((PeriodTrackHolder) holder).bindHolderAdapter(activity, (PeriodTrackEntity) trendingEntities.get(position));
                break;

            case 7:
                ((PollFeedsHolder) holder).bindHolderAdapter(activity, (CommunityPoll) trendingEntities.get(position),this,position,feedName, trendingEntities);
                break;

            case 4:
                ((CommunityFeedsQuestionHolder) holder).bindHolderAdapter(activity, trendingEntities.get(position),this,feedName, trendingEntities);
                break;

            case 5:
                ((CommunityFeedsAnswerHolder) holder).bindHolderAdapter(activity,(CommunityAnswer)trendingEntities.get(position),this,feedName, trendingEntities);
                break;

            case 17:
                ((ImagePollFeedsHolder) holder).bindHolderAdapter(activity, (CommunityPollImage) trendingEntities.get(position),this,position,feedName,trendingEntities);
                break;

            case 23:
                ((AmaFeedsHolder) holder).bindHolderAdapter(activity, (AmaEntity)trendingEntities.get(position),this,feedName, trendingEntities);
                break;

            case 19:
                ((WelcomeBannerHolder) holder).bindHolderAdapter(activity, (WelcomeBannerEntity) trendingEntities.get(position), this, position,feedName);
                break;
            case 36:
                ((DynamicWidgetHolder) holder).bindHolderAdapter(activity, (WidgetDynamic) trendingEntities.get(position), this, position, feedName);
                break;

            case 26:
                ((SocialHolder) holder).bindHolderAdapter(activity, (SocialCardEntity) trendingEntities.get(position), this,feedName, trendingEntities);
                break;

            case 21:
                ((BannerHolder) holder).bindHolderAdapter(activity, (BannerEntity) trendingEntities.get(position),feedName);
                break;

            case 27:
               ((CategoryBannerHolder) holder).bindHolderAdapter(activity, (CategoryBannerEntity) trendingEntities.get(position), this,feedName);
                break;

            // Bound through a static method that takes the entity and the base holder, so no
            // holder cast is needed here.
            case -1003:
                TitleeViewHolder.bindContent(trendingEntities.get(position),holder);
                break;

            case 1:
                // This mirrors the story branch in onCreateViewHolder, so the holder is cast to
                // the class that branch built for this host.
                if (activity instanceof VideoDetailActivity || activity instanceof BasePostActivity)
                    ((StoryHorizontalViewHolder) holder).bindHolderAdapter(activity, (Story) trendingEntities.get(position), feedName, trendingEntities, this);
                else
                ((StoryViewHolder) holder).bindStoryCard(activity, trendingEntities, trendingEntities.get(position),(StoryViewHolder) holder,this,feedName);
                break;

            case 28:
                ((HoroscopeHolder) holder).bindHolderAdapter(activity, (HoroscopeEntity) trendingEntities.get(position),this,position,feedName);
                break;

            // Shows the network error state as an ordinary row in the feed, bound from the entity
            // at this position.
            case 8:
                ((POPxoNetworkErrorViewHolder) holder).bindImageCard(activity, trendingEntities.get(position), holder);
                break;

            case 342:
                ((SlotHorizontalHolder) holder).bindHolderAdapter(activity, (SlotEntitiy) trendingEntities.get(position));
                break;

            case 341:
                ((SlotVerticalHolder) holder).bindHolderAdapter(activity, (SlotEntitiy) trendingEntities.get(position));
                break;

            case 35:
                ((GreetHolder) holder).bindHolderAdapter(activity, (GreetEntity) trendingEntities.get(position),this,position,feedName);
                break;

            case 37:
                ((WebSeriesHolder) holder).bindHolderAdapter(activity, (WebSeriesEntity) trendingEntities.get(position), position);
                break;

            case 38:
                ((SeeAllHolder) holder).bindHolderAdapter(activity, (SeeAllEntity) trendingEntities.get(position), position);
                break;

            default:
                // The instanceof checks keep a non-slot entity from being cast. Such a row is left
                // exactly as it was inflated.
                if (holder instanceof SlotVerticalHolder && trendingEntities.get(position) instanceof SlotEntitiy)
                    ((SlotVerticalHolder) holder).bindHolderAdapter(activity, (SlotEntitiy) trendingEntities.get(position));
                break;
        }

    }

    /**
     * Runs when a row leaves the screen and its holder returns to the pool. The holder is asked to
     * cancel its image requests before it is reused for another position.
     */
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder viewHolder) {
        super.onViewRecycled(viewHolder);
        // A holder is checked as POPxoBaseViewHolder first, and PollHolder is tried only when that
        // check fails, so a holder matching both is cancelled once.
        if(viewHolder instanceof POPxoBaseViewHolder){
            ((POPxoBaseViewHolder) viewHolder).cancelAllImageRequests();
        }else if(viewHolder instanceof PollHolder){
            ((PollHolder) viewHolder).cancelAllImageRequests();
        }
    }


    /**
     * Replaces the list reference and feed name without notifying RecyclerView. Rows keep showing
     * the old data until the caller invokes a notify method, and until then getItemCount can
     * disagree with what is on screen.
     */
    public void setdata(ArrayList<Entity> trendingEntities, String feedName){
        this.trendingEntities=trendingEntities;
        this.feedName=feedName;
    }


}
