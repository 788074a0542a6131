/*
 * Turns incoming deep links into Intents for the matching screens. handleBranchReferringParams is
 * the entry point: it takes Branch referring params or the activity's own intent data, picks a
 * URI, and usually hands it to loadData, which matches URL substrings in a fixed order. Links it
 * can't resolve locally go to handleBranchNonParsedLinks, which asks the Branch API to expand
 * them. branchApiResponseListener then feeds the answer back through handleBranchReferringParams
 * or starts a screen itself.
 */
package com.valrara.popxo.deeplinking;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.valrara.popxo.MainActivity;
import com.valrara.popxo.PlayListDetailActivity;
import com.valrara.popxo.R;
import com.valrara.popxo.StoryCardDetailActivity;
import com.valrara.popxo.VideoDetailActivity;
import com.valrara.popxo.ama.AmaDetailActivity;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.community.AskQuestionActivity;
import com.valrara.popxo.community.PeriodTrackerDetailActivity;
import com.valrara.popxo.community.QuestionDetailActivity;
import com.valrara.popxo.helper.Log;
import com.valrara.popxo.helper.POPxoErrorResponseListener;
import com.valrara.popxo.helper.POPxoJsonObjectRequest;
import com.valrara.popxo.helper.POPxoResponseListener;
import com.valrara.popxo.helper.Utils;
import com.valrara.popxo.helper.VolleySingleton;
import com.valrara.popxo.polling.ImagePollDetailActivity;
import com.valrara.popxo.polling.PollDetailActivity;
import com.valrara.popxo.shop.ShopBaseActivity;
import com.valrara.popxo.shop.ShopConstants;
import com.valrara.popxo.tracker.CustomTracker;
import com.valrara.popxo.user.MyProfileActivity;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class DeeplinkHandler {
    private static final String TAG = "DeeplinkHandler";

    private final AppCompatActivity activity;
    private final CustomTracker tracker;

    public DeeplinkHandler(AppCompatActivity activity) {
        this.activity = activity;
        this.tracker = CustomTracker.getInstance(activity);
    }

    /**
     * Checks run top to bottom and the first substring match wins, and anything unmatched opens
     * story detail with the whole URL. A null return means the branch navigated on its own, queued
     * a network lookup, or only tagged the current intent, so the caller should start nothing.
     */
    private Intent loadData(String url, JSONObject jsonObj) {
        Intent redirectIntent = null;
        if (url.contains("lumio.example/user")) {
            redirectIntent = new Intent(activity, MyProfileActivity.class);
            // The profile id is the logged-in user's own id, not one taken from the URL. When not
            // logged in, the intent carries no id.
            if (AuthenticationManager.isLoggedIn(activity))
                redirectIntent.putExtra("public_profile_id",
                        Integer.valueOf(AuthenticationManager.getUserId(activity)));  //user id
        } else if (url.contains("lumio.example/question/")) {
            tracker.sendDeeplinkQuestionOpen();
            redirectIntent = new Intent(activity, QuestionDetailActivity.class);
            // question (ELO) detail
            redirectIntent.putExtra("question_id", Uri.parse(url).getLastPathSegment());
        } else if (url.contains("lumio.example/ask")) {
            redirectIntent = new Intent(activity, AskQuestionActivity.class);
        } else if (url.contains("lumio.example/poll")) {
            // poll detail
            redirectIntent = new Intent(activity, PollDetailActivity.class);
            // Ids are the URL's last path segment as a String: a poll link ending /123 gives
            // poll_id "123".
            redirectIntent.putExtra("poll_id", Uri.parse(url).getLastPathSegment());
        } else if (url.contains("lumio.example/video")) {
            // video detail
            redirectIntent = new Intent(activity, VideoDetailActivity.class);
            redirectIntent.putExtra("video_id", Uri.parse(url).getLastPathSegment());
        } else if (url.contains("lumio.example/image_poll")) {
            // image poll
            redirectIntent = new Intent(activity, ImagePollDetailActivity.class);
            redirectIntent.putExtra("poll_id", Uri.parse(url).getLastPathSegment());
        } else if (url.contains("lumio.example/brandshop")) {
            // The segment is parsed with Integer.valueOf, so a non-numeric segment throws
            // NumberFormatException, which is not caught here.
            Utils.moveToProfileScreen(activity, Integer.valueOf(Uri.parse(url).getLastPathSegment()));
            return null;
        } else if (url.contains("lumio.example/deeplinks/") || url.contains("popxo://deeplinks")) {
            tracker.sendInternalDeeplink("clicked");
            // These links are sent to the Branch lookup as they are, so they must carry their own
            // branch_url query parameter.
            handleBranchNonParsedLinks(url);
            return null;
        } else if (url.contains("lumio.app.example") || url.contains("lumio.test-app.example")) {

            // The URL is copied into its own branch_url query parameter, because
            // handleBranchNonParsedLinks reads only that parameter when building the request.
            handleBranchNonParsedLinks(Uri.parse(url).buildUpon().appendQueryParameter("branch_url", url).build().toString());

            return null;
        } else if (url.contains("lumio.example/agonyaunt/")) {
            // ama detail
            redirectIntent = new Intent(activity, AmaDetailActivity.class);
            redirectIntent.putExtra("ama_id", Uri.parse(url).getLastPathSegment());
        } else if (url.contains("lumio.example/gulabo")) {
            redirectIntent = new Intent(activity, PeriodTrackerDetailActivity.class);
            return redirectIntent;
        } else if (url.contains("lumio.example/playlist") && jsonObj != null) {
            redirectIntent = new Intent(activity, PlayListDetailActivity.class);
            String[] array = url.split("index=");
            // The index is the text after index= up to the next &: for ?index=7&t=2 the split
            // gives two parts, and 7&t=2 becomes 7. With no index= it is 0, and a non-numeric
            // value throws NumberFormatException.
            redirectIntent.putExtra("video_id", array.length == 2 ? Integer.valueOf(array[1].split("&")[0]) : 0);
            redirectIntent.putExtra("playlist_id", Uri.parse(url).getLastPathSegment());
        } else if (url.contains("lumio.example/shop")) {
            // Inside MainActivity, the shop tab is requested by tagging the current intent and
            // returning null, so no new screen starts. Elsewhere, a MainActivity intent asks for
            // the Shop fragment.
            if (activity instanceof MainActivity && activity.getIntent() != null) {
                activity.getIntent().putExtra("fragment_type", "Shop");
                return null;
            } else {
                redirectIntent = new Intent(activity, MainActivity.class);
                redirectIntent.putExtra("fragment_type", "Shop");
                redirectIntent.putExtra("fragment_sub_type", "Shop");
            }
        } else if (url.contains("lumio.example/product")) {
            // Unlike the shop branch, this tags the current intent and still returns a
            // ShopBaseActivity intent that opens the product detail by slug.
            if (activity instanceof MainActivity && activity.getIntent() != null) {
                activity.getIntent().putExtra("fragment_type", "Shop");
            }
            redirectIntent = new Intent(activity, ShopBaseActivity.class);
            redirectIntent.putExtra("slug", Uri.parse(url).getLastPathSegment());
            redirectIntent.putExtra(ShopConstants.KEY_MOVE_TO, ShopConstants.MOVE_TO_DETAIL);
        } else {
            // story detail
            tracker.sendDeeplinkStoryOpen(url);
            redirectIntent = new Intent(activity, StoryCardDetailActivity.class);
            redirectIntent.putExtra("extra_story_url", url);
        }
        return redirectIntent;
    }

    /**
     * Handles the Branch API answer. The type in data decides the action, in order: the first type
     * checked starts a redirect intent built from package_name and activity_data; share starts a
     * referral share; otherwise a deep_link_url sends data through handleBranchReferringParams,
     * and any intent it returns is started. A missing key is caught as JSONException and nothing
     * starts.
     */
    public POPxoResponseListener branchApiResponseListener = new POPxoResponseListener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            onResponse(activity, response);
            try {
                Log.d("DeeplinkHandler", response.toString());
                if (response.has("data") && response.getJSONObject("data").has("type") && response.getJSONObject("data").getString("type").equalsIgnoreCase("clever_tap")) {
                    JSONObject object = response.getJSONObject("data");
                    Bundle bundle = new Bundle();
                    bundle.putString("package_name", object.getString("package_name"));
                    // activity_data arrives URL-encoded. It is decoded with the platform default
                    // charset, then parsed as JSON, so invalid JSON throws JSONException.
                    bundle.putString("activity_data", new JSONObject(URLDecoder.decode(object.getString("activity_data"))).toString());
                    tracker.sendInternalDeeplink("success");
                    activity.startActivity(Utils.getClevertapRedirectIntent(activity, bundle));

                } else if (response.has("data") && response.getJSONObject("data").has("type") && response.getJSONObject("data").getString("type").equalsIgnoreCase("share")) {
                    CustomTracker.getInstance(activity).sendFriendInvite("Pop-up");
                    Utils.shareReferralLink(activity);
                } else if (response.has("data") && response.getJSONObject("data").has("deep_link_url")) {

                    // handleBranchReferringParams passes deep_link_url straight to loadData only
                    // when +clicked_branch_link is true. Otherwise it parses it as a URI and
                    // routes it by scheme.
                    final Intent intent = handleBranchReferringParams(response.getJSONObject("data"));
                    if (intent != null) {
                        activity.startActivity(intent);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    public void handleBranchNonParsedLinks(String url) {
        final Uri uri = Uri.parse(url);
        VolleySingleton instance = VolleySingleton.getInstance(activity);
        // The key comes from a string resource, and the branch_url query parameter is re-encoded
        // as the url argument. The request is queued asynchronously: replies arrive at
        // branchApiResponseListener, and errors are printed.
        String branchApiUrl = new StringBuilder("https://api.branch.io/v1/url?branch_key=")
                .append(activity.getResources().getString(R.string.BRANCH_IO_KEY)).append("&url=")
                .append(Uri.encode(uri.getQueryParameter("branch_url"))).toString();
        POPxoJsonObjectRequest branchRequest = new POPxoJsonObjectRequest(activity, Request.Method.GET
                , branchApiUrl, null, branchApiResponseListener, new POPxoErrorResponseListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onErrorResponse(error, branchApiUrl, activity);
                error.printStackTrace();
            }
        });

        instance.addToRequestQueue(branchRequest);
    }

    /**
     * Returns the Intent to start, or null in these cases: nothing matched, a needed key was
     * absent, loadData navigated itself, or a JSONException was caught.
     */
    public Intent handleBranchReferringParams(JSONObject referringParams) {
        Intent redirectIntent = null;
        try {
            // For a clicked Branch link, only type and deep_link_url are used, so a clicked link
            // with neither yields null.
            if (referringParams != null && referringParams.has("+clicked_branch_link") && referringParams.getBoolean("+clicked_branch_link")) {
                Log.d(TAG, "Handling referring params: " + referringParams.toString(4));
                if (referringParams.has("type") && referringParams.getString("type").equalsIgnoreCase("clever_tap")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("package_name", referringParams.getString("package_name"));
                    bundle.putString("activity_data", new JSONObject(URLDecoder.decode(referringParams.getString("activity_data"))).toString());
                    redirectIntent = Utils.getClevertapRedirectIntent(activity, bundle);
                } else if (referringParams.has("deep_link_url")) {
                    String data = referringParams.getString("deep_link_url");
                    redirectIntent = loadData(data, referringParams);
                }
            } else {

                // Otherwise the URI comes from, in order, +non_branch_link, deep_link_url, then
                // the activity's intent data, so params take precedence over the launching intent.
                Uri data;
                if (referringParams != null && referringParams.has("+non_branch_link")) {
                    Log.d(TAG, "Handling referring params: " + referringParams.toString(4));
                    String nonBranchUrl = referringParams.getString("+non_branch_link");
                    data = Uri.parse(nonBranchUrl);
                } else if (referringParams != null && referringParams.has("deep_link_url")) {
                    data = Uri.parse(referringParams.getString("deep_link_url"));
                } else {

                    data = activity.getIntent().getData();
                }
                if (data != null) {
                    Log.d(TAG, "DATA String" + data);

                    // The app's deeplinks path goes to loadData whole, which starts the Branch
                    // lookup. Other custom-scheme URIs are checked for a url query parameter
                    // first.
                    if (data.toString().contains("popxo://deeplinks")) {
                        String url = data.toString();
                        redirectIntent = loadData(url, referringParams);
                    } else if (data.toString().contains("popxo://")) {
                        String url = data.getQueryParameter("url");
                        if (url == null) {
                            // Without url, the path becomes the story URL. target_url is read only
                            // when the path is null, and it is the only case in this scheme branch
                            // routed through loadData.
                            if (data.getPath() != null) {
                                url = data.getPath();
                                tracker.sendDeeplinkStoryOpen(url);
                                redirectIntent = new Intent(activity, StoryCardDetailActivity.class);
                                redirectIntent.putExtra("extra_story_url", url);
                            } else {
                                if (data.toString().contains("target_url")) {
                                    url = data.getQueryParameter("target_url");
                                    redirectIntent = loadData(url, referringParams);
                                }
                            }
                        } else {
                            Log.d(TAG, url);
                            tracker.sendDeeplinkStoryOpen(url);
                            redirectIntent = new Intent(activity, StoryCardDetailActivity.class);
                            redirectIntent.putExtra("extra_story_url", url);
                        }
                    } else {
                        String url = data.toString();
                        redirectIntent = loadData(url, referringParams);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return redirectIntent;
    }

}
