/*
 * Models a chat channel stored in Firebase and passed between Android components in a Parcel.
 * getChannelId builds an id from members by sorting them by user id and joining the ids with "x",
 * so any order of the same members yields the same id. equals compares channels by that id. toMap
 * gives the field map for database writes, and writeToParcel and the Parcel constructor must keep
 * the same field order.
 */
package com.valrara.popxo.chat;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.database.Exclude;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class Channel implements Parcelable {

    private String channelId;
    private TextChatMessage lastChannelMessage;
    private Integer unreadCount;
    private ArrayList<Member> channelMembers;
    private Integer groupChat;
    private String groupName;
    private String groupIcon;
    /**
     * Written to the parcel as a plain list and read back with ChatUserData's class loader.
     */
    private ArrayList<ChatUserData> deleteChannelUser;

    public Channel() {}

    /**
     * Sorts the caller's list in place. Example: members with ids "b" and "a" give "axb", and an
     * empty list gives an empty string; the trim removes the separator added after the last id.
     */
    public static String getChannelId(ArrayList<Member> channelMembers){
        Collections.sort(channelMembers, new Comparator<Member>() {
            @Override
            public int compare(Member o1, Member o2) {
                return o1.getUserId().compareTo(o2.getUserId());
            }
        });
        String  channelId = "";
        for (Member member : channelMembers){
            channelId = channelId.concat(member.getUserId()+"x");
        }
        if (channelId.length() > 0 && channelId.charAt(channelId.length() - 1)=='x'){
            channelId = channelId.substring(0, channelId.length()-1);
        }
        return channelId;
    }

    /**
     * Duplicates are skipped through contains, which relies on Member's equals.
     */
    public void addChannelMembers(Member member){
        if (channelMembers == null){
            channelMembers = new ArrayList<>();
        }
        if (!channelMembers.contains(member)){
            channelMembers.add(member);
        }
    }

    /**
     * A channel whose id is null equals nothing, not even itself.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof Channel && this.channelId!=null){
            return this.channelId.equals(((Channel)o).channelId);
        }
        return false;
    }

    public ArrayList<Member> getChannelMembers(){
        if (channelMembers == null){
            channelMembers = new ArrayList<>();
        }
        return channelMembers;
    }

    public ArrayList<ChatUserData> getDeleteChannelUser() {
        return deleteChannelUser;
    }

    public Integer getGroupChat() {
        return groupChat;
    }

    public String getGroupIcon() {
        return groupIcon;
    }

    public String getGroupName() {
        return groupName;
    }

    public TextChatMessage getLastChannelMessage(){
        return this.lastChannelMessage;
    }

    /**
     * Returns the first member whose id differs from the current user's, so a group chat yields
     * just one member; it returns null when there are no members, no other member or no context.
     */
    public Member getOtherMember(Context context ) {
        if (channelMembers != null) {
            for (Member member : channelMembers) {
                if (context != null && !Objects.equals(member.getUserId(), SelfChannelMember.getInstance(context).getUserId())) {
                    return member;
                }
            }
        }
        return null;
    }

    public Integer getUnreadCount() {
        return unreadCount;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setDeleteChannelUserId(ArrayList<ChatUserData> deleteChannelUser) {
        this.deleteChannelUser = deleteChannelUser;
    }

    public void setGroupChat(Integer groupChat) {
        this.groupChat = groupChat;
    }

    public void setGroupIcon(String groupIcon) {
        this.groupIcon = groupIcon;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setLastChannelMessage(TextChatMessage lastChannelMessage) {
        this.lastChannelMessage = lastChannelMessage;
    }

    public void setUnreadCount(Integer unreadCount) {
        this.unreadCount = unreadCount;
    }

    @Exclude
    public Map<String, Object> toMap(){
        HashMap<String, Object> results = new HashMap<>();
        results.put("channelId", this.channelId);
        results.put("lastChannelMessage", this.lastChannelMessage);
        results.put("unreadCount", this.unreadCount);
        results.put("channelMembers", this.channelMembers);
        results.put("groupChat",this.groupChat);
        results.put("groupName",this.groupName);
        results.put("groupIcon",this.groupIcon);
        results.put("deleteChannelUser",this.deleteChannelUser);
        return results;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * channelMembers is not written, so a channel read back from a parcel has no members until
     * added. writeInt unboxes unreadCount and groupChat, so either being null throws
     * NullPointerException.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.channelId);
        dest.writeParcelable(this.lastChannelMessage, 0);
        dest.writeInt(this.unreadCount);
        dest.writeInt(this.groupChat);
        dest.writeString(this.groupName);
        dest.writeString(this.groupIcon);
        dest.writeList(this.deleteChannelUser);
    }

    /**
     * Reads the fields in the order writeToParcel wrote them; changing one side without the other
     * misreads every later field.
     */
    public Channel(Parcel in) {
        this.channelId = in.readString();
        this.lastChannelMessage = in.readParcelable(TextChatMessage.class.getClassLoader());
        this.unreadCount = in.readInt();
        this.groupChat = in.readInt();
        this.groupName = in.readString();
        this.groupIcon = in.readString();
        this.deleteChannelUser = in.readArrayList(ChatUserData.class.getClassLoader());
    }

    public static final Parcelable.Creator<Channel> CREATOR = new Parcelable.Creator<Channel>() {
        @Override
        public Channel createFromParcel(Parcel source) {return new Channel(source);}

        @Override
        public Channel[] newArray(int size) {return new Channel[size];}
    };

    public String getChannelId() {
        return channelId;
    }
}
