/*
 * Holds one chat message: its id, sender Member, timestamp and text. It is a bean with getters and
 * setters that Firebase can map, and toMap flattens it into a key-value map. It is Parcelable, so
 * it can be passed in an Intent or Bundle. Equality and hashing depend only on chatId.
 */
package com.valrara.popxo.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.database.Exclude;

import java.util.HashMap;
import java.util.Map;

public class TextChatMessage implements Parcelable {


  private String chatId;
  public Member senderMember;
  public long chatMessageTime;
  private String chatText;

  /**
   * Firebase Realtime Database needs a public no-argument constructor to build instances from
   * snapshots.
   */
  public TextChatMessage() {
  }

  public String getChatId() {
    return chatId;
  }

  public void setChatId(String chatId) {
    this.chatId = chatId;
  }

  public long getChatMessageTime() {
    return chatMessageTime;
  }

  public void setChatMessageTime(long chatMessageTime) {
    this.chatMessageTime = chatMessageTime;
  }

  public Member getSenderMember() {

    return senderMember;
  }

  public void setSenderMember(Member senderMember) {
    this.senderMember = senderMember;
  }

  public String getChatText() {
    return chatText;
  }

  public void setChatText(String chatText) {
    this.chatText = chatText;
  }

  @Override
  public boolean equals(Object obj) {

    if (obj == null || !(obj instanceof TextChatMessage))
      return false;
    else {
      TextChatMessage other = (TextChatMessage) obj;
      // Messages match only by chatId, and only when the other message's chatId is non-null;
      // sender, time and text are ignored.
      if (other.getChatId() != null && other.getChatId().equals(this.getChatId())) {
        return true;
      }
      return false;
    }

  }

  @Override
  public int hashCode() {
    // Uses only chatId, so it agrees with equals; a null id hashes to 0.
    return chatId != null ? chatId.hashCode() : 0;
  }

  @Exclude
  public Map<String, Object> toMap() {
    HashMap<String, Object> result = new HashMap<>();
    result.put("chatId", chatId);
    result.put("senderMember", senderMember);
    result.put("chatMessageTime", chatMessageTime);
    result.put("chatText", chatText);

    return result;
  }

  /**
   * Reads the fields in exactly the order writeToParcel writes them; changing one order without
   * the other misreads every later field.
   */
  public TextChatMessage(Parcel in) {
    chatId = in.readString();
    senderMember = in.readParcelable(Member.class.getClassLoader());
    chatMessageTime = in.readLong();
    chatText = in.readString();
  }

  public static final Creator<TextChatMessage> CREATOR = new Creator<TextChatMessage>() {
    @Override
    public TextChatMessage createFromParcel(Parcel in) {
      return new TextChatMessage(in);
    }

    @Override
    public TextChatMessage[] newArray(int size) {
      return new TextChatMessage[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(chatId);
    // writeParcelable records the sender's class, so readParcelable in the constructor can rebuild
    // it with Member's class loader.
    dest.writeParcelable(senderMember, 0);
    dest.writeLong(chatMessageTime);
    dest.writeString(chatText);
  }


}
