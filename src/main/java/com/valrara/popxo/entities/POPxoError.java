/*
 * Carries the state of a failed or loading request for display as a list item: the Volley error,
 * whether a progress indicator shows, a heavy-load flag, and click listeners for reporting a bug,
 * going back home and retrying. Extending CommunityComment lets it sit wherever a CommunityComment
 * is expected, and the constructor fixes the entity id at "-1". None of this state goes into a
 * parcel.
 */
package com.valrara.popxo.entities;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.android.volley.VolleyError;
import com.valrara.popxo.entities.community.CommunityComment;

public class POPxoError extends CommunityComment {
    public POPxoError() {
        setEntityId("-1");
    }

    /**
     * Public as well as reachable through the getter and setter, so callers can read or replace it
     * directly.
     */
    public VolleyError error;
    public boolean progressVisibility;

    private boolean isUnderHeavyLoad;
    private View.OnClickListener reportBugListener, backHomeListener, retryListener;

    public VolleyError getError() {
        return error;
    }

    public void setError(VolleyError error) {
        this.error = error;
    }

    public boolean isProgressVisibility() {
        return progressVisibility;
    }

    public void setProgressVisibility(boolean progressVisibility) {
        this.progressVisibility = progressVisibility;
    }

    public View.OnClickListener getReportBugListener() {
        return reportBugListener;
    }

    public void setReportBugListener(View.OnClickListener reportBugListener) {
        this.reportBugListener = reportBugListener;
    }

    public View.OnClickListener getRetryListener() {
        return retryListener;
    }

    /**
     * The setter is named setRetryClickListener while its getter is getRetryListener; both use the
     * same field.
     */
    public void setRetryClickListener(View.OnClickListener retryListener) {
        this.retryListener = retryListener;
    }

    public View.OnClickListener getBackHomeListener() {
        return backHomeListener;
    }

    public void setBackHomeListener(View.OnClickListener backHomeListener) {
        this.backHomeListener = backHomeListener;
    }

    public boolean isUnderHeavyLoad() {
        return isUnderHeavyLoad;
    }

    public void setUnderHeavyLoad(boolean isUnderHeavyLoad) {
        this.isUnderHeavyLoad = isUnderHeavyLoad;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Nothing is written, so the error and the listeners exist only in memory.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public static final Parcelable.Creator<POPxoError> CREATOR
            = new Parcelable.Creator<POPxoError>() {
        public POPxoError createFromParcel(Parcel in) {
            return null;
        }

        public POPxoError[] newArray(int size) {
            return new POPxoError[size];
        }
    };
}
