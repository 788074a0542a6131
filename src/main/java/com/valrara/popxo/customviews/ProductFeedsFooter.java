/*
 * Footer for a product card in a feed. setData binds the activity, feed name and ProductCard,
 * turns the right counter button into a buy button and makes this view the share click handler.
 * The like and save overrides pick a toggle endpoint from the card's current flags. On success
 * they flip those flags, and adjust the like count, before handing off to the base footer. Sharing
 * sends tracking events, describes the product to Branch and opens a share sheet once a short link
 * exists. setData must run first, since the other methods read the fields it sets.
 */
package com.valrara.popxo.customviews;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.valrara.popxo.R;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.entities.Entity;
import com.valrara.popxo.entities.ProductCard;
import com.valrara.popxo.helper.Log;
import com.valrara.popxo.helper.ShareBuilder;
import com.valrara.popxo.helper.Utils;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.LinkProperties;

import org.json.JSONObject;

public class ProductFeedsFooter extends BaseFeedsFooter {
    /**
     * Set in setData and read by the share, like-URL, save-URL and save-success code, so those
     * calls fail with a NullPointerException before binding.
     */
    private ProductCard productData;
    private Activity activity;
    private String feedName;

    public ProductFeedsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProductFeedsFooter(Context context) {
        super(context);
    }

