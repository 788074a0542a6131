/*
 * Holds one poll option's id, text, vote count, vote percentage and winner marker, and carries
 * them between components as a Parcelable. writeToParcel and the Parcel constructor use the same
 * five-value order, and CREATOR builds instances through that constructor.
 */
package com.valrara.popxo.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class PollOptionDetail implements Parcelable {
    public int optionId;
    private String optionText;
    public int votes;
    public int votePercentage;
    /**
     * Boxed, but writeToParcel unboxes it with writeInt, so it must be set before parcelling.
     */
    public Integer isWinner;

    public PollOptionDetail() {

    }

    public Integer getIsWinner() {
        return isWinner;
    }

    public int getOptionId() {
        return optionId;
    }

    public String getOptionText() {
        return optionText;
    }

    public int getVotePercentage() {
        return votePercentage;
    }

    public int getVotes() {
        return votes;
    }

    public void setIsWinner(Integer isWinner) {
        this.isWinner = isWinner;
    }

    public void setOptionId(int optionId) {
        this.optionId = optionId;
    }

    public void setOptionText(String optionText) {
        this.optionText = optionText;
    }

    public void setVotePercentage(int votePercentage) {
        this.votePercentage = votePercentage;
    }

    public void setVotes(int votes) {
        this.votes = votes;
    }

    public static final Creator<PollOptionDetail> CREATOR = new Creator<PollOptionDetail>() {
        @Override
        public PollOptionDetail createFromParcel(Parcel in) {
            return new PollOptionDetail(in);
        }

        @Override
        public PollOptionDetail[] newArray(int size) {
            return new PollOptionDetail[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order optionId, text, votes, percentage, winner must match the Parcel constructor
     * exactly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(optionId);
        dest.writeString(optionText);
        dest.writeInt(votes);
        dest.writeInt(votePercentage);
        dest.writeInt(isWinner);
    }

    /**
     * Reads values back in writeToParcel order, so isWinner always comes back non-null.
     */
    public PollOptionDetail(Parcel in) {
        optionId = in.readInt();
        optionText = in.readString();
        votes = in.readInt();
        votePercentage = in.readInt();
        isWinner = in.readInt();
    }

}
