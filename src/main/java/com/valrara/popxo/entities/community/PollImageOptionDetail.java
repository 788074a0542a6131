/*
 * A poll option that carries a compressed and an original image URL alongside the inherited id,
 * vote counts, percentage and winner flag, and that can be passed through Android parcels. The
 * setters store URLs converted by Utils.getCustomUrl, while the parcel constructor assigns the
 * parcelled values directly without converting them again.
 */
package com.valrara.popxo.entities.community;

import android.os.Parcel;
import android.os.Parcelable;

import com.valrara.popxo.entities.PollOptionDetail;
import com.valrara.popxo.helper.Utils;

public class PollImageOptionDetail extends PollOptionDetail {
    private String compressImage;
    private String originalImage;

    public PollImageOptionDetail() {
    }

    public String getCompressImage() {
        return compressImage;
    }

    public String getOriginalImage() {
        return originalImage;
    }

    public void setCompressImage(String compressImage) {
        this.compressImage = Utils.getCustomUrl(compressImage);
    }

    public void setOriginalImage(String originalImage) {
        this.originalImage = Utils.getCustomUrl(originalImage);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel constructor reads these fields in this exact order (original before
        // compressed), so the two must change together.
        dest.writeInt(optionId);
        dest.writeString(originalImage);
        dest.writeString(compressImage);
        dest.writeInt(votes);
        dest.writeInt(votePercentage);
        dest.writeInt(isWinner);
    }

    public PollImageOptionDetail(Parcel in) {
        optionId = in.readInt();
        originalImage = in.readString();
        compressImage = in.readString();
        votes = in.readInt();
        votePercentage = in.readInt();
        isWinner = in.readInt();
    }

    public static final Parcelable.Creator<PollImageOptionDetail> CREATOR = new Parcelable.Creator<PollImageOptionDetail>() {
        @Override
        public PollImageOptionDetail createFromParcel(Parcel source) {
            return new PollImageOptionDetail(source);
        }

        @Override
        public PollImageOptionDetail[] newArray(int size) {
            return new PollImageOptionDetail[size];
        }
    };
}
