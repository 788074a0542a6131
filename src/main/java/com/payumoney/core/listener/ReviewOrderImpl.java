/*
 * Supplies the Intent that launches a review-order screen from a given Context.
 */
package com.payumoney.core.listener;

import android.content.Context;
import android.content.Intent;

public interface ReviewOrderImpl {

    Intent getReviewOrderScreenIntent(Context context);
}
