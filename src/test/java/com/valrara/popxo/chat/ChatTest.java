/*
 * Chat tests that drive the profile's chat list, StartChannelActivity, CreateGroup and
 * ChatActivity against the Firebase Realtime Database tree and the records the backend keeps under
 * "chat" and "user". reply() and invite() play the other user's app by writing the message,
 * channel and member-channel nodes in one multi-path update, so the screens under test see a
 * change as one event. One-to-one channel ids are the two user ids, lower first, joined by "x",
 * and the tests compute them the same way to read the tree. The People helpers sign users in, open
 * screens, find rows by text and poll until a condition holds.
 */
package com.valrara.popxo.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.valrara.popxo.CustomerServiceActivity;
import com.valrara.popxo.R;
import com.valrara.popxo.SignIn;
import com.valrara.popxo.community.Screens;
import com.valrara.popxo.user.MyProfileActivity;
import com.valrara.popxo.user.People;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @BeforeClass
    public static void backend() {
        // Set up once for the class; the tests rely on users 2 to 9 and the helpers in People.
        People.backend();
    }

    /** Another user's app sending a message: the message, the channel's last message and the reader's unread count. */
    static void reply(String channelId, int readerId, Member from, String text) {
        DatabaseReference root = FirebaseDatabase.getInstance().getReference();
        // push() makes the key locally; it is used both as the message's chat id and as its node
        // name, so the two always agree.
        String key = root.child("messages").child(channelId).push().getKey();
        TextChatMessage m = new TextChatMessage();
        m.setChatId(key);
        m.setChatText(text);
        // Message time is stored in seconds, not milliseconds.
        m.setChatMessageTime(System.currentTimeMillis() / 1000);
        m.setSenderMember(from);
        // The reader's current unread count; a channel never counted yet reads null and is treated
        // as 0, so for example 1 becomes 2.
        Integer unread = People.tree("member-channels/" + readerId + "/" + channelId + "/channel/unreadCount").getValue(Integer.class);
        Map<String, Object> u = new HashMap<>();
        u.put("/messages/" + channelId + "/messages/" + key, m);
        u.put("/channels/" + channelId + "/lastChannelMessage", m);
        u.put("/member-channels/" + readerId + "/" + channelId + "/channel/lastChannelMessage", m);
        u.put("/member-channels/" + readerId + "/" + channelId + "/channel/unreadCount", (unread == null ? 0 : unread) + 1);
        // All four paths change in one update, so no listener sees the message without the
        // matching last message and count; the sender's own member-channel is left untouched.
        root.updateChildren(u);
    }

    /** Another user's app starting a chat with the reader (as ChatActivity does for a new channel): a pending invitation. */
    static String invite(Member from, Member reader, String text) {
        // Lower id first whoever starts the chat: users 5 and 12 give "5x12" either way.
        String id = Math.min(from.getUserId(), reader.getUserId()) + "x" + Math.max(from.getUserId(), reader.getUserId());
        DatabaseReference root = FirebaseDatabase.getInstance().getReference();
        String key = root.child("messages").child(id).push().getKey();
        TextChatMessage m = new TextChatMessage();
        m.setChatId(key);
        m.setChatText(text);
        m.setChatMessageTime(System.currentTimeMillis() / 1000);
        m.setSenderMember(from);
        Map<String, Object> u = new HashMap<>();
        // Pass 0 writes the sender's side (0 unread, already accepted); pass 1 writes the reader's
        // side (1 unread, not accepted), which is what makes the invitation pending.
        for (int side = 0; side < 2; side++) {
            Channel c = new Channel();
            c.setChannelId(id);
            c.setGroupChat(0);
            c.setLastChannelMessage(m);
            c.setUnreadCount(side);
            c.addChannelMembers(reader);
            c.addChannelMembers(from);
            int owner = side == 0 ? from.getUserId() : reader.getUserId();
            // The shared channel node is written only once, from its map form.
            if (side == 0) u.put("/channels/" + id, c.toMap());
            u.put("/member-channels/" + owner + "/" + id + "/channel", c);
            u.put("/member-channels/" + owner + "/" + id + "/chatAccepted", side == 0);
            u.put("/member-channels/" + owner + "/" + id + "/chatWithUserBlocked", false);
        }
        u.put("/messages/" + id + "/messages/" + key, m);
        root.updateChildren(u);
        // Lets the local writes reach listeners before the caller opens screens.
        SignIn.idle();
        return id;
    }

    static int kept(String list) {
        try {
            // Counts the entries of one array in the backend's "chat" record; JSON errors become
            // AssertionError so the helper can be used inside lambdas.
            return People.kept("chat").getJSONArray(list).length();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static Member member(int id, String name) {
        Member m = new Member();
        m.setUserId(id);
        m.setUserFullName(name);
        m.setUserImagePath("https://assets.app.example/images/users/" + id + ".png");
        return m;
    }

    static boolean hasText(DataSnapshot messages, String text) {
        // Exact match on chatText; a message without that field reads null and never matches.
        for (DataSnapshot m : messages.getChildren()) if (text.equals(m.child("chatText").getValue(String.class))) return true;
        return false;
    }


    @Test
    public void oneToOneChatWithAFollowedUserSendsAndReceivesAndTheListShowsUnread() throws Exception {
        JSONObject asha = People.signInElsewhere("asha@mail.example");
        int me = asha.getInt("id");
        // Following user 5 through the backend is what makes her listed on the start-chat screen.
        People.http("POST", "/api/v9/follow_user/5", asha.getString("auth_token"), "");

        ActivityController<MyProfileActivity> profile = People.me("asha@mail.example");
        profile.get().findViewById(R.id.startChatBtn).performClick();
        StartChannelActivity start = People.next(profile.get(), StartChannelActivity.class).get();
        RecyclerView people = start.findViewById(R.id.activity_start_channel_rv_list);
        // The list holds more than the single row it might start with once the followed users
        // load.
        assertTrue(People.until(() -> people.getAdapter().getItemCount() > 1));
        People.rowWith(people, "Meera Das").performClick();
        start.findViewById(R.id.startChatingBtn).performClick();
        ActivityController<ChatActivity> screen = People.next(start, ChatActivity.class);
        ChatActivity chat = screen.get();
        // The adapter is set only once the chat has loaded, so sending before that could be lost.
        assertTrue(People.until(() -> chat.chatMessagesAdapter != null));
        // Same id rule as invite(), so the test can read the channel's messages.
        String channel = Math.min(me, 5) + "x" + Math.max(me, 5);

        chat.editTextInput.setText("Hi Meera");
        chat.sendButton.performClick();
        assertTrue(People.until(() -> hasText(People.tree("messages/" + channel + "/messages"), "Hi Meera")));
        // The backend records a push to user 5 with the text; the check is on the serialized JSON,
        // so key order and spacing in the record matter.
        assertTrue(People.until(() -> {
            try {
                JSONArray pushes = People.kept("chat").getJSONArray("pushes");
                return pushes.toString().contains("\"message\":\"Hi Meera\"") && pushes.toString().contains("\"to\":5");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }));

        reply(channel, me, member(5, "Meera Das"), "Hi Asha!");
        // A reply arriving while the chat is open shows up in its messages.
        assertTrue(People.until(() -> People.texts(chat.chatMessagesListView).contains("Hi Asha!")));
        // With the chat closed, the next reply has to appear in the profile's chat list.
        screen.pause().stop().destroy();

        reply(channel, me, member(5, "Meera Das"), "Are you there?");
        RecyclerView list = profile.get().findViewById(R.id.fragment_channel_list_rv_list);
        assertTrue(People.until(() -> People.texts(list).contains("Are you there?")));
        View row = People.rowWith(list, "Meera Das");
        // reply() adds one to whatever count the tree holds, so "1" means the count was 0 before
        // the second reply: the first reply, which came while the chat was open, must not stay
        // counted.
        assertEquals("1", ((TextView) row.findViewById(R.id.card_channel_item_channel_unread_count)).getText().toString());
    }
    @Test
    public void aGroupIsCreatedWithTwoMembersAndAnIconAndTheCreatorExitsIt() throws Exception {
        JSONObject asha = People.signInElsewhere("asha@mail.example");
        for (int id : new int[]{5, 6}) {
            // Another test in this class blocks user 6, so unblocking first keeps this one
            // independent of test order.
            People.http("POST", "/api/v6/users/unblock_user/" + id, asha.getString("auth_token"), "");
            People.http("POST", "/api/v9/follow_user/" + id, asha.getString("auth_token"), "");
        }

        ActivityController<MyProfileActivity> profile = People.me("asha@mail.example");
        profile.get().findViewById(R.id.startChatBtn).performClick();
        StartChannelActivity start = People.next(profile.get(), StartChannelActivity.class).get();
        RecyclerView people = start.findViewById(R.id.activity_start_channel_rv_list);
        // More than two rows, so both wanted members are loaded before picking.
        assertTrue(People.until(() -> people.getAdapter().getItemCount() > 2));
        People.rowWith(people, "Meera Das").performClick();
        People.rowWith(people, "Ananya Bose").performClick();
        // With two people picked, Start goes to group creation instead of a one-to-one chat.
        start.findViewById(R.id.startChatingBtn).performClick();
        CreateGroup create = People.next(start, CreateGroup.class).get();
        create.groupNameEt.setText("Weekend plans");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Kept to detect, by reference, when the icon is replaced.
        Object noIcon = create.groupIcon.getDrawable();
        create.groupIcon.performClick();
        // The icon goes through the same cropper-then-picker chain as other pictures, each result
        // fed back by hand.
        ShadowActivity.IntentForResult cropAsked = shadowOf(create).getNextStartedActivityForResult();
        CropImageActivity crop = People.start(CropImageActivity.class, cropAsked.intent).get();
        ShadowActivity.IntentForResult pick = shadowOf(crop).getNextStartedActivityForResult();
        shadowOf(crop).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(People.photo(crop)));
        assertTrue(People.until(crop::isFinishing));
        shadowOf(create).receiveResult(cropAsked.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // The icon counts as set once the image view holds a different drawable object.
        assertTrue(People.until(() -> create.groupIcon.getDrawable() != noIcon));
        create.createGroupBtn.performClick();
        assertTrue(People.until(() -> create.isFinishing()));
        ChatActivity group = People.next(create, ChatActivity.class).get();
        // The new group's id comes from the chat screen's "channel_id" extra.
        String id = group.getIntent().getStringExtra("channel_id");
        assertEquals("Weekend plans", People.tree("channels/" + id + "/groupName").getValue(String.class));
        assertTrue(People.tree("channels/" + id + "/groupIcon").getValue(String.class).endsWith("/images/group_icons/" + id + ".jpg"));
        // Each of the three members, creator included, gets a member-channel entry.
        for (int m : new int[]{asha.getInt("id"), 5, 6}) assertTrue(People.tree("member-channels/" + m + "/" + id).exists());
        assertTrue(People.until(() -> "Weekend plans".equals(group.ttvToolbarTitle.getText().toString())));

        group.rightBtn.performClick();
        ShadowPopupMenu menu = shadowOf(ShadowPopupMenu.getLatestPopupMenu());
        // The toolbar menu's first item opens the group info screen, which is CreateGroup again.
        menu.getOnMenuItemClickListener().onMenuItemClick(ShadowPopupMenu.getLatestPopupMenu().getMenu().getItem(0));
        ActivityController<CreateGroup> info = People.next(group, CreateGroup.class);
        // On the info screen the same button asks for confirmation to leave; OK confirms.
        info.get().createGroupBtn.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn_dialog_ver).performClick();
        assertTrue(People.until(() -> info.get().isFinishing()));
        // Leaving removes the creator's own member-channel entry.
        assertTrue(!People.tree("member-channels/" + asha.getInt("id") + "/" + id).exists());
        assertEquals(2, People.tree("channels/" + id + "/channelMembers").getChildrenCount());
        JSONArray kept = People.kept("chat").getJSONObject("channels").getJSONObject(id).getJSONArray("members");
        // The backend's group record keeps the remaining member ids as strings, in order.
        assertEquals("[\"5\",\"6\"]", kept.toString());
    }

    @Test
    public void aGroupSomeoneDeletedCanBeHandedToItsInfoScreen() {
        // what ChatActivity puts in the group info screen's intent, as the system hands it over
        Channel group = new Channel();
        group.setChannelId("1x5x6");
        group.setGroupChat(1);
        group.setUnreadCount(0);
        group.setGroupName("Weekend plans");
        ArrayList<ChatUserData> deleted = new ArrayList<>();
        deleted.add(new ChatUserData());
        group.setDeleteChannelUserId(deleted);
        // A Parcel round trip, as the system does when the channel travels in an intent extra.
        Parcel parcel = Parcel.obtain();
        group.writeToParcel(parcel, 0);
        // The read must start from the beginning; without the rewind it would start after the
        // written data.
        parcel.setDataPosition(0);
        Channel handed = Channel.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals("Weekend plans", handed.getGroupName());
        // The single deleted-user entry has to survive writing and reading.
        assertEquals(1, handed.getDeleteChannelUser().size());
    }

    @Test
    public void aPendingInvitationTakesNoMessageUntilAcceptedAndCanBeBlocked() throws Exception {
        JSONObject asha = People.signInElsewhere("asha@mail.example");
        Member me = member(asha.getInt("id"), "Asha Rao");
        String fromMeera = invite(member(5, "Meera Das"), me, "Coffee on Sunday?");
        // Two pending invitations, one to accept and one to block.
        String fromAnanya = invite(member(6, "Ananya Bose"), me, "Hey, saw your question");

        ActivityController<MyProfileActivity> profile = People.me("asha@mail.example");
        RecyclerView list = profile.get().findViewById(R.id.fragment_channel_list_rv_list);
        assertTrue(People.until(() -> People.texts(list).contains("Coffee on Sunday?")));
        People.rowWith(list, "Meera Das").performClick();
        ChatActivity chat = People.next(profile.get(), ChatActivity.class).get();
        // While pending, the chat ends with the acceptance row and the input is hidden.
        assertTrue(People.until(() -> chat.chatMessages.contains(chat.acceptanceChatMessage)));
        assertEquals(View.GONE, chat.editTextInput.getVisibility());
        RecyclerView rows = chat.chatMessagesListView;
        // The acceptance row is the last row of the chat.
        People.row(rows, rows.getAdapter().getItemCount() - 1).findViewById(R.id.chat_acceptance_row_accept_button).performClick();
        assertTrue(People.until(() -> chat.editTextInput.getVisibility() == View.VISIBLE));
        // Accepting sets chatAccepted on the reader's own member-channel.
        assertEquals(Boolean.TRUE, People.tree("member-channels/" + me.getUserId() + "/" + fromMeera + "/chatAccepted").getValue(Boolean.class));

        People.rowWith(list, "Ananya Bose").performClick();
        ChatActivity second = People.next(profile.get(), ChatActivity.class).get();
        assertTrue(People.until(() -> second.chatMessages.contains(second.acceptanceChatMessage)));
        RecyclerView rows2 = second.chatMessagesListView;
        // The block button on the second invitation's acceptance row.
        People.row(rows2, rows2.getAdapter().getItemCount() - 1).findViewById(R.id.chat_acceptance_row_block_button).performClick();
        assertTrue(People.until(() -> Boolean.TRUE.equals(People.tree("member-channels/" + me.getUserId() + "/" + fromAnanya
                + "/chatWithUserBlocked").getValue(Boolean.class))));
        // The backend keeps blocks under the blocker's id as strings, so user 6 appears as "6".
        assertTrue(People.kept("user").getJSONObject("blocks").getJSONArray(String.valueOf(me.getUserId())).toString().contains("\"6\""));
        // The blocked chat is dropped from the chat list.
        assertTrue(People.until(() -> !People.texts(list).contains("Ananya Bose")));
    }

    @Test
    public void anEmptyMessageIsNotSentAndNoNotificationGoesToWhoBlockedMe() throws Exception {
        JSONObject asha = People.signInElsewhere("asha@mail.example");
        People.http("POST", "/api/v9/follow_user/4", asha.getString("auth_token"), "");
        // Same id rule as invite(), with user 4.
        String channel = Math.min(asha.getInt("id"), 4) + "x" + Math.max(asha.getInt("id"), 4);

        ActivityController<MyProfileActivity> profile = People.me("asha@mail.example");
        profile.get().findViewById(R.id.startChatBtn).performClick();
        StartChannelActivity start = People.next(profile.get(), StartChannelActivity.class).get();
        RecyclerView people = start.findViewById(R.id.activity_start_channel_rv_list);
        assertTrue(People.until(() -> People.texts(people).contains("Glow Studio")));
        People.rowWith(people, "Glow Studio").performClick();
        start.findViewById(R.id.startChatingBtn).performClick();
        ChatActivity chat = People.next(start, ChatActivity.class).get();
        assertTrue(People.until(() -> chat.chatMessagesAdapter != null));
        // Baseline count of pushes in the backend's chat record before this test sends.
        int pushes = kept("pushes");

        // Only spaces counts as empty: a toast, and no push is recorded.
        chat.editTextInput.setText("   ");
        chat.sendButton.performClick();
        // Lets the toast be shown before it is read.
        SignIn.idle();
        assertEquals("Please type something!", ShadowToast.getTextOfLatestToast());
        assertEquals(pushes, People.kept("chat").getJSONArray("pushes").length());

        chat.editTextInput.setText("Hello!");
        chat.sendButton.performClick();
        assertTrue(People.until(() -> hasText(People.tree("messages/" + channel + "/messages"), "Hello!")));
        // Exactly one push for the one real message.
        assertTrue(People.until(() -> kept("pushes") == pushes + 1));
        // the other user blocks me from her side of the chat
        FirebaseDatabase.getInstance().getReference().child("member-channels/4/" + channel + "/chatWithUserBlocked").setValue(true);
        chat.editTextInput.setText("Are we still friends?");
        chat.sendButton.performClick();
        // The message is still stored even though the other user blocked the sender.
        assertTrue(People.until(() -> hasText(People.tree("messages/" + channel + "/messages"), "Are we still friends?")));
        // Waits the full time on purpose so a late push would be counted before the check.
        SignIn.idleUntil(() -> false, 1);
        // No new push goes to a user who blocked the sender.
        assertEquals(pushes + 1, kept("pushes"));
    }

    @Test
    public void customerServiceHandsTheMessageToTheHelpDesk() {
        MyProfileActivity profile = People.me("asha@mail.example").get();
        CustomerServiceActivity help = People.start(CustomerServiceActivity.class, new Intent(profile, CustomerServiceActivity.class)).get();
        help.findViewById(R.id.customer_service_submit).performClick();
        // An empty message is refused with a toast and nothing is started.
        assertEquals("Please write your message!", ShadowToast.getTextOfLatestToast());
        ((TextView) help.findViewById(R.id.customer_service_message)).setText("My order has not arrived");
        help.findViewById(R.id.customer_service_submit).performClick();
        // The help desk mail is wrapped in EXTRA_INTENT of the started intent.
        Intent mail = shadowOf(help).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("help@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The body starts with the user's text; more may follow it.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("My order has not arrived"));
    }

    @Test
    public void aChatNeedsSomeoneChosenAndAGroupANameAndThreeMembersWithTheCreatorKept() throws Exception {
        JSONObject asha = People.signInElsewhere("asha@mail.example");
        for (int id : new int[]{5, 2}) People.http("POST", "/api/v9/follow_user/" + id, asha.getString("auth_token"), "");
        ActivityController<MyProfileActivity> profile = People.me("asha@mail.example");
        profile.get().findViewById(R.id.startChatBtn).performClick();
        StartChannelActivity start = People.next(profile.get(), StartChannelActivity.class).get();
        RecyclerView people = start.findViewById(R.id.activity_start_channel_rv_list);
        // Waits for the list to load before trying Start with nobody chosen.
        assertTrue(People.until(() -> People.rowWith(people, "Riya Sen") != null));
        start.findViewById(R.id.startChatingBtn).performClick();
        assertEquals("Please select at least one chat participant.", ShadowToast.getTextOfLatestToast());
        People.rowWith(people, "Meera Das").performClick();
        People.rowWith(people, "Riya Sen").performClick();
        // With two people picked, Start goes to group creation.
        start.findViewById(R.id.startChatingBtn).performClick();
        CreateGroup create = People.next(start, CreateGroup.class).get();
        // Creating with a blank name is refused first.
        create.createGroupBtn.performClick();
        assertEquals("The group name cannot be blank.", ShadowToast.getTextOfLatestToast());

        // The creator's own row has no remove button, so the creator stays in the group.
        assertEquals(View.GONE, People.rowWith(create.selectedMembersRv, "Asha Rao").findViewById(R.id.removeUser).getVisibility());
        // Removing one member leaves the creator and one other, which is below the three required.
        People.rowWith(create.selectedMembersRv, "Riya Sen").findViewById(R.id.removeUser).performClick();
        create.groupNameEt.setText("Two of us");
        create.createGroupBtn.performClick();
        assertEquals("A group chat must have at least three participants (including you)!", ShadowToast.getTextOfLatestToast());
        // No screen is started when the group is refused.
        assertTrue(shadowOf(create).peekNextStartedActivity() == null);
    }

    @Test
    public void withoutChatsTheMessagesTabShowsItsBlankStateWhoseButtonStartsOne() {
        // This user has no chats, so the blank state shows.
        MyProfileActivity profile = People.me("zoya@mail.example").get();
        View list = profile.findViewById(R.id.fragment_channel_list_rv_list);
        // The blank-state views sit in the same layout as the list, its parent.
        View page = (View) list.getParent();
        assertTrue(People.until(() -> page.findViewById(R.id.blankstate_layout).getVisibility() == View.VISIBLE));
        // The progress indicator is hidden once the blank state shows.
        assertEquals(View.GONE, page.findViewById(R.id.fragment_channel_list_pb_progress_indicator).getVisibility());
        page.findViewById(R.id.blankstate_btn).performClick();
        // The blank state's button leads to the start-chat screen.
        assertEquals(StartChannelActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theChatsToolbarBlocksTheOtherUser() throws Exception {
        JSONObject asha = People.signInElsewhere("asha@mail.example");
        // This test blocks user 3 itself, so unblocking first lets it run against a store that
        // still holds that block.
        People.http("POST", "/api/v6/users/unblock_user/3", asha.getString("auth_token"), "");
        People.http("POST", "/api/v9/follow_user/3", asha.getString("auth_token"), "");
        // Same id rule as invite(), with user 3.
        String channel = Math.min(People.id(asha), 3) + "x" + Math.max(People.id(asha), 3);
        ActivityController<MyProfileActivity> profile = People.me("asha@mail.example");
        profile.get().findViewById(R.id.startChatBtn).performClick();
        StartChannelActivity start = People.next(profile.get(), StartChannelActivity.class).get();
        RecyclerView people = start.findViewById(R.id.activity_start_channel_rv_list);
        assertTrue(People.until(() -> People.rowWith(people, "Dr. Kavya Iyer") != null));
        People.rowWith(people, "Dr. Kavya Iyer").performClick();
        start.findViewById(R.id.startChatingBtn).performClick();
        ChatActivity chat = People.next(start, ChatActivity.class).get();
        assertTrue(People.until(() -> chat.chatMessagesAdapter != null));
        chat.editTextInput.setText("Is this normal?");
        chat.sendButton.performClick();
        // Sending the first message gives the chat its channel; the test waits for it before using
        // the toolbar menu.
        assertTrue(People.until(() -> chat.channel != null));

        chat.rightBtn.performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The first menu item asks to block; OK in the dialog confirms it.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn_dialog_ver).performClick();
        // Blocking closes the chat screen.
        assertTrue(People.until(chat::isFinishing));
        assertTrue(People.keptHas("blocks", asha, 3));
        // The block is also written to the user's own member-channel as chatWithUserBlocked.
        assertTrue(People.until(() -> Boolean.TRUE.equals(People.tree("member-channels/" + People.id(asha) + "/" + channel
                + "/chatWithUserBlocked").getValue(Boolean.class))));
    }

    /** Delete on a row hides the chat up to its last message; a chat whose channel is gone only closes the spinner. */
    @Test
    public void deleteChatHidesItsRowAndAChatWhoseChannelIsGoneClosesTheSpinner() throws Exception {
        JSONObject asha = People.signInElsewhere("asha@mail.example");
        Member me = member(asha.getInt("id"), "Asha Rao");
        String fromRiya = invite(member(2, "Riya Sen"), me, "Brunch this weekend?");
        String fromSana = invite(member(9, "Sana Khan"), me, "Loved your answer");
        // Removes only the shared channel node for Sana's chat; her member-channel entries stay.
        FirebaseDatabase.getInstance().getReference().child("channels").child(fromSana).removeValue();

        RecyclerView list = People.me("asha@mail.example").get().findViewById(R.id.fragment_channel_list_rv_list);
        // Both chats are listed, even the one whose channel node is gone.
        assertTrue(People.until(() -> People.texts(list).contains("Riya Sen") && People.texts(list).contains("Sana Khan")));
        deleteChat(list, "Riya Sen");
        assertTrue(People.until(() -> !People.texts(list).contains("Riya Sen")));
        // Deleting adds one entry to the channel's deleted-user list instead of removing the
        // channel.
        assertEquals(1, People.tree("channels/" + fromRiya).getValue(Channel.class).getDeleteChannelUser().size());

        deleteChat(list, "Sana Khan");
        // For the chat whose channel is gone, delete only ends with the progress dialog closed.
        assertTrue(People.until(() -> !ShadowDialog.getLatestDialog().isShowing()));
        assertTrue(People.texts(list).contains("Sana Khan"));
    }

    static void deleteChat(RecyclerView list, String name) {
        // The row's report_chat button opens the menu; the item is then chosen by its Delete_chat
        // label.
        People.rowWith(list, name).findViewById(R.id.report_chat).performClick();
        Screens.menu(RuntimeEnvironment.getApplication().getString(R.string.Delete_chat));
    }
}
