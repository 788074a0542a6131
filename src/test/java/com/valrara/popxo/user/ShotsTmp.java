package com.valrara.popxo.user;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.valrara.popxo.LaunchActivity;
import com.valrara.popxo.R;
import com.valrara.popxo.SignIn;
import com.valrara.popxo.chat.ChatActivity;
import com.valrara.popxo.chat.StartChannelActivity;
import com.valrara.popxo.community.OtherUserProfileActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShotsTmp {
    static void shot(Activity a, String name) throws Exception {
        SignIn.idleUntil(() -> false, 2);
        View root = a.getWindow().getDecorView().getRootView();
        LaunchActivity.screenshot(root, "me-" + name + ".png");
    }

    @Test
    public void shots() throws Exception {
        People.backend();
        JSONObject zoya = People.signInElsewhere("zoya@mail.example");
        JSONObject asha = People.signInElsewhere("asha@mail.example");
        People.http("POST", "/api/v9/follow_user/" + asha.getInt("id"), zoya.getString("auth_token"), "");
        People.http("POST", "/api/v9/follow_user/5", asha.getString("auth_token"), "");
        People.http("POST", "/api/v9/follow_user/2", asha.getString("auth_token"), "");
        MyProfileActivity me = People.me("asha@mail.example").get();
        shot(me, "profile");
        ((ViewPager) me.findViewById(R.id.basepost_viewpager)).setCurrentItem(1);
        shot(me, "messages");
        ((ViewPager) me.findViewById(R.id.basepost_viewpager)).setCurrentItem(0);
        me.findViewById(R.id.profile_followers).performClick();
        FollowFollowingActivity lists = People.next(me, FollowFollowingActivity.class).get();
        shot(lists, "followers");
        LaunchActivity.printTree(lists.getWindow().getDecorView(), "");
        ((ViewPager) lists.findViewById(R.id.basepost_viewpager)).setCurrentItem(1);
        shot(lists, "following");
        RecyclerView following = lists.findViewById(R.id.following_recyclerview);
        People.rowWith(following, "Meera Das").findViewById(R.id.following_user_name).performClick();
        OtherUserProfileActivity meera = People.next(lists, OtherUserProfileActivity.class).get();
        shot(meera, "other");
        meera.chatBtn.performClick();
        ChatActivity chat = People.next(meera, ChatActivity.class).get();
        People.until(() -> chat.chatMessagesAdapter != null);
        chat.editTextInput.setText("Hello there!");
        chat.sendButton.performClick();
        shot(chat, "chat");
        me.findViewById(R.id.profile_settings).performClick();
        ManageYourAccountActivity settings = People.next(me, ManageYourAccountActivity.class).get();
        shot(settings, "settings");
        ((ViewPager) me.findViewById(R.id.basepost_viewpager)).setCurrentItem(2);
        shot(me, "notifications");
    }
}
