/*
 * Drives the footer of a brand-shop card in a feed. setData stores the activity, feed name and
 * entity that every later method reads, so it must run first. Like and save each take two steps:
 * setLikeUrl or setSaveUrl picks the endpoint from the entity's current flag, and the matching
 * success method then flips that flag locally and hands on to the base class. Sharing builds a
 * Branch deep link for the shop and opens a share sheet once the short link arrives.
 */
package com.valrara.popxo.customviews;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.entities.BrandShopEntity;
import com.valrara.popxo.entities.Entity;
import com.valrara.popxo.helper.Log;
import com.valrara.popxo.helper.ShareBuilder;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.LinkProperties;

import org.json.JSONObject;

public class BrandShopFeedsFooter extends BaseFeedsFooter{
    private BrandShopEntity brandShopEntity;
    private Activity activity;
    private String feedName;

    public BrandShopFeedsFooter(Context context) {
        super(context);
    }

    public BrandShopFeedsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setData(Activity activity, Entity entity, RecyclerView.Adapter adapter, String listContext) {
        super.setData(activity, entity,adapter,listContext);
        this.activity=activity;
        this.feedName=listContext;
        // The cast assumes the bound entity is a BrandShopEntity; any other Entity subclass throws
        // ClassCastException here.
        brandShopEntity = (BrandShopEntity)entity;
        // Brand-shop cards hide the right-hand counter button, and this view is registered as the
        // share click listener.
        counterRightActionBtn.setVisibility(GONE);
        actionShare.setOnClickListener(this);
    }

    @Override
    public void setDataOnLikeActionSucess(Activity activity, JSONObject entity, Entity childEntity) {
        // This local shadows the field and works on the entity passed in, which is what the base
        // class receives after the update.
        BrandShopEntity brandShopEntity = (BrandShopEntity) childEntity;

        // The count is adjusted from the old flag before the flag is flipped below. For example,
        // isLiked 0 and likeCount 5 sends a like event and gives count 6, then isLiked becomes 1.
        if (brandShopEntity.getIsLiked()==0){
            tracker.sendBrandShopProductLike(brandShopEntity.getEntityId(),brandShopEntity.getCategory(),brandShopEntity,feedName);
            brandShopEntity.setLikeCount(brandShopEntity.getLikeCount()+1);
        }else {
            brandShopEntity.setLikeCount(brandShopEntity.getLikeCount()-1);
        }


        brandShopEntity.setIsLiked(brandShopEntity.getIsLiked()==0?1:0);

        // The activity stored by setData is passed on, not the one given to this method.
        super.setDataOnLikeActionSucess(this.activity,entity, brandShopEntity);
    }

    @Override
    public void setDataOnSaveActionSucess(Activity activity, Entity childEntity) {
        // Reads the field set by setData rather than childEntity. Only a save (flag 0) is tracked;
        // an unsave just flips the flag.
        if (brandShopEntity.getIsSaved()==0){
            tracker.sendBrandProductSave(brandShopEntity.getEntityId(),brandShopEntity.getCategory(),brandShopEntity,feedName);
        }
        brandShopEntity.setIsSaved(brandShopEntity.getIsSaved()==0?1:0);
        super.setDataOnSaveActionSucess(this.activity,brandShopEntity);
    }

    @Override
    public String setLikeUrl() {
        StringBuilder likeUrl;

        // The flag is not changed here, so two calls before the success method runs return the
        // same URL and send the event twice.
        if (brandShopEntity.getIsLiked() == 0) {
            tracker.sendLikeBrandShopProduct(brandShopEntity.getAuthorName(),brandShopEntity.getEntityId());
        }

        // Flag 0 means not yet liked, so the request is a like; any other value builds the unlike
        // URL. For example, entity id 42 with flag 1 gives .../shops/42/unlike.
        likeUrl=brandShopEntity.getIsLiked() == 0 ?
                new StringBuilder("https://api.glowly.example/api/v6/shops/")
                        .append(brandShopEntity.getEntityId())
                        .append("/like"):
                new StringBuilder("https://api.glowly.example/api/v6/shops/")
                        .append(brandShopEntity.getEntityId())
                        .append("/unlike");

        return likeUrl.toString();
    }

    @Override
    public String setSaveUrl() {
        StringBuilder saveUrl;

        // Same pattern as setLikeUrl: flag 0 tracks a save and builds /save, and any other value
        // builds /unsave.
        if (brandShopEntity.getIsSaved() == 0) {
            tracker.sendSaveProduct(brandShopEntity.getAuthorName(),brandShopEntity.getEntityId());
        }

        saveUrl=brandShopEntity.getIsSaved() == 0 ?
                new StringBuilder("https://api.glowly.example/api/v6/shops/")
                        .append(brandShopEntity.getEntityId())
                        .append("/save"):
                new StringBuilder("https://api.glowly.example/api/v6/shops/")
                        .append(brandShopEntity.getEntityId())
                        .append("/unsave");

        return saveUrl.toString();
    }

    @Override
    public void shareAction(Activity activity){
        super.shareAction(this.activity);
        shareBrandShopCard();
    }

    private void shareBrandShopCard() {

        // Both share events are sent before the link exists, so they are recorded even if Branch
        // later returns an error.
        tracker.sendShareBrandProduct(String.valueOf(brandShopEntity.getAuthorProfileId()), brandShopEntity.getEntityId());
        tracker.sendBrandProductShare(brandShopEntity.getEntityId(), brandShopEntity.getCategory(),brandShopEntity,feedName);

        BranchUniversalObject buo = new BranchUniversalObject()
                .setCanonicalIdentifier(brandShopEntity.getRemoteEntityId())
                .setTitle(brandShopEntity.getMainTitle()+" - Glowly")
                .setContentDescription("Love, makeup, style - Glowly talks" +
                        " about the things YOU care about!");

        // The web deep link is keyed by the author profile id, while the canonical identifier
        // above uses the remote entity id.
        buo.addContentMetadata("deep_link_url",new StringBuilder("https://www.glowly.example/brandshop/").append(brandShopEntity.getAuthorProfileId()).toString());
        LinkProperties lp = new LinkProperties()
                .setChannel("app")
                .setFeature("brandshop-share")
                .setStage(AuthenticationManager.getUserRole(activity))
                .addTag("organic-installs");

        // The share sheet opens only when Branch returns a short link. On any error its message
        // is shown.
        buo.generateShortUrl(activity, lp, new Branch.BranchLinkCreateListener() {
            @Override
            public void onLinkCreate(String url, BranchError error) {
                if (error == null) {
                    ShareBuilder builder = new ShareBuilder(activity);
                    builder.setSharingText("Check this on Glowly: " + url);
                    builder.share();
                    Log.i("MyApp", "got my Branch link to share: " + url);
                }else {
                    Toast.makeText(activity, error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
