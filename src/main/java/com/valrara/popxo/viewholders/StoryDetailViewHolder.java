/*
 * Binds the cells of a story detail list: subtitle, title, author bar, HTML description, embedded
 * HTML, related-story cards and the story header. The constructor looks up only the views for the
 * cell type it is given and leaves every other view field null, so the caller must pair each
 * holder with the bind method for its own type. The embed cell renders story HTML in a WebView and
 * sends each link the WebView would open to its own handler. That handler opens YouTube videos,
 * mail, other stories, shop pages and general web links inside the app. Only the related-story
 * image request is kept for cancelAllImageRequests.
 */
package com.valrara.popxo.viewholders;

import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.valrara.popxo.R;
import com.valrara.popxo.StoryCardDetailActivity;
import com.valrara.popxo.customviews.CustomYoutubeActivity;
import com.valrara.popxo.customviews.StoryDetailHeader;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.entities.Entity;
import com.valrara.popxo.entities.Story;
import com.valrara.popxo.helper.CustomLinkMovementMethod;
import com.valrara.popxo.helper.Log;
import com.valrara.popxo.helper.StoryDetailBuilder;
import com.valrara.popxo.helper.Utils;
import com.valrara.popxo.helper.VolleySingleton;
import com.valrara.popxo.interfaces.ClickHandleFunctionality;
import com.valrara.popxo.shop.helper.ShopHelper;

public class StoryDetailViewHolder extends POPxoBaseViewHolder {

    private static final String TAG = "StoryDetailViewHolder";
    private ImageView ivMainImage;
    private TypefacedTextView ttvTitle;
    private TypefacedTextView subtitleCellTv, titleCellTv, mainTitle;
    private TypefacedTextView descriptionTv, categoryTv;
    private TypefacedTextView authorName;
    private ImageView mainImage;
    private WebView embedWv;
    /**
     * Holds the related-story image request so cancelAllImageRequests can stop it.
     */
    private ImageLoader.ImageContainer container;
    private StoryDetailHeader header;
    private TypefacedTextView likeCountTv;
    /**
     * Static, so it is shared by every instance; onPageFinished reads it when a page finishes
     * loading, so it holds the width from the latest bindStoryEmbedCell call.
     */
    private static int widthOfContent;

    /**
     * Runs after the embed page loads. For each iframe it appends a transparent, absolutely
     * positioned link box at the iframe's offsets, with the iframe's source as its href. Taps on
     * embeds then become link navigations that reach shouldOverrideUrlLoading. The fb-post loop
     * builds the same kind of box, with its width taken from the WIDTH_OF_CONTENT placeholder that
     * onPageFinished replaces with widthOfContent.
     */
    private static final String javascript = "javascript:var iframes = document.getElementsByTagName('iframe');"
            + "for (var i = 0, l = iframes.length; i < l; i++) { "
            + "  var iframe = iframes[i], "
            + "  a = document.createElement('a');"
            + "   a.setAttribute('href', iframe.src);"
            + "   d = document.createElement('div');"
            + "   d.style.width = iframe.offsetWidth + 'px';"
            + "   d.style.height = iframe.offsetHeight + 'px';"
            + "   d.style.top = iframe.offsetTop + 'px';"
            + "   d.style.left = iframe.offsetLeft + 'px';"
            + "   d.style.position = 'absolute';"
            + "   d.style.opacity = '0';"
            + "   d.style.filter = 'alpha(opacity=0)';"
            + "   d.style.background1 = 'black';"
            + "   a.appendChild(d);"
            + "   iframe.offsetParent.appendChild(a);} "
            + "var fbPosts = document.getElementsByClassName('fb-post'); "
            + " for (var i = 0, l = fbPosts.length; i < l; i++) { "
            + "var iFrames = fbPosts[i].getElementsByTagName('iframe');  "
            + " a = document.createElement('a');  "
            + " a.setAttribute('href', iframe.src);  "
            + " d = document.createElement('div');  "
            + " d.style.width = WIDTH_OF_CONTENT + 'px';"
            + "   d.style.height = iframe.offsetHeight + 'px';"
            + "   d.style.top = iframe.offsetTop + 'px';"
            + "   d.style.left = iframe.offsetLeft + 'px';"
            + "   d.style.position = 'absolute';"
            + "   d.style.opacity = '0';"
            + "   d.style.filter = 'alpha(opacity=0)';"
            + "   d.style.background1 = 'black';"
            + "   a.appendChild(d);"
            + "   iframe.offsetParent.appendChild(a);"
            + "}";

