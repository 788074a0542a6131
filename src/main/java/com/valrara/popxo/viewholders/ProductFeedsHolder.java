/*
 * Binds a product card in a feed or a horizontal slot. The holder styles the buy button by brand,
 * starts the image load through Volley's ImageLoader and keeps the returned container so
 * cancelAllImageRequests can stop it. It then fills the title, category, prices and seller. A tap
 * records two buy events, then opens either the in-app product page or a web view, depending on
 * the link.
 */
package com.valrara.popxo.viewholders;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.valrara.popxo.PopXoApplication;
import com.valrara.popxo.R;
import com.valrara.popxo.customviews.FlatButton;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.entities.Entity;
import com.valrara.popxo.entities.ProductCard;
import com.valrara.popxo.helper.Utils;
import com.valrara.popxo.helper.VolleySingleton;
import com.valrara.popxo.shop.helper.ShopHelper;
import com.valrara.popxo.tracker.CustomTracker;

import java.util.ArrayList;

public class ProductFeedsHolder extends POPxoBaseViewHolder {

    private TypefacedTextView category;
    private TypefacedTextView priceDiscount;
    private ImageView mainImage;
    private TypefacedTextView mainTitle;
    private TypefacedTextView priceSticke;
    private View popxoExclusiveView;
    private FlatButton buybtn;
    private TypefacedTextView productfeedSeller;
    private CustomTracker tracker;
    /**
     * Holds the image request from the latest bind; it stays null until the first bind.
     */
    private ImageLoader.ImageContainer productImageContainer;

    public ProductFeedsHolder(View view) {
        super(view);

        mainImage = (ImageView) view.findViewById(R.id.productfeeds_imageview);
        priceDiscount = (TypefacedTextView) view.findViewById(R.id.productfeeds_pricetv_discount);
        priceSticke = (TypefacedTextView) view.findViewById(R.id.productfeeds_pricetv_stickthrough);
        mainTitle = (TypefacedTextView) view.findViewById(R.id.productfeeds_title);
        category = (TypefacedTextView) view.findViewById(R.id.productfeeds_category);
        buybtn = (FlatButton) view.findViewById(R.id.buybtn);
        popxoExclusiveView = view.findViewById(R.id.product_handler_tv);
        productfeedSeller = (TypefacedTextView) view.findViewById(R.id.productfeeds_seller);
    }

    public void bindHolderAdapter(final Activity activity, final ArrayList<Entity> mDataset, final ProductCard productCard,
                                  RecyclerView.Adapter adapter, final String feedName) {

        // Cards inside a horizontal slot get the slot child layout params; other cards keep the
        // params from their layout.
        if (productCard.isSlotHorizontal()) {
            itemView.setLayoutParams(Utils.setSlotChildParams(activity));
        }
        // A card with no brand, or with the brand "popxo" in any letter case, is marked exclusive
        // and gets a filled pink button with white text. Any other brand gets an outlined button
        // with dark text.
        if (productCard.getBrand() == null || productCard.getBrand().equalsIgnoreCase("popxo")) {
            popxoExclusiveView.setVisibility(View.VISIBLE);
            buybtn.setBackground(activity.getResources().getDrawable(R.drawable.circular_flat_fill_pink_5));
            buybtn.setTextColor(ContextCompat.getColor(activity, R.color.popxo_white));
        } else {
            popxoExclusiveView.setVisibility(View.GONE);
            buybtn.setBackground(activity.getResources().getDrawable(R.drawable.circular_flat_outerline_black_5_with_app_bg));
            buybtn.setTextColor(ContextCompat.getColor(activity, R.color.popxo_87_black));
        }

        // The tracker is kept in a field because the click listener reads it later.
        tracker = ((PopXoApplication) activity.getApplicationContext()).getTracker();
        Utils.setLinearLayoutParameters(activity, mainImage, 8, 8);

        VolleySingleton volleySingleton = VolleySingleton.getInstance(activity);
        // The listener places the loaded bitmap into mainImage, and the container is kept so the
        // request can be cancelled when the view is recycled.
        productImageContainer = volleySingleton.getImageLoader().get(productCard.getOriginalImageUrl(), volleySingleton.getImageListener(mainImage, null));

        mainTitle.setText(Html.fromHtml(productCard.getMainTitle()));

        Spannable spannableString = (Spannable) Html.fromHtml(productCard.getCaptionText());
        URLSpan[] spans = spannableString.getSpans(0, spannableString.length(), URLSpan.class);

        for (URLSpan span : spans) {
            UnderlineSpan underlineSpan = new UnderlineSpan() {
                @Override
                public void updateDrawState(TextPaint tp) {
                    tp.setUnderlineText(false);
                }
            };
            spannableString.setSpan(underlineSpan, spannableString.getSpanStart(span), spannableString.getSpanEnd(span), 0);

            StyleSpan style = new StyleSpan(Typeface.BOLD_ITALIC);


            spannableString.setSpan(style, spannableString.getSpanStart(span), spannableString.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }


        category.setText(productCard.getTypeCategory());
        priceDiscount.setText(productCard.getDiscountPrice());
        // With no original price the strike-through line is hidden. Otherwise the strike-through
        // flag is ORed into the existing paint flags, so the other paint flags are kept.
        if (null != productCard.getOriginalPrice()) {
            priceSticke.setText(productCard.getOriginalPrice());
            priceSticke.setPaintFlags(priceSticke.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            priceSticke.setVisibility(View.VISIBLE);
        } else {
            priceSticke.setVisibility(View.GONE);
        }

        // A seller "Nykaa" shows as "AT Nykaa"; with no seller the text is set empty, so a
        // recycled view does not keep the previous seller.
        if (productCard.getSeller() != null) {
            productfeedSeller.setText("AT " + productCard.getSeller());
        } else {
            productfeedSeller.setText("");
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                tracker.sendProductBuy(productCard.getEntityId(), productCard.getCategory(), productCard, feedName, "Image");
                tracker.sendBuyProduct(productCard.getAuthorName(), productCard.getEntityId());

                // Links into the site's shop or product pages open the in-app detail page. The
                // product id is the last path segment with ".html" removed, so a segment
                // "lip-balm-123.html" gives "lip-balm-123".
                if (productCard.getLink().contains("mag.example/shop") || productCard.getLink().contains("mag.example/product")) {
                    ShopHelper shopHelper = new ShopHelper();
                    final Uri uri = Uri.parse(productCard.getLink());
                    String productId = uri.getLastPathSegment();
                    productId = productId.replace(".html", "");
                    shopHelper.moveToDetailPage(activity, productId);
                } else if (productCard.getLink().startsWith("https://") || productCard.getLink().startsWith("http://")) {
                    Uri uri = Uri.parse(productCard.getLink());
                    tracker.sendStoryNonPopxoLink(String.valueOf(uri), productCard.getEntityId());
                    Utils.openPopxoWebView(activity, String.valueOf(uri));
                }
            }
        });
    }

    /**
     * Cancels the pending image load of the latest bind; before the first bind the container is
     * null and nothing happens.
     */
    @Override
    public void cancelAllImageRequests() {
        if (productImageContainer != null)
            productImageContainer.cancelRequest();
    }
}
