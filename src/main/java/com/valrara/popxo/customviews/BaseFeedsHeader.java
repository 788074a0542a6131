/*
 * Renders the header above a community feed item: the asker's avatar and name, a save button and a
 * report button. setData binds the activity, adapter and item, loads a larger version of the
 * avatar and picks the name text from login state and sentinel names. Clicks on the avatar or name
 * open the author's profile. Save goes through a login check and then a form POST whose success is
 * passed to an overridable hook. Report clicks go to an empty method.
 */
package com.valrara.popxo.customviews;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.valrara.popxo.POPxoBaseDetailActivity;
import com.valrara.popxo.PopXoApplication;
import com.valrara.popxo.R;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.authentication.LoginActivity;
import com.valrara.popxo.entities.Entity;
import com.valrara.popxo.entities.Story;
import com.valrara.popxo.entities.community.CommunityItem;
import com.valrara.popxo.helper.Log;
import com.valrara.popxo.helper.POPxoErrorResponseListener;
import com.valrara.popxo.helper.POPxoResponseListener;
import com.valrara.popxo.helper.POPxoStringRequest;
import com.valrara.popxo.helper.POPxoToast;
import com.valrara.popxo.helper.Utils;
import com.valrara.popxo.helper.VolleySingleton;
import com.valrara.popxo.tracker.CustomTracker;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The header class for Feeds
 */
