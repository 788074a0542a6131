/*
 * Fills a horizontal carousel with product cards for one story, one card per ProductItemEntity.
 * Each card is three quarters of the screen wide and its product image is a square of that side;
 * both LayoutParams objects are built once and reused on every card. Binding loads the product
 * image through the shared Volley loader. It shows either a discounted price with the original
 * struck through and a percentage, or the plain cost. A tap on the card opens the product link and
 * records an outgoing-link event against the story's id.
 */
package com.valrara.popxo;

import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.valrara.popxo.customviews.FlatButton;
import com.valrara.popxo.customviews.ImagePreviewDialog;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.entities.ProductItemEntity;
import com.valrara.popxo.entities.Story;
import com.valrara.popxo.helper.Utils;
import com.valrara.popxo.helper.VolleySingleton;
import com.valrara.popxo.tracker.CustomTracker;
import com.valrara.popxo.viewholders.POPxoBaseViewHolder;

import java.util.ArrayList;

public class StoryCardDetailSnapAdapter extends RecyclerView.Adapter<StoryCardDetailSnapAdapter.ViewHolder> {
  private final StoryCardDetailActivity activity;
  private final Story story;
  private final ArrayList<ProductItemEntity> entityList;
  private final LinearLayout.LayoutParams params;
  private final LinearLayout.LayoutParams layoutParams;
  private CustomTracker tracker;
  private ImagePreviewDialog imagePreviewDialog;

  private ImageLoader imageLoader;

  public StoryCardDetailSnapAdapter(StoryCardDetailActivity activity, Story story, ArrayList<ProductItemEntity> entityList) {
    this.activity = activity;
    this.story = story;
    this.entityList = entityList;
    int totalScreenWidth = Utils.getTotalScreenWidth(activity);
    // Integer division: a 1080 px screen gives 1080 - 270 = 810 px; for 1081 px, 1081/4 is 270,
    // giving 811.
    int screenWidth = totalScreenWidth - (totalScreenWidth/4);
    // Cards fill the carousel's height and keep 8 dp on each side between neighbours.
    layoutParams = new LinearLayout.LayoutParams(screenWidth, ViewGroup.LayoutParams.MATCH_PARENT);
    layoutParams.setMargins(Utils.pxFromDp(activity, 8), 0, Utils.pxFromDp(activity, 8), 0);
    // Square image params: the 810 px example gives an 810 x 810 image area.
    params = new LinearLayout.LayoutParams(screenWidth, screenWidth);

  }

  @Override
  public int getItemCount() {
    return entityList.size();
  }

  @Override
  public void onBindViewHolder(final ViewHolder holder, final int position) {
    // The tracker is fetched again on every bind and stored in the field that the click handler
    // reads.
    tracker = ((PopXoApplication) activity.getApplicationContext()).getTracker();
    holder.view.setLayoutParams(layoutParams);
    final ProductItemEntity productStoryItem = entityList.get(position);
    // A null blur URL is replaced with an empty string on the entity itself, so later readers of
    // that entity see "" rather than null.
    if (productStoryItem.getProductBlurImageUrl() == null) {
      productStoryItem.setProductBlurImageUrl("");
    }
    final int margin = Utils.pxFromDp(activity, 1);
    // Every card shares this one params instance, so the 1 dp margins are set on it again at each
    // bind.
    params.setMargins(margin, margin, margin, margin);

    holder.image.setLayoutParams(params);
    VolleySingleton instance = VolleySingleton.getInstance(activity);
    imageLoader = instance.getImageLoader();
    // The listener from the singleton targets this card's image view; the request uses the
    // original image URL, not the blurred one.
    imageLoader.get(productStoryItem.getProductOriginalImageUrl(), instance.getImageListener(holder.image, null));
    holder.titleTv.setText(productStoryItem.getProductTitle());
    // A discount price counts only when it is non-null and non-empty; it then takes the main cost
    // slot, and the regular cost is shown struck through next to the percentage.
    if (productStoryItem.getDiscountPrice() != null && !productStoryItem.getDiscountPrice().equalsIgnoreCase("")) {
      holder.costTv.setText(productStoryItem.getDiscountPrice());
      holder.costStrikeTv.setText(productStoryItem.getProductCost());
      // OR-ing keeps the view's existing paint flags and adds strike-through.
      holder.costStrikeTv.setPaintFlags(holder.costStrikeTv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
      holder.costStrikeTv.setVisibility(View.VISIBLE);
      holder.discountTv.setText(productStoryItem.getDiscountPercentage());
      holder.discountTv.setVisibility(View.VISIBLE);
    } else {
      holder.costTv.setText(productStoryItem.getProductCost());
      // With no discount, both extra fields are hidden so a reused card does not show values from
      // an earlier product.
      holder.costStrikeTv.setVisibility(View.GONE);
      holder.discountTv.setVisibility(View.GONE);
    }
    holder.descriptionTv.setText(Html.fromHtml(productStoryItem.getProductDescriptionText()));
    holder.view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Utils.openPopxoWebView(activity, productStoryItem.getProductLink());
        // The link is opened before the click is tracked; both steps use the same product link,
        // and the event carries the story's entity id.
        tracker.sendGAOutGoingLink(productStoryItem.getProductLink(), story.getEntityId());
      }
    });
    // The counter is one-based: the first of five products reads "1 / 5".
    holder.counterTv.setText((position + 1) + " / " + entityList.size());
    // A null brand is shown as an empty field, since String.format would turn it into the text "null".
    holder.brandName.setText(productStoryItem.getBrand() != null ? String.format("%s", productStoryItem.getBrand()) : "");

  }

  @Override
  public StoryCardDetailSnapAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.feeds_story_snap_item_card, parent, false);
    return new ViewHolder(view);
  }

  /**
   * Holds the card's child views, each found once by id when the card is inflated.
   */
  public class ViewHolder extends POPxoBaseViewHolder {
    private final LinearLayout view;
    private final ImageView image;
    private final TypefacedTextView titleTv;
    private final TypefacedTextView costTv;
    private final TypefacedTextView costStrikeTv;
    private final TypefacedTextView discountTv;
    private final FlatButton buyBtn;
    private final TypefacedTextView descriptionTv;
    private final TypefacedTextView counterTv;
    private final TypefacedTextView brandName;

    public ViewHolder(View itemView) {
      super(itemView);
      view = (LinearLayout) itemView.findViewById(R.id.snap_item_container);
      image = (ImageView) itemView.findViewById(R.id.snap_item_image);
      titleTv = (TypefacedTextView) itemView.findViewById(R.id.snap_item_title);
      costTv = (TypefacedTextView) itemView.findViewById(R.id.snap_item_cost);
      costStrikeTv = (TypefacedTextView) itemView.findViewById(R.id.snap_item_cost_stickthrough);
      discountTv = (TypefacedTextView) itemView.findViewById(R.id.feeds_brandshop_snapitem_cost_discount);
      buyBtn = (FlatButton) itemView.findViewById(R.id.snap_item_buy_btn);
      descriptionTv = (TypefacedTextView) itemView.findViewById(R.id.snap_item_description);
      counterTv = (TypefacedTextView) itemView.findViewById(R.id.snap_item_counter);
      brandName = (TypefacedTextView) itemView.findViewById(R.id.snap_item_brand_name);
    }


    @Override
    public void cancelAllImageRequests() {

    }
  }
}