    public StoryDetailViewHolder(View itemView, final int itemType) {
        super(itemView);
        // Each type binds only its own views; for example, a TYPE_STORY_DESCRIPTION holder has
        // descriptionTv set and null for all other view fields.
        switch (itemType) {
            case StoryDetailBuilder.TYPE_STORY_H_SUBTITLE:
                subtitleCellTv = itemView.findViewById(R.id.story_h_subtitle);
                break;
            case StoryDetailBuilder.TYPE_STORY_H_TITLE:
                titleCellTv = itemView.findViewById(R.id.story_h_title);
                break;
            case StoryDetailBuilder.TYPE_AUTHOR_HEADER:
                header = itemView.findViewById(R.id.storydeatil_header);
                likeCountTv = itemView.findViewById(R.id.story_like_count);
                break;
            case StoryDetailBuilder.TYPE_STORY_DESCRIPTION:
                descriptionTv = itemView.findViewById(R.id.story_description);
                break;
            case StoryDetailBuilder.TYPE_STORY_EMBED:
                embedWv = itemView.findViewById(R.id.story_embed);
                break;
            case StoryDetailBuilder.TYPE_STORY_HORIZONTAL:
                mainImage = itemView.findViewById(R.id.youtubefeeds_imageview);
                mainTitle = itemView.findViewById(R.id.youtubefeeds_title);
                categoryTv = itemView.findViewById(R.id.feeds_video_category);
                authorName = itemView.findViewById(R.id.story_horizontal_cell_author);
                break;
            case StoryDetailBuilder.TYPE_STORY_HEADER:
                ivMainImage = itemView.findViewById(R.id.row_story_detail_image_title_iv_main_image);
                ttvTitle = itemView.findViewById(R.id.row_story_detail_image_title_ttv_title);
                categoryTv = itemView.findViewById(R.id.categoryTv);
                header = itemView.findViewById(R.id.storydeatil_header);
                break;

        }

    }

    public void bindStorySubtitleCell(StoryCardDetailActivity activity, Entity entity, StoryDetailViewHolder holder) {
        // The reason text is parsed as HTML before display, here and in the title and description
        // cells.
        subtitleCellTv.setText(Html.fromHtml(entity.getReasonText()));
    }

    public void bindStoryTitleCell(StoryCardDetailActivity activity, Entity entity, StoryDetailViewHolder holder) {

        titleCellTv.setText(Html.fromHtml(entity.getReasonText()));


    }

    public void bindStoryAuthorbar(StoryCardDetailActivity activity, Entity entity, final StoryDetailViewHolder holder) {

        holder.header.setVisibility(View.VISIBLE);
        // The entity must be a Story; any other type makes this cast throw ClassCastException.
        Story story = (Story) entity;
        holder.header.setDataDetailHeader(activity, story, "", holder);
        // A null or zero like count hides the counter; otherwise the count takes a singular or
        // plural word, so 1 gives "1 like" and 12 gives "12 likes".
        if (story.getLikeCount() != null && story.getLikeCount() > 0) {
            holder.likeCountTv.setVisibility(View.VISIBLE);
            holder.likeCountTv.setText(new StringBuilder()
                    .append(story.getLikeCount())
                    .append(story.getLikeCount() == 1 ? " like" : " likes").toString());
        } else {
            holder.likeCountTv.setVisibility(View.GONE);
        }
    }


    public void bindStoryDescriptionCell(final StoryCardDetailActivity activity, Entity entity, StoryDetailViewHolder holder) {
        descriptionTv.setText(Html.fromHtml(entity.getReasonText()));
        // Link taps in the description go through CustomLinkMovementMethod, which is given a
        // handler that opens each URL through Utils.openPopxoWebView.
        CustomLinkMovementMethod method = new CustomLinkMovementMethod();
        descriptionTv.setMovementMethod(method.setClickHandleFunctionality(new ClickHandleFunctionality() {
            @Override
            public void triggerOnUrlClick(String url) {
                Utils.openPopxoWebView(activity, url);
            }
        }));


    }

