/*
 * Shows one error-state card for a POPxoError list item. bindImageCard stores the activity and the
 * error entity, resets the shared button, then picks one of five screens from the wrapped Volley
 * error's type and, where present, its HTTP status. Each setup method fills the same image, text
 * and button from activity resources. It points the button at a listener taken from the entity
 * (retry, back home or report bug). activity and popxoError must be set before any setup method
 * runs.
 */
package com.valrara.popxo.viewholders.networkViewHolder;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.valrara.popxo.R;
import com.valrara.popxo.customviews.FlatButton;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.entities.Entity;
import com.valrara.popxo.entities.POPxoError;

import javax.net.ssl.HttpsURLConnection;

public class POPxoNetworkErrorViewHolder extends RecyclerView.ViewHolder {

  private static final String TAG = POPxoNetworkErrorViewHolder.class.getSimpleName();
  public ImageView ivMainImage;
  public TypefacedTextView ttvText;
  public FlatButton circularFlatButton;
  /**
   * Set only in bindImageCard and read by every setup method, so calling a setup method before the
   * first bind dereferences null.
   */
  private Activity activity;
  private POPxoError popxoError;

  public POPxoNetworkErrorViewHolder(View view) {
    super(view);
    // Views are looked up once per holder and reused on every later bind.
    ivMainImage = (ImageView) view.findViewById(R.id.error_state_image);
    ttvText = (TypefacedTextView) view.findViewById(R.id.error_state_ttv_title);
    circularFlatButton = (FlatButton) view.findViewById(R.id.error_state_button);

  }

  private static boolean isAuthFailureProblem(Object err) {
    return err instanceof AuthFailureError;
  }

  private static boolean isNetworkProblem(Object err) {
    return (err instanceof NetworkError) || (err instanceof NoConnectionError);
  }

  private static boolean isServerProblem(Object err) {
    return err instanceof ServerError;
  }

  /**
   * Retry screen; whether the button's spinner shows follows the entity's isProgressVisibility
   * flag rather than the reset in bindImageCard.
   */
  private void noConnection() {
    ivMainImage
        .setImageDrawable(
            activity.getResources()
                .getDrawable(R.drawable.no_connection));
    ttvText.setText(activity.getResources().getString(R.string.no_connection_state));
    circularFlatButton.setButtonText(activity.getResources().getString(R.string.evp_retry));
    circularFlatButton.setProgressbarVisibility(popxoError.isProgressVisibility());
    circularFlatButton.setOnClickListener(popxoError.getRetryListener());
  }

  private void setupAuthenticationFailureError() {
    ttvText.setText(activity.getResources().getString(R.string.userblocked_state));
    ivMainImage
        .setImageDrawable(
            activity.getResources()
                .getDrawable(R.drawable.ic_blocked_user_blank));
    // bindImageCard makes the button VISIBLE again on the next bind, so a recycled holder does not
    // keep it hidden.
    circularFlatButton.setVisibility(View.GONE);
  }

  private void setupContentNotFoundError() {
    ttvText.setText(activity.getResources().getString(R.string.contentnotfound_state));
    ivMainImage
        .setImageDrawable(
            activity.getResources()
                .getDrawable(R.drawable.ic_no_content));
    // The progress bar is not touched here, so it stays off from the reset in bindImageCard.
    circularFlatButton.setButtonText(activity.getResources().getString(
        R.string.back_to_home));
    circularFlatButton.setOnClickListener(popxoError.getBackHomeListener());
  }

  private void setupHeavyLoadError() {
    ttvText.setText(activity.getResources().getString(R.string.heavy_load));
    ivMainImage
        .setImageDrawable(activity.getResources()
            .getDrawable(R.drawable.ic_heavy_load));
    circularFlatButton.setButtonText(activity.getResources().getString(R.string.evp_retry));
    circularFlatButton.setProgressbarVisibility(popxoError.isProgressVisibility());
    circularFlatButton.setOnClickListener(popxoError.getRetryListener());
  }

  private void setupSnapUnknownError() {
    ttvText.setText(activity.getResources().getString(R.string.apibreak_state));
    ivMainImage
        .setImageDrawable(activity.getResources()
            .getDrawable(R.drawable.ic_broken_api));
    circularFlatButton.setButtonText(activity.getResources().getString(R.string.report_a_bug));
    circularFlatButton.setOnClickListener(popxoError.getReportBugListener());
  }

  /**
   * entity must be a POPxoError, or the cast throws ClassCastException. An error that matches no
   * branch, including null, keeps the image, text and listener from the holder's previous bind;
   * only the button is reset.
   */
  public void bindImageCard(Activity activity, Entity entity, RecyclerView.ViewHolder holder) {
    this.activity = activity;
    this.popxoError = (POPxoError) entity;
    // The holder is recycled, so an earlier bind may have hidden the button or shown its spinner;
    // both are cleared before a screen is chosen.
    circularFlatButton.setProgressbarVisibility(false);
    circularFlatButton.setVisibility(View.VISIBLE);

    VolleyError error = popxoError.getError();
    // Timeouts split on the entity's heavy-load flag: true gives the heavy-load retry screen,
    // false gives the no-connection screen.
    if (error instanceof TimeoutError) {
      if (((POPxoError) entity).isUnderHeavyLoad()) {
        setupHeavyLoadError();
      } else {
        noConnection();
      }
    } else if (isAuthFailureProblem(error)) {
      // The status code picks the screen: 401 shows the blocked-user screen, 403 the report-bug
      // screen, 302 the no-connection screen, and any other code, e.g. 500, the report-bug screen.
      int statusCode = ((AuthFailureError) error).networkResponse.statusCode;
      if (statusCode == HttpsURLConnection.HTTP_FORBIDDEN) {
        setupSnapUnknownError();
      } else if (statusCode == HttpsURLConnection.HTTP_UNAUTHORIZED) {
        setupAuthenticationFailureError();
      } else {
        if (statusCode == HttpsURLConnection.HTTP_MOVED_TEMP) {
          noConnection();
        } else {
          setupSnapUnknownError();
        }
      }
    } else if (error instanceof ParseError) {
      noConnection();
    } else if (isServerProblem(error)) {
      // A ServerError without a response carries no status, so it falls back to the no-connection
      // screen.
      if (((ServerError) error).networkResponse != null) {
        int statusCode = ((ServerError) error).networkResponse.statusCode;
        // Example: 503 or 504 gives the heavy-load screen with retry, 404 the not-found screen
        // with back home, 401 the blocked screen, and any other code, e.g. 500, the report-bug
        // screen.
        switch (statusCode) {
          case HttpsURLConnection.HTTP_UNAUTHORIZED:
            setupAuthenticationFailureError();
            break;
          case HttpsURLConnection.HTTP_UNAVAILABLE:
          case HttpsURLConnection.HTTP_GATEWAY_TIMEOUT:
            setupHeavyLoadError();
            break;
          case HttpsURLConnection.HTTP_NOT_FOUND:
            setupContentNotFoundError();
            break;
          default:
            setupSnapUnknownError();

        }
      } else {
        noConnection();
      }

    } else if (isNetworkProblem(error)) {
      noConnection();
    }

  }
}
