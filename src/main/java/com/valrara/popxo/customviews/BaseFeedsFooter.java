/*
 * Renders the action footer under a feed entity: a like counter plus like, save and share buttons
 * whose icons and colours follow the bound Entity. setData must run first, because it stores the
 * activity, adapter and entity that every later call reads. A click on like or save sends the user
 * to LoginActivity when logged out. Otherwise it posts a form request through VolleySingleton,
 * parses the JSON reply and, on success, hands the entity to an overridable hook and refreshes the
 * adapter. The base versions of the URL methods return empty strings.
 */
package com.valrara.popxo.customviews;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.valrara.popxo.POPxoBaseActivity;
import com.valrara.popxo.POPxoBaseDetailActivity;
import com.valrara.popxo.PopXoApplication;
import com.valrara.popxo.R;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.authentication.LoginActivity;
import com.valrara.popxo.entities.Entity;
import com.valrara.popxo.helper.Log;
import com.valrara.popxo.helper.POPxoErrorResponseListener;
import com.valrara.popxo.helper.POPxoResponseListener;
import com.valrara.popxo.helper.POPxoStringRequest;
import com.valrara.popxo.helper.POPxoToast;
import com.valrara.popxo.helper.VolleySingleton;
import com.valrara.popxo.tracker.CustomTracker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BaseFeedsFooter extends LinearLayout implements View.OnClickListener {

    /**
     * Entity shown by this footer, replaced on each setData call. The count, like-state and
     * save-state helpers read it, and so does the save response handler when the reply arrives.
     */
    Entity data;

    private static final String TAG = "FeedsFooter";

    /**
     * Set only by setData. setUpLikeCount and the click handlers read resources and start requests
     * through it, so they must not run before setData.
     */
    private Activity activity;
    public TypefacedTextView counterLeft, counterCenter, counterRight;
    public RecyclerView.Adapter adapter;
    public FlatButton actionLike, actionShare, actionSave, counterRightActionBtn;
    public LinearLayout upperIconManager, bottomIconManager;
    public CustomTracker tracker;

    /**
     * Neither inflates the layout nor fetches the tracker, so every child view field stays null
     * until setView is called.
     */
    public BaseFeedsFooter(Context context) {
        super(context);
    }

    /**
     * Used when the view is inflated from XML. It gets the tracker from the application object,
     * which must be a PopXoApplication or the cast throws, and then inflates the children.
     */
    public BaseFeedsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);

        PopXoApplication application = (PopXoApplication) context.getApplicationContext();
        tracker = application.getTracker();
        setView(context);

    }


    public void setView(Context context) {

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflates feeds_footer with this view as root, so the findViewById calls below search the
        // footer's own children.
        inflater.inflate(R.layout.feeds_footer, this);

        counterLeft = (TypefacedTextView) findViewById(R.id.feeds_footer_counter_left);
        counterCenter = (TypefacedTextView) findViewById(R.id.feeds_footer_counter_center);
        counterRight = (TypefacedTextView) findViewById(R.id.feeds_footer_counter_right);
        counterRightActionBtn = (FlatButton) findViewById(R.id.feeds_footer_counter_right_action);

        actionLike = (FlatButton) findViewById(R.id.feedsfooter_action_like);
        actionSave = (FlatButton) findViewById(R.id.feedsfooter_action_save);
        actionShare = (FlatButton) findViewById(R.id.feedsfooter_action_share);

        upperIconManager = (LinearLayout) findViewById(R.id.upper_footer);
        bottomIconManager = (LinearLayout) findViewById(R.id.bottom_icon_manager);

        // Sets full width and content height on this view.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);

    }

    /**
     * Set data.
     */
    public void setData(final Activity activity, Entity entity, final RecyclerView.Adapter adapter, String counterLeftText) {

        // The activity is stored before setUpLikeCount because that method reads the like strings
        // through it.
        data = entity;
        this.adapter = adapter;
        this.activity = activity;

        setUpLikeCount();

        // A value of 0 means not liked and shows the grey outline icon; any other value shows the
        // filled pink icon.
        if (entity.getIsLiked() == 0) {
            actionLike.setTextDrawable(R.drawable.ic_like_action);
            actionLike.setTextColor(activity.getResources().getColor(R.color.popxo_38_black));
        } else {
            actionLike.setTextDrawable(R.drawable.ic_like_filled_action);
            actionLike.setTextColor(activity.getResources().getColor(R.color.popxo_pink));
        }

        // One listener serves every footer button; onClick tells them apart by view id.
        actionLike.setOnClickListener(this);

        setSaveButtonAction(activity, adapter);

    }


    /**
     * The base version returns an empty string; likeAction posts to whatever this method returns.
     */
    public String setLikeUrl() {
        return "";
    }

    /**
     * For example, a count of 1 shows "1 " plus the like string, and a count of 5 shows "5 " plus
     * the likes string. A null or negative count changes nothing, so the counter keeps whatever a
     * previous binding left in it.
     */
    public void setUpLikeCount() {

        if (counterLeft != null && data.getLikeCount() != null && data.getLikeCount() > 0) {
            counterLeft.setVisibility(VISIBLE);
            if (data.getLikeCount() == 1)
                counterLeft.setText(String.format("%s %s", String.valueOf(data.getLikeCount()), activity.getResources().getString(R.string.like)));
            else
                counterLeft.setText(String.format("%s %s", String.valueOf(data.getLikeCount()), activity.getResources().getString(R.string.likes)));
        } else if (counterLeft != null && data.getLikeCount() != null && data.getLikeCount() == 0) {
            counterLeft.setText("");
            counterLeft.setVisibility(GONE);
        }
    }


    /**
     * Set data for like btn
     */
    public void likeAction(final Activity activity, final RecyclerView.Adapter adapter, final FlatButton flatButtonLike) {
        // A logged-out user is sent to LoginActivity with request code 3 and screen_type "like",
        // and no request is sent.
        if (!AuthenticationManager.isLoggedIn(activity)) {
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.putExtra("screen_type", "like");
            activity.startActivityForResult(intent, 3);
        } else {

            // The spinner stays on until the success handler, its catch block or the error handler
            // turns it off.
            flatButtonLike.setProgressbarVisibility(true);

            final String url = setLikeUrl();
            final Entity likedEntity = data;
            Log.d(TAG, url);

            VolleySingleton.getInstance(activity).addToRequestQueue(new POPxoStringRequest(activity, Request.Method.POST, url, new POPxoResponseListener<String>() {
                @Override
                public void onResponse(String response) {
                    super.onResponse(activity, response);
                    try {
                        Log.d(TAG, response);
                        JSONObject jsonObject = new JSONObject(response);
                        // Both keys are required. A missing key throws JSONException, and the
                        // catch then only hides the spinner.
                        String message = jsonObject.getString("message");
                        Integer success = jsonObject.getInt("success");

                        Log.d("button follow", message);
                        flatButtonLike.setProgressbarVisibility(false);
                        // A success value of 0 only clears the spinner and leaves the entity and
                        // the list untouched.
                        if (success != 0) {

                            // Uses the entity bound when the like was sent, even if setData
                            // rebound this view in the meantime.
                            setDataOnLikeActionSucess(activity, jsonObject, likedEntity);

                            // The adapter may be null when the footer is used outside a list.
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        flatButtonLike.setProgressbarVisibility(false);
                    }

                }
            }, new POPxoErrorResponseListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error, url, activity);
                    error.printStackTrace();
                    flatButtonLike.setProgressbarVisibility(false);
                    // The toast text is the Volley message, or an empty string when that is null,
                    // followed by the no_internet string.
                    Toast.makeText(activity.getApplicationContext(), (error.getMessage() != null ? error.getMessage() : "") + activity.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                public Map<String, String> getParams() {
                    // Sent as POST form fields: the auth token, and under "sp" the device id.
                    Map<String, String> params = new HashMap<String, String>();

                    params.put("auth_token", AuthenticationManager.getAuthenticationToken(activity));
                    params.put("sp", AuthenticationManager.getDeviceId(activity));

                    return params;
                }
            });
        }
    }

    /**
     * Operations to be performed in like btn on SUCESS
     */
    public void setDataOnLikeActionSucess(Activity activity, JSONObject jsonObject, Entity data) {
        // Only a POPxoBaseDetailActivity is told to refresh the entity. The base version does not
        // read jsonObject.
        if (activity instanceof POPxoBaseDetailActivity)
            ((POPxoBaseDetailActivity) activity).updateEntity(data, false);
    }

    /**
     * Set data for save btn
     */

    public void setSaveButtonAction(final Activity activity, final RecyclerView.Adapter adapter) {

        // A null flag or any value other than 1 shows the grey outline save icon.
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
        return "";
    }

    /**
     * Follows the same login check, spinner and request flow as likeAction, using setSaveUrl. On
     * success it also shows the server's message as a toast.
     */
    private void saveAction(final Activity activity, final RecyclerView.Adapter adapter, final FlatButton flatButtonSave) {
        if (!AuthenticationManager.isLoggedIn(activity)) {
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.putExtra("screen_type", "save");
            activity.startActivityForResult(intent, 3);
        } else {

            flatButtonSave.setProgressbarVisibility(true);

            final String url = setSaveUrl();
            Log.d(TAG, url);

            VolleySingleton.getInstance(activity).addToRequestQueue(new POPxoStringRequest(activity, Request.Method.POST, url, new POPxoResponseListener<String>() {
                @Override
                public void onResponse(String response) {
                    super.onResponse(activity, response);
                    try {
                        Log.d(TAG, response);
                        JSONObject jsonObject = new JSONObject(response);
                        String message = jsonObject.getString("message");
                        Integer success = jsonObject.getInt("success");

                        Log.d("button save", message);
                        flatButtonSave.setProgressbarVisibility(false);
                        if (success != 0) {

                            // The server message is toasted before the success hook and the
                            // adapter refresh run.
                            POPxoToast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                            // This uses the entity bound when the response arrives.
                            setDataOnSaveActionSucess(activity, data);


                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }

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
                    Toast.makeText(activity.getApplicationContext(), (error.getMessage() != null ? error.getMessage() : "") + activity.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();

                    params.put("auth_token", AuthenticationManager.getAuthenticationToken(activity));
                    params.put("sp", AuthenticationManager.getDeviceId(activity));

                    return params;
                }
            });
        }
    }

    /**
     * Operations to be performed in save btn on SUCESS
     */
    public void setDataOnSaveActionSucess(Activity activity, Entity data) {
        // Only a POPxoBaseDetailActivity is updated; any other activity gets no callback.
        if (activity instanceof POPxoBaseDetailActivity) {
            ((POPxoBaseDetailActivity) activity).updateEntity(data, false);
        }
    }

    /**
     * Set data for share btn
     */
    public void shareAction(Activity activity) {
        // Reads the stored activity rather than its argument. When that activity is a
        // POPxoBaseActivity, it shows its full-screen loader dialog and does nothing more.
        if (this.activity instanceof POPxoBaseActivity) {
            POPxoBaseActivity baseActivity = (POPxoBaseActivity) this.activity;
            baseActivity.fullScreenLoaderDialog.show();
        }
    }

    @Override
    public void onClick(View v) {

        // The branches compare against ids of the bound buttons. setData registers this listener
        // on like and save only, so the share branch runs only if other code sets this listener on
        // actionShare.
        if (v.getId() == actionLike.getId()) {
            likeAction(activity, adapter, actionLike);
        } else if (v.getId() == actionSave.getId()) {
            saveAction(activity, adapter, actionSave);
        } else if (v.getId() == actionShare.getId()) {
            shareAction(activity);
        }

    }
}
