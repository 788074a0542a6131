/*
 * Builds feed request URLs by collecting settings in mutable fields and turning them into one
 * query string when build is called. The constructor sets the default host, the home-feed
 * endpoint, page 1 and the stored auth token. setType and setContentType both choose the endpoint,
 * so whichever is called last decides it; setContentType also turns tab names into the server's
 * type list. build can change state itself: it may clear the auth token and it fixes the
 * published_before_new cutoff on first use, so one instance can page through results against a
 * stable cutoff.
 */
package com.valrara.popxo.fragments;

import android.content.Context;
import android.net.Uri;

import com.valrara.popxo.authentication.AuthenticationManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

public class FeedsUrlBuilder {
    public static final String TYPE_MEMES = "Memes";
    public static final String TYPE_STORY = "Story";
    public static final String TYPE_IMAGE_POLL = "Image Poll";
    public static final String TYPE_QUIZ = "Myth or Fact";
    public static final String TYPE_VIDEO = "Video";
    public static final String TYPE_SHOP = "Shop";

    public static final String ENDPOINT_LIKED = "/api/v14/liked_entities/?";
    public static final String ENDPOINT_SAVED = "/api/v10/user_stories/?";
    public static final String ENDPOINT_SEARCH = "/api/v14/searches/?";
    public static final String ENDPOINT_HOME = "/api/v14/app_posts/home_feed_app/?";
    /**
     * The section endpoints already carry a section parameter, and build's parameters are appended
     * after it.
     */
    public static final String ENDPOINT_READ = "/api/v14/app_posts/feed_app_section?section=read";
    public static final String ENDPOINT_WATCH = "/api/v14/app_posts/feed_app_section?section=watch";
    public static final String ENDPOINT_HANGOUT = "/api/v14/app_posts/feed_app_section?section=hangout";
    public static final String ENDPOINT_POLL = "/api/v14/app_posts/feed_app_section?section=poll";
    public static final String ENDPOINT_QUESTION = "/api/v14/app_posts/feed_app_section?section=question";
    private static final String DEFAULT_BASE = "https://api.popxo.com";
    private static final String DEFAULT_ENDPOINT = "/api/v14/app_posts/home_feed_app/?";
    private static final String ENDPOINT_SHOP = "/api/v11/app_posts?extra_categories=xShoppable&";
    private static final String TAG = "FeedsUrlBuilder";
    /**
     * Server type lists that setContentType assigns for the Read, Shop, Watch and Hangout tab
     * names.
     */
    private final String contentTypeForRead = "wordpress_post,wordpress_video";
    private final String contentTypeForShop = "product,wordpress_post,wordpress_video,product_story,shop";
    private final String contentTypeForWatch = "youtube_video";
    private final String contentTypeForHangout = "question,poll,image_poll";
    private final Context context;
    private String authToken;
    private String base;
    private String category;
    private String contentType;
    private String endPoint;
    private Integer limit;
    private String mainSlug;
    private Integer page;
    /**
     * Paging cursor sent as next_paging_state. Null leaves it out, and setPage(1) resets it so a
     * first page starts without a cursor.
     */
    private String nextPageState = null;
    /**
     * Sent as published_before_new. build fills it from the current GMT time when null and then
     * keeps it, so later pages share one cutoff.
     */
    private String publishedBeforeNew;
    private String query;
    private String slug;
    private String subSlug;
    private String type;

    public FeedsUrlBuilder(Context c) {
        super();
        context = c;
        base = DEFAULT_BASE;
        endPoint = DEFAULT_ENDPOINT;
        page = 1;
        // The token is read once here, so a token stored later is only used after setAuthToken is
        // called.
        authToken = AuthenticationManager.getAuthenticationToken(context);
    }

