/*
 * Shows a promotional image card and turns a tap on it into navigation inside the app. The image
 * is requested through the shared Volley image loader, and its container is kept so
 * cancelAllImageRequests can stop the load when the holder is recycled. On a tap, a non-null
 * message is read as a keyword that picks a fixed screen. Only when there is no message is the
 * link URL matched by substring against known site paths, choosing a detail screen, an external
 * viewer or an in-app web view. Some keywords also store the link URL as the active feed filter
 * before switching tabs.
 */
package com.valrara.popxo.viewholders;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.valrara.popxo.MainActivity;
import com.valrara.popxo.POPxoWebView;
import com.valrara.popxo.PlayListDetailActivity;
import com.valrara.popxo.PopXoApplication;
import com.valrara.popxo.R;
import com.valrara.popxo.SearchResultsActivity;
import com.valrara.popxo.StoryCardDetailActivity;
import com.valrara.popxo.VideoDetailActivity;
import com.valrara.popxo.ama.AmaDetailActivity;
import com.valrara.popxo.authentication.LoginActivity;
import com.valrara.popxo.community.AskQuestionActivity;
import com.valrara.popxo.community.OtherUserProfileActivity;
import com.valrara.popxo.community.PeriodTrackerDetailActivity;
import com.valrara.popxo.community.QuestionDetailActivity;
import com.valrara.popxo.entities.GreetEntity;
import com.valrara.popxo.fragments.TrendingFragmentAdapter;
import com.valrara.popxo.helper.Log;
import com.valrara.popxo.helper.PopXoPreference;
import com.valrara.popxo.helper.Utils;
import com.valrara.popxo.helper.VolleySingleton;
import com.valrara.popxo.polling.ImagePollDetailActivity;
import com.valrara.popxo.polling.PollDetailActivity;
import com.valrara.popxo.polling.StartPollActivity;
import com.valrara.popxo.tracker.CustomTracker;

import java.util.ArrayList;

public class GreetHolder extends POPxoBaseViewHolder {
    private final ImageView img;
    private ImageLoader.ImageContainer imageContainer;

    public GreetHolder(View view) {
        super(view);
        img = (ImageView) view.findViewById(R.id.greet_img);
    }

