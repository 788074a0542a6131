package com.valrara.popxo.helper;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyError;

public class POPxoRetryPolicy extends DefaultRetryPolicy {
    private static final String TAG = "POPxoRetryPolicy";
    private int mCurrentTimeoutMs;
    private final int mMaxNumRetries;
    private int mCurrentRetryCount;
    /**
     * 0x0bb8 is 3000. It seeds the second term of the timeout sequence.
     */
    private int mTemp = 0x0bb8;

    /**
     * Constructs a new retry policy.
     *
     * @param initialTimeoutMs  The initial timeout for the policy.
     * @param maxNumRetries     The maximum number of retries.
     * @param backoffMultiplier Backoff multiplier for the policy.
     */

    public POPxoRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        super(initialTimeoutMs, maxNumRetries, backoffMultiplier);
        mCurrentTimeoutMs = initialTimeoutMs;
        mMaxNumRetries = maxNumRetries;
    }

    public int getCurrentRetryCount() {
        return mCurrentRetryCount;
    }

    public int getCurrentTimeout() {
        return mCurrentTimeoutMs;
    }

    /**
     * With maxNumRetries 2, retries 1 and 2 proceed and the third throws.
     */
    public boolean hasAttemptRemaining() {
        return mCurrentRetryCount <= mMaxNumRetries;
    }

    /**
     * Example with a 5000 ms start: retry 1 gives 8000, retry 2 gives 13000. The backoff
     * multiplier is never used here.
     */
    public void retry(VolleyError error) throws VolleyError {
        mCurrentRetryCount++;
        // timeouts grow like a Fibonacci sequence
        int tempReplaceTime = mCurrentTimeoutMs;
        mCurrentTimeoutMs += mTemp;
        mTemp = tempReplaceTime;
        if (!hasAttemptRemaining()) {
            throw error;
        }
        Log.d(TAG, "Count :" + getCurrentRetryCount()
                + " Time" + getCurrentTimeout());
    }
}
