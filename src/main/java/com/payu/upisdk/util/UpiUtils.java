package com.payu.upisdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

import com.payu.payuanalytics.analytics.PayUDeviceAnalytics;
import com.payu.upisdk.PaymentOption;
import com.payu.upisdk.R;
import com.payu.upisdk.Upi;
import com.payu.upisdk.UpiConfigHolder;
import com.payu.upisdk.generatepostdata.PostDataUpiSdk;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Utility class containing helper methods for UPI SDK operations
 */
public class UpiUtils {

    /**
     * Splits on "&" and then on "=". Empty segments are skipped, and a repeated key keeps its last
     * value. A key with no "=" or an empty value maps to "". A value is cut at its next "=", so
     * "a=b=c" gives a -> b. Keys are case-sensitive, and null input gives an empty map.
     */
    public static HashMap<String, String> parseQueryString(String postData) {
        HashMap<String, String> parsedData = new HashMap<String, String>();
        if (postData != null) {
            StringTokenizer st = new StringTokenizer(postData, "&");
            while (st.hasMoreTokens()) {
                String token = st.nextToken();
                // A bare "=" splits to an empty array and is skipped by the length check, while
                // "=x" stores "x" under the key "".
                String[] expr = token.split("=");
                if (expr != null && expr.length > 0 && expr[0] != null) {
                    parsedData.put(expr[0], expr.length > 1 ? expr[1] : "");
                }
            }
        }

        return parsedData;
    }

    /**
     * Fixed code 5001 and status "ERROR"; the argument becomes the result text.
     */
    public static PostDataUpiSdk buildErrorData(String result) {
        return buildErrorResponse(5001, "ERROR", result);
    }

    /**
     * Set the cb version name and the upi sdk version static fields of the given class.
     */
    public static void setSdkVersionFields(String cb_value) {
        // The argument names the class to write into. The value written is Upi.cbVersion, so
        // nothing is set while that is blank.
        setStaticField(cb_value, Upi.cbVersion, "cb_version_name");
        setStaticField(cb_value, "1.0.2", "upi_sdk_version");
    }