    public void bindHolderAdapter(final Activity activity, final GreetEntity greetEntity,
                                  TrendingFragmentAdapter adapter, final int position,
                                  String feedName) {
        // Only cards placed in a horizontal slot are resized to the slot child params.
        if (greetEntity.isSlotHorizontal()) {
            itemView.setLayoutParams(Utils.setSlotChildParams(activity));
        }
        VolleySingleton singleton = VolleySingleton.getInstance(activity);
        // The container is kept so cancelAllImageRequests can stop this load later.
        imageContainer = singleton.getImageLoader().get(greetEntity.getImageUrl(), singleton.getImageListener(img, null));

        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A non-null message takes priority: the link URL is then used only as an argument
                // to some keywords and is never routed as a URL, even when the keyword matches no
                // case.
                if (greetEntity.getMessage() != null) {

                    //send event tracker method of Slot Card
                    CustomTracker.getInstance(activity).sendEventOnAllPlateforms("Special Card Click", greetEntity.getMessage(), greetEntity.getImageUrl());

                    // Keywords are matched case-sensitively, so a message of "watch" falls to the
                    // default and the tap does nothing.
                    switch (greetEntity.getMessage()) {

                        case "search":
                            Intent intent = new Intent(activity, SearchResultsActivity.class);
                            // For search cards the link URL serves as the results endpoint rather
                            // than a page to open.
                            intent.putExtra("end_point", greetEntity.getLinkUrl());
                            activity.startActivity(intent);
                            break;

                        case "Watch":
                            setFillter();
                            // Inside MainActivity the tab is switched in place; from any other
                            // screen a new MainActivity is started with the tab named in both
                            // extras.
                            if (activity instanceof MainActivity) {
                                ((MainActivity) activity).setTrendingFragment("Watch");
                            } else {
                                Intent intent1 = new Intent(activity, MainActivity.class);
                                intent1.putExtra("fragment_type", "Watch");
                                intent1.putExtra("fragment_sub_type", "Watch");
                                activity.startActivity(intent1);
                            }
                            break;

                        case "Read":
                            setFillter();
                            if (activity instanceof MainActivity) {
                                ((MainActivity) activity).setTrendingFragment("Read");
                            } else {
                                Intent intent2 = new Intent(activity, MainActivity.class);
                                intent2.putExtra("fragment_type", "Read");
                                intent2.putExtra("fragment_sub_type", "Read");
                                activity.startActivity(intent2);
                            }
                            break;

                        // Unlike Watch, Read and Hangout, Shop does not call setFillter, so the
                        // stored filters are left as they were.
                        case "Shop":
                            if (activity instanceof MainActivity) {
                                ((MainActivity) activity).setTrendingFragment("Shop");
                            } else {
                                Intent intent3 = new Intent(activity, MainActivity.class);
                                intent3.putExtra("fragment_type", "Shop");
                                intent3.putExtra("fragment_sub_type", "Shop");
                                activity.startActivity(intent3);
                            }
                            break;
                        case "Hangout":
                            setFillter();
                            if (activity instanceof MainActivity) {
                                ((MainActivity) activity).setTrendingFragment("Hangout");
                            } else {
                                Intent intent4 = new Intent(activity, MainActivity.class);
                                intent4.putExtra("fragment_type", "Hangout");
                                intent4.putExtra("fragment_sub_type", "Hangout");
                                activity.startActivity(intent4);
                            }
                            break;
                        case "Start_a_poll":
                            activity.startActivity(new Intent(activity, StartPollActivity.class));
                            break;
                        case "Ask_a_question":
                            Intent i = new Intent(activity, AskQuestionActivity.class);
                            // Here the link URL is handed to the question screen as its "message"
                            // extra instead of being opened.
                            i.putExtra("message", greetEntity.getLinkUrl());
                            activity.startActivity(i);
                            break;
                        // Both spellings lead to the same login screen.
                        case "Signup":
                        case "Sign up":
                            Intent intentSignup = new Intent(activity, LoginActivity.class);
                            intentSignup.putExtra("screen_type", "poll_vote");
                            activity.startActivity(intentSignup);
                            break;
                        default:
                            break;
                    }
                } else if ((greetEntity.getLinkUrl()) != null && !(greetEntity.getLinkUrl()).equalsIgnoreCase("") &&
                        !(greetEntity.getLinkUrl()).equalsIgnoreCase("null")) {
                    Intent intent = null;
                    String currentItemUrl = greetEntity.getLinkUrl();
                    // Computed once for the ama check; most other branches parse the URL again for
                    // the same segment.
                    String lastPathSegment = Uri.parse(currentItemUrl).getLastPathSegment();
                    // Branches are tried in order and the first substring match wins, so earlier
                    // patterns shadow later ones; for example, a URL containing both
                    // "feedsite.example/video" and ".pdf" opens the video screen.
                    if (currentItemUrl.contains("feedsite.example/question/")) {
                        intent = new Intent(activity, QuestionDetailActivity.class);
                        intent.putExtra("question_id", Uri.parse(currentItemUrl).getLastPathSegment());
                    } else if (currentItemUrl.contains("feedsite.example/ask")) {
                        intent = new Intent(activity, AskQuestionActivity.class);
                    } else if (currentItemUrl.contains("feedsite.example/poll")) {
                        intent = new Intent(activity, PollDetailActivity.class);
                        intent.putExtra("poll_id", Uri.parse(currentItemUrl).getLastPathSegment());
                    } else if (currentItemUrl.contains("feedsite.example/video")) {
                        intent = new Intent(activity, VideoDetailActivity.class);
                        intent.putExtra("video_id", Uri.parse(currentItemUrl).getLastPathSegment());
                    } else if (currentItemUrl.contains("feedsite.example/image_poll")) {
                        intent = new Intent(activity, ImagePollDetailActivity.class);
                        intent.putExtra("poll_id", Uri.parse(currentItemUrl).getLastPathSegment());
                    } else if (currentItemUrl.contains("feedsite.example/brandshop")) {
                        // Opens the profile screen directly with the numeric last segment and
                        // leaves intent null; a non-numeric segment makes Integer.valueOf throw.
                        Utils.moveToProfileScreen(activity, Integer.valueOf(Uri.parse(currentItemUrl).getLastPathSegment()));
                    } else if (lastPathSegment != null && lastPathSegment.equals("ama")) {
                        PopXoPreference.saveBoolean(activity, "redirect_to_ama", true, true);
                        intent = new Intent(activity, MainActivity.class);
                        intent.putExtra("fragment_type", "Home");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    } else if (currentItemUrl.contains("feedsite.example/ama/")) {
                        intent = new Intent(activity, AmaDetailActivity.class);
                        intent.putExtra("ama_id", Uri.parse(currentItemUrl).getLastPathSegment());
                    } else if (currentItemUrl.contains("feedsite.example/agonyaunt/")) {
                        // Agony aunt links reuse the AMA detail screen, with their last segment as
                        // its id.
                        intent = new Intent(activity, AmaDetailActivity.class);
                        intent.putExtra("ama_id", Uri.parse(currentItemUrl).getLastPathSegment());
                    } else if (currentItemUrl.contains("feedsite.example/gulabo")) {
                        intent = new Intent(activity, PeriodTrackerDetailActivity.class);
                    } else if (currentItemUrl.contains("feedsite.example/20") || currentItemUrl.contains("feedsite.example/trending")) {
                        // Matches any URL containing "feedsite.example/20" or
                        // "feedsite.example/trending", and the story screen receives the whole URL
                        // rather than an id.
                        intent = new Intent(activity, StoryCardDetailActivity.class);
                        intent.putExtra("extra_story_url", currentItemUrl);
                        Log.d("Debug story detail issue",  Utils.class.getName() + " - " + currentItemUrl);
                    } else if (currentItemUrl.contains("feedsite.example/playlist")) {
                        intent = new Intent(activity, PlayListDetailActivity.class);
                        // For ".../playlist/7?index=3" the split gives two parts, so video_id is
                        // the Integer 3 and playlist_id is "7". Without exactly one "index=", the
                        // Integer 0 is put instead.
                        String[] playlistUrl = currentItemUrl.split("index=");
                        intent.putExtra("video_id", playlistUrl.length == 2 ? Integer.parseInt(playlistUrl[1].split("&")[0]) : 0);
                        intent.putExtra("playlist_id", Uri.parse(currentItemUrl).getLastPathSegment());
                    } else if ((currentItemUrl.contains(".pdf")) || (currentItemUrl.contains("external"))) {
                        // If parsing throws, the exception is printed and intent stays null, so
                        // nothing is opened.
                        try {
                            Uri sharedUri = Uri.parse(currentItemUrl);
                            // ACTION_VIEW hands PDFs and links marked external to whichever app
                            // handles the URL, in a new task.
                            intent = new Intent(Intent.ACTION_VIEW, sharedUri);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (currentItemUrl.contains("feedsite.example/user")) {
                        ((PopXoApplication) activity.getApplication()).getTracker().sendEventOnAllPlateforms("Blogger Card", "Impression", "Default");

                        intent = new Intent(activity, OtherUserProfileActivity.class);
                        // The profile screen expects an integer id, so the last path segment must
                        // be numeric.
                        intent.putExtra("public_profile_id", Integer.parseInt(Uri.parse(currentItemUrl).getLastPathSegment()));
                    } else if (currentItemUrl.contains("feedsite.example/shop") || currentItemUrl.contains("feedsite.example/product")) {
                        // Shop and product links pass no product on: within MainActivity they only
                        // switch to the Shop tab and leave intent null.
                        if (activity instanceof MainActivity) {
                            ((MainActivity) activity).setTrendingFragment("Shop");
                        } else {
                            intent = new Intent(activity, MainActivity.class);
                            intent.putExtra("fragment_type", "Shop");
                            intent.putExtra("fragment_sub_type", "Shop");
                        }
                    } else {
                        // Any link matched by no pattern above opens in the in-app web view.
                        intent = new Intent(activity, POPxoWebView.class);
                        intent.putExtra("url", currentItemUrl);
                    }
                    // Intent is null here when the branch navigated on its own or when creating
                    // the intent failed.
                    if (intent != null) {
                        activity.startActivity(intent);
                    }
                }
            }

            // Replaces the saved "filters" list with a single entry, the card's link URL; with no
            // link the previous filters stay as saved.
            private void setFillter() {
                if (greetEntity.getLinkUrl() != null) {
                    ArrayList<String> filtersList = new ArrayList<>();
                    filtersList.add(greetEntity.getLinkUrl());
                    PopXoPreference.saveListString(activity, "filters",
                            filtersList, true);
                }
            }
        });
    }

    /**
     * Cancels only the most recent image request, because each bind overwrites imageContainer.
     */
    @Override
    public void cancelAllImageRequests() {
        if (imageContainer != null) {
            imageContainer.cancelRequest();
        }
    }

}
