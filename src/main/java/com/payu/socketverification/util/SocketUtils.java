/*
 * Static helpers for the socket verification flow. buildEventPayload assembles a flat JSON string
 * for one event and stamps it with the app's package name, a local timestamp from currentTimestamp
 * and the version name from getVersionName. parseResultStatus pulls the status out of a JSON
 * server reply and falls back to "failure". cancelTimer stops a Timer and tolerates null, and
 * decodeBase64 turns Base64 text into a String. The class keeps no state between calls.
 */
package com.payu.socketverification.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Base64;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public final class SocketUtils  {
    private static String currentTimestamp() {
        final SimpleDateFormat sdf;
        try {
            final Date dt = new Date(System.currentTimeMillis());
            // A new formatter is built on every call because SimpleDateFormat is not thread-safe.
            // It uses the device's default time zone and locale.
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return sdf.format(dt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Expects a reply shaped like {"result":{"status":"..."}}; the key looked up is the lowercase
     * "status". The method returns "failure" when the text is not JSON, when there is no result
     * object, or when result has no status. A result value that is not an object also throws
     * JSONException and ends in "failure".
     */
    public static String parseResultStatus(String mResultData) {

        try {
            JSONObject jsonObject = new JSONObject(mResultData);
            if (jsonObject.has("result")) {
                JSONObject jsonResult = jsonObject.getJSONObject("result");
                if (jsonResult.has("Status".toLowerCase()))
                    return jsonResult.getString("Status".toLowerCase());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "failure";
    }


    public static String buildEventPayload(Context context,
                                           String eventKey,
                                           String eventValue,
                                           String merchantKey,
                                           final String txnID) {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("txnid", txnID);
            jsonObject.put("merchant_key", merchantKey);
            jsonObject.put("page_type", "");
            jsonObject.put("event_key", eventKey);
            // The value is URL-encoded as UTF-8, so a space becomes + and & becomes %26. A null
            // eventValue throws, and the catch below then returns "{}" instead of a partial
            // object.
            jsonObject.put("event_value", URLEncoder.encode(eventValue, "UTF-8"));
            jsonObject.put("bank", "");
            jsonObject.put("package_name", context.getPackageName());
            jsonObject.put("ts", currentTimestamp());
            // Despite the key name, this holds the versionName string. It is an empty string when
            // the package lookup fails.
            jsonObject.put("version_code", getVersionName(context));
        } catch (Exception e) {
            e.printStackTrace();
            return "{}";
        }
        return jsonObject.toString();
    }

    public static void cancelTimer(Timer timerObject) {
        if (timerObject != null) {
            timerObject.cancel();
            // cancel stops future runs; purge then drops the cancelled tasks from the timer's
            // queue.
            timerObject.purge();
        }
    }

    public static String decodeBase64(String data) {
        byte[] decodedBytes = Base64.decode(data, Base64.DEFAULT);
        // Base64.decode throws IllegalArgumentException on malformed input. The bytes are turned
        // into text with the platform's default charset.
        return new String(decodedBytes);
    }

    private static String getVersionName(Context ctx) {
        try {
            PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);

            DebugLog.logWithTag("PayU", "Version name " + packageInfo.versionName);
            return  packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