    /**
     * Sends two share tracking events, then describes the product to Branch: the remote entity id
     * as canonical identifier, the main title plus a fixed suffix as title, a fixed description
     * and the original image.
     */
    private void shareProductCard() {
        tracker.sendShareProduct(String.valueOf(productData.getAuthorProfileId()), productData.getEntityId());
        tracker.sendProductShare(productData.getEntityId(), productData.getCategory(), productData, feedName);
        String identifier = productData.getRemoteEntityId();
        String title = new StringBuilder().append(productData.getMainTitle())
                .append(" - Vantilo")
                .toString();
        String contentDescription = "Love, makeup, style - Vantilo talks about the things YOU care about!";
        String imageUrl = productData.getOriginalImageUrl();

        BranchUniversalObject branchUniversalObject = new BranchUniversalObject()
                .setCanonicalIdentifier(identifier)
                .setTitle(title)
                .setContentDescription(contentDescription)
                .setContentImageUrl(imageUrl);

        // The deep link is the product path with the local entity id appended, so id 42 gives a
        // URL ending in /product/42; it travels as content metadata on the Branch object.
        String articleUrl = new StringBuilder("https://www.vantilo.example/product/")
                .append(productData.getEntityId())
                .toString();
        branchUniversalObject.addContentMetadata("deep_link_url", articleUrl);

        // The stage carries the current user's role from AuthenticationManager, alongside a fixed
        // channel, feature and tag.
        LinkProperties linkProperties = new LinkProperties()
                .setChannel("app")
                .setFeature("product-share")
                .setStage(AuthenticationManager.getUserRole(activity))
                .addTag("organic-installs");

        // Link creation is asynchronous. The share sheet opens only when error is null; on failure
        // the error is logged and shown.
        branchUniversalObject.generateShortUrl(activity, linkProperties, new Branch.BranchLinkCreateListener() {
            @Override
            public void onLinkCreate(String url, BranchError error) {
                if (error == null) {
                    ShareBuilder shareBuilder = new ShareBuilder(activity);
                    shareBuilder.setSharingText(new StringBuilder("Check this on Vantilo: ")
                            .append(url)
                            .toString());
                    shareBuilder.share();
                    Log.i("MyApp", "got my Branch link to share: " + url);
                } else {
                    Log.i("MyApp", "Branch link creation failed: " + error.getMessage());
                    Toast.makeText(activity, error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void setData(Activity activity, Entity entity, RecyclerView.Adapter adapter, String feedName) {
        // Calls super first so the base bindings exist, then casts the entity, which must be a
        // ProductCard or a ClassCastException is thrown.
        super.setData(activity, entity, adapter, feedName);
        this.activity = activity;
        this.feedName = feedName;
        this.productData = (ProductCard) entity;
        this.counterRightActionBtn.setVisibility(VISIBLE);
        counterRightActionBtn.setButtonText(activity.getResources().getString(R.string.buy_now));
        counterRightActionBtn.setButtonTextColor(activity.getResources().getColor(R.color.brand_shop));
        counterRightActionBtn.setBackground(activity.getResources().getDrawable(R.drawable.circular_flat_brand));
        // A buy click sends two tracking events, opens the card's link through
        // Utils.openPopxoWebView and then records the click with ProductCard.clickRequest.
        counterRightActionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tracker.sendBuyProduct(productData.getAuthorName(), productData.getEntityId());
                tracker.sendProductBuy(productData.getEntityId(), productData.getCategory(), productData, feedName, "Buy button");
                Utils.openPopxoWebView(activity, productData.getLink());
                ProductCard.clickRequest(activity, productData);
            }
        });

        // The footer itself is the share click listener, through the OnClickListener type it
        // inherits.
        actionShare.setOnClickListener(this);

    }

    @Override
    public void setDataOnLikeActionSucess(Activity activity, JSONObject obj, Entity entity) {
        // Works on the entity argument, which shadows the field, and toggles it: with isLiked 0
        // and 5 likes it tracks a like, sets 6 likes and isLiked 1; with isLiked 1 and 5 likes it
        // sets 4 and isLiked 0.
        ProductCard productData = (ProductCard) entity;
        if (productData.getIsLiked() == 0) {
            tracker.sendProductLike(productData.getEntityId(), productData.getCategory(), productData, feedName);
            productData.setLikeCount(productData.getLikeCount() + 1);
        } else {
            productData.setLikeCount(productData.getLikeCount() - 1);
        }
        productData.setIsLiked(productData.getIsLiked() == 0 ? 1 : 0);
        // Passes the stored activity to super, not the parameter.
        super.setDataOnLikeActionSucess(this.activity, obj, productData);
    }

    @Override
    public void setDataOnSaveActionSucess(Activity activity, Entity entity) {
        // Unlike the like handler, this reads and toggles the bound productData rather than the
        // entity argument; only a save, when isSaved is 0, is tracked before the flag flips.
        if (productData.getIsSaved() == 0) {
            tracker.sendProductSave(productData.getEntityId(), productData.getCategory(), productData, feedName);
        }
        productData.setIsSaved(productData.getIsSaved() == 0 ? 1 : 0);
        super.setDataOnSaveActionSucess(this.activity, productData);
    }

    @Override
    public String setLikeUrl() {

        // Picks the like endpoint when isLiked is 0 and unlike otherwise, with the entity id in
        // the path; the tracking event fires only for a like. The flag read here is the pre-toggle
        // value, because in this class flags flip only in the success handlers.
        if (productData.getIsLiked() == 0) {
            tracker.sendLikeProduct(productData.getAuthorName(), productData.getEntityId());
        }

        return productData.getIsLiked() == 0 ?
                new StringBuilder("https://api.vantilo.example/api/v6/app_products/").append(productData.getEntityId()).append("/like").toString() :
                new StringBuilder("https://api.vantilo.example/api/v6/app_products/").append(productData.getEntityId()).append("/unlike").toString();
    }

    @Override
    public String setSaveUrl() {
        // Same pattern as the like URL, keyed on isSaved, choosing between save and unsave.
        if (productData.getIsSaved() == 0) {
            tracker.sendSaveProduct(productData.getAuthorName(), productData.getEntityId());
        }

        return productData.getIsSaved() == 0 ?
                new StringBuilder("https://api.vantilo.example/api/v6/app_products/").append(productData.getEntityId()).append("/save").toString() :
                new StringBuilder("https://api.vantilo.example/api/v6/app_products/").append(productData.getEntityId()).append("/unsave").toString();
    }

    @Override
    public void shareAction(Activity activity) {
        // Runs the base share behaviour with the stored activity, then starts the product share
        // flow.
        super.shareAction(this.activity);
        shareProductCard();
    }
}
