/*
 * Lets a logged-in user pick people they follow and start either a one-to-one chat or a group.
 * Follow lists are fetched page by page from the server into potentialMemberArrayList, which the
 * adapter displays directly. Pull-to-refresh and onResume restart at page 1, and scrolling to the
 * bottom requests the next page. The fields page, isLoading and isLastPage keep scrolling from
 * starting a second load while one is in flight, and let stale responses be dropped. loadData,
 * rerun after postLoginSuccess, creates the adapter, tracker and listeners that onResume then
 * relies on.
 */
package com.valrara.popxo.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrara.popxo.PopXoApplication;
import com.valrara.popxo.R;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.authentication.LoginableActivity;
import com.valrara.popxo.customviews.CircularFlatButton;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.helper.DividerItemDecoration;
import com.valrara.popxo.helper.Log;
import com.valrara.popxo.helper.POPxoJsonObjectRequest;
import com.valrara.popxo.helper.POPxoToast;
import com.valrara.popxo.helper.VolleySingleton;
import com.valrara.popxo.tracker.CustomTracker;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartChannelActivity extends LoginableActivity {

  private static final String TAG = "StartChannelActivity";

  @BindView(R.id.activity_start_channel_rv_list)
  public RecyclerView channelListRecyclerView;

  public PotentialChannelListAdapter potentialChannelListAdapter;
  public ArrayList<Member> potentialMemberArrayList = new ArrayList<Member>();

  @BindView(R.id.startchat_progress)
  public ProgressBar progressBar;

  @BindView(R.id.startChatingBtn)
  public CircularFlatButton startChatingBtn;

  /**
   * The page whose response is currently wanted; responses for any other page are ignored.
   */
  public int page = 1;
  /**
   * True from the start of a request until a response or error for the current page; it blocks
   * scroll-triggered loads.
   */
  private boolean isLoading = false;
  /**
   * Set when a page comes back with no entries, after which scrolling stops requesting more.
   */
  private boolean isLastPage = false;
  @BindView(R.id.activity_channel_srl_container)
  public SwipeRefreshLayout swipeRefreshLayout;
  @BindView(R.id.question_title)
  public TypefacedTextView titleTv;
  @BindView(R.id.toolbar)
  public Toolbar toolbar;
  private CustomTracker tracker;

  /**
   * Appends one Member per entry to the shared list. An entry missing follow_user or one of its
   * fields is skipped after its stack trace is printed, and the remaining entries still load.
   */
  private void parseListOfPotentialChannels(JSONArray channelArray) {
    for (int i = 0; i < channelArray.length(); ++i) {
      try {
        JSONObject channel = (JSONObject) channelArray.get(i);
        JSONObject user = channel.getJSONObject("follow_user");
        Channel potentialChannel = new Channel();
        Member potentialMember = new Member();
        potentialMember.setUserId(user.getInt("user_id"));
        potentialMember.setUserFullName(user.getString("name"));
        potentialMember.setUserImagePath(user.getString("profile_image"));

        potentialMemberArrayList.add(potentialMember);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    potentialChannelListAdapter.notifyDataSetChanged();
  }

  @OnClick(R.id.question_back_button)
  public void backBtn() {
    onBackPressed();
  }

  @Override
  public void loadData() {
    super.loadData();

    // The tracker and adapter are assigned only here, and onResume uses both, so loadData must
    // have run before onResume finds the user logged in.
    this.tracker = ((PopXoApplication) this.getApplicationContext()).getTracker();
    titleTv.setText("New message");
    potentialChannelListAdapter = new PotentialChannelListAdapter(this,
        potentialMemberArrayList);
    swipeRefreshLayout.measure(0xFFFFFF, 16);
    swipeRefreshLayout.setRefreshing(false);
    swipeRefreshLayout.setColorSchemeResources(R.color.popxo_pink, R.color.popxo_teal, R.color.popxo_yellow);
    channelListRecyclerView.setAdapter(potentialChannelListAdapter);
    channelListRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    channelListRecyclerView.addItemDecoration(new DividerItemDecoration(this));
    startChatingBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The checks run in order: empty, exactly one, more than 15, then the remaining 2 to 15.
        // With 16 selected the limit toast shows; with 15, CreateGroup opens.
        if (potentialChannelListAdapter
            .getSelectedChannelMemberList().isEmpty()) {
          POPxoToast.makeText(StartChannelActivity.this,
              "Please select at least one chat participant.",
              Toast.LENGTH_SHORT).show();
        } else if (potentialChannelListAdapter.getSelectedChannelMemberList().size() == 1) {// open chat activity
          // A single pick goes straight to ChatActivity with the one-element selection list, and
          // this screen finishes so that back skips it.
          Intent chatActivityIntent = new Intent(
              StartChannelActivity.this, ChatActivity.class);
          chatActivityIntent.putExtra("init-channel-member",
              potentialChannelListAdapter.getSelectedChannelMemberList());
          startActivity(chatActivityIntent);
          finish();
        } else if (potentialChannelListAdapter.getSelectedChannelMemberList().size() > 15) {//member count > 15
          POPxoToast.makeText(StartChannelActivity.this, "A chat group can only have a maximum of 16 members.", Toast.LENGTH_SHORT).show();
        } else if (potentialChannelListAdapter.getSelectedChannelMemberList().size() > 1) {//group chat intent
          Intent createChatGroupIntent = new Intent(
              StartChannelActivity.this, CreateGroup.class);
          createChatGroupIntent.putExtra("channel_member_list",
              potentialChannelListAdapter
                  .getSelectedChannelMemberList());
          // This is the number of followees loaded so far across pages, not the number selected;
          // for example, 3 chosen out of 40 loaded passes 40.
          createChatGroupIntent.putExtra("total_channel_member_count",
              potentialMemberArrayList.size());
          startActivity(createChatGroupIntent);
          finish();
        }
      }
    });

    swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        // Refresh always restarts at page 1. The page-1 response clears the list before parsing,
        // and a later response for an older page is then ignored as stale.
        page = 1;
        populatePotentialChannelList(page);
      }
    });

    channelListRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // canScrollVertically(1) being false means there is no content below. dy > 0 limits this
        // to downward scrolls, so reaching the end while scrolling up does nothing.
        if (!recyclerView.canScrollVertically(1) && dy > 0) {
          onScrolledToBottom();
        }
      }
    });
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The layout is set and views are bound before super.onCreate, so the bound fields are already
    // filled for anything the superclass runs during onCreate.
    setContentView(R.layout.activity_start_channel);

    ButterKnife.bind(this);

    setSupportActionBar(toolbar);
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onResume() {
    super.onResume();

    // Each resume reloads from scratch. The list is cleared and the adapter notified before the
    // request, so no old rows linger while page 1 loads.
    if (AuthenticationManager.isLoggedIn(this)) {
      tracker.setScreen(this, "New Message");
      potentialMemberArrayList.clear();
      potentialChannelListAdapter.notifyDataSetChanged();
      page = 1;
      populatePotentialChannelList(1);
    }

  }

  /**
   * When the bottom is reached and no page is loading, the next page is requested, e.g. page 2 after the first load.
   */
  public void onScrolledToBottom() {
    // Returning while loading keeps page from advancing twice for one bottom reach. Returning
    // after the last page stops further empty requests.
    if (isLoading || isLastPage) {
      return;
    }
    // page is advanced before the request so that the response's pageCount matches it; on error
    // the handler steps it back.
    page++;
    progressBar.setVisibility(View.VISIBLE);
    populatePotentialChannelList(page);
  }

  /**
   * Requests one page of the users this user follows. The response of the latest page and the
   * error path hide the spinners.
   */
  public void populatePotentialChannelList(final int pageCount) {

    final StringBuilder url = new StringBuilder(
        "https://api.app.example/api/v9/follow_user/").append(
            AuthenticationManager.getUserId(getApplicationContext()))
        .append("/following?auth_token=")
        .append(AuthenticationManager
            .getAuthenticationToken(getApplicationContext()))
        .append("&page=").append(pageCount);

    // The URL carries the auth token, so only the page is logged
    Log.d(TAG, "URL requested for page = " + pageCount);
    VolleySingleton singleton = VolleySingleton.getInstance(this.getApplicationContext());
    // isLoading is raised before the request is queued, so scroll events during the load return
    // early.
    isLoading = true;
    progressBar.setVisibility(View.VISIBLE);

    POPxoJsonObjectRequest userFollowRequest = new POPxoJsonObjectRequest(
        this, Request.Method.GET, url.toString(), null,
        new Response.Listener<JSONObject>() {

          @Override
          public void onResponse(JSONObject response) {
            Log.d(TAG, response.toString());
            // A response for a page other than the current one is dropped without touching the
            // list, for example page 2 arriving after a refresh has reset page to 1.
            if (pageCount != page) {
              return;
            }
            isLoading = false;
            // Page 1 replaces the list; later pages append to it.
            if (pageCount == 1) {
              potentialMemberArrayList.clear();
              potentialChannelListAdapter.notifyDataSetChanged();
            }

            try {
              JSONArray potentialChannelJSONArray = response.getJSONArray("following");
              // An empty page marks the end. Any non-empty page, including page 1 after a refresh,
              // clears the flag again.
              isLastPage = potentialChannelJSONArray.length() == 0;
              parseListOfPotentialChannels(potentialChannelJSONArray);
              // The start button is visible only while at least one followee is loaded.
              if (potentialMemberArrayList.size() > 0) {
                startChatingBtn.setVisibility(View.VISIBLE);
              } else {
                startChatingBtn.setVisibility(View.GONE);
              }
              potentialChannelListAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
              e.printStackTrace();
            }

            progressBar.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(false);
          }
        }, new Response.ErrorListener() {
          @Override
          public void onErrorResponse(VolleyError error) {
            Log.d(TAG, "Got error - " + error.getLocalizedMessage());
            // Only a failure of the current page releases the lock and steps page back. For
            // example, a failed page 3 leaves page at 2, so the next bottom scroll asks for 3
            // again; page 1 is never decremented.
            if (pageCount == page) {
              isLoading = false;
              if (page > 1) {
                page--;
              }
            }
            // The spinners are hidden even for a stale error, and the error message is shown as a
            // toast.
            progressBar.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(false);
            Context context = getApplicationContext();
            Toast.makeText(context,
                new StringBuilder("").append(error.getMessage()).toString(),
                Toast.LENGTH_SHORT).show();
          }
        });

    singleton.addToRequestQueue(userFollowRequest);
  }

  @Override
  public void postLoginSuccess() {
    super.postLoginSuccess();
    // After login completes, the screen is set up again, with a fresh adapter over the same list.
    loadData();
  }
}