    /**
     * Set a static string field of the given class by reflection, if the value is not blank.
     *
     * @param className name of the class holding the field
     * @param cb_value  value to set
     * @param fieldName name of the field
     */
    private static void setStaticField(String className, String cb_value, String fieldName) {
        try {
            // A null or blank value leaves the field untouched. The field must be static because
            // set receives null, and it must be non-final. A missing class or field, or a type
            // mismatch, is only printed.
            if (cb_value != null && !cb_value.trim().equals("")) {
                Class<?> upiClass = Class.forName(className);
                Field appNameF = upiClass.getDeclaredField(fieldName);
                appNameF.setAccessible(true);
                appNameF.set(null, cb_value);
                appNameF.setAccessible(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Check whether the trimmed value matches the given pattern. An empty value never matches.
     *
     * @param vpa     the value to check
     * @param pattern the regular expression
     * @return true, if the value matches
     */
    public static boolean matchesPattern(String vpa, String pattern) {
        if (TextUtils.isEmpty(vpa))
            return false;
        // The pattern is compiled on every call, and matches() needs the whole trimmed value to
        // match, not a substring. A value of only spaces is not "empty" to the check above, so it
        // is tested as "".
        Pattern patt = Pattern.compile(pattern);
        Matcher matcher = patt.matcher(vpa.trim());
        return matcher.matches();
    }

    /**
     * build a query string using a key and a value.
     * The query pair is added to the return string. The separator & is added in the end.
     */
    public static String buildQueryPair(String key, String value) {
        // Neither key nor value is URL-encoded. The trailing "&" is meant to be removed once after
        // the last pair: buildQueryPair("a","1") + buildQueryPair("b","2") gives "a=1&b=2&".
        return key + "=" + value + "&";
    }

    /**
     * The input must be non-null and non-empty, because charAt on an empty string throws. Only one
     * "&" is removed, so "a=1&&" becomes "a=1&".
     */
    public static String stripTrailingAmpersand(String pureUrl) {
        String lastChar = pureUrl.charAt(pureUrl.length() - 1) + "";
        if (lastChar.equals("&")) {
            pureUrl = pureUrl.substring(0, pureUrl.length() - 1);
        }
        return pureUrl;
    }

    /**
     * Decode in base64 a given string
     *
     * @param encoded String to be decoded
     * @return decoded string
     */
    public static String decodeBase64(String encoded) {
        try {
            // The decoded bytes become text in the platform default charset.
            return new String(Base64.decode(encoded, Base64.DEFAULT));
        }
        // Invalid base64 input
        catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static String currentTimestamp() {
        try {
            Date date = new Date(System.currentTimeMillis());
            // Uses the local time zone and a 24-hour clock. A new formatter per call means none is
            // shared between threads.
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return f.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Get version name of the current installed app.
     *
     * @return String, app version name
     */
    private static String getAppVersionName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            UpiLogger.debug("Version name " + packageInfo.versionName);
            // versionName can be null when the manifest sets none; only a missing package falls
            // back to "".
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Get network type of the the current active net;
     *
     * @return network type
     */
    private static String getNetworkType(Context ctx) {
        // "?" remains for a null context, a connected type other than Wi-Fi or mobile, an unknown
        // mobile subtype, and any exception. That includes the SecurityException raised without
        // the network-state permission.
        String ntype = "?";
        if (ctx != null) {
            try {
                ConnectivityManager connectivityManager

                        = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

                NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetInfo == null || !activeNetInfo.isConnected()) {
                    ntype = "Not connected";
                } else {
                    if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        ntype = "WIFI";
                    } else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        switch (activeNetInfo.getSubtype()) {
                            case TelephonyManager.NETWORK_TYPE_GPRS:
                                ntype = "GPRS";
                                break;
                            case TelephonyManager.NETWORK_TYPE_EDGE:
                                ntype = "EDGE";
                                break;
                            case TelephonyManager.NETWORK_TYPE_UMTS:
                            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            case TelephonyManager.NETWORK_TYPE_HSDPA:
                            case TelephonyManager.NETWORK_TYPE_HSUPA:
                            case TelephonyManager.NETWORK_TYPE_HSPA:
                                ntype = "HSPA";
                                break;
                            case TelephonyManager.NETWORK_TYPE_CDMA:
                                ntype = "CDMA";
                                break;
                            case TelephonyManager.NETWORK_TYPE_1xRTT:
                            case TelephonyManager.NETWORK_TYPE_IDEN:
                                ntype = "2G";
                                break;
                            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            case TelephonyManager.NETWORK_TYPE_EHRPD:
                            case TelephonyManager.NETWORK_TYPE_HSPAP:
                                ntype = "3G";
                                break;
                            case TelephonyManager.NETWORK_TYPE_LTE:
                                ntype = "4G";
                                break;
                            default:
                                ntype = "?";
                                break;
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        return ntype;
    }

    /**
     * Log the device analytics.
     *
     * @param activity the web view activity
     * @param params   the transaction params
     */
    public static void logDeviceAnalytics(String merchantKey, Activity activity, String params) {
        // Requires a non-null activity. Any failure is printed and nothing is logged.
        JSONObject data = new JSONObject();
        try {
            HashMap<String, String> paramMap = parseQueryString(params);
            // A missing txnid gives null, and JSONObject.put with a null value drops the key
            // instead of storing null.
            data.put("txnid", paramMap.get("txnid"));
            data.put("merchant_key", merchantKey);
            // Android SDK level.
            data.put("os_version", "" + Build.VERSION.SDK_INT);

            // screen density.
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // Holds the screen density in dpi, not a pixel size.
            data.put("resolution", "" + metrics.densityDpi);

            // device manufacturer.
            data.put("device_manufacturer", Build.MANUFACTURER);

            // device model number.
            data.put("device_model", Build.MODEL);


            data.put("network_info", UpiUtils.getNetworkType(activity.getApplicationContext()));
            data.put("upi_sdk_version", "1.0.2");
            data.put("cb_version_name", Upi.cbVersion);
            data.put("package_name", activity.getPackageName());

            // Carries the same label as network_info; getNetworkType reports a connection type,
            // not a signal level.
            data.put("network_strength", UpiUtils.getNetworkType(activity));

            PayUDeviceAnalytics payUDeviceAnalytics = new PayUDeviceAnalytics(activity.getApplicationContext(), "cb_local_cache_device");
            payUDeviceAnalytics.log(data.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Build the analytics event json for the given transaction.
     *
     * @return event json, or an empty json object on failure
     */
    public static String buildAnalyticsEvent(Context context, String eventKey, String eventValue,
                                             String merchantKey, String txnId) {
        try {
            JSONObject eventData = new JSONObject();
            eventData.put("txnid", txnId);
            eventData.put("merchant_key", merchantKey);
            eventData.put("event_key", eventKey);
            // Encoded as UTF-8 URL form, so "a b" becomes "a+b". A null eventValue makes the
            // encoder throw, and the method then returns "{}".
            eventData.put("event_value", URLEncoder.encode(eventValue, "UTF-8"));
            eventData.put("package_name", context.getPackageName());
            eventData.put("ts", currentTimestamp());
            // The key is left out while Upi.cbVersion is null or empty.
            if (!TextUtils.isEmpty(Upi.cbVersion)) {
                eventData.put("cb_version_name", Upi.cbVersion);
            }
            eventData.put("upi_sdk_version", "1.0.2");
            eventData.put("application_version", getAppVersionName(context));
            return eventData.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "{}";
        }
    }


    /**
     * find payment option from the bankcode parameter of the given post data
     *
     * @param bankCode post data containing the bankcode parameter
     * @return matching payment option, null if none
     */
    public static PaymentOption getPaymentOptionByCode(String bankCode) {
        // The argument is whole post data, not a bare code. Its bankcode value is matched
        // case-insensitively against each option's payment name, and the first match in
        // declaration order wins. A missing bankcode comes back as "".
        if (bankCode != null) {
            String bankCodeName = UpiUtils.getQueryValue(bankCode, "bankcode");
            for (PaymentOption option : PaymentOption.values()) {
                if (option.getPaymentName().equalsIgnoreCase(bankCodeName)) {
                    return option;
                }
            }
        }
        return null;
    }

    /**
     * Fetch a parameter value from a given parameter list
     *
     * @param params        Parameter list
     * @param parameterName Parameter Name whose value has to be fetched
     * @return Value of the parameter. Returns an empty string, if
     * parameter not found.
     */
    @Deprecated
    public static String getQueryValue(String params, String parameterName) {
        // Unlike parseQueryString, keys match ignoring case and the first occurrence wins. Null
        // params throws. A pair with an empty value, such as "bankcode=", splits to one part and
        // is skipped, so the search goes on. A value is cut at its next "=".
        String[] paramArray = params.split("&");
        for (int counter = 0; counter < paramArray.length; counter++) {
            String[] paramParts = paramArray[counter].split("=");
            if (paramParts.length >= 2 && paramParts[0].equalsIgnoreCase(parameterName)) {
                return paramParts[1];
            }
        }
        return "";
    }

    public static String getDeviceId2(Context ctx) {

        // "default" is returned only when the lookup throws, as with a SecurityException when
        // phone-state permission is missing. A null from getDeviceId is passed through.
        String deviceid = "default";
        try {
            TelephonyManager telephonyManager
                    = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = telephonyManager.getDeviceId();
            deviceid = imei;
        } catch (Exception e) {
        }
        return deviceid;
    }

    public static String getAndroidId(Context ctx) {
        // "default" is returned only on an exception; whatever Settings returns, null included, is
        // passed through.
        String android_id = "default";
        try {
            android_id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
        }
        return android_id;
    }

    /**
     * Simple Alert Dialog, both buttons share the given listener
     */
    public static AlertDialog.Builder buildConfirmDialog(Activity context,
                                                         DialogInterface.OnClickListener listener,
                                                         String yes, String no, String message) {
        // Both buttons share one listener, which tells them apart by its which argument
        // (BUTTON_POSITIVE or BUTTON_NEGATIVE). The builder is returned without being shown, and a
        // null message leaves the dialog without one.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.upi_sdk_dialog);
        if (message != null)
            builder.setMessage(message);
        builder.setPositiveButton(yes, listener);
        builder.setNegativeButton(no, listener);

        return builder;
    }

    /**
     * Build error response
     *
     * @param code response code
     * @return transaction response object
     */
    public static PostDataUpiSdk buildErrorResponse(int code, String result) {
        // Same as the three-argument form with the status fixed to "ERROR".
        return buildErrorResponse(code, "ERROR", result);
    }

    /**
     * Build error response
     *
     * @param code response code
     * @return transaction response object
     */
    public static PostDataUpiSdk buildErrorResponse(int code, String status, String result) {
        PostDataUpiSdk response = new PostDataUpiSdk();
        response.setCode(code);
        response.setStatus(status);
        response.setResult(result);

        return response;
    }

    /**
     * Method is used to rebuild the PG URL's from the XML values if provided
     *
     * @param mActivity
     */
    public static void loadPaymentUrls(Activity mActivity) {
        try {
            ApplicationInfo ai = mActivity.getPackageManager().getApplicationInfo(mActivity.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            // no meta-data in the manifest: use the default urls
            if (bundle == null) {
                bundle = new Bundle();
            }
            // Meta-data overrides only the base, and the path is always appended. A base "B"
            // becomes "B/merchant/postservice.php?form=2", and a base ending in "/" gives a double
            // slash.
            String webServiceUrl = bundle.getString("payu_web_service_url", "https://info.payu.in") + "/merchant/postservice.php?form=2";
            String postUrl = bundle.getString("payu_post_url", "https://secure.payu.in") + "/_payment";
            UpiConfigHolder sdkHelper = UpiConfigHolder.SINGLETON;
            if (null != sdkHelper.upiConfig) {
                // A post URL already on the config wins over the manifest or default, but the web
                // service URL is always overwritten. With no config held, nothing is stored.
                if (TextUtils.isEmpty(sdkHelper.upiConfig.getPostUrl()))
                    sdkHelper.upiConfig.setPostUrl(postUrl);
                sdkHelper.upiConfig.setWebServiceUrl(webServiceUrl);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void cancelTimer(Timer mTimer) {
        if (mTimer != null) {
            // cancel stops the timer for good, so it cannot schedule again; purge then drops the
            // cancelled tasks from its queue.
            mTimer.cancel();
            mTimer.purge();
        }
    }

    /**
     * Check whether the class of the given payment option can be loaded.
     *
     * @param option payment option to check
     * @return true, if the class is available
     */

    public static boolean isPaymentOptionAvailable(PaymentOption option) {
        try {
            // loadClass only loads the class and runs no static initializers. Only
            // ClassNotFoundException is caught, so a null option throws NullPointerException.
            UpiUtils.class
                    .getClassLoader().loadClass(option.getClassName());
            return true;
        } catch (ClassNotFoundException e) {
            UpiLogger.error("Please import " + option.getPackageName() + " to make Payment by "
                    + option.toString());
            return false;
        }
    }

    @NonNull
    public static Bitmap drawableToBitmap(@NonNull Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            // Returns the drawable's own bitmap rather than a copy.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A drawable without an intrinsic size, such as ColorDrawable reporting -1, makes
        // createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before draw, or the drawable renders into its current, possibly
        // empty, bounds.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static String buildUpiUri(String vpa,
                                     String pn,
                                     String amount,
                                     String tid,
                                     String tr,
                                     String cu) {

        StringBuilder sb = new StringBuilder();
        //Construct UPI URI
        sb.append("upi://pay?");

        sb.append("pa" + "=" + Uri.encode(vpa) + "&");
        sb.append("pn" + "=" + Uri.encode(pn) + "&");
        sb.append("am" + "=" + Uri.encode(amount) + "&");
        sb.append("tr" + "=" + Uri.encode(tr) + "&");
        sb.append("tid" + "=" + Uri.encode(tid) + "&");
        // cu is written last, so no "&" follows it.
        sb.append("cu" + "=" + Uri.encode(cu));

        return sb.toString();
    }
}
