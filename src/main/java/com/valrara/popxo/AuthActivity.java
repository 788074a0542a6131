/*
 * Subscribes a Google account chosen by the user to the YouTube channel passed under
 * KEY_CHANNEL_ID. onCreate shows a loading layout and opens the account chooser. onActivityResult
 * stores the chosen name and calls requestToken, which asks AccountManager for an OAuth2 token
 * with the YouTube scopes. OnTokenAcquired either launches the consent screen the authenticator
 * returns, whose OK result calls requestToken again, or stores the token and posts the
 * subscription. A cancelled result, a callback exception, a successful post or a failed post each
 * end the activity.
 */
package com.valrara.popxo;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.valrara.popxo.helper.Log;
import com.valrara.popxo.helper.POPxoErrorResponseListener;
import com.valrara.popxo.helper.POPxoJsonObjectRequest;
import com.valrara.popxo.helper.POPxoResponseListener;
import com.valrara.popxo.helper.POPxoRetryPolicy;
import com.valrara.popxo.helper.POPxoToast;
import com.valrara.popxo.helper.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Activity that subscribes the chosen Google account to a YouTube channel.
*/
public class AuthActivity extends Activity {
    public static final String KEY_CHANNEL_ID = "channel_id";

    /**
     * Space-separated scopes; requestToken prefixes them with "oauth2:" to form the auth-token
     * type.
     */
    private final String SCOPE = "https://www.googleapis.com/auth/youtubepartner" +
            " https://www.googleapis.com/auth/youtube" + " https://www.googleapis.com/auth/youtube.force-ssl";
    private static final String TAG = "AuthActivity";
    private String token;
    private AccountManager accountManager;
    private String accountName;
    /**
     * Request codes that let onActivityResult tell the consent screen apart from the account
     * chooser.
     */
    private static final int AUTHORIZATION_CODE = 1993;
    private static final int ACCOUNT_CODE = 1601;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_screen);
        accountManager = AccountManager.get(this);
        chooseAccount();
    }

    /**
     * Method for start out account picker activity to choose google account for get auth token.
     */
    private void chooseAccount() {
        // Offers only accounts of type "com.google"; the chosen name comes back under
        // KEY_ACCOUNT_NAME.
        startActivityForResult(AccountManager.newChooseAccountIntent(null, null, new String[]{"com.google"}, false, null, null, null, null), ACCOUNT_CODE);
    }

    /**
     * Method to fetch auth token from google.
     */
    private void requestToken() {
        Account userAccount = null;
        String user = accountName;
        // Finds the account whose name equals the stored one and stops at the first match.
        for (Account account : accountManager.getAccountsByType("com.google")) {
            if (account.name.equals(user)) {
                userAccount = account;
                break;
            }
        }
        // A null handler makes AccountManager run the callback on the main thread.
        accountManager.getAuthToken(userAccount, "oauth2:" + SCOPE, null, this, new OnTokenAcquired(), null);
    }

    /**
     * Implementation of auth token callback listener.
     */
    public class OnTokenAcquired implements AccountManagerCallback<Bundle> {
        private OnTokenAcquired() {}

        @Override
        public void run(AccountManagerFuture<Bundle> result) {
            try {
                // getResult throws if the request was cancelled or failed, and the catch turns
                // that into finish().
                Bundle bundle = result.getResult();
                // An intent in the result means the user must approve access first; its result
                // returns under AUTHORIZATION_CODE.
                Intent launch = (Intent) bundle.get(AccountManager.KEY_INTENT);
                if (launch != null) {
                    startActivityForResult(launch, AUTHORIZATION_CODE);
                } else {
                    token = bundle.getString(AccountManager.KEY_AUTHTOKEN);
                    doCoolAuthenticatedStuff();
                }
            } catch (Exception e) {
                finish();
            }
        }
    }

    /*
    Make an authenticated API call using the token created by requestToken().
     */
    private void doCoolAuthenticatedStuff() {
        VolleySingleton volleySingleton = VolleySingleton.getInstance(getApplicationContext());
        // The request body becomes {"snippet":{"resourceId":{"channelId":...}}}.
        final String restURL = "https://www.googleapis.com/youtube/v3/subscriptions?part=snippet";
        JSONObject object = new JSONObject();
        try {
            JSONObject snippet = new JSONObject();
            JSONObject resource = new JSONObject();
            resource.put("channelId", getIntent().getExtras().getString(KEY_CHANNEL_ID));
            snippet.put("resourceId", resource);
            object.put("snippet", snippet);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, object.toString());
        POPxoJsonObjectRequest volleyJsonRequest = new POPxoJsonObjectRequest(this,
                Request.Method.POST, restURL, object,
                new POPxoResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        super.onResponse(AuthActivity.this, jsonObject);
                        Log.d(TAG, jsonObject.toString());
                        POPxoToast.makeText(getBaseContext(), "subscribed successfully", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }, new POPxoErrorResponseListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error, restURL, AuthActivity.this);
                if (error != null && error.toString() != null) {
                    Log.e(TAG, error.toString());
                }
                POPxoToast.makeText(getApplicationContext(),
                        "Something went wrong!, Please try again", Toast.LENGTH_SHORT).show();
                finish();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                // Reads the token stored by OnTokenAcquired at the time the request is sent.
                params.put("Authorization", "Bearer " + token);
                params.put("Accept", "application/json");
                params.put("Content-Type", "application/json");
                return params;
            }

            @Override
            public Request<?> setRetryPolicy() {
                // Builds a policy with a 12000 ms socket timeout plus the two further arguments
                // POPxoRetryPolicy takes.
                int socketTimeout = 12000;
                POPxoRetryPolicy policy = new POPxoRetryPolicy(socketTimeout, 2,
                        1);
                return setRetryPolicy(policy);
            }
        };
        // Success and error both show a toast and then finish, so the activity lives only as long
        // as this one request.
        volleySingleton.addToRequestQueue(volleyJsonRequest);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result, for either request code, ends the activity.
        if (resultCode == RESULT_OK) {
            if (requestCode == AUTHORIZATION_CODE) {
                requestToken();
            } else if (requestCode == ACCOUNT_CODE) {
                // Stored before requestToken because requestToken matches accounts by this name.
                accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                requestToken();
            }
        } else {
            finish();
        }
    }

}
