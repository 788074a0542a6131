/*
 * Screen that shows badges in three-column grids: earned, oh so close, and still to earn. The
 * layout is bound and the data requested in loadData, not onCreate. When a user_name extra is
 * present, only that user's earned badges are fetched. Otherwise, all three sections are fetched
 * for the signed-in user. Each request parses its JSON objects through getDataFromJsonObj into the
 * list behind that section's adapter, hides the section's progress bar and notifies the adapter;
 * network errors go to the shared error listener and a toast.
 */
package com.valrara.popxo.user;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.valrara.popxo.PopXoApplication;
import com.valrara.popxo.R;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.authentication.LoginableActivity;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.entities.Badge;
import com.valrara.popxo.helper.Log;
import com.valrara.popxo.helper.POPxoErrorResponseListener;
import com.valrara.popxo.helper.POPxoJsonArrayRequest;
import com.valrara.popxo.helper.POPxoJsonObjectRequest;
import com.valrara.popxo.helper.POPxoResponseListener;
import com.valrara.popxo.helper.VolleySingleton;
import com.valrara.popxo.tracker.CustomTracker;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BadgesActivity extends LoginableActivity {


    private static final String TAG = "BadgesActivity";
    /**
     * Intent extra keys. The presence of USER_NAME alone selects the other-user mode, and USER_ID
     * is then read as an int.
     */
    public static final String USER_ID = "user_id";
    public static final String USER_NAME = "user_name";

    @BindView(R.id.question_title)
    public TypefacedTextView toolbarTitle;
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.activity_badges_rv_badges)
    public RecyclerView rvBadges;
    @BindView(R.id.activity_badges_rv_badges_ohsoclose)
    public RecyclerView rvOhsoClose;
    @BindView(R.id.activity_badges_rv_badges_close)
    public RecyclerView rvBadgesClose;
    @BindView(R.id.activity_badges_microtext)
    public TypefacedTextView microtext;
    @BindView(R.id.progressBar_earn)
    public ProgressBar progressBarEarn;
    @BindView(R.id.progressBar_ohsoclose)
    public ProgressBar progressBarOhsoClose;
    @BindView(R.id.progressBar_other)
    public ProgressBar progressBarOther;
    @BindView(R.id.badges_activity_title_tv1)
    public TypefacedTextView titie1;
    @BindView(R.id.badges_activity_title_tv3)
    public TypefacedTextView title3;
    @BindView(R.id.badges_activity_title_tv2)
    public TypefacedTextView title2;
    @BindView(R.id.parentView)
    public LinearLayout parentView;

    /**
     * Each list is the one its adapter was built with, so the loaders fill the list in place and
     * then notify the adapter.
     */
    public ArrayList<Badge> receivedBadges;
    public BadgesAdapter badgesAdapter;
    public ArrayList<Badge> closeBadges;
    public BadgesAdapter closeBadgesAdapter;

    private ArrayList <Badge> ohsocloseBadges;
    private BadgesAdapter ohsocloseBadgesAdapter;


    /**
     * Rendered through Html.fromHtml as the line above the grids; it is hidden in the other-user
     * mode.
     */
    private String topTitle = "<font color=#8B000000>Badges are given for special contributions to the community. Want to earn more badges?</font><font color=#00BFA5><strong> Here’s how</strong></font><font color=#8B000000>.</font>";


    private String badgesUrl;
    private String badgesUrlCloseBadges;
    /**
     * Stays null in the other-user mode; loadBadges compares against it to tell the oh-so-close
     * request apart.
     */
    private String badgesUrlohsoCloseBadges;
    private CustomTracker tracker;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tracker = ((PopXoApplication) getApplication()).getTracker();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen name is reported each time the activity comes to the front.
        tracker.setScreen(this,"My badges");
    }

    @Override
    public void loadData() {
        super.loadData();
        setContentView(R.layout.activity_badges);
        // Must follow setContentView, because binding looks up the views in the window's layout;
        // every @BindView field is null until then.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);

        microtext.setText(Html.fromHtml(topTitle));

        // Creating an instance of badge adapter
        receivedBadges = new ArrayList<>();
        // Each section passes its own type number, 0, 1 or 2, to its adapter.
        badgesAdapter = new BadgesAdapter(this, receivedBadges, 0);
        rvBadges.setLayoutManager(new GridLayoutManager(this, 3));
        rvBadges.setAdapter(badgesAdapter);

        // Creating the badge adapter for oh so close field.
        ohsocloseBadges = new ArrayList<>();
        ohsocloseBadgesAdapter = new BadgesAdapter(this, ohsocloseBadges, 1);
        rvOhsoClose.setLayoutManager(new GridLayoutManager(this, 3));
        rvOhsoClose.setAdapter(ohsocloseBadgesAdapter);

        // Creating the badge adapter for close field.
        closeBadges = new ArrayList<>();
        closeBadgesAdapter = new BadgesAdapter(this, closeBadges, 2);
        rvBadgesClose.setLayoutManager(new GridLayoutManager(this, 3));
        rvBadgesClose.setAdapter(closeBadgesAdapter);

        // If there is a user_name in the intent extras, another user's badges are shown
        // and a different url is used for fetching data.
        Bundle bundle = getIntent().getExtras();
        // Only the USER_NAME key is checked. If USER_ID is missing, getInt falls back to 0 and
        // that id is sent.
        if((bundle != null) && (bundle.containsKey(USER_NAME))) {
            // The token and the viewed user's id go in the query string of the history request.
            badgesUrl = "https://api.app.example/api/v4/users/badges_history?auth_token=" + AuthenticationManager.getAuthenticationToken(this) + "&user_id=" + bundle.getInt(USER_ID);

            // Setting text for various fields using bundle info.
            toolbarTitle.setText(bundle.getString(USER_NAME) + "'s badges");
            microtext.setVisibility(View.GONE);
            titie1.setText("Badges " + bundle.getString(USER_NAME) + " earned!");
            // Don't need to show title2 and title3
            title2.setVisibility(View.GONE);
            title3.setVisibility(View.GONE);

            // Only the earned badges are loaded here, so the progress bars
            // of the other two badge sections are turned off explicitly.
            progressBarOther.setVisibility(View.GONE);
            progressBarOhsoClose.setVisibility(View.GONE);

            // In this mode only the earned-badges request is sent.
            loadBadgesHistory();

        } else {
            // The default condition is for the my badges section.
            badgesUrl="https://api.app.example/api/v4/users/badges_history?auth_token=" + AuthenticationManager.getAuthenticationToken(this);

            // The two pending-badge endpoints are on v3, while the history request uses v4.
            badgesUrlCloseBadges = "https://api.app.example/api/v3/users/badges_to_be_earned?auth_token=" + AuthenticationManager.getAuthenticationToken(this);
            toolbarTitle.setText("My Badges");
            badgesUrlohsoCloseBadges = "https://api.app.example/api/v3/users/oh_so_close_badges?auth_token=" + AuthenticationManager.getAuthenticationToken(this);
            // All three requests are queued together and may answer in any order. Each handler
            // only touches its own list, progress bar and adapter.
            loadBadgesHistory();
            // Loading the oh so close badges data
            loadBadges(ohsocloseBadgesAdapter,badgesUrlohsoCloseBadges,ohsocloseBadges,progressBarOhsoClose);
            // Loading the close badges data
            loadBadges(closeBadgesAdapter,badgesUrlCloseBadges,closeBadges, progressBarOther);
        }


    }

    /**
     * Shared loader for the two pending-badge sections. The response is expected to be a bare JSON
     * array of badge objects.
     */
    private void loadBadges(final BadgesAdapter adapter, final String url, final ArrayList<Badge> badges, final ProgressBar progressBar){
        // The auth token is masked so it does not end up in the log
        Log.d(TAG, url.replaceAll("auth_token=[^&]*", "auth_token=***"));
        POPxoJsonArrayRequest request = new POPxoJsonArrayRequest(this, Request.Method.GET, url, null, new POPxoResponseListener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                super.onResponse(BadgesActivity.this, response);

                try {
                    Log.d(TAG, response.toString(4));
                    // Clearing first means a later response replaces the section's contents rather
                    // than adding to them.
                    badges.clear();

                    // Only the oh-so-close request hides its heading, title3, when the list is
                    // empty. An empty close-badges reply leaves title2 showing. In the other-user
                    // mode the field is null, so this check is skipped.
                    if((badgesUrlohsoCloseBadges != null ) && (badgesUrlohsoCloseBadges.equals(url))){
                        if(response.length() == 0){
                            title3.setVisibility(View.GONE);
                        }
                    }
                    // A malformed element throws and ends the loop. Items parsed before it stay in
                    // the list, but the adapter is not notified.
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject object = response.getJSONObject(i);
                        Badge item = getDataFromJsonObj(object);
                        badges.add(item);
                    }
                    // The spinner is hidden here after a successful parse, or below on a
                    // JSONException. On a network error it stays visible.
                    progressBar.setVisibility(View.GONE);

                    adapter.notifyDataSetChanged();
                    Log.d(TAG, "Notified data set changed successfully");
                } catch (JSONException je) {
                    Log.e(TAG, je.toString());
                    je.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Could not load badges", Toast.LENGTH_SHORT).show();
                }

            }
        }, new POPxoErrorResponseListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The base listener gets the URL and activity. Then the raw message is shown, and
                // "" + a null message shows the text "null".
                super.onErrorResponse(error, url, BadgesActivity.this);
                Toast.makeText(getApplicationContext(), "" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(request);
    }

    /**
     * Fetches the earned badges. Unlike loadBadges, the response is an object, and receivedBadges
     * is not cleared, so items add up across responses.
     */
    private void loadBadgesHistory() {
        POPxoJsonObjectRequest request = new POPxoJsonObjectRequest(this, Request.Method.GET, badgesUrl, null, new POPxoResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                super.onResponse(BadgesActivity.this, response);
                try {
                    Log.d(TAG, response.toString(4));
                    // The response must be an object holding a "badge_history" array. A missing
                    // key throws a JSONException, which is logged, and the spinner is hidden below.
                    JSONArray jsonArray= response.getJSONArray("badge_history");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        Badge item = getDataFromJsonObj(object);
                        receivedBadges.add(item);
                    }
                    progressBarEarn.setVisibility(View.GONE);
                    badgesAdapter.notifyDataSetChanged();
                    Log.d(TAG, "Notified data set changed successfully");
                } catch (JSONException je) {
                    Log.e(TAG, je.toString());
                    je.printStackTrace();
                    progressBarEarn.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Could not load badges", Toast.LENGTH_SHORT).show();
                }
            }
        }, new POPxoErrorResponseListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Reads the field badgesUrl at the time of the error, which is the URL that
                // loadData set.
                super.onErrorResponse(error, badgesUrl, BadgesActivity.this);
                Toast.makeText(getApplicationContext(), "" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
    });
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(request);
    }

    /**
     * Builds one Badge from a JSON object. Every badge is marked received, whichever section it
     * comes from. The keys read with getString must be present, or a JSONException stops the whole
     * section's parse. given_on and badge_icon_path_light are optional.
     */
    public Badge getDataFromJsonObj(JSONObject object) throws JSONException {
        Badge item = new Badge();
        item.setReceived(true);
        item.setBadgeName(object.getString("badge_name"));
        item.setBadgeUrl(object.getString("badge_icon_path"));
        if (object.has("given_on")) {
            item.setBadgeGivenOn(object.getString("given_on"));
        }
        if (object.has("badge_icon_path_light")) {
            item.setBadgeUrlLight(object.getString("badge_icon_path_light"));
        }
        item.setBadgeDescriptionText(object.getString("badge_description"));
        item.setBadgeDiscriptionTextColor(object.getString("description_color"));
        item.setBadgeBgColor(object.getString("badge_background_color"));
        item.setBadgeFooterText(object.getString("footer_text"));
        item.setBadgeFooterTextColor(object.getString("footer_text_color"));
        item.setBadgeCloseBtn(object.getString("button_color"));
        item.setBadgeTitleColor(object.getString("title_color"));
        // isNull is true both for a missing key and for JSON null. In either case the
        // call-to-action button is hidden. Otherwise all four cta_ keys are required.
        if (object.isNull("cta_button_text"))
        {
            item.setBadgeIsVisible(false);
        }
        else{
            item.setBadgeIsVisible(true);
            item.setBadgeBottomBtnText(object.getString("cta_button_text"));
            item.setBadgeBootomBtnTextColor(object.getString("cta_button_text_color"));
            item.setBadgeBottomBtnColor(object.getString("cta_button_color"));
            item.setBadgeBottomUrl(object.getString("cta_url"));
        }

        return item;
    }


    @OnClick(R.id.question_back_button)
    public void backBtn() {
        // The toolbar's back button behaves like the system back key.
        onBackPressed();
    }

    @OnClick(R.id.activity_badges_microtext)
    public void microtextClick() {

    }


}