    /**
     * Build URL.
     *
     * @return full URL
     */
    public String build() {
        // base and endPoint are joined as-is, so base needs no trailing slash and endPoint a
        // leading one, as the defaults have.
        Uri.Builder baseUrl = Uri.parse(base + endPoint).buildUpon();
        baseUrl.appendQueryParameter("page", String.valueOf(page));

        if (null != limit) {
            baseUrl.appendQueryParameter("limit", String.valueOf(limit));
        }

        if (null != query) {
            baseUrl.appendQueryParameter("q", query);
        }

        // Empty categories are skipped and spaces are stripped, so "Hair Care, Skin" is sent as
        // "HairCare,Skin".
        if (null != category && !category.equalsIgnoreCase("")) {
            String categoriesWithoutSpaces = category.replaceAll(" ", "");

            baseUrl.appendQueryParameter("categories", categoriesWithoutSpaces);
        }

        if (null != contentType && !contentType.equalsIgnoreCase("")) {
            baseUrl.appendQueryParameter("type", contentType);
        }

        if (null != slug) {
            baseUrl.appendQueryParameter("slug", slug);
        }

        if (null != mainSlug) {
            // mainSlug and subSlug are sent as sub_categories and further_sub_categories, not
            // under their own names.
            baseUrl.appendQueryParameter("sub_categories", mainSlug);
        }

        if (null != subSlug) {
            baseUrl.appendQueryParameter("further_sub_categories", subSlug);
        }

        baseUrl.appendQueryParameter("sp", AuthenticationManager.getDeviceId(context));

        // Saved feeds of a logged-in male user are requested without auth token from now on
        if (null != contentType && contentType.equalsIgnoreCase("Saved") && AuthenticationManager.isMaleLoggedIn(context)) {
            setAuthToken(null);
        } else if (null != type && type.equalsIgnoreCase("Saved") && AuthenticationManager.isMaleLoggedIn(context)) {
            setAuthToken(null);
        }

        // This runs after the Saved check, so a token cleared there is not sent.
        if (null != authToken) {
            baseUrl.appendQueryParameter("auth_token", authToken);
        }

        if (nextPageState != null) {
            baseUrl.appendQueryParameter("next_paging_state", nextPageState);
        }

        if (publishedBeforeNew != null) {
            baseUrl.appendQueryParameter("published_before_new",
                    publishedBeforeNew);
        } else {
            // On the first build without a cutoff, getDate and getTime give a yyyy-MM-dd HH:mm:ss
            // value that is stored, and later pages reuse it until setPublishedBeforeNew replaces
            // it.
            publishedBeforeNew = getDate() + " " + getTime();

            baseUrl.appendQueryParameter("published_before_new",
                    publishedBeforeNew);
        }

        // Uri.Builder encodes each appended value, so spaces, such as the one in the cutoff, are
        // percent-encoded.
        String returnUrl = String.valueOf(baseUrl.build());

        return returnUrl;
    }

