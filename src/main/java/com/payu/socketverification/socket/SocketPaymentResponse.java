/*
 * Parcelable holder for seven string fields of a payment response that configure the UPI socket
 * flow: the reference id and push service URL form the socket URL, and three interval strings are
 * parsed as numbers by SocketHandler. writeToParcel writes the fields in a fixed order and the
 * Parcel constructor reads them back in exactly that order, so adding, removing or reordering a
 * field means changing both to match.
 */
package com.payu.socketverification.socket;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * POJO class for socket payment response.
 */
public class SocketPaymentResponse implements Parcelable {
    private String referenceId;
    private String txnId;
    private String upiPushDisabled;
    private String pushServiceUrl;
    /**
     * This field and the next two hold numbers as text; SocketHandler parses them with
     * Long.parseLong and skips any that are null.
     */
    private String upiServicePollInterval;
    private String sdkUpiPushExpiry;
    private String sdkUpiVerificationInterval;

    /**
     * Reads must follow writeToParcel's order exactly; any mismatch shifts values into the wrong
     * fields without raising an error.
     */
    public SocketPaymentResponse(Parcel source) {
        referenceId = source.readString();
        txnId = source.readString();
        upiPushDisabled = source.readString();
        pushServiceUrl = source.readString();
        upiServicePollInterval = source.readString();
        sdkUpiPushExpiry = source.readString();
        sdkUpiVerificationInterval = source.readString();
    }

    public String getPushServiceUrl() {
        return pushServiceUrl;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public String getSdkUpiPushExpiry() {
        return sdkUpiPushExpiry;
    }

    public String getSdkUpiVerificationInterval() {
        return sdkUpiVerificationInterval;
    }

    public String getTxnId() {
        return txnId;
    }

    public String getUpiPushDisabled() {
        return upiPushDisabled;
    }

    public String getUpiServicePollInterval() {
        return upiServicePollInterval;
    }

    public void setPushServiceUrl(String pushServiceUrl) {
        this.pushServiceUrl = pushServiceUrl;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public void setSdkUpiPushExpiry(String isValid) {
        this.sdkUpiPushExpiry = isValid;
    }

    public void setSdkUpiVerificationInterval(String sdkUpiVerificationInterval) {
        this.sdkUpiVerificationInterval = sdkUpiVerificationInterval;
    }

    public void setTxnId(String txnId) {
        this.txnId = txnId;
    }

    public void setUpiPushDisabled(String upiPushDisabled) {
        this.upiPushDisabled = upiPushDisabled;
    }

    public void setUpiServicePollInterval(String upiServicePollInterval) {
        this.upiServicePollInterval = upiServicePollInterval;
    }

    @Override
    public int describeContents() {
        // Zero means the parcelled content holds no special objects such as file descriptors.
        return 0;
    }

    /**
     * Android rebuilds instances from a parcel through this public static field, which must be
     * named CREATOR.
     */
    public static final Creator<SocketPaymentResponse> CREATOR = new Creator<SocketPaymentResponse>() {

        @Override
        public SocketPaymentResponse createFromParcel(Parcel source) {
            return new SocketPaymentResponse(source);
        }

        @Override
        public SocketPaymentResponse[] newArray(int size) {
            // Returns an array of nulls that the parcel machinery fills when unparcelling arrays.
            return new SocketPaymentResponse[size];
        }

    };

    /**
     * Leaves every field null; callers fill them through the setters.
     */
    public SocketPaymentResponse() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor's read order one-for-one.
        dest.writeString(referenceId);
        dest.writeString(txnId);
        dest.writeString(upiPushDisabled);
        dest.writeString(pushServiceUrl);
        dest.writeString(upiServicePollInterval);
        dest.writeString(sdkUpiPushExpiry);
        dest.writeString(sdkUpiVerificationInterval);
    }
}