public class BaseFeedsHeader extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "FeedsHeader";
    /**
     * Grows by one ImageLoader container on every setData call; this class never removes them.
     */
    public ArrayList<ImageLoader.ImageContainer> imageContainers = new ArrayList<>();
    private static final int SAVE = 1;
    public Activity activity;
    public CustomTracker tracker;
    public RecyclerView.Adapter adapter;
    public String feedName;

    public CircleImageView userImage;
    public TypefacedTextView userNameTv;
    public ImageView userNameBlur;
    public FlatButton actionSave;
    public View reportbtn;
    public Entity data;
    /**
     * When true, logged-out users see the blur overlay and the asker text with an empty name
     * instead of the real one.
     */
    public boolean isPOPxoContent = true;

    /**
     * Does not inflate the layout, so the child view fields stay null until setView is called.
     */
    public BaseFeedsHeader(Context context) {
        super(context);
    }


    /**
     * Used when the view is inflated from XML. It gets the tracker from the application object,
     * which must be a PopXoApplication, then inflates the children.
     */
    public BaseFeedsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);

        PopXoApplication application = (PopXoApplication) context.getApplicationContext();
        tracker = application.getTracker();

        setView(context);


    }


    /**
     * Set view.
     */
    public void setView(Context context) {

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflates feeds_header with this view as root, so the lookups below find the header's own
        // children.
        inflater.inflate(R.layout.feeds_header, this);

        userImage = (CircleImageView) findViewById(R.id.feeds_header_user_image);
        userNameTv = (TypefacedTextView) findViewById(R.id.feeds_header_user_name);
        userNameBlur = (ImageView) findViewById(R.id.feeds_header_user_text_blur);
        actionSave = (FlatButton) findViewById(R.id.header_save);
        reportbtn = findViewById(R.id.header_reportbtn);

    }


    /**
     * Set data of header bar
     */
    public void setData(Activity activity, CommunityItem headerTitle, RecyclerView.Adapter adapter, String text) {
        // Only a CommunityItem is bound here, but onClick also handles Story because the field is
        // typed Entity.
        data = headerTitle;
        this.activity = activity;
        feedName = text;
        this.adapter = adapter;


        userImage.setBorderWidth(0);
        userNameTv.setTextColor(activity.getResources().getColor(R.color.popxo_54_black));
        String imageUrl;
        ImageLoader imageLoader = VolleySingleton.getInstance(activity.getApplicationContext()).getImageLoader();
        // Swap the "square" size suffix for "normal"
        if (headerTitle.getPopXoCommunityItemMainUser().getProfileImageUrl().endsWith("square")) {
            // "square" is 6 characters, so for example a URL ending "pic/square" becomes
            // "pic/normal". Other URLs are used unchanged.
            imageUrl = headerTitle.getPopXoCommunityItemMainUser().getProfileImageUrl().substring(0, headerTitle.getPopXoCommunityItemMainUser().getProfileImageUrl().length() - 6) + "normal";
        } else {
            imageUrl = headerTitle.getPopXoCommunityItemMainUser().getProfileImageUrl();
        }

        // The white drawable is used both while loading and on failure.
        imageContainers.add(imageLoader.get(imageUrl, ImageLoader.getImageListener(userImage, R.drawable.white, R.drawable.white)));
        // The real name is hidden only when the user is logged out and the item is POPxo content.
        if (!AuthenticationManager.isLoggedIn(activity) && isPOPxoContent) {
            userNameBlur.setVisibility(VISIBLE);
            userNameTv.setText(String.format(activity.getResources().getString(R.string.text_row_question_asker), ""));
        } else {
            userNameBlur.setVisibility(GONE);
            String name = headerTitle.getPopXoCommunityItemMainUser().getName();
            // The three sentinel names are matched case-insensitively and replaced with localized
            // strings, without the asker format.
            if (name.equalsIgnoreCase("Someone")) {
                userNameTv.setText(activity.getResources().getString(R.string.someone));
            } else if (name.equalsIgnoreCase("Blocked User")) {
                userNameTv.setText(activity.getResources().getString(R.string.block_user));
            } else if (name.equalsIgnoreCase("Anonymous")) {
                userNameTv.setText(activity.getResources().getString(R.string.anonymous));
            } else {
                userNameTv.setText(String.format(activity.getResources().getString(R.string.text_row_question_asker), headerTitle.getPopXoCommunityItemMainUser().getName()));
            }
        }

        // Only the avatar and name get the listener here. setSaveButtonAction registers save, and
        // no listener is set on reportbtn in this class.
        userImage.setOnClickListener(this);
        userNameTv.setOnClickListener(this);

        setSaveButtonAction(activity, headerTitle);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.feeds_header_user_image:
            case R.id.feeds_header_user_name:
                // Stays 0 when data is neither a CommunityItem nor a Story, so moveToProfileScreen
                // then receives 0.
                int profileId = 0;
                if (data instanceof CommunityItem) {
                    profileId = ((CommunityItem) data).getUserId();
                } else if (data instanceof Story) {
                    profileId = ((Story) data).getAuthorProfileId();
                }

                Utils.moveToProfileScreen(activity, profileId);

                break;

            case R.id.header_save:
                saveAction(activity, actionSave, data);
                break;

            case R.id.header_reportbtn:
                reportBtnClickEvent();
                break;

        }
    }

    /**
     * Empty in this class; onClick calls it for header_reportbtn.
     */
    public void reportBtnClickEvent() {

    }


    public void hideReportBtn() {
        reportbtn.setVisibility(GONE);
    }

    /**
     * Set data for save btn
     */
    public void setSaveButtonAction(final Activity activity, Entity data) {

        // A null flag or any value other than 1 shows the grey outline icon.
        if (data.getIsSaved() != null && data.getIsSaved() == 1) {
            actionSave.setTextDrawable(R.drawable.ic_save_filled_action);
            actionSave.setTextColor(activity.getResources().getColor(R.color.popxo_pink));
        } else {
            actionSave.setTextDrawable(R.drawable.ic_save_action_black);
            actionSave.setTextColor(activity.getResources().getColor(R.color.popxo_38_black));
        }
        actionSave.setOnClickListener(this);
    }


    /**
     * Set save btn url
     */
    public String setSaveUrl() {
        // The base version returns an empty string, which saveAction uses as the POST URL.
        return "";
    }

    /**
     * Set operations in Save btn on SUCESS
     */
    public void setDataOnSaveActionSucess(Activity activity, Entity data) {
        // Only a POPxoBaseDetailActivity is asked to refresh the entity.
        if(activity instanceof POPxoBaseDetailActivity) {
            ((POPxoBaseDetailActivity) activity).updateEntity(data, false);
        }

    }


    /**
     * Takes the entity as a parameter rather than reading the field at response time, and does not
     * notify the adapter after success.
     */
    public void saveAction(final Activity activity, final FlatButton flatButtonSave, final Entity data) {
        // Logged-out users are sent to LoginActivity with request code 3 and screen_type "save",
        // and no request is made.
        if (!AuthenticationManager.isLoggedIn(activity)) {
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.putExtra("screen_type", "save");
            activity.startActivityForResult(intent, 3);
        } else {

            flatButtonSave.setProgressbarVisibility(true);

            final String url = setSaveUrl();

            VolleySingleton.getInstance(activity).addToRequestQueue(new POPxoStringRequest(activity, Request.Method.POST, url, new POPxoResponseListener<String>() {
                @Override
                public void onResponse(String response) {
                    super.onResponse(activity, response);
                    try {

                        JSONObject jsonObject = new JSONObject(response);
                        String message = jsonObject.getString("message");
                        Integer success = jsonObject.getInt("success");

                        Log.d("button save", message);
                        flatButtonSave.setProgressbarVisibility(false);
                        // A success value of 0 only clears the spinner; a missing key throws, and
                        // the catch block hides the spinner too.
                        if (success != 0) {

                            POPxoToast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                            setDataOnSaveActionSucess(activity, data);

                        }

                    } catch (Exception e) {
                        flatButtonSave.setProgressbarVisibility(false);
                        e.printStackTrace();
                    }

                }
            }, new POPxoErrorResponseListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error, url, activity);
                    error.printStackTrace();
                    flatButtonSave.setProgressbarVisibility(false);
                    // The toast text is the Volley message, or an empty string when that is null,
                    // followed by the no_internet string.
                    Toast.makeText(activity.getApplicationContext(), (error.getMessage() != null ? error.getMessage() : "") + activity.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                public Map<String, String> getParams() {
                    // POST form fields: the auth token, and under "sp" the device id.
                    Map<String, String> params = new HashMap<>();

                    params.put("auth_token", AuthenticationManager.getAuthenticationToken(activity));
                    params.put("sp", AuthenticationManager.getDeviceId(activity));

                    return params;
                }
            });
        }
    }

}
