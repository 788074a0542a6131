/*
 * Shows one story as a vertical list of rows fetched from the story API by URL or id, with toolbar
 * buttons to share, save and like it. onCreate sets up the list and its adapter, then calls
 * fetchStoryContent, whose response handler fills storyDetailEntityList in order: header row,
 * content rows, optional table-of-contents and product slots, then the author row.
 * getStoryMainContent copies the response into mainParentStory, which the share, save and like
 * handlers later read. A failed request instead appends an error row whose retry action queues the
 * same request again. A shared LinearSmoothScroller scrolls rows to the top for adapter clicks and
 * for table-of-contents menu picks.
 */
package com.valrara.popxo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.customviews.FlatButton;
import com.valrara.popxo.customviews.HeaderFooterActionHandler;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.entities.Entity;
import com.valrara.popxo.entities.POPxoError;
import com.valrara.popxo.entities.ProductCard;
import com.valrara.popxo.entities.SlotEntitiy;
import com.valrara.popxo.entities.Story;
import com.valrara.popxo.helper.Log;
import com.valrara.popxo.helper.POPxoErrorResponseListener;
import com.valrara.popxo.helper.POPxoJsonObjectRequest;
import com.valrara.popxo.helper.POPxoResponseListener;
import com.valrara.popxo.helper.PopXoPreference;
import com.valrara.popxo.helper.ShareBuilder;
import com.valrara.popxo.helper.StoryDetailBuilder;
import com.valrara.popxo.helper.Utils;
import com.valrara.popxo.helper.VolleySingleton;
import com.valrara.popxo.interfaces.ActionListener;
import com.valrara.popxo.interfaces.PositionListener;
import com.valrara.popxo.tracker.CustomTracker;
import com.snowplowanalytics.snowplow.tracker.Tracker;
import com.snowplowanalytics.snowplow.tracker.events.PageView;
import com.snowplowanalytics.snowplow.tracker.events.ScreenView;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.LinkProperties;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoryCardDetailActivity extends POPxoBaseDetailActivity {

  /**
   * Intent extra keys. onCreate checks the URL extra first, then the id extra, then the parcelled
   * story.
   */
  public static final String EXTRA_STORY = "extra_story";
  public static final String EXTRA_STORY_URL = "extra_story_url";
  public static final String EXTRA_STORY_Id = "extra_story_id";
  private static final String TAG = "StoryCardDetailActivity";
  /**
   * Bound by ButterKnife.bind in onCreate, so these are null before that call.
   */
  @BindView(R.id.activity_story_detail_rv_story_detail) public RecyclerView rvStoryDetailList;
  @BindView(R.id.progressbar_story) public ProgressBar progressbarStory;
  @BindView(R.id.seo_story_header) public TypefacedTextView seoHeaderTv;
  @BindView(R.id.seo_story_header_parent) public LinearLayout seoHeaderParent;
  @BindView(R.id.anchor) public TextView anchor;
  @BindView(R.id.normal_toolbar_like) public FlatButton likeBtn;
  @BindView(R.id.normal_toolbar_save) public FlatButton saveBtn;
  @BindView(R.id.normal_toolbar_share) public ImageView shareBtn;
  /**
   * Backs storyCardDetailAdapter and is also passed to StoryDetailBuilder, so every change must be
   * followed by a notify call on the adapter.
   */
  public StoryCardDetailAdapter storyCardDetailAdapter;
  public LinearLayoutManager layoutManagerStoryDetailCards;
  public ArrayList<Entity> storyDetailEntityList;
  /**
   * Page width from Utils.getWidthOfPage, handed to the adapter and the builder for sizing
   * content.
   */
  private int widthOfContent;
  /**
   * Author row appended after the story body; likeClick updates its like count in place.
   */
  private Story authorStoryEntity;
  /**
   * Kept so the retry button can queue the very same request again.
   */
  private POPxoJsonObjectRequest jsonObjectRequest;
  /**
   * Starts empty or as the parcelled story and is filled by getStoryMainContent; share, save and
   * like all read it.
   */
  private Story mainParentStory;
  /**
   * Heading rows of SEO stories, each carrying the row index it occupies; it drives both the popup
   * menu and the table-of-contents slot.
   */
  private ArrayList<Entity> tableOfContentList;

  /**
   * App Indexing client, connected in onStart and disconnected in onStop.
   */
  private GoogleApiClient client;
  private HeaderFooterActionHandler headerFooterActionHandler;
  private CustomTracker tracker;
  /**
   * Reported as the analytics screen name and passed to the adapter.
   */
  private final String screenName = "Story detail";

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    tracker = ((PopXoApplication) getApplication()).getTracker();
    setContentView(R.layout.activity_story_detail);

    // Must run before any bound view is touched, such as shareBtn just below.
    ButterKnife.bind(this);

    TypefacedTextView toolbarTitle = (TypefacedTextView) findViewById(R.id.normal_toolbar_title);
    toolbarTitle.setText(getResources().getString(R.string.read));
    shareBtn.setVisibility(View.VISIBLE);
    saveBtn.setVisibility(View.VISIBLE);
    likeBtn.setVisibility(View.VISIBLE);


    // Created before the adapter, which keeps this same list as its data.
    storyDetailEntityList = new ArrayList<>();
    layoutManagerStoryDetailCards = new LinearLayoutManager(this);

    rvStoryDetailList.setLayoutManager(layoutManagerStoryDetailCards);
    loadAds(rvStoryDetailList);
    widthOfContent = Utils.getWidthOfPage(this);

    // Scrolls the target item to the top of the list.
    final LinearSmoothScroller smoothScroller = new LinearSmoothScroller(this) {
      // The same scroller instance serves adapter clicks and menu picks; each use only sets a new
      // target position before starting it.
      @Override public int getVerticalSnapPreference() {
        return LinearSmoothScroller.SNAP_TO_START;
      }
    };

    RecyclerView.ItemAnimator animator = rvStoryDetailList.getItemAnimator();
    // With change animations off, notifyItemChanged calls (error row retry, like count) redraw the
    // row in place without a cross-fade.
    if (animator instanceof SimpleItemAnimator) {
      ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
    }

    storyCardDetailAdapter =
        new StoryCardDetailAdapter(this, storyDetailEntityList, screenName, "Related stories",
            widthOfContent, new PositionListener() {
          // position is a row index in storyDetailEntityList.
          @Override public void onClickPosition(int position) {
            smoothScroller.setTargetPosition(position);
            layoutManagerStoryDetailCards.startSmoothScroll(smoothScroller);
          }
        });

    rvStoryDetailList.setAdapter(storyCardDetailAdapter);
    // Gives getStoryMainContent an entity to fill when the screen is opened by URL or id rather
    // than with a parcelled story.
    mainParentStory = new Story();

    // The chosen key, "url" or "id", becomes the query parameter name in fetchStoryContent.
    if (getIntent().hasExtra(EXTRA_STORY_URL)) {
      fetchStoryContent("url", getIntent().getStringExtra(EXTRA_STORY_URL));
    } else if (getIntent().hasExtra(EXTRA_STORY_Id)) {
      fetchStoryContent("id", getIntent().getStringExtra(EXTRA_STORY_Id));
    } else if (getIntent().hasExtra(EXTRA_STORY) && getIntent().getParcelableExtra(EXTRA_STORY)
        != null) {
      Story story = getIntent().getParcelableExtra(EXTRA_STORY);
      // A story without an entity id cannot be fetched, so the screen closes.
      if (story.getEntityId() != null) {
        Story story2 = getIntent().getParcelableExtra(EXTRA_STORY);
        mainParentStory = story2;
        fetchStoryContent("id", story2.getEntityId());
      } else {
        finish();
      }
    } else {
      // finish only schedules closing; the setup below still runs.
      finish();
    }
    // The presence of a "pmid" extra marks an open from a marketing push.
    if (getIntent().hasExtra("pmid")) {
      tracker.sendMarketingPushStory();
    }
    setUpLoadMore(storyDetailEntityList, storyCardDetailAdapter, rvStoryDetailList);
    headerFooterActionHandler = new HeaderFooterActionHandler(this);
    client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    tableOfContentList = new ArrayList<>();
    seoHeaderTv.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // With no headings collected, a tap on the header does nothing.
        if (tableOfContentList.size() > 0) {
          PopupMenu popup = new PopupMenu(StoryCardDetailActivity.this, anchor, Gravity.BOTTOM);
          for (Entity entity : tableOfContentList) {
            Story str = (Story) entity;
            // Only sticky headings appear in the menu, while the table-of-contents slot keeps all
            // of them.
            if (str.isIssticky()) {
              // The item id is the heading's row index, so picking it scrolls straight to that
              // row; using size plus one as the order keeps items in insertion order.
              popup.getMenu().add(Menu.NONE, entity.getIndex(), popup.getMenu().size() + 1,
                  entity.getReasonText());
            }
          }
          popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override public boolean onMenuItemClick(MenuItem item) {
              seoHeaderTv.setText(item.getTitle());
              smoothScroller.setTargetPosition(item.getItemId());
              layoutManagerStoryDetailCards.startSmoothScroll(smoothScroller);
              return false;
            }
          });

          popup.show();
        }
      }
    });
  }

  /**
   * Builds the GET request for the story, attaches success and error handlers, and queues it.
   * value is passed through Uri.encode, so a story URL containing characters such as ? or & stays
   * one parameter; the auth token and device id are appended as plain parameters.
   */
  private void fetchStoryContent(String key, String value) {
    VolleySingleton volleySingleton = VolleySingleton.getInstance(this);

    // Stays visible until getStoryMainContent or the error handler hides it.
    progressbarStory.setVisibility(View.VISIBLE);
    String url = "https://api.storyapp.example/api/v13/app_posts/fetch_article_content?" + key
        + "=" + Uri.encode(value) + "&auth_token="
        + AuthenticationManager.getAuthenticationToken(this) + "&sp=" +
        AuthenticationManager.getDeviceId(this);
    jsonObjectRequest = new POPxoJsonObjectRequest(this, Request.Method.GET, url, null,
        new POPxoResponseListener<JSONObject>() {

          @Override public void onResponse(JSONObject response) {
            onResponse(StoryCardDetailActivity.this, response);

            // Must run before the header row is built, because the header is made from the fields
            // it sets.
            mainParentStory = getStoryMainContent(mainParentStory, response);

            // Header row, always at index 0.
            storyDetailEntityList.add(StoryDetailBuilder.getStoryImageHeaderEnitiy(mainParentStory));

            // Structured content is built row by row; otherwise the whole before_content HTML
            // becomes one embed row.
            if (response.has("content_to_render") && !response.isNull("content_to_render")) {

              try {
                ArrayList<Entity> productCardsList = new ArrayList<Entity>();
                JSONArray contentToRendArray = response.getJSONArray("content_to_render");

                // A missing seo_story key counts as false; a non-boolean value throws, and the
                // JSONException handler below stops parsing but keeps rows already added.
                boolean issSeoStory = false;
                if (response.has("seo_story") && response.getBoolean("seo_story")) {
                  issSeoStory = true;
                }
                // Each group holds a "data" array; each item is turned into a row by the builder,
                // and null results are skipped.
                for (int j = 0; j < contentToRendArray.length(); j++) {
                  JSONObject storyObject = contentToRendArray.getJSONObject(j);

                  JSONArray dataArray = storyObject.getJSONArray("data");

                  for (int i = 0; i < dataArray.length(); i++) {

                    Entity entity =
                        StoryDetailBuilder.getStoryItem(StoryCardDetailActivity.this,
                            dataArray.getJSONObject(i), storyCardDetailAdapter,
                            storyDetailEntityList, widthOfContent);
                    if (entity != null) {
                      if (issSeoStory
                          && entity.getItemType() != null
                          && entity.getItemType().equals(StoryDetailBuilder.TYPE_STORY_H_TITLE)) {
                        // The index is set before the add, so it equals the row's position.
                        // Example: header at 0 and two items at 1 and 2 give a heading read next
                        // index 3.
                        entity.setIndex(storyDetailEntityList.size());
                        boolean issSticky = false;
                        // Stickiness is read from the group, so all headings in one group share
                        // it.
                        JSONObject jo = contentToRendArray.getJSONObject(j);
                        if (jo.has("sticky") && contentToRendArray.getJSONObject(j).getBoolean(
                            "sticky")) {
                          issSticky = true;
                        }
                          ((Story) entity).setIssticky(issSticky);
                        tableOfContentList.add(entity);
                      } else if (entity instanceof ProductCard) {
                        entity.setIndex(storyDetailEntityList.size());
                        productCardsList.add(entity);
                      }
                      storyDetailEntityList.add(entity);
                    }
                  }
                }

                // Product carousel and table of contents are placed right after the header.
                try {
                  // Both slots go in at index 2, after the header and the first content row. The
                  // table of contents is inserted last, so it ends at 2 and pushes the carousel to
                  // 3. With only the header in the list, add(2, …) throws and the catch below
                  // hides the SEO header.
                  if (productCardsList.size() > 0) {
                    SlotEntitiy slotEntitiy = new SlotEntitiy();
                    slotEntitiy.setItemType(StoryDetailBuilder.TYPE_STORY_PRODUCT_MENTION);
                    slotEntitiy.setCarouselDataList(productCardsList);
                    storyDetailEntityList.add(2, slotEntitiy);
                  }
                  if (tableOfContentList.size() > 0) {
                    SlotEntitiy slotEntitiy = new SlotEntitiy();
                    slotEntitiy.setItemType(StoryDetailBuilder.TYPE_STORY_TABLE_OF_CONTENT);
                    slotEntitiy.setCarouselDataList(tableOfContentList);
                    storyDetailEntityList.add(2, slotEntitiy);
                    seoHeaderParent.setVisibility(View.VISIBLE);
                  } else {
                    seoHeaderParent.setVisibility(View.GONE);
                  }
                  // Rows from position 2 onwards moved down by the inserted slot rows.
                  int slotShift = (productCardsList.size() > 0 ? 1 : 0) + (tableOfContentList.size() > 0 ? 1 : 0);
                  ArrayList<Entity> indexedEntities = new ArrayList<>(productCardsList);
                  indexedEntities.addAll(tableOfContentList);
                  for (Entity indexedEntity : indexedEntities) {
                    if (indexedEntity.getIndex() >= 2) {
                      indexedEntity.setIndex(indexedEntity.getIndex() + slotShift);
                    }
                  }
                } catch (Exception | Error e) {
                  e.printStackTrace();
                  seoHeaderParent.setVisibility(View.GONE);
                }
              } catch (JSONException e) {
                e.printStackTrace();
              }
            } else {
              try {
                // Any failure here, such as a missing before_content, leaves the story with no
                // body row, but the author row is still added.
                String refineContent = StoryDetailBuilder.getRefineContent(
                    response.getString("before_content"), widthOfContent);
                Entity storyObject = new Story();
                storyObject.setItemType(StoryDetailBuilder.TYPE_STORY_EMBED);
                storyObject.setReasonText(refineContent);
                storyDetailEntityList.add(storyObject);
              } catch (Exception | Error e) {
                e.printStackTrace();
              }
            }

            // Built after the body, so it comes after all story content and before anything
            // getTrendingFeedData adds.
            authorStoryEntity = StoryDetailBuilder.getStoryAuthorHeaderEnitiy(mainParentStory);
            storyDetailEntityList.add(authorStoryEntity);
            // One notifyDataSetChanged covers every row added above.
            storyCardDetailAdapter.notifyDataSetChanged();

            getTrendingFeedData(storyDetailEntityList, storyCardDetailAdapter);
          }
        }, new POPxoErrorResponseListener() {
      @Override public void onErrorResponse(VolleyError error) {

        onErrorResponse(error, url, StoryCardDetailActivity.this, jsonObjectRequest);
        error.printStackTrace();
        // Lookups use a fresh POPxoError as the search key, so they find an existing error row
        // only through POPxoError's equals, and remove drops just the first match.
        if (storyDetailEntityList.contains(new POPxoError())) {
          storyDetailEntityList.remove(new POPxoError());
        }
        progressbarStory.setVisibility(View.GONE);
        // Error row with retry, back-home and report-bug actions, appended after any rows already
        // present.
        final POPxoError popoxError = new POPxoError();
        popoxError.setError(error);
        popoxError.setProgressVisibility(false);
        popoxError.setRetryClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            // The progress on the error row is redrawn at once, while the request is queued again
            // only after 400 ms. The error row is not removed here; getStoryMainContent removes it
            // when a later response succeeds.
            popoxError.setProgressVisibility(true);
            new Handler().postDelayed(new Runnable() {
              @Override public void run() {
                VolleySingleton.getInstance(getApplicationContext())
                    .addToRequestQueue(jsonObjectRequest);
              }
            }, 400);
            if (storyDetailEntityList.contains(new POPxoError())) {
              storyCardDetailAdapter.notifyItemChanged(
                  storyDetailEntityList.indexOf(new POPxoError()));
            }
          }
        });
        // The error row is removed before leaving, so the list does not keep it.
        popoxError.setBackHomeListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            if (storyDetailEntityList.contains(new POPxoError())) {
              storyDetailEntityList.remove(new POPxoError());
              storyCardDetailAdapter.notifyDataSetChanged();
            }
            onBackPressed();
          }
        });
        popoxError.setReportBugListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            if (storyDetailEntityList.contains(new POPxoError())) {
              storyDetailEntityList.remove(new POPxoError());
              storyCardDetailAdapter.notifyDataSetChanged();
            }
            reportBug();
          }
        });
        storyDetailEntityList.add(popoxError);
        storyCardDetailAdapter.notifyDataSetChanged();
      }
    });
    volleySingleton.addToRequestQueue(jsonObjectRequest);
  }

  /**
   * Copies response fields into entity and returns that same object, then sends page and screen
   * analytics, registers a Branch view, hides the progress bar and sets the save and like buttons.
   * All of this sits in one try, so a missing or mistyped key skips every step after it, including
   * hiding the progress bar; only a bad publish date is tolerated.
   */
  private Story getStoryMainContent(Story entity, JSONObject jsonObject) {
    Date date = null;
    Utils.getWidthOfPage(this);
    try {
      // Stored in inherited fields rather than in entity.
      appPostId = jsonObject.getString("app_post_id");
      postType = jsonObject.getString("post_type");
      jsonObject.getString("want_to_know_more_content");
      // An unparseable publish date falls back to the current time.
      SimpleDateFormat inComingDateFromat =
          new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
      try {
        date = inComingDateFromat.parse(jsonObject.getString("published_at"));
      } catch (ParseException e) {
        e.printStackTrace();
        date = new Date();
      }
      entity.setEntityCreatedDatetime(date);
      entity.setEntityId(jsonObject.getString("app_post_id"));
      entity.setStoryTitle(jsonObject.getString("Title"));
      entity.setAuthorName(jsonObject.getString("author_profile_name"));
      entity.setAuthorImage(jsonObject.getString("author_profile_image"));
      entity.setAuthorDesignation(jsonObject.getString("author_designation"));
      entity.setAuthorProfileId(jsonObject.getInt("author_profile_id"));
      entity.setNotificationImageUrl(jsonObject.getString("notification_photo"));
      entity.setCategory(jsonObject.getString("Category"));
      // ID becomes the remote id, later used as the Branch canonical identifier.
      entity.setRemoteEntityId(jsonObject.getString("ID"));
      entity.setOriginalImageUrl(jsonObject.getString("Image"));
      entity.setIsLiked(jsonObject.getInt("is_liked"));
      entity.setFollowing(jsonObject.getBoolean("following"));
      entity.setLikeCount(jsonObject.getInt("likes_count"));
      entity.setOriginalStoryFeedImageUrl(jsonObject.getString("Image"));
      entity.setIsSaved(jsonObject.getInt("is_saved"));
      entity.setStoryDescription(jsonObject.getString("Meta_Description"));

      // Story URL order: locale URL, then remote URL, else the bare post id. It feeds the page
      // view, the Branch deep link and sharing.
      String url1;
      if (jsonObject.has("post_locale_remote_url")) {
        url1 = jsonObject.getString("post_locale_remote_url");
      } else if (jsonObject.has("remote_url")) {
        url1 = jsonObject.getString("remote_url");
      } else {
        url1 = appPostId;
      }

      entity.setStoryTextUrl(url1);

      CustomTracker.getInstance(this).bigQueryDetailView(entity);
      Tracker.instance().track(PageView.builder()
          .pageUrl(entity.getStoryTextUrl())
          .pageTitle(entity.getStoryTitle())
          .trueTimestamp(System.currentTimeMillis())
          .build());

      Tracker.instance()
          .track(ScreenView.builder().name(screenName).build());

      tracker.sendEventOnAllPlateforms("View Story", "Story Detail", entity.getStoryTitle(),
          entity.getCategory());
      tracker.logViewedContentEvent("Story  View", entity.getStoryTextUrl(), entity.getCategory());
      BranchUniversalObject branchUniversalObject =
          new BranchUniversalObject().setCanonicalIdentifier(entity.getRemoteEntityId())
              .setTitle(entity.getStoryTitle())
              .setContentDescription(" " + entity.getStoryDescription());
      // The notification photo is preferred as the Branch image, with the main image as the
      // fallback.
      if (entity.getNotificationImageUrl() != null) {
        branchUniversalObject.setContentImageUrl("" + entity.getNotificationImageUrl());
      } else {
        branchUniversalObject.setContentImageUrl("" + entity.getOriginalImageUrl());
      }
      branchUniversalObject.addContentMetadata("deep_link_url", entity.getStoryTextUrl());

      branchUniversalObject.registerView();
      entity.setEntityCreatedDatetime(date);
      // Drops an error row left by an earlier failed attempt before the caller appends the header
      // row.
      if (storyDetailEntityList.contains(new POPxoError())) {
        storyDetailEntityList.remove(new POPxoError());
      }
      progressbarStory.setVisibility(View.GONE);
      JSONObject param = new JSONObject();
      try {
        param.put("auth_token",
            AuthenticationManager.getAuthenticationToken(StoryCardDetailActivity.this));
        param.put("sp",
            AuthenticationManager.getDeviceId(StoryCardDetailActivity.this));
      } catch (JSONException e) {
        e.printStackTrace();
      }
      // A flag of 1 shows the button as saved or liked, and any other value shows it off.
      headerFooterActionHandler.setSaveButtonData(this, saveBtn,
          (entity.getIsSaved() == 1 ? true : false));
      headerFooterActionHandler.setLikeeButtonData(this, likeBtn,
          (entity.getIsLiked() == 1 ? true : false));
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return entity;
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override public void postLoginSuccess() {

  }

  @Override public void onPause() {
    super.onPause();
    // fullScreenLoaderDialog is inherited; it is dismissed so it is not left showing while paused.
    if (fullScreenLoaderDialog != null && fullScreenLoaderDialog.isShowing()) {
      fullScreenLoaderDialog.dismiss();
    }
  }

  @Override public void onResume() {
    super.onResume();
    // The screen name is reported again on every resume.
    tracker.setScreen(this, screenName);
  }

  @Override public void onStart() {
    super.onStart();

    // The client is connected before the view action starts; onStop ends the same action before
    // disconnecting.
    client.connect();
    Action viewAction = Action.newAction(Action.TYPE_VIEW, "StoryCardDetail Page",
        Uri.parse("http://host/path"),
        Uri.parse("android-app://com.valrara.popxo/http/host/path"));
    AppIndex.AppIndexApi.start(client, viewAction);
  }

  @Override public void onStop() {
    super.onStop();

    Action viewAction = Action.newAction(Action.TYPE_VIEW, "StoryCardDetail Page",
        Uri.parse("http://host/path"),
        Uri.parse("android-app://com.valrara.popxo/http/host/path"));
    AppIndex.AppIndexApi.end(client, viewAction);

    client.disconnect();
  }

  @OnClick(R.id.toolbar_normal_back) public void backClick() {
    onBackPressed();
  }

  @OnClick(R.id.normal_toolbar_share) public void shareClick() {

    // Sharing needs the remote id and description, which getStoryMainContent sets from the
    // response, so nothing happens before a successful load.
    if (mainParentStory != null && mainParentStory.getRemoteEntityId() != null
        && mainParentStory.getStoryDescription() != null) {
      ShareBuilder builder = new ShareBuilder(this);
      // Branch links are on unless the preference turns them off. If link creation fails, nothing
      // is shared and its error is shown.
      if (PopXoPreference.getBoolean(StoryCardDetailActivity.this, "share_with_branch", true)) {

        BranchUniversalObject branchUniversalObject =
            new BranchUniversalObject().setCanonicalIdentifier(mainParentStory.getRemoteEntityId())
                .setTitle(mainParentStory.getStoryTitle())
                .setContentDescription(" " + mainParentStory.getStoryDescription());
        if (mainParentStory.getNotificationImageUrl() != null) {
          branchUniversalObject.setContentImageUrl("" + mainParentStory.getNotificationImageUrl());
        } else {
          branchUniversalObject.setContentImageUrl("" + mainParentStory.getOriginalImageUrl());
        }
        tracker.sendEventOnAllPlateforms("Share Story", "Story Detail",
            mainParentStory.getEntityId(), mainParentStory.getCategory());
        branchUniversalObject.addContentMetadata("deep_link_url", mainParentStory.getStoryTextUrl());
        branchUniversalObject.registerView();
        // The desktop URL control parameter points desktop clicks to the story URL, and the stage
        // carries the user role.
        LinkProperties linkProperties = new LinkProperties().setChannel("app")
            .setFeature("story-share")
            .setStage(AuthenticationManager.getUserRole(this))
            .addTag("organic-installs")
            .addControlParameter("$desktop_url", mainParentStory.getStoryTextUrl());
        branchUniversalObject.generateShortUrl(this, linkProperties,
            new Branch.BranchLinkCreateListener() {

              // Runs asynchronously; the share sheet opens only here, after the short link exists.
              @Override public void onLinkCreate(String url, BranchError error) {
                if (error == null) {
                  builder
                      .setSharingText(getResources().getString(R.string.checkout_story_share) + " "
                          + url);
                  builder.share();
                  Log.i("MyApp", "got my Branch link to share: " + url);
                } else {
                  Toast.makeText(StoryCardDetailActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                }
              }
            });
      } else {
        // Without Branch, the shared text is the formatted title and story URL.
        builder.setSharingText(String.format(getResources().getString(R.string.share_story_text),
            mainParentStory.getStoryTitle(), mainParentStory.getStoryTextUrl()));
        builder.share();
      }
    }
  }

  @OnClick(R.id.normal_toolbar_save) public void saveClick() {
    // The flag must be present; 0 selects the save endpoint and any other value selects unsave.
    if (mainParentStory != null && mainParentStory.getIsSaved() != null
        && mainParentStory.getEntityId() != null) {
      // The button shows progress while headerFooterActionHandler performs the request.
      saveBtn.setProgressbarVisibility(true);

      headerFooterActionHandler.saveAction(this, mainParentStory,
          (mainParentStory.getIsSaved() == 0) ? "https://api.storyapp.example/api/v6/wordpress_posts/"
              + mainParentStory.getEntityId() + "/save"
              : "https://api.storyapp.example/api/v6/wordpress_posts/"
                  + mainParentStory.getEntityId() + "/unsave", saveBtn,
          new ActionListener() {
            @Override public void actionSuccess(boolean sucess) {

              CustomTracker.getInstance(StoryCardDetailActivity.this)
                  .sendEventOnAllPlateforms("Save Story", "Story Detail",
                      mainParentStory.getEntityId(), mainParentStory.getCategory());
            }
          });
    }
  }

  @OnClick(R.id.normal_toolbar_like) public void likeClick() {
    // Like also needs the category, which is sent with the analytics event.
    if (mainParentStory != null && mainParentStory.getIsLiked() != null
        && mainParentStory.getEntityId() != null && mainParentStory.getCategory() != null) {
      likeBtn.setProgressbarVisibility(true);
      headerFooterActionHandler.likeAction(this, mainParentStory,
          (mainParentStory.getIsLiked() == 0) ? "https://api.storyapp.example/api/v6/wordpress_posts/"
              + mainParentStory.getEntityId() + "/like"
              : "https://api.storyapp.example/api/v6/wordpress_posts/"
                  + mainParentStory.getEntityId() + "/unlike", likeBtn,
          new ActionListener() {
            @Override public void actionSuccess(boolean sucess) {
              // Copies the like count mainParentStory holds after the action into the author row
              // and redraws just that row, but only if the row is still in the list.
              if (authorStoryEntity != null
                  && storyDetailEntityList.contains(authorStoryEntity)) {
                authorStoryEntity.setLikeCount(mainParentStory.getLikeCount());
                storyCardDetailAdapter.notifyItemChanged(
                    storyDetailEntityList.indexOf(authorStoryEntity));
              }
              CustomTracker.getInstance(StoryCardDetailActivity.this)
                  .sendEventOnAllPlateforms("Like Story", "Story Detail",
                      mainParentStory.getEntityId(), mainParentStory.getCategory());
            }
          });
    }
  }
}
