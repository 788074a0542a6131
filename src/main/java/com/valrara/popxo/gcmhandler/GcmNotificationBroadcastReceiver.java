/*
 * Handles the broadcasts fired by notification action buttons and by notification taps and
 * dismissals. onReceive first dispatches on the action to like an answer over a Volley POST, save
 * a question of the day, share a story or save a story, reading ids and tracking extras from the
 * intent. It then checks separately for the dismissal and tap-handling actions. Both of those
 * reset static aggregation state held by ActivityNotificationBuilder, CustomNotificationBuilder
 * and ChatMessageNotificationBuilder, so the next notification under the same id starts empty. Id
 * 1 is handled as the aggregated activity notification, 1000 as one tied to the stored
 * notification_data preference, and other non-zero ids as chat notifications keyed by that id.
 */
package com.valrara.popxo.gcmhandler;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.valrara.popxo.MainActivity;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.entities.Entity;
import com.valrara.popxo.entities.Story;
import com.valrara.popxo.entities.community.CommunityQuestion;
import com.valrara.popxo.gcmhandler.notification.ActivityNotificationBuilder;
import com.valrara.popxo.gcmhandler.notification.ChatMessageNotificationBuilder;
import com.valrara.popxo.gcmhandler.notification.CustomNotificationBuilder;
import com.valrara.popxo.helper.Log;
import com.valrara.popxo.helper.POPxoErrorResponseListener;
import com.valrara.popxo.helper.POPxoResponseListener;
import com.valrara.popxo.helper.POPxoStringRequest;
import com.valrara.popxo.helper.POPxoToast;
import com.valrara.popxo.helper.PopXoPreference;
import com.valrara.popxo.helper.VolleySingleton;
import com.valrara.popxo.tracker.CustomTracker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GcmNotificationBroadcastReceiver extends BroadcastReceiver {
    /**
     * Action strings compared against the incoming intent's action in onReceive;
     * NOTIFICATION_INTENT_HANDLE marks a tap whose real target intent travels in the "intent"
     * extra.
     */
    public static final String NOTIFICATION_LIKE_ANSWER = "notification_like_answer";
    public static final String NOTIFICATION_SAVE_QOTD = "notification_save_question_of_the_day";
    public static final String NOTIFICATION_SAVE_STORY = "notification_save_story";
    public static final String NOTIFICATION_SHARE_STORY = "notification_share_story";
    public static final String NOTIFICATION_INTENT_HANDLE = "notification_handle_intent";

    /**
     * Extra keys carrying the id of the item each action works on; the answer and question ids are
     * read as ints, the story ids as strings.
     */
    public static final String KEY_ANSWER_ID_FOR_LIKE = "answer_id_for_like";
    public static final String KEY_QUESTION_ID_FOR_SAVE_QOTD = "question_id_for_question_of_the_day";
    public static final String KEY_STORY_ID_FOR_SAVE = "story_id_for_save";
    public static final String KEY_STORY_ID_FOR_SHARE = "story_id_for_share";
    private static final String TAG = "GcmNotificationBroad";
    /**
     * Set on every onReceive call and read again later from the Volley response callbacks, which
     * cancel the notification only once the server answers.
     */
    private NotificationManager nManager;

    /**
     * Reports a notification tap to CustomTracker, reading the same tracking extras the action
     * branches read; an absent string extra is sent as an empty string and an absent is_primary as
     * 0.
     */
    private void sendTrackingEvent(Context context, Intent intent) {
        String notificationEntityType = intent.hasExtra("tracking_notification_type") ? intent.getStringExtra("tracking_notification_type") : "";
        String notificationEntityTitle = intent.hasExtra("tracking_notification_title") ? intent.getStringExtra("tracking_notification_title") : "";
        String notificationEntityActivityType = intent.hasExtra("tracking_notification_activity_type") ? intent.getStringExtra("tracking_notification_activity_type") : "";
        String notificationEntityTopic = intent.hasExtra("tracking_notification_topic") ? intent.getStringExtra("tracking_notification_topic") : "";
        Integer isPrimary = intent.hasExtra("is_primary") ? intent.getIntExtra("is_primary", 0) : 0;

        final CustomTracker tracker = CustomTracker.getInstance(context);
        tracker.trackNotificationClicked(notificationEntityTitle, notificationEntityType, notificationEntityActivityType, notificationEntityTopic, isPrimary);
    }

    /**
     * Returns true only when the intent resolves to an activity whose package is this app's own
     * package, so a supplied intent cannot be used to open another app's screen from here; a null
     * intent gives false.
     */
    private static boolean isOwnActivity(Context context, Intent target) {
        if (target == null) {
            return false;
        }
        // resolveActivity returns null when no installed activity matches, which also yields
        // false.
        ComponentName component = target.resolveActivity(context.getPackageManager());
        return component != null && context.getPackageName().equals(component.getPackageName());
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        // A null intent is ignored entirely. The like/save/share chain and the later cancel and
        // tap checks all test the same action string against distinct values, so at most one of
        // them acts.
        if(intent != null){

            final CustomTracker tracker = CustomTracker.getInstance(context);
            nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            if(NOTIFICATION_LIKE_ANSWER.equals(intent.getAction())){
                tracker.sendLikeAnswerClickedFromPush();
                // The answer id is appended to the like endpoint path; Bundle.getInt gives 0 when
                // the extra is absent.
                final String url = "https://api.service.example/api/v3/like/answer/"
                        + intent.getExtras().getInt(KEY_ANSWER_ID_FOR_LIKE);
                // The notification is dismissed before the request is sent, so it disappears even
                // if the like later fails.
                nManager.cancel(intent.getExtras().getInt("notifyId"));
                POPxoStringRequest request = new POPxoStringRequest(context,Request.Method.POST, url,
                        new POPxoResponseListener<String>() {

                            @Override
                            public void onResponse(final String response) {
                                super.onResponse(context, response);
                                Log.d(TAG, response);
                                POPxoToast.makeText(context.getApplicationContext(),"Liked!", Toast.LENGTH_SHORT).show();
                            }
                        },  new POPxoErrorResponseListener() {
                    @Override
                    public void onErrorResponse(final VolleyError error) {
                        super.onErrorResponse(error, url, context);
                        Log.d(TAG, "onErrorResponse: There was some error! Your request wasn't accepted.");
                        error.printStackTrace();
                        // Concatenating with an empty string turns a null error message into the
                        // text "null" instead of passing null to makeText.
                        Toast.makeText(context.getApplicationContext(), error.getMessage() + "", Toast.LENGTH_SHORT).show();

                    }
                }
                ){
                    @Override
                    public Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        params.put("auth_token", AuthenticationManager.getAuthenticationToken(context));
                        return params;
                    }
                };
                // Enqueuing is what sends the request; the listeners above run later, on
                // completion.
                VolleySingleton.getInstance(context).addToRequestQueue(request);
            }else{
                if(NOTIFICATION_SAVE_QOTD.equals(intent.getAction())){
                    // This entity carries only category and id for the tracker's save event; the
                    // save itself goes through CommunityQuestion.saveQuestion below.
                    final Entity entity = new CommunityQuestion();
                    entity.setCategory(intent.getStringExtra("category"));
                    entity.setEntityId(String.valueOf(intent.getExtras().getInt(KEY_QUESTION_ID_FOR_SAVE_QOTD)));
                    /**
                     * Enhanced tracking - Notification
                     */
                    String notificationEntityType = intent.hasExtra("tracking_notification_type") ? intent.getStringExtra("tracking_notification_type") : "";
                    String notificationEntityTitle = intent.hasExtra("tracking_notification_title") ? intent.getStringExtra("tracking_notification_title") : "";
                    String notificationEntityActivityType = intent.hasExtra("tracking_notification_activity_type") ? intent.getStringExtra("tracking_notification_activity_type") : "";
                    String notificationEntityTopic = intent.hasExtra("tracking_notification_topic") ? intent.getStringExtra("tracking_notification_topic") : "";
                    Integer isPrimary = intent.hasExtra("is_primary") ? intent.getIntExtra("is_primary", 0) : 0;

                    // Tracking is sent before the login check, so a save tap by a logged-out user
                    // is still recorded although nothing is saved.
                    tracker.trackNotificationAction("Save Question", notificationEntityTitle, notificationEntityType, notificationEntityActivityType, notificationEntityTopic, isPrimary);

                    tracker.sendSaveQuestion(String.valueOf(intent.getExtras().getInt(KEY_QUESTION_ID_FOR_SAVE_QOTD))
                            , intent.getStringExtra("category"), entity, "Notification");

                    if (AuthenticationManager.isLoggedIn(context)) {
                        CommunityQuestion.saveQuestion(context,String.valueOf(intent.getExtras()
                                .getInt(KEY_QUESTION_ID_FOR_SAVE_QOTD)), new POPxoResponseListener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                super.onResponse(context, response);
                                try {
                                    Log.d(TAG, response.toString(4));
                                    if (response.has("success")) {
                                        // A response with no success key counts as success; only
                                        // an explicit false stops here, leaving the notification
                                        // shown and no toast.
                                        if (!response.getBoolean("success")) {
                                            return;
                                        }
                                    }
                                    POPxoToast.makeText(context.getApplicationContext(),"Saved!", Toast.LENGTH_SHORT).show();
                                    // Unlike the like branch, the notification is cancelled only
                                    // after a successful save.
                                    nManager.cancel(intent.getExtras().getInt("notifyId"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }else if(intent.getAction().equals(NOTIFICATION_SHARE_STORY)){
                    // this will close the status bar
                    context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                    Story.shareStory(context, tracker, intent.getStringExtra("entity_id") ,intent.getStringExtra(KEY_STORY_ID_FOR_SHARE), intent.getStringExtra("title"),
                            intent.getStringExtra("extra_story_url"), intent.getStringExtra("image_url"), intent.getStringExtra("category"), intent.getStringExtra("author_name"),
                            intent.getStringExtra("meta_description"));

                    // Same tracking extras and defaults as sendTrackingEvent, but reported as a
                    // named notification action rather than a tap.
                    String notificationEntityType = intent.hasExtra("tracking_notification_type") ? intent.getStringExtra("tracking_notification_type") : "";
                    String notificationEntityTitle = intent.hasExtra("tracking_notification_title") ? intent.getStringExtra("tracking_notification_title") : "";
                    String notificationEntityActivityType = intent.hasExtra("tracking_notification_activity_type") ? intent.getStringExtra("tracking_notification_activity_type") : "";
                    String notificationEntityTopic = intent.hasExtra("tracking_notification_topic") ? intent.getStringExtra("tracking_notification_topic") : "";
                    Integer isPrimary = intent.hasExtra("is_primary") ? intent.getIntExtra("is_primary", 0) : 0;

                    tracker.trackNotificationAction("Share Story", notificationEntityTitle, notificationEntityType, notificationEntityActivityType, notificationEntityTopic, isPrimary);

                    // Cancelled right after the share is started; the tracking action is recorded
                    // regardless of how the share ends.
                    nManager.cancel(intent.getExtras().getInt("notifyId"));

                }else if(intent.getAction().equals(NOTIFICATION_SAVE_STORY)){
                    // this will close the status bar
                    context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

                    String notificationEntityType = intent.hasExtra("tracking_notification_type") ? intent.getStringExtra("tracking_notification_type") : "";
                    String notificationEntityTitle = intent.hasExtra("tracking_notification_title") ? intent.getStringExtra("tracking_notification_title") : "";
                    String notificationEntityActivityType = intent.hasExtra("tracking_notification_activity_type") ? intent.getStringExtra("tracking_notification_activity_type") : "";
                    String notificationEntityTopic = intent.hasExtra("tracking_notification_topic") ? intent.getStringExtra("tracking_notification_topic") : "";
                    Integer isPrimary = intent.hasExtra("is_primary") ? intent.getIntExtra("is_primary", 0) : 0;

                    tracker.trackNotificationAction("Save Story", notificationEntityTitle, notificationEntityType, notificationEntityActivityType, notificationEntityTopic, isPrimary);

                    // A logged-out user is sent to MainActivity with the story URL in
                    // send_to_story instead of saving.
                    if(!AuthenticationManager.isLoggedIn(context) ){
                        final Intent intentn = new Intent(context, MainActivity.class);
                        intentn.putExtra("send_to_story", intent.getStringExtra("extra_story_url"));
                        // The flag is required because a receiver's context is not an activity,
                        // and starting an activity from it without FLAG_ACTIVITY_NEW_TASK throws.
                        intentn.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intentn);
                    }else {
                        Story.saveStory(context, tracker, intent.getStringExtra(KEY_STORY_ID_FOR_SAVE), intent.getStringExtra("entity_id"), intent.getStringExtra("title"),
                                intent.getStringExtra("author_name"), intent.getStringExtra("image_url"), intent.getStringExtra("extra_story_url"), new POPxoResponseListener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        super.onResponse(context, response);
                                        try {
                                            Log.d(TAG, response.toString(4));
                                            // Here success is judged by the presence of a
                                            // user_story key; without it nothing is shown and the
                                            // notification stays.
                                            if (response.has("user_story")) {
                                                POPxoToast.makeText(context.getApplicationContext(), "Saved!", Toast.LENGTH_SHORT).show();
                                                nManager.cancel(intent.getExtras().getInt("notifyId"));
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    }
                }
            }

            String action = intent.getAction();
            // Dismissal of a notification; a missing notification_id defaults to 0, which reaches
            // the last branch and cancels nothing.
            if(action.equals("notification_cancelled")){
                int notificationId = intent.getIntExtra("notification_id", 0);
                // Id 1 is the aggregated activity notification: clearing every aggregated line and
                // swapping in a fresh InboxStyle means the next activity notification starts with
                // no earlier lines, and the count restarts at 0.
                if(notificationId == 1){
                    //resets the aggregated lines
                    nManager.cancel(notificationId);
                    ActivityNotificationBuilder.aggregatedLineCommentedOnAnswer = null;
                    ActivityNotificationBuilder.aggregatedLineLikedAnswer = null;
                    ActivityNotificationBuilder.aggregatedLineLikedQuestion = null;
                    ActivityNotificationBuilder.aggregatedLineAnsweredQuestion = null;
                    ActivityNotificationBuilder.aggregatedLinePollCreatedClosed = null;
                    ActivityNotificationBuilder.aggregatedLinePollSavedClosed = null;
                    ActivityNotificationBuilder.aggregatedLineSomeoneVotedMyPoll = null;
                    ActivityNotificationBuilder.notificationStyle = new NotificationCompat.InboxStyle();
                    CustomNotificationBuilder.notificationCount = 0;
                }else if(notificationId == 1000){
                    nManager.cancel(notificationId);
                    // Id 1000 is tied to the stored notification_data preference, which is removed
                    // along with the notification.
                    PopXoPreference.removeKey(context, "notification_data");
                }else{
                    if(notificationId != 0){
                        nManager.cancel(notificationId);
                        // Any other non-zero id is treated as a chat notification whose message
                        // count and inbox style are reset under that id; for example dismissing id
                        // 42 leaves count 0 and an empty style for 42, so the next message for 42
                        // starts a new list.
                        ChatMessageNotificationBuilder.notificationMessageCountHashMap.put(notificationId, 0);
                        ChatMessageNotificationBuilder.notificationStyleHashMap.put(notificationId, new NotificationCompat.InboxStyle());
                    }
                }
            }

            if(action.equals(NOTIFICATION_INTENT_HANDLE)){
                Log.d(TAG, "getting notification intent handle");
                //building pending intent from intent inside extras
                Intent pendingIntent = intent.getParcelableExtra("intent");
                // Stops when the extra is missing or does not resolve to an activity in this
                // package.
                if (!isOwnActivity(context, pendingIntent)) {
                    Log.d(TAG, "notification intent does not target this app");
                    return;
                }
                // Clearing the four URI grant flags means launching the target passes on no URI
                // read or write permission, whatever flags the extra carried.
                pendingIntent.setFlags(pendingIntent.getFlags()
                        & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                // notifyId here selects which back stack to build and which state to reset; 0
                // launches nothing.
                int notificationType = intent.getIntExtra("notifyId", 0);
                if(notificationType == 1){
                    // TaskStackBuilder places MainActivity beneath the target, so going back from
                    // the target returns to the main screen.
                    pendingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                    stackBuilder.addNextIntent(new Intent(context, MainActivity.class));
                    stackBuilder.addNextIntent(pendingIntent);
                    // Request code 0 with FLAG_ONE_SHOT: the pending intent is usable once, and it
                    // is sent straight away rather than attached to a notification.
                    PendingIntent pendIntent = stackBuilder.getPendingIntent(0,
                            PendingIntent.FLAG_ONE_SHOT);
                    try {
                        pendIntent.send();
                    } catch (PendingIntent.CanceledException e) {
                        e.printStackTrace();
                    }

                    // Same reset as dismissing id 1, since opening the aggregated notification
                    // also consumes its lines.
                    ActivityNotificationBuilder.aggregatedLineCommentedOnAnswer = null;
                    ActivityNotificationBuilder.aggregatedLineLikedAnswer = null;
                    ActivityNotificationBuilder.aggregatedLineLikedQuestion = null;
                    ActivityNotificationBuilder.aggregatedLineAnsweredQuestion = null;
                    ActivityNotificationBuilder.aggregatedLinePollCreatedClosed = null;
                    ActivityNotificationBuilder.aggregatedLinePollSavedClosed = null;
                    ActivityNotificationBuilder.aggregatedLineSomeoneVotedMyPoll = null;
                    nManager.cancel(1);
                    ActivityNotificationBuilder.notificationStyle = new NotificationCompat.InboxStyle();
                    CustomNotificationBuilder.notificationCount = 0;

                    // Tap tracking is sent only on these tap paths, never on dismissal.
                    sendTrackingEvent(context, intent);
                }else if(notificationType != 0){
                    final TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                    // Non-activity notifications open MainActivity on its Home fragment beneath
                    // the target.
                    final Intent intent1 = new Intent(context, MainActivity.class);
                    intent1.putExtra("fragment_type", "Home");
                    stackBuilder.addNextIntent(intent1);
                    stackBuilder.addNextIntent(pendingIntent);
                    PendingIntent pendIntent = stackBuilder.getPendingIntent(0,
                            PendingIntent.FLAG_ONE_SHOT);

                    try {
                        pendIntent.send();
                    } catch (PendingIntent.CanceledException e) {
                        e.printStackTrace();
                    }

                    // Mirrors the chat dismissal reset, but for the tapped id.
                    nManager.cancel(notificationType);
                    ChatMessageNotificationBuilder.notificationMessageCountHashMap.put(notificationType, 0);
                    ChatMessageNotificationBuilder.notificationStyleHashMap.put(notificationType, new NotificationCompat.InboxStyle());

                    sendTrackingEvent(context, intent);
                }
            }
        }
    }
}