    public void bindStoryEmbedCell(final StoryCardDetailActivity activity, Entity entity, StoryDetailViewHolder holder, int width) {

        final Story entityEmbeded = (Story) entity;
        widthOfContent = width;
        embedWv.setHorizontalScrollBarEnabled(false);
        embedWv.getSettings().setDomStorageEnabled(true);
        embedWv.getSettings().setJavaScriptEnabled(true);
        embedWv.setWebChromeClient(new WebChromeClient());
        embedWv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // The story HTML is loaded with a site base URL, so relative links and resources in the
        // embed resolve against that site.
        embedWv.loadDataWithBaseURL("http://www.popxo.com", entityEmbeded.getReasonText(),
                "text/html", "utf-8", null);
        embedWv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Once the page has loaded, the overlay script runs with the placeholder filled
                // in; for example, WIDTH_OF_CONTENT becomes 360 when the cell was bound with width
                // 360.
                view.loadUrl(javascript.replace("WIDTH_OF_CONTENT", String.valueOf(widthOfContent)));
                super.onPageFinished(view, url);

            }


            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {

                //This is intent method to open the youtube url
                if (url.startsWith("http://www.youtube.com")) {
                    // Removing the embed prefix and the player_detailpage suffix leaves the video
                    // id; for example, embed/abc?feature=player_detailpage yields abc for
                    // CustomYoutubeActivity.
                    String videoId = url.replace("http://www.youtube.com/embed/", "")
                            .replace("?feature=player_detailpage", "");
                    Intent intent = new Intent(activity, CustomYoutubeActivity.class);
                    intent.putExtra("KEY_VIDEO_ID", videoId.trim());
                    activity.startActivity(intent);
                    return true;
                }

                /*
                 *This is executed when the mailto: link is clicked
                 */
                if (url.startsWith("mailto:")) {
                    // Mail links open a chooser for a send intent addressed to the text after the
                    // seven-character mailto: prefix. This branch has no return, so the URL falls
                    // through to the checks below and ends at return true.
                    Intent mailIntent = new Intent(Intent.ACTION_SEND);
                    mailIntent.putExtra(Intent.EXTRA_EMAIL,
                            new String[]{url.trim().substring(7)});
                    mailIntent.setDataAndType(Uri.parse("mailto:"), "message/rfc822");
                    activity.startActivity(Intent.createChooser(mailIntent,
                            "Send mail"));
                } else {
                    // We support regular expression matching here.
                    if (url.matches("(http||https)\\://(www||wp)\\.popxo\\.com\\/+([0-9]{4})\\/+([0-9]{2})+.*")) {
                        // Reached when the URL is a story address on the site whose path starts
                        // with four digits and then two digits; it opens in a new
                        // StoryCardDetailActivity.
                        Log.d(TAG, "We detected popxo click.");
                        Log.d("Debug story detail issue", StoryDetailViewHolder.class.getName() + " - " + url);
                        Intent intent = new Intent(activity, StoryCardDetailActivity.class);
                        intent.putExtra("extra_story_url", url);
                        activity.startActivity(intent);
                        return true;


                    }
                }
                // Shop URLs whose last segment is shop open the shop home page. Any other last
                // segment, minus .html, is passed as the detail page key; for example,
                // item-42.html becomes item-42.
                if (url.contains("popxo.com/shop")) {
                    if (Uri.parse(url).getLastPathSegment().equals("shop"))
                        new ShopHelper().moveToShopHomePage(activity);
                    else
                        new ShopHelper().moveToDetailPage(activity, Uri.parse(url).getLastPathSegment().replace(".html", ""));
                } else if (url.startsWith("https://") || url.startsWith("http://")) {
                    // Reached for any other http or https URL, which opens in the app's web view;
                    // URLs with other schemes get no further handling here.
                    Log.d("StoryDetailViewHolder", "We detected normal click.");
                    Uri uri = Uri.parse(url);
                    Utils.openPopxoWebView(activity, String.valueOf(uri));
                }
                // Returning true for every URL stops the WebView from navigating by itself, so
                // only the handling above decides where a tap goes.
                return true;
            }
        });
    }

    public void bindStoryHorizontalCell(final StoryCardDetailActivity activity, Entity entity, StoryDetailViewHolder holder) {

        final Story story = (Story) entity;

        holder.mainTitle.setText(story.getStoryTitle());
        holder.categoryTv.setText(story.getCategory());
        holder.categoryTv.setTextColor(activity.getResources().getColor(R.color.category));
        VolleySingleton singleton = VolleySingleton.getInstance(activity);
        // The request is stored in container so cancelAllImageRequests can cancel it; a rebind
        // replaces the stored request.
        container = singleton.getImageLoader().get(story.getOriginalImageUrl(),
                singleton.getImageListener(holder.mainImage, null));
        authorName.setText(story.getAuthorName());

        // Tapping the card opens that story's text URL in a new StoryCardDetailActivity.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, StoryCardDetailActivity.class);
                intent.putExtra("extra_story_url", story.getStoryTextUrl());
                activity.startActivity(intent);
            }
        });
    }

    public void bindStoryHeader(StoryCardDetailActivity activity, Entity entity, StoryDetailViewHolder holder) {
        Story story = (Story) entity;
        VolleySingleton singleton = VolleySingleton.getInstance(activity);
        // This image request is not stored, so cancelAllImageRequests does not cover it.
        singleton.getImageLoader().get(story.getOriginalStoryFeedImageUrl(), singleton.getImageListener(holder.ivMainImage, null));
        holder.ttvTitle.setText(story.getStoryTitle());
        holder.categoryTv.setText(story.getCategory());
        holder.header.setVisibility(View.VISIBLE);
        holder.header.setDataDetailHeader(activity, story, "", holder);

    }

    @Override
    public void cancelAllImageRequests() {
        // The container is null until bindStoryHorizontalCell has run, so holders of other types
        // cancel nothing.
        if (container != null) {
            container.cancelRequest();
        }
    }


}
