/*
 * Static helpers for an Android client. They cover unit conversion and screen-sized layout params,
 * view animations and background blur, number and share-count labels, HTML rewriting that turns
 * video links into embedded players, and navigation that maps links or push payloads to
 * activities. The only mutable shared state is widthPixels, which getTotalScreenWidth overwrites
 * on each call. Link handling runs through openPopxoWebView, which asks loadData for a matching
 * intent and otherwise falls back to the in-app web view. Methods taking an Activity need one
 * attached to a window, because they read display metrics through its window manager.
 */
package com.valrara.popxo.helper;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.AnyRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ShareCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valrara.popxo.MainActivity;
import com.valrara.popxo.POPxoWebView;
import com.valrara.popxo.PlayListDetailActivity;
import com.valrara.popxo.PopXoApplication;
import com.valrara.popxo.R;
import com.valrara.popxo.StoryCardDetailActivity;
import com.valrara.popxo.VideoDetailActivity;
import com.valrara.popxo.ama.AmaDetailActivity;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.community.AskQuestionActivity;
import com.valrara.popxo.community.OtherUserProfileActivity;
import com.valrara.popxo.community.PeriodTrackerDetailActivity;
import com.valrara.popxo.community.QuestionDetailActivity;
import com.valrara.popxo.polling.ImagePollDetailActivity;
import com.valrara.popxo.polling.PollDetailActivity;
import com.valrara.popxo.user.ChangeLanguageActivity;
import com.valrara.popxo.user.MyProfileActivity;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.LinkProperties;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
    /**
     * Log tag used when the link-opening helpers log a caught exception.
     */
    private static final String TAG = "Utils";
    /**
     * Screen width in pixels from the most recent getTotalScreenWidth call; it starts at 0 and is
     * written only there.
     */
    private static int widthPixels = 0;

    /**
     * Plays slide_up on the view when exit is true and slide_down otherwise; a null view is
     * ignored.
     */
    public static void animateSlide(Context context, TextView viewTobeanimated, boolean exit) {
        Animation animation;
        if (exit)
            animation = AnimationUtils.loadAnimation(context,
                    R.anim.slide_up);
        else {
            animation = AnimationUtils.loadAnimation(context,
                    R.anim.slide_down);
        }
        if (animation != null) {
            // reset rewinds the loaded animation and clearAnimation stops any animation already
            // running on the view, so the new slide starts from its first frame.
            animation.reset();
            if (viewTobeanimated != null) {
                viewTobeanimated.clearAnimation();
                viewTobeanimated.startAnimation(animation);
            }
        }
    }

    /**
     * Overload that blurs with a scale factor of 16, so the background is drawn at one sixteenth
     * of the view's size before blurring.
     */
    public static void applyBackgroundBlur(Context context, ImageView imageView, View viewWithBackgroundBlur) {
        applyBackgroundBlur(context, imageView, viewWithBackgroundBlur, 16.0f);
    }

    /**
     * Returns a new bitmap with the size and config of source. Source is drawn first, then a
     * full-size layer filled with the popxo_25_black color, so the result is the source darkened
     * by that color. Source itself is never drawn on.
     */
    public static Bitmap blackOverlay(Context context, Bitmap source) {

        Bitmap bmOverlay = Bitmap.createBitmap(source.getWidth(), source.getHeight(), source.getConfig());
        Canvas canvas = new Canvas(bmOverlay);

        Bitmap textureBitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        textureBitmap.eraseColor(context.getResources().getColor(R.color.popxo_25_black));

        // Order matters: the source goes down first so the tinted layer covers it; swapping the
        // two draws would bury the tint under an opaque source.
        canvas.drawBitmap(source, new Matrix(), null);
        canvas.drawBitmap(textureBitmap, new Matrix(), null);

        return bmOverlay;
    }

    /**
     * Renders the part of bkg that lies behind view into a bitmap shrunk by radius, blurs it with
     * FastBlur, darkens it with blackOverlay and sets it as the view's background. Example: a
     * 320x160 view with radius 16 gives a 20x10 bitmap that is stretched back up as the
     * background. The view must already be measured, otherwise the bitmap size is zero and
     * createBitmap fails.
     */
    @TargetApi(16)
    private static void blur(Context context, Bitmap bkg, View view, float radius) {
        Bitmap overlay = Bitmap.createBitmap((int) (view.getMeasuredWidth() / radius), (int) (view.getMeasuredHeight() / radius), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        // After both transforms, a bkg point p lands at (p - viewOrigin) / radius. The pixel under
        // the view's top-left corner therefore maps to the bitmap origin, and the whole background
        // shrinks by the same factor.
        canvas.translate(-view.getLeft() / radius, -view.getTop() / radius);
        canvas.scale(1 / radius, 1 / radius);
        Paint paint = new Paint();
        // Bitmap filtering makes the downscale sample neighbouring pixels instead of picking
        // nearest ones, which smooths the image before the blur.
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        try
        {
            // A null drawing cache is caught here, leaving the overlay transparent; the blur and
            // the new background are still applied.
            canvas.drawBitmap(bkg, 0, 0, paint);
        }catch (NullPointerException e)
        {
            e.printStackTrace();
        }

        Bitmap bitmap = FastBlur.doBlur(overlay, 2, true);
        bitmap = blackOverlay(context, bitmap);
        view.setBackground(new BitmapDrawable(context.getResources(), bitmap));
    }

    /**
     * Starts the installed ride app through its launch intent. When the package is absent,
     * getLaunchIntentForPackage returns null and starting it throws. The catch then opens the web
     * site through openLinkInCrome instead.
     */
    public static void bookCab(Activity activity)
    {
        try {
            Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage("com.ubercab");
            activity.startActivity(launchIntent);
        } catch (Exception | Error e)
        {
            openLinkInCrome(activity,"https://uber.com");
        }
    }

    /**
     * Animates v's height from its current measured height down toward 0. On the final frame it
     * sets GONE, so the view stops taking layout space.
     */
    public static void collapse(final View v) {
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {

                // At time 1 the height is left at its last computed value and visibility does the
                // hiding. Before that, a 200 px view at time 0.25 gets a height of 150.
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            // Returning true tells the framework the animation changes layout bounds, so the
            // parent re-lays out on each frame.
            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        // Duration in ms equals the height in dp, about 1 dp per ms. For example, 300 px at
        // density 2 runs 150 ms. expand uses the same rule.
        a.setDuration((int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    /**
     * Uses the scaled density from the display metrics, so the result follows the user's font size
     * setting; the cast truncates toward zero.
     */
    public static int convertSpToPixels(Context context, float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    /**
     * Divides by density and truncates: 3 px at density 2 gives 1 dp, not 1.5.
     */
    public static int dpFromPx(final Context context, final float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density);
    }

    /**
     * Measures the height v needs, starts it at 1 px and visible, grows it linearly to that
     * height, then ends with WRAP_CONTENT so later content changes resize it normally.
     */
    public static void expand(final View v) {
        int parentWidth = v.getParent() instanceof View ? ((View) v.getParent()).getWidth() : 0;
        // Width is measured EXACTLY against the parent's current width so wrapped text reports its
        // real height. With no laid-out parent, the width is UNSPECIFIED and the height is
        // measured as if width were unlimited.
        v.measure(View.MeasureSpec.makeMeasureSpec(parentWidth, parentWidth > 0 ? View.MeasureSpec.EXACTLY : View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = v.getMeasuredHeight();

        // Height is set to 1 before the view turns VISIBLE, which keeps it from drawing at full
        // size before the first animation frame.
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        // Same 1 dp per ms duration rule as collapse, based on the measured target height.
        a.setDuration((int) (targetHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    /**
     * Thresholds for format, each keyed by the smallest value its suffix applies to. The navigable
     * map lets floorEntry pick the largest threshold not above a value.
     */
    private static final NavigableMap<Long, String> suffixes = new TreeMap<>();

    static {
        suffixes.put(1_000L, "k");
        suffixes.put(1_000_000L, "M");
        suffixes.put(1_000_000_000L, "G");
        suffixes.put(1_000_000_000_000L, "T");
        suffixes.put(1_000_000_000_000_000L, "P");
        suffixes.put(1_000_000_000_000_000_000L, "E");
    }

    /**
     * Shortens a count to at most one decimal plus a suffix. For example, 999 stays "999", 1234
     * gives "1.2k", 15000 gives "15k" and 1000 gives "1k". Negatives get a leading minus.
     */
    public static String format(long value) {
        // Long.MIN_VALUE == -Long.MIN_VALUE so we need an adjustment here
        if (value == Long.MIN_VALUE) return format(Long.MIN_VALUE + 1);
        if (value < 0) return "-" + format(-value);
        if (value < 1000) return Long.toString(value); //deal with easy case

        // Values here are at least 1000, so floorEntry always finds a key.
        Map.Entry<Long, String> e = suffixes.floorEntry(value);
        Long divideBy = e.getKey();
        String suffix = e.getValue();

        // Integer division truncates rather than rounds: 1234 / 100 = 12 and 1299 / 100 = 12, so
        // both show 1.2k.
        long truncated = value / (divideBy / 10); //the number part of the output times 10
        // A decimal appears only when the shortened number is under 10 units and its tenth digit
        // is nonzero. So 12 shows "1.2", 10 shows "1" and 150 shows "15".
        boolean hasDecimal = truncated < 100 && (truncated / 10d) != (truncated / 10);
        return hasDecimal ? (truncated / 10d) + suffix : (truncated / 10) + suffix;
    }

    /**
     * Returns this app's installed versionCode, or 0 if the package manager cannot find its own
     * package.
     */
    public static int getAppCode(Context context) {

        int appCode = 0;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appCode;

    }

    /**
     * Inserts bitmap into the shared media store under title through insertImage and parses the
     * returned string into a Uri.
     */
    public static Uri getBitmapUri(Context context, Bitmap bitmap, String title) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);


        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, title, null);
        return Uri.parse(path);
    }

    /**
     * Push-payload keys copied from the incoming bundle into the redirect intent, each as a String
     * extra.
     */
    private static final String[] cleverTapExtraKeys = {"wzrk_id", "wzrk_sound", "wzrk_bp", "wzrk_pn", "wzrk_dl", "wzrk_d","wzrk_pivot"};
    /**
     * Builds an explicit intent for the class named by the package_name extra and fills it from
     * the JSON string in activity_data. Only String, Integer and Boolean JSON values are copied;
     * doubles, longs, arrays and nested objects are dropped. Malformed JSON is printed and
     * skipped, so the intent still carries the class and any listed push keys.
     */
    public static Intent getClevertapRedirectIntent(Context context, Bundle extras) {
        Intent intent = new Intent();
        intent.setClassName(context, extras.getString("package_name"));

        try {
            JSONObject activityData = new JSONObject(extras.getString("activity_data"));
            // iteratorToIterable wraps the JSON key iterator so it can drive a for-each loop; the
            // wrapper works for this single pass only.
            for (String key : Utils.<String> iteratorToIterable(activityData.keys())) {
                if(activityData.get(key) instanceof String) {
                    intent.putExtra(key, (String) activityData.get(key));
                }
                if(activityData.get(key) instanceof Integer) {
                    intent.putExtra(key,(Integer) activityData.get(key));
                }
                if(activityData.get(key) instanceof Boolean) {
                    intent.putExtra(key, (Boolean) activityData.get(key));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Values are read with getString, so a listed key holding a non-String value gives a null
        // extra.
        for (String key: cleverTapExtraKeys) {
            if(extras.containsKey(key)) {
                intent.putExtra(key, extras.getString(key));
            }
        }

        return intent;
    }

    /**
     * Forces image URLs to a 600 px width transform. An existing width in either the tr=w- or
     * tr:w- form is rewritten, e.g. "a.jpg?tr=w-300" becomes "a.jpg?tr=w-600". With no width
     * present the transform is appended after & when a query exists and after ? otherwise, e.g.
     * "a.jpg" becomes "a.jpg?tr=w-600,rt-auto". A null argument is returned as null.
     */
    public static String getCustomUrl(@NonNull String originalUrl) {

        if (originalUrl == null)
            return originalUrl;

        String imageUrl;
        Pattern pattern = Pattern.compile("tr=w-[\\dd]*");
        Pattern patternTwo = Pattern.compile("tr:w-[\\dd]*");
        Matcher matcher = pattern.matcher(originalUrl);
        Matcher matcherTwo = patternTwo.matcher(originalUrl);
        // Both rewrites run whenever either form is found, and in that case nothing is appended.
        if (matcher.find() || matcherTwo.find()) {
            imageUrl = originalUrl.replaceAll("tr=w-[\\dd]*", "tr=w-600")
                    .replaceAll("tr:w-[\\dd]*", "tr:w-600");
        } else {
            if (originalUrl.contains("?")) {
                imageUrl = originalUrl + "&tr=w-600,rt-auto";
            } else {
                imageUrl = originalUrl + "?tr=w-600,rt-auto";
            }
        }
        return imageUrl;
    }

    /**
     * Returns local midnight of date's day in the default time zone, so any two times on the same
     * calendar day give the same millis.
     */
    public static long getDayInMillis(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * Whole days between the two dates, ignoring sign. Each step divides with truncation, so 47
     * hours gives 1, and a date2 lying 30 hours before date1 also gives 1. ceil has nothing left
     * to round because elapsedDays is already whole.
     */
    public static int getDifferenceBetweenDates(Date date2, Date date1) {
        long elapsedSeconds = (date2.getTime() - date1.getTime()) / 1000;
        long elapsedMinutes = elapsedSeconds / 60;
        long elapsedHours = elapsedMinutes / 60;
        long elapsedDays = elapsedHours / 24;

        int days = (int) Math.ceil(Math.abs(elapsedDays));

        Log.d("date", "days-" + days + " hours-" + elapsedHours + " mins-" + elapsedMinutes + " sec-" + elapsedSeconds);
        return days;
    }

    /**
     * Converts a code point to a String. A supplementary point such as 0x1F600 becomes a two-char
     * surrogate pair, and an invalid code point makes toChars throw IllegalArgumentException.
     */
    public static String getEmijoByUnicode(int unicode) {
        return new String(Character.toChars(unicode));
    }

    /**
     * Builds a new eight-entry array on each call, so a caller may change its copy without
     * affecting others.
     */
    public static String[] getListGifs() {
        String[] arrayGifs = {
                "https://assets.app.example/pwa-assets/assets/feel-icons/happy-600.gif",
                "https://assets.app.example/pwa-assets/assets/feel-icons/sad-600.gif",
                "https://assets.app.example/pwa-assets/assets/feel-icons/hungry-600.gif",
                "https://assets.app.example/pwa-assets/assets/feel-icons/angry-600.gif",
                "https://assets.app.example/pwa-assets/assets/feel-icons/inLove-600.gif",
                "https://assets.app.example/pwa-assets/assets/feel-icons/sleepy-600.gif",
                "https://assets.app.example/pwa-assets/assets/feel-icons/blah-600.gif",
                "https://assets.app.example/pwa-assets/assets/feel-icons/crazy-600.gif"};
        return arrayGifs;
    }

    /**
     * Also returns a fresh eight-entry array per call, with the same sequence of names as
     * getListGifs.
     */
    public static String[] getListPiaGifs() {
        String[] arrayGifs = {
                "https://assets.app.example/pwa-assets/assets/feel-icons/happy-400s.gif",
                "https://assets.app.example/pwa-assets/assets/feel-icons/sad-400s.gif",
                "https://assets.app.example/pwa-assets/assets/feel-icons/hungry-400s.gif",
                "https://assets.app.example/pwa-assets/assets/feel-icons/angry-400.gif",
                "https://assets.app.example/pwa-assets/assets/feel-icons/inLove-400s.gif",
                "https://assets.app.example/pwa-assets/assets/feel-icons/sleepy-400s.gif",
                "https://assets.app.example/pwa-assets/assets/feel-icons/blah-400.gif",
                "https://assets.app.example/pwa-assets/assets/feel-icons/crazy-400s.gif"};
        return arrayGifs;
    }

    /**
     * Builds a Uri with the android.resource scheme and the resource's package, type and entry
     * name as its path, e.g. drawable and logo for a drawable named logo. An unknown resId makes
     * the resource lookups throw NotFoundException.
     */
    public static Uri getResourceToUri(@NonNull Context context, @AnyRes int resId) {
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                context.getResources().getResourcePackageName(resId)
                + '/' + context.getResources().getResourceTypeName(resId) + '/' + context.getResources().getResourceEntryName(resId));
    }

    /**
     * Builds a card's share label. Counts above 100 become "N shares", or from 1000 up a
     * one-decimal k value such as "1.5k shares". A count of -1 gives an empty label. Otherwise, a
     * createdAt within the last 86400 seconds gives "NEW", then 1 gives "1 share", 0 gives an
     * empty label and other values give "N shares". A non-numeric count returns an empty label.
     */
    public static String getShareCount(String count, String createdAt) {
        try {
            if (Integer.parseInt(count)>100) {
                int shareCount=Integer.parseInt(count);
                String shareCountDummy="";
                if(shareCount >= 1000){
                    DecimalFormat format = new DecimalFormat("0.0");
                    // DecimalFormat rounds half-even by default, so 1250 gives 1.2 and 1260 gives
                    // 1.3. Exactly 1000 keeps its zero and becomes "1.0k".
                    String p=format.format(shareCount/1000.0f);
                    BigDecimal originalBd = new BigDecimal(p);
                    p = originalBd.toPlainString();
                    shareCountDummy = p+"k";
                }else{
                    shareCountDummy=""+count;
                }

                shareCountDummy += " shares";
                return shareCountDummy;
            }

            if (Integer.parseInt(count) == -1)
                return "";


            boolean isnew = false;
            long difference = 0;

            Locale mLocale = Locale.getDefault();
            // kk is the 1-24 hour field. An unparseable createdAt leaves isnew false through the
            // empty catch.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss", mLocale);
            try {
                Date mDate = simpleDateFormat.parse(createdAt);
                Date cDate = new Date();
                difference = (cDate.getTime() - mDate.getTime()) / 1000;
                // A createdAt in the future gives a negative difference and also counts as new.
                if (difference <= 86400) {
                    isnew = true;
                }
            } catch (Exception ex) {
            }


            if (isnew)
                return "NEW";

            if (Integer.parseInt(count) == 1)
                return count + " share";

            if (Integer.parseInt(count) != 0)
                return count + " shares";
            else
                return "";
        } catch (NumberFormatException e) {
        }
        return "";
    }

    /**
     * startTime must come from System.nanoTime. Elapsed nanoseconds are reported as whole
     * milliseconds, e.g. 2,500,000 ns gives "2ms".
     */
    public static String getTimeInterval(long startTime) {
        long endTime;
        endTime = System.nanoTime();
        long diff = (endTime - startTime);
        return diff / 1000_000 + "ms";
    }

    /**
     * Pixel height taken from the activity's default display metrics.
     */
    public static int getTotalScreenHeight(Activity context) {
        DisplayMetrics metrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * Besides returning the pixel width, stores it in widthPixels.
     */
    public static int getTotalScreenWidth(Activity context) {
        DisplayMetrics metrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        widthPixels = metrics.widthPixels;
        return widthPixels;
    }

    /**
     * Returns a fresh six-entry array on each call.
     */
    public static String[] getWelcomecardGifs() {
        String[] arrayGifs = {
                "https://assets.app.example/pwa-assets/assets/time-avatar/weekend-morning.gif",
                "https://assets.app.example/pwa-assets/assets/time-avatar/weekend-afternoon.gif",
                "https://assets.app.example/pwa-assets/assets/time-avatar/weekend-night.gif",
                "https://assets.app.example/pwa-assets/assets/time-avatar/morning.gif",
                "https://assets.app.example/pwa-assets/assets/time-avatar/afternoon.gif",
                "https://assets.app.example/pwa-assets/assets/time-avatar/night.gif"};
        return arrayGifs;
    }

    /**
     * Page width in dp: pixel width over density, less 16, truncated. For example, 1080 px at
     * density 3 gives 360 - 16 = 344.
     */
    public static int getWidthOfPage(Activity context) {
        DisplayMetrics metrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        {
            float WidthPx = metrics.widthPixels;

            float density = context.getResources().getDisplayMetrics().density;
            float dpWidth = WidthPx / density;

            return (int) (dpWidth - 16);
        }

    }

    /**
     * The window token comes from the focused view, so with nothing focused the call does nothing.
     */
    public static void hideKeybord(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (activity.getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Joins the items with separator, skipping any item before the last that is empty or only
     * spaces; a tab-only item is kept. The last item is always appended, trimmed. Example:
     * implode(", ", "a", "  ", "b ") gives "a, b". At least one item is required, since
     * data[data.length - 1] is read unconditionally.
     */
    public static String implode(String separator, String... data) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.length - 1; i++) {
            //data.length - 1 => to not add separator at the end
            if (!data[i].matches(" *")) {//empty string are ""; " "; "  "; and so on
                sb.append(data[i]);
                sb.append(separator);
            }
        }
        sb.append(data[data.length - 1].trim());
        return sb.toString();
    }

    /**
     * Shows a one-item popup anchored at view. Choosing the item logs a share event, then asks
     * Branch asynchronously for a short link, with the user's role as the link stage. When the
     * link arrives it goes to ShareBuilder; on error the message is shown as a toast.
     */
    public static void invitePT(Activity activity, View view) {
        PopupMenu popup = new PopupMenu(activity, view);
        // Group 0, item id 1. The order is one past the current item count, which is 1 for this
        // new menu.
        popup.getMenu().add(0, 1, popup.getMenu().size() + 1, "Invite your friends to use Gulabo");

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                ((PopXoApplication) activity.getApplicationContext()).getTracker().sendEventOnAllPlateforms("Interaction", "Share", "Period Tracker");
                BranchUniversalObject buo = new BranchUniversalObject()
                        .setTitle("Say Hi To Gulabo!")
                        .setContentImageUrl("http://assets.app.example/app_photos/images/1907/original/GULABO_Push-Notification.png")
                        .setContentDescription("Start tracking your period with Gulabo on POPxo! https://www.app.example/gulabo/");

                buo.addContentMetadata("deep_link_url", "https://www.app.example/gulabo");

                LinkProperties lp = new LinkProperties()
                        .setChannel("app")
                        .setFeature("period tracker-share")
                        .setStage(AuthenticationManager.getUserRole(activity))
                        .addTag("organic-installs");

                // The callback runs later, so the click handler returns before any share UI
                // appears.
                buo.generateShortUrl(activity, lp, new Branch.BranchLinkCreateListener() {
                    public void onLinkCreate(String url, BranchError error) {
                        if (error == null) {
                            ShareBuilder shareBuilder = new ShareBuilder(activity);
                            shareBuilder.setSharingText(url);
                            shareBuilder.share();
                            Log.i("MyApp", "got my Branch link to share: " + url);
                        } else {
                            Toast.makeText(activity, error.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });


                // Returning false reports the click as not consumed.
                return false;
            }
        });

        popup.show(); //showing popup menu

    }

    /**
     * Asks the package manager for uri as a package name; NameNotFoundException means it is not
     * installed.
     */
    public static boolean isAppInstalled(Context activity, String uri) {
        PackageManager pm = activity.getPackageManager();
        boolean appInstalled = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            appInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            appInstalled = false;
        }
        return appInstalled;
    }

    /**
     * True only when an active network exists and reports itself both available and connected. Any
     * exception, such as a missing service, leaves the result false.
     */
    public static boolean isConnected(Context context) {
        boolean connected = false;

        try {

            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (connMgr.getActiveNetworkInfo() != null && connMgr.getActiveNetworkInfo().isAvailable() && connMgr.getActiveNetworkInfo().isConnected())
                connected = true;
            else
                connected = false;
        } catch (Exception e) {

        }

        return connected;

    }

    /**
     * Adapts an Iterator for for-each use. Each call to iterator() returns the same, already
     * advancing instance, so the result can be looped over once.
     */
    private static <T> Iterable<T> iteratorToIterable(final Iterator<T> iterator) {
        return new Iterable<T>() {

            @Override
            public Iterator<T> iterator() {
                return iterator;
            }
        };
    }

    /**
     * Maps a link to a screen by substring checks tried in order, returning the intent to start or
     * null. Null means one of three things: moveToProfileScreen handled it, the Shop tab was
     * switched in place, or nothing matched. Order matters because the final site-wide check
     * matches every path of the site, so a new path must be tested above it.
     */
    private static Intent loadData(Activity activity, String link) {
        Intent intent =null;

        if (link.contains("popxo.com/user")) {
            // Any user link opens the signed-in user's own profile, whatever id it carries. The
            // stored user id must be numeric for Integer.valueOf.
            moveToProfileScreen(activity, Integer.valueOf(AuthenticationManager.getUserId(activity)));
        }

        else if (link.contains("popxo.com/question/")) {
            intent = new Intent(activity, QuestionDetailActivity.class);

            // The id is the last path segment as a String, e.g. a path ending in /question/123
            // passes "123".
            intent.putExtra("question_id", Uri.parse(link).getLastPathSegment());
        }

        else if (link.contains("popxo.com/ask")) {
            intent = new Intent(activity, AskQuestionActivity.class);
        }

        else if (link.contains("popxo.com/poll")) {
            intent = new Intent(activity, PollDetailActivity.class);

            intent.putExtra("poll_id", Uri.parse(link).getLastPathSegment());
        }

        else if (link.contains("popxo.com/video")) {
            intent = new Intent(activity, VideoDetailActivity.class);

            intent.putExtra("video_id", Uri.parse(link).getLastPathSegment());
        }

        else if (link.contains("popxo.com/image_poll")) {
            intent = new Intent(activity, ImagePollDetailActivity.class);

            intent.putExtra("poll_id", Uri.parse(link).getLastPathSegment());
        }

        else if (link.contains("popxo.com/brandshop")) {
            // The last path segment is parsed as an Integer profile id, so it must be numeric.
            moveToProfileScreen(activity, Integer.valueOf(Uri.parse(link).getLastPathSegment()));
        }

        else if (link.contains("popxo.com/ama/")) {
            intent = new Intent(activity, AmaDetailActivity.class);

            intent.putExtra("ama_id", Uri.parse(link).getLastPathSegment());
        }

        else if (link.contains("popxo.com/agonyaunt/")) {
            intent = new Intent(activity, AmaDetailActivity.class);

            intent.putExtra("ama_id", Uri.parse(link).getLastPathSegment());
        }

        else if (link.contains("popxo.com/gulabo")) {
            intent = new Intent(activity, PeriodTrackerDetailActivity.class);
        }

        else if (link.contains("popxo.com/20") || link.contains("popxo.com/trending")) {
            // Paths starting with 20 and trending paths open the story detail screen, which
            // receives the full link.
            intent = new Intent(activity, StoryCardDetailActivity.class);
            intent.putExtra("extra_story_url", link);
            Log.d("Debug story detail issue", Utils.class.getName() + " - " + link);
        }
        else if (link.contains("popxo.com/playlist")) {
            intent = new Intent(activity, PlayListDetailActivity.class);
            // Example: a link ending in /playlist/abc?index=3&x=1 splits into two parts, giving
            // index 3 and playlist id abc. Without index= the index stays 0. A non-numeric index
            // makes Integer.valueOf throw.
            String params[] = link.split("index=");
            // the episode index is passed as a number (PlayListDetailActivity reads it with getInt), otherwise 0
            Serializable videoId = Integer.valueOf(0);
            if (params.length == 2) {
                videoId = Integer.valueOf(params[1].split("&")[0]);
            }
            intent.putExtra("video_id", videoId);
            intent.putExtra("playlist_id", Uri.parse(link).getLastPathSegment());
        }else if(link.contains(".pdf") || link.contains("external")){
            try {

                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            } catch (Exception e) {
                Log.d(TAG, e.toString());
            }
        }
        else if(link.contains("popxo.com/shop") || link.contains("popxo.com/product"))
        {
            // Inside MainActivity the Shop tab is switched directly and null is returned.
            // Elsewhere MainActivity is started with extras selecting that tab.
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).setTrendingFragment("Shop");
            }
            else {
                intent = new Intent(activity, MainActivity.class);
                intent.putExtra("fragment_type", "Shop");
                intent.putExtra("fragment_sub_type", "Shop");
            }
        }
        else if (link.contains("popxo.com") || link.contains("hindi.popxo.com") || link.contains("tamil.popxo.com") || link.contains("telugu.popxo.com") || link.contains("bangla.popxo.com") || link.contains("marathi.popxo.com")) {
            // Catch-all for remaining site links, which open the language chooser.
            intent = new Intent(activity, ChangeLanguageActivity.class);
        }

        return intent;
    }

    /**
     * Does nothing unless the user is signed in and id is non-null and nonzero. The signed-in
     * user's own id opens MyProfileActivity; any other id opens OtherUserProfileActivity with
     * public_profile_id.
     */
    public static void moveToProfileScreen(Context context, Integer id) {
        if (AuthenticationManager.isLoggedIn(context)) {
            if (id != null && id != 0) {
                if (id.equals(Integer.valueOf(AuthenticationManager.getUserId(context)))) {
                    context.startActivity(new Intent(context, MyProfileActivity.class));
                } else {
                    Intent intent = new Intent(context, OtherUserProfileActivity.class);
                    intent.putExtra("public_profile_id", id);
                    context.startActivity(intent);
                }
            }
        }
    }

    /**
     * First tries a browser-specific navigate URI wrapping the link. If no app handles it, the
     * plain link goes to whatever handles ACTION_VIEW. Any other failure, including no handler for
     * the plain link, is only logged.
     */
    public static void openLinkInCrome(Activity activity, String imgTagLink) {

        try {
            Uri uri = Uri.parse("googlechrome://navigate?url=" + imgTagLink);
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);

            } catch (ActivityNotFoundException e) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(imgTagLink));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Opens a link inside the app: the native screen from loadData when one matches, otherwise the
     * in-app web view with the link in the url extra.
     */
    public static void openPopxoWebView(Activity activity, String url) {

        Intent intent = loadData(activity, url);
        // popxo.com links that give no intent were already opened in place by loadData
        if (intent == null && url.contains("popxo.com")) {
            return;
        }
        if (intent == null) {
            intent = new Intent(activity, POPxoWebView.class);
            intent.putExtra("url", url);

        }
        activity.startActivity(intent);

    }

    /**
     * Same launch-or-fallback flow as bookCab, for a food-ordering app, with a redirect link as
     * the web fallback.
     */
    public static void orderFood(Activity activity)
    {
        try {
            Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage("in.swiggy.android");
            activity.startActivity(launchIntent);
        } catch (Exception | Error e)
        {
            openLinkInCrome(activity,"https://linksredirect.com/?pub_id=YOUR_PUB_ID&source=extension&url=https%3A%2F%2Fwww.swiggy.com%2F");
        }
    }

    /**
     * Left-pads a single hex digit to two, e.g. "f" becomes "0f"; longer strings pass unchanged.
     */
    private static String pad(String c) {
        if (c.length() == 1)
            return "0" + c;
        else
            return c;
    }

    /**
     * Multiplies by density and truncates, e.g. 8 dp at density 2.75 gives 22 px.
     */
    public static int pxFromDp(final Context context, final float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Rewrites article HTML for a web view. It normalises line breaks, replaces YouTube links with
     * iframes sized width by two thirds of width, then runs refineVimeoHtml for Vimeo links. For
     * example, width 300 gives 300 by 200 players.
     */
    public static String refineHtml(String htmlBody, int width) {
        String allYoutubeUrls;
        List<String> links = new ArrayList<String>();

        htmlBody = replaceAll(htmlBody, "&nbsp;", "");
        // CRLF is converted before lone LF. In the other order each CRLF would become a carriage
        // return followed by <br/>, and the CRLF step would never match.
        htmlBody = replaceAll(htmlBody, "\r\n", "<br/>");
        // Drops the break right after a heading produced by the CRLF step; a heading followed by a
        // lone LF still gets its break from the step after this one.
        htmlBody = replaceAll(htmlBody, "</h3><br/>", "</h3>");
        htmlBody = replaceAll(htmlBody, "\n", "<br/>");
        Log.i("Print HTML : ", htmlBody);
        // Matches youtu.be and youtube.com URLs carrying an 11-character id. The negative
        // lookahead skips URLs sitting inside a quoted tag attribute or as anchor text before
        // </a>, so existing anchors stay links.
        Matcher matcher = Pattern.compile("https?:\\/\\/(?:[0-9A-Z-]+\\.)?(?:youtu\\.be\\/|youtube\\.com\\S*[^\\w\\-\\s])([\\w\\-]{11})(?=[^\\w\\-]|$)(?![?=&+%\\w]*(?:['\"][^<>]*>|<\\/a>))[?=&+%\\w]*", Pattern.CASE_INSENSITIVE).matcher(htmlBody);
        while (matcher.find()) {
            allYoutubeUrls = matcher.group();
            links.add(allYoutubeUrls);
            Log.e("link", matcher.group());
        }

        // The lookbehind takes the id after watch?v=, /videos/, embed/ or youtu.be/ and stops at
        // #, & or ?. So a watch link with further &t= parameters yields only the id.
        String regExpn = "(?<=watch\\?v=|/videos/|embed\\/|youtu.be/)[^#\\&\\?]*";

        Pattern compiledPattern = Pattern.compile(regExpn);

        ArrayList<YoutubeLinkAndId> youtubeLinkAndIds = new ArrayList<YoutubeLinkAndId>();
        for (String s : links) {
            Matcher matcherYoutubeId = compiledPattern.matcher(s);
            if (matcherYoutubeId.find()) {
                String videoId = matcherYoutubeId.group();
                if (videoId != null && !videoId.isEmpty()) {
                    YoutubeLinkAndId youtubeLinkAndId = new YoutubeLinkAndId();
                    youtubeLinkAndId.setYoutubeLink(s);
                    youtubeLinkAndId.setVideoId(videoId);
                    youtubeLinkAndIds.add(youtubeLinkAndId);
                }
            }
        }
        for (int i = 0; i < youtubeLinkAndIds.size(); i++) {
            YoutubeLinkAndId youtubeLinkAndId = youtubeLinkAndIds.get(i);
            String id = youtubeLinkAndId.getVideoId();
            String url = youtubeLinkAndId.getYoutubeLink();
            // Two thirds of width, truncated: 301 gives 200.
            int height = Float.valueOf(width * 0.6666667f).intValue();
            // Every occurrence of the matched URL text is replaced. When the same URL appears
            // twice in links, the second pass finds nothing and returns the text unchanged.
            htmlBody = replaceAll(htmlBody,
                    url,
                    "<iframe width=\"" + width + "\" height=\"" + height
                            + "\" src=\"http://www.youtube.com/embed/" + id + "?feature=player_detailpage\" frameborder=\"0\" allowfullscreen></iframe>");
        }
        htmlBody = refineVimeoHtml(htmlBody, width);

        return htmlBody;
    }

    /**
     * Vimeo counterpart of refineHtml: it normalises the same way, finds vimeo.com links and
     * replaces each with a Vimeo player iframe sized width by two thirds of width. Called from
     * refineHtml, its heading step also removes breaks that refineHtml had produced from lone LFs
     * after headings.
     */
    public static String refineVimeoHtml(String htmlBody, int width) {
        String allVimeoUrls;
        List<String> links = new ArrayList<String>();

        htmlBody = replaceAll(htmlBody, "&nbsp;", "");
        htmlBody = replaceAll(htmlBody, "\r\n", "<br/>");
        htmlBody = replaceAll(htmlBody, "</h3><br/>", "</h3>");
        htmlBody = replaceAll(htmlBody, "\n", "<br/>");
        Log.i("Print HTML : ", htmlBody);
        // Scheme and www are optional, so plain vimeo.com/123 text also matches. For
        // vimeo.com/12345 the optional slash is taken first, then group 2 takes one character
        // followed by digits, giving 12345.
        Matcher matcher = Pattern.compile("(http?s?:\\/\\/)?(?:www\\.)?(?:vimeo\\.com)\\/?(.\\d+)", Pattern.CASE_INSENSITIVE).matcher(htmlBody);
        while (matcher.find()) {
            allVimeoUrls = matcher.group();
            links.add(allVimeoUrls);
            Log.e("link", matcher.group());
        }
        Pattern compiledPattern = Pattern.compile("(http?s?:\\/\\/)?(?:www\\.)?(?:vimeo\\.com)\\/?(.\\d+)");

        ArrayList<YoutubeLinkAndId> vimeoLinkAndIds = new ArrayList<YoutubeLinkAndId>();

        for (String s : links) {
            Matcher matcherVimeoId = compiledPattern.matcher(s);
            if (matcherVimeoId.find()) {
                // Group 2 holds the numeric id; group 1 is only the optional scheme.
                String videoId = matcherVimeoId.group(2);
                if (videoId != null && !videoId.isEmpty()) {
                    YoutubeLinkAndId vimeoLinkAndId = new YoutubeLinkAndId();
                    vimeoLinkAndId.setYoutubeLink(s);
                    vimeoLinkAndId.setVideoId(videoId);
                    vimeoLinkAndIds.add(vimeoLinkAndId);
                }
            }
        }
        for (int i = 0; i < vimeoLinkAndIds.size(); i++) {
            YoutubeLinkAndId vimeoLinkAndId = vimeoLinkAndIds.get(i);
            String id = vimeoLinkAndId.getVideoId();
            String url = vimeoLinkAndId.getYoutubeLink();
            int height = Float.valueOf(width * 0.6666667f).intValue();
            htmlBody = replaceAll(htmlBody,
                    url,
                    "<iframe width=\"" +width+ "\" height=\""+height+"\" " +
                            "src=\"https://player.vimeo.com/video/" + id + "?feature=player_detailpage\" " +
                            "frameborder=\"0\" allowfullscreen></iframe>");
        }

        return htmlBody;
    }

    /**
     * Literal find-and-replace, unlike String.replaceAll, so URLs containing ? or . match as plain
     * text. Empty text, an empty search string, or a search equal to the replacement returns text
     * unchanged; a null replacement deletes matches. Each pass replaces the first occurrence at or
     * after i, then advances i by one, and the method returns once no occurrence remains.
     */
    private static String replaceAll(String text, String searchString, String replacement) {
        if ("".equals(text) || "".equals(searchString) || searchString.equals(replacement))
            return text;
        if (replacement == null)
            replacement = "";
        int i = 0;
        int length = text.length();
        int j = searchString.length();
        StringBuilder sb = new StringBuilder(text);
        boolean match = false;
        while (i < length) {
            int k = sb.indexOf(searchString, i);
            if (k == -1) {
                if (i == 0)
                    return text;
                else
                    return sb.toString();
            }
            sb = sb.replace(k, k + j, replacement);
            i++;
            match = true;
        }
        if (!match)
            return text;
        else
            return sb.toString();
    }

    /**
     * Resolves a color resource with Context.getColor from API 23 and with the Resources call
     * before that. Any throwable retries with the Resources call.
     */
    public static int setColor(Context context, int id) {
        try
        {
            if (Build.VERSION.SDK_INT >= 23)
            {
                return context.getColor(id);
            }
            else
            {
                return context.getResources().getColor(id);
            }
        } catch (Exception | Error e)
        {
            return context.getResources().getColor(id);
        }
    }

    /**
     * Full screen width with 0.56 of it as height, truncated, e.g. 1080 px wide gives 604 px high.
     */
    public static LinearLayout.LayoutParams setJwplayerParams(Activity context) {
        int screenWidth = getTotalScreenWidth(context);
        return new LinearLayout.LayoutParams(screenWidth, (int) (screenWidth * 0.56));
    }

    /**
     * Takes seven eighths of the screen width and subtracts padding plus margins converted from
     * dp; height is 0.52 of the seven-eighths width. For example, 1080 px at density 3 with 8 and
     * 8 gives 945 - 48 = 897 wide by 491 high, set as ConstraintLayout params.
     */
    public static void setLinearLayoutParameters(Activity context, ImageView v, int padding, int margins) {
        DisplayMetrics metrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int WidthPixels = metrics.widthPixels;
        WidthPixels = WidthPixels - (WidthPixels / 8);
        ConstraintLayout.LayoutParams thirdEpisodeVideoP3Params = new ConstraintLayout.LayoutParams(WidthPixels - pxFromDp(context, padding + margins), (int) (WidthPixels * 0.52));
        v.setLayoutParams(thirdEpisodeVideoP3Params);
    }

    /**
     * Replaces the locale in the context's resource configuration and pushes it with
     * updateConfiguration, so later lookups through these Resources use the given language code,
     * whatever it is.
     */
    public static void setLocaleEn(Context context, String language)
    {
        Locale locale = new Locale(language);

        Resources resources = context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, displayMetrics);
    }

    /**
     * Like setLinearLayoutParameters but starts from the full screen width. For example, 1080 px
     * at density 3 with 8 and 8 gives 1032 by 561, as RelativeLayout params.
     */
    public static void setRelativeLayoutParameters(Activity context, ImageView v, int padding, int margins) {
        DisplayMetrics metrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int WidthPixels = metrics.widthPixels;
        RelativeLayout.LayoutParams episode1VideoP3Params = new RelativeLayout.LayoutParams(WidthPixels - pxFromDp(context, padding + margins), (int) (WidthPixels * 0.52));
        v.setLayoutParams(episode1VideoP3Params);
    }

    /**
     * Three quarters of the screen width by parent height, with margins of 8, 2, 8 and 16 dp; 1080
     * px gives 810.
     */
    public static RecyclerView.LayoutParams setSlotChildParams(Activity context) {
        int screenWidth = getTotalScreenWidth(context);
        RecyclerView.LayoutParams linzerParams = new RecyclerView.LayoutParams(screenWidth - (screenWidth / 4), ViewGroup.LayoutParams.MATCH_PARENT);
        linzerParams.setMargins(pxFromDp(context, 8), pxFromDp(context, 2), pxFromDp(context, 8), pxFromDp(context, 16));
        return linzerParams;
    }

    /**
     * Same three-quarter width as setSlotChildParams, with wrapped height and no margins.
     */
    public static RecyclerView.LayoutParams setSlotChildWebSericesParams(Activity context) {
        int screenWidth = getTotalScreenWidth(context);
        return new RecyclerView.LayoutParams(screenWidth - (screenWidth / 4), android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Same three-quarter width, with 8 dp margins on every side and wrapped height.
     */
    public static RecyclerView.LayoutParams setSuggestedChildParams(@Nullable Activity context) {
        int screenWidth = getTotalScreenWidth(context);
        RecyclerView.LayoutParams linzerParams = new RecyclerView.LayoutParams(screenWidth - (screenWidth / 4), ViewGroup.LayoutParams.WRAP_CONTENT);
        linzerParams.setMargins(pxFromDp(context, 8), pxFromDp(context, 8), pxFromDp(context, 8), pxFromDp(context, 8));
        return linzerParams;
    }


    /**
     * Opens the system share chooser with the stored referral link appended to the invite text;
     * with no stored link nothing happens.
     */
    public static void shareReferralLink(Activity activity) {
        if (AuthenticationManager.getReferralLink(activity) != null) {
            ShareCompat.IntentBuilder.from(activity)
                    .setText("Join me on POPxo! " + AuthenticationManager.getReferralLink(activity))
                    .setType("text/plain").setChooserTitle("Invite your friends")
                    .startChooser();
        }
    }


    /**
     * Cuts descStr to count chars, adds "..." and the colored read-more string, and renders the
     * result through Html.fromHtml. Text of count chars or fewer is set as is. For example, count
     * 5 with "Hello world" shows Hello... followed by the read-more label.
     */
    public static void showExtensibleText(Context context, TextView descTextView, String descStr, int count) {
        if (descStr.length() > count) {
            String shortDesc = descStr.subSequence(0, count).toString();
            String text = shortDesc + "..." + "<font color='#40000000'>" + context.getResources().getString(R.string.readmore) + "</font>";
            descTextView.setText(Html.fromHtml(text));
        } else {
            descTextView.setText(descStr);
        }
    }

    /**
     * Converts an "rgba(r,g,b,a)" string with 0-255 channels and 0-1 alpha into "#AARRGGBB", with
     * alpha rounded from a times 255. For example, "rgba(255,0,0,0.5)" gives #80ff0000. Channels
     * must not contain spaces, since Integer.parseInt rejects them.
     */
    public static String toHex(String arg) {
        arg = arg.replace("rgba(", "").replace(")", "");
        String[] strs = arg.split(",");

        Integer r = 0, g = 0, b = 0;
        r = Integer.parseInt(strs[0]);
        g = Integer.parseInt(strs[1]);
        b = Integer.parseInt(strs[2]);

        return toHex(Math.round(Float.parseFloat(strs[3]) * 255), r, g, b);

    }

    /**
     * Concatenates alpha, red, green and blue as two-digit lowercase hex, e.g. 128, 255, 0, 0
     * gives #80ff0000.
     */
    public static String toHex(Integer a, Integer r, Integer g, Integer b) {
        return "#" +
                pad(Integer.toHexString(a)) +
                pad(Integer.toHexString(r)) +
                pad(Integer.toHexString(g)) +
                pad(Integer.toHexString(b));
    }

    /**
     * Opens url with ACTION_VIEW, restricted to packageName when that app is installed and left to
     * the system otherwise. A failure to start, such as no handler, is swallowed.
     */
    public static void viewWithPackageName(Context context, String url, String packageName) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (isAppInstalled(context, packageName)) {
                intent.setPackage(packageName);
            }
            context.startActivity(intent);
        } catch (Exception ex) {
        }
    }

    /**
     * Sends the link through viewWithPackageName so the YouTube app opens it when installed.
     */
    public static void viewYoutube(Context context, String url) {
        viewWithPackageName(context, url, "com.google.android.youtube");
    }

    /**
     * Lowercases each space-separated word and capitalises its first letter, e.g. "  hELLO  wORLD
     * " gives "Hello World". Runs of spaces collapse to one because the empty pieces from split
     * are skipped.
     */
    public static String wordFirstCap(String wordstring) {
        String[] words = wordstring.trim().split(" ");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < words.length; i++) {
            if (words[i].trim().length() > 0) {
                String word = words[i].trim().toLowerCase();
                sb.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
                if (i < words.length - 1) {
                    sb.append(' ');
                }
            }
        }
        return sb.toString();
    }

    /**
     * Defers the blur until viewWithBackgroundBlur has a nonzero measured size. It then captures
     * imageView's drawing cache and blurs it into that view's background, with scaleFactor as the
     * shrink factor.
     */
    public static void applyBackgroundBlur (final Context context, final ImageView imageView, final View viewWithBackgroundBlur, final float scaleFactor) {
        ViewTreeObserver observer = imageView.getViewTreeObserver();
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The size check repeats on every pre-draw until the target is measured; the
                // listener is removed first, so the blur runs once.
                if (viewWithBackgroundBlur != null && viewWithBackgroundBlur.getMeasuredWidth() > 0 && viewWithBackgroundBlur.getMeasuredHeight() > 0) {

                    imageView.getViewTreeObserver().removeOnPreDrawListener(this);
                    imageView.buildDrawingCache();

                    Bitmap bmp = imageView.getDrawingCache();
                    blur(context, bmp, viewWithBackgroundBlur);
                }
                // Returning true never cancels the pending draw.
                return true;
            }

            @TargetApi(16)
            private void blur(Context context, Bitmap bkg, View view) {
                Utils.blur(context,bkg,view,scaleFactor);
            }
        });
    }

    /**
     * Pairs a matched video URL with its extracted id and serves both YouTube and Vimeo matches.
     * The private constructor means only Utils creates instances.
     */
    public static class YoutubeLinkAndId {
        public String videoId;
        public String youtubeLink;

        private YoutubeLinkAndId() {
        }

        public String getVideoId() {
            return videoId;
        }

        public String getYoutubeLink() {
            return youtubeLink;
        }

        public void setVideoId(String videoId) {
            this.videoId = videoId;
        }

        public void setYoutubeLink(String youtubeLink) {
            this.youtubeLink = youtubeLink;
        }
    }
}
