/*
 * Handles failed Volley requests. A 401 logs the user out; if its JSON body says the account is
 * suspended, it also opens AccountSuspendActivity with the user's id, name and email. Redirects
 * (302) and parse errors have their request and response details written through Log. Two seconds
 * later a connection speed check runs, and its callback sends a tracker event with the endpoint,
 * the error class name and the stored status code. That code lives in the errorCode field, which
 * is shared across calls on one instance and read only when the delayed callback fires.
 */
package com.valrara.popxo.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import androidx.annotation.Nullable;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrara.popxo.AccountSuspendActivity;
import com.valrara.popxo.PopXoApplication;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.interfaces.ConnectionSpeedListener;
import com.valrara.popxo.tracker.CustomTracker;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class POPxoErrorResponseListener implements Response.ErrorListener {

    private static final String TAG = "POPxoErrorResponse";
    /**
     * Updated only when an error carries a response. An error without one is reported with the
     * code this instance stored last, or an empty string if none was stored.
     */
    private String errorCode = "";

    private String getErrorCodeAsString(VolleyError error) {
        // Returns the status code as text, or "unavailable" when there is no error or no response.
        return error != null && error.networkResponse != null ?
                String.valueOf(error.networkResponse.statusCode) : "unavailable";
    }

    /**
     * Logs response headers and body, then request body length, header names and URL. getBody and getHeaders
     * can throw AuthFailureError, which is caught here.
     */
    private void reportErrorToInstabug(VolleyError error, Request volleyRequest) {
        try {
            if (error.networkResponse != null) {
                // Response headers are logged with their names and values, unlike the request
                // headers below.
                Log.e(TAG, error.getClass().getName() + " encountered (Error code: " + getErrorCodeAsString(error) + "). Response information - Headers: " + error.networkResponse.headers);

                // The body is decoded as UTF-8 whatever charset the response declares.
                Log.e(TAG, error.getClass().getName() + " encountered (Error code: " + getErrorCodeAsString(error) + "). Response information - Message: " + new String(error.networkResponse.data, StandardCharsets.UTF_8));
            }

            if (volleyRequest != null) {
                if (volleyRequest.getBody() != null) {
                    Log.e(TAG, error.getClass().getName() + " encountered (Error code: " + getErrorCodeAsString(error) + "). Request Information - Body length: " + volleyRequest.getBody().length);
                }

                if (volleyRequest.getHeaders() != null) {
                    // Only request header names are logged, at debug level, not their values.
                    Log.d(TAG, error.getClass().getName() + " encountered (Error code: " + getErrorCodeAsString(error) + "). Request Information - Header names: " + volleyRequest.getHeaders().keySet());
                }
                if (volleyRequest.getUrl() != null) {
                    Log.e(TAG, error.getClass().getName() + " encountered (Error code: " + getErrorCodeAsString(error) + "). Request Information - URL: " + volleyRequest.getUrl());
                }
            }
        } catch (AuthFailureError e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Volley calls this form. It passes a null context, so the overload below neither logs out nor
     * reports anything.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        onErrorResponse(error, "", null);
    }

    /**
     * Forwards with no request, so any 302 or parse-error report holds only response details.
     */
    public void onErrorResponse(final VolleyError error, final String url, final Context context) {
        onErrorResponse(error, url, context, null);
    }

    public void onErrorResponse(final VolleyError error, final String url, final Context context, @Nullable final Request volleyRequest) {
        // Logout happens first, before the suspension check below reads the same 401 body.
        if (context != null && error != null && error.networkResponse != null && error.networkResponse.statusCode == 401)
            AuthenticationManager.logout(context);

        if (context != null) {
            final CustomTracker mTracker = CustomTracker.getInstance(context);
            // report redirects and unparsable responses
            if (error != null && error.networkResponse != null) {
                errorCode = String.valueOf(error.networkResponse.statusCode);
                if (error.networkResponse.statusCode == 302) {
                    reportErrorToInstabug(error, volleyRequest);
                }
            } else if (error != null && error instanceof ParseError) {
                reportErrorToInstabug(error, volleyRequest);
            }

            if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                try {
                    // The body is decoded with the platform default charset. If the body is not
                    // JSON, or lacks user, id, name or email, a JSONException is thrown and
                    // caught, and no screen opens. {"state":"Suspended","user":{...}} matches
                    // because the comparison ignores case.
                    JSONObject responseObject = new JSONObject(new String(error.networkResponse.data));
                    if (responseObject.has("state")) {
                        if (responseObject.getString("state").equalsIgnoreCase("suspended")) {
                            JSONObject userObject = responseObject.getJSONObject("user");
                            Intent intent = new Intent(context, AccountSuspendActivity.class);
                            intent.putExtra("user_id", userObject.getString("id"));
                            intent.putExtra("user_name", userObject.getString("name"));
                            intent.putExtra("user_email", userObject.getString("email"));
                            context.startActivity(intent);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The no-argument Handler uses the calling thread's Looper, so this must run on a
            // thread that has one, such as the main thread where Volley delivers errors.
            final Handler handler = new Handler();
            final Context finalContext = context;
            // The speed check runs after 2000 ms. errorCode is read inside its callback, so a
            // later error on this instance can change the code that is sent.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PopXoApplication.connectionSpeed(finalContext, "https://s3-ap-southeast-1.amazonaws.com/example-uploads/download-resume.test",
                            new ConnectionSpeedListener() {
                                @Override
                                public void onConnectionSpeedDetectedListener(Boolean isNicespeed) {

                                    if (mTracker != null) {
                                        String endPoint = "";
                                        // Keeps the text after the base-URL prefix; 21 is that
                                        // prefix's length. The prefix followed by /feed?page=2
                                        // gives /feed?page=2, and any other URL leaves the
                                        // endpoint empty.
                                        if (url != null && url.contains("https://api01.example")) {
                                            int Index = url.indexOf("https://api01.example");
                                            endPoint = url.substring(Index + 21);
                                        }
                                        // Sent only when CustomTracker.getInstance returned a
                                        // tracker. The error comes from the enclosing call.
                                        mTracker.sendCleverTapConnectionDiagnosis(endPoint, error.getClass().getSimpleName(), errorCode);
                                    }
                                }
                            });
                }
            }, 2000);
        }
    }


    /**
     * Does the same steps as the four-argument form, and also passes the speed result to the
     * caller's listener, which must be non-null.
     */
    public void onErrorResponse(final VolleyError error, final String url, final Context context,
                                @Nullable final Request volleyRequest, ConnectionSpeedListener connectionSpeedListener) {
        if (context != null && error != null && error.networkResponse != null && error.networkResponse.statusCode == 401)
            AuthenticationManager.logout(context);

        if (context != null) {
            final CustomTracker mTracker = CustomTracker.getInstance(context);
            // report redirects and unparsable responses
            if (error != null && error.networkResponse != null) {
                errorCode = String.valueOf(error.networkResponse.statusCode);
                if (error.networkResponse.statusCode == 302) {
                    reportErrorToInstabug(error, volleyRequest);
                }
            } else if (error != null && error instanceof ParseError) {
                reportErrorToInstabug(error, volleyRequest);
            }

            if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                try {
                    JSONObject responseObject = new JSONObject(new String(error.networkResponse.data));
                    if (responseObject.has("state")) {
                        if (responseObject.getString("state").equalsIgnoreCase("suspended")) {
                            JSONObject userObject = responseObject.getJSONObject("user");
                            Intent intent = new Intent(context, AccountSuspendActivity.class);
                            intent.putExtra("user_id", userObject.getString("id"));
                            intent.putExtra("user_name", userObject.getString("name"));
                            intent.putExtra("user_email", userObject.getString("email"));
                            context.startActivity(intent);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            final Handler handler = new Handler();

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PopXoApplication.connectionSpeed(context, "https://s3-ap-southeast-1.amazonaws.com/example-uploads/download-resume.test",
                            new ConnectionSpeedListener() {
                                @Override
                                public void onConnectionSpeedDetectedListener(Boolean isNicespeed) {

                                    // The caller receives the result before the tracker event is
                                    // sent.
                                    connectionSpeedListener.onConnectionSpeedDetectedListener(isNicespeed);
                                    if (mTracker != null) {
                                        String endPoint = "";
                                        // The url is not null-checked here, so callers must pass
                                        // one. An empty string gives an empty endpoint.
                                        if (url.contains("https://api01.example")) {
                                            int Index = url.indexOf("https://api01.example");
                                            endPoint = url.substring(Index + 21);
                                        }
                                        mTracker.sendCleverTapConnectionDiagnosis(endPoint, error.getClass().getSimpleName(), errorCode);
                                    }
                                }
                            });
                }
            }, 2000);
        }
    }
}