    /**
     * Formatted in GMT with the US locale; combined with getTime to form the
     * published_before_new cutoff.
     */
    public String getDate() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("gmt"));

        return simpleDateFormat.format(System.currentTimeMillis());
    }

    /**
     * Return current page value.
     *
     * @return page value
     */
    public Integer getPage() {
        return page;
    }

    public void setNextPageState(String nextPageState) {
        this.nextPageState = nextPageState;
    }

    public String getPublishedBeforeNew() {
        return publishedBeforeNew;
    }

    /**
     * Same GMT, US-locale setup as getDate but for the 24-hour time of day. Each call makes its
     * own formatter and reads the clock again.
     */
    public String getTime() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("gmt"));

        return simpleDateFormat.format(System.currentTimeMillis());
    }

    /**
     * Update the auth token query parameter.
     *
     * @param authToken auth token
     * @return FeedsUrlBuilder
     */
    public FeedsUrlBuilder setAuthToken(String authToken) {
        this.authToken = authToken;
        return this;
    }

    /**
     * Update the base URL.
     *
     * @param base base URL
     * @return FeedsUrlBuilder
     */
    public FeedsUrlBuilder setBase(String base) {
        this.base = base;

        return this;
    }

    public FeedsUrlBuilder setCategory(String category) {
        this.category = category;
        return this;
    }

    /**
     * Read, Watch and Hangout also switch the endpoint, while Shop changes only the type. The
     * match is case-sensitive, so "read" falls to the default branch, and a null argument throws
     * NullPointerException.
     */
    public void setContentType(String contentType) {
        ArrayList<String> contentTypes = null;

        Objects.requireNonNull(contentType);
        switch (contentType) {
            case "Read":
                endPoint = ENDPOINT_READ;
                this.contentType = contentTypeForRead;
                break;
            case "Shop":
                this.contentType = contentTypeForShop;
                break;
            case "Watch":
                endPoint = ENDPOINT_WATCH;
                this.contentType = contentTypeForWatch;
                break;
            case "Hangout":
                endPoint = ENDPOINT_HANGOUT;
                this.contentType = contentTypeForHangout;
                break;
            default:
                // Splits on commas and replaces known aliases case-insensitively; other entries
                // are kept as given.
                contentTypes = new ArrayList<>(Arrays.asList(contentType.split(",")));
                final ArrayList<String> newList = new ArrayList<>();

                for (final String currentString : contentTypes) {
                    if (currentString.equalsIgnoreCase("story"))
                        newList.add("wordpress_post,wordpress_video");
                    else if (currentString.equalsIgnoreCase("poll"))
                        newList.add("poll,image_poll");
                    else if (currentString.equalsIgnoreCase("meme"))
                        newList.add("image_card");
                    else if (currentString.equalsIgnoreCase("video"))
                        newList.add("youtube_video");
                    else if (currentString.equalsIgnoreCase("ama"))
                        newList.add("ama_topic");
                    else
                        newList.add(currentString);
                }

                contentTypes = newList;

                // The list's toString gives "[a, b]", so the brackets and spaces are removed and
                // doubled commas collapsed. For example "story,Meme" gives
                // "[wordpress_post,wordpress_video, image_card]", which becomes
                // "wordpress_post,wordpress_video,image_card".
                this.contentType = contentTypes.toString()
                        .replace("[", "")
                        .replace("]", "")
                        .replace(",,", ",")
                        .replace(" ", "");
                break;
        }
    }

    public FeedsUrlBuilder setEndPoint(String endPoint) {
        this.endPoint = endPoint;
        return this;
    }

    public FeedsUrlBuilder setLimit(Integer limit) {
        this.limit = limit;
        return this;
    }

    public void setMainSlug(String mainSlug) {
        this.mainSlug = mainSlug;
    }

    /**
     * Returning to page 1 clears the paging cursor, and other pages keep it. The Integer is
     * unboxed for the comparison, so a null page throws NullPointerException.
     */
    public FeedsUrlBuilder setPage(Integer page) {
        this.page = page;

        if(page == 1)
            this.nextPageState = null;

        return this;
    }

    public FeedsUrlBuilder setPublishedBeforeNew(String publishedBeforeNew) {
        this.publishedBeforeNew = publishedBeforeNew;
        return this;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public FeedsUrlBuilder setSlug(String slug) {
        this.slug = slug;
        return this;
    }

    public void setSubSlug(String subSlug) {
        this.subSlug = subSlug;
    }

    /**
     * Stores type for build's Saved check and picks the endpoint. Matching is case-sensitive,
     * unknown names get the home feed, and a later setContentType call can overwrite the endpoint.
     */
    public FeedsUrlBuilder setType(String type) {
        this.type = type;

        Objects.requireNonNull(type);
        switch (type) {
            case "Read":
                endPoint = ENDPOINT_READ;
                break;
            case "Shop":
                endPoint = ENDPOINT_SHOP;
                break;

            case "Watch":
                endPoint = ENDPOINT_WATCH;
                break;

            case "Hangout":
                endPoint = ENDPOINT_HANGOUT;
                break;

            case "Saved":
                endPoint = ENDPOINT_SAVED;
                break;
            case "Searched":
                endPoint = ENDPOINT_SEARCH;
                break;

            default:
                endPoint = ENDPOINT_HOME;
                break;
        }
        return this;
    }
}
