/*
 * Shows one badge's details on a title-less screen, built entirely from Intent extras stored under
 * the KEY_ constants, which BadgesAdapter fills. onCreate binds the views, requests the icon from
 * the shared Volley ImageLoader, sets the texts, and parses each colour extra. It then shows or
 * hides a bottom button whose tap opens the URL extra with ACTION_VIEW. The close button leaves
 * through back handling.
 */
package com.valrara.popxo.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.toolbox.ImageLoader;
import com.valrara.popxo.R;
import com.valrara.popxo.customviews.FlatButton;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.helper.Log;
import com.valrara.popxo.helper.VolleySingleton;

/**
 * Class to show badges dialog
 */
public class BadgesDialogActivity extends Activity {

    /**
     * Sender and receiver must use these same constants; a mismatched key makes getString return
     * null here.
     */
    public final static String KEY_BADGE_NAME = "badge_name";
    public final static String KEY_BADGE_DESCRIPTION = "badge_description";
    public final static String KEY_BADGE_ICON_PATH = "badge_icon_path";
    public final static String KEY_BADGE_BACKGROUND_COLOR = "badge_color";
    public final static String KEY_BADGE_TITLE_COLOR = "badge_title_color";
    public final static String KEY_BADGE_DESCRIPTION_COLOR = "description_color";
    public final static String KEY_BADGE_CLOSE_BUTTON_COLOR = "close_btn_color";
    public final static String KEY_BADGE_BOTTOM_BUTTON_VISIBLE = "bottom_btn_visible";
    public final static String KEY_BADGE_BOTTOM_BUTTON_COLOR = "botton_btn_color";
    public final static String KEY_BADGE_BOTTOM_BUTTON_TEXT = "botton_btn_text";
    public final static String KEY_BADGE_BOTTOM_BUTTON_TEXT_COLOR = "botton_btn_text_color";
    public static final String KEY_BADGE_BOTTOM_BUTTON_URL = "botton_btn_url";
    private static final String TAG = "badgesDialogActivity";
    public final static String KEY_BADGE_FOOTER_TEXT = "badge_footer_text";
    public final static String KEY_BADGE_FOOTER_TEXT_COLOR = "footer_text_color";

    @BindView(R.id.badges_dialog_container)
    public RelativeLayout rlContainer;
    @BindView(R.id.badges_dialog_imageView)
    public ImageView imageView;
    @BindView(R.id.badges_dialog_title)
    public TypefacedTextView title;
    @BindView(R.id.badges_dialog_message)
    public TypefacedTextView message;

    @BindView(R.id.badges_dialog_footer_text)
    public TypefacedTextView ttvFooterText;

    @BindView(R.id.badges_dialog_close)
    public FlatButton closeBtn;
    @BindView(R.id.badge_bottom_btn)
    public FlatButton bottomBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //To remove title bar from activity
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.badges_dialog);
        ButterKnife.bind(this);


        // getExtras returns null when the Intent carries no extras, and every step below
        // dereferences bundle, so this screen must be started with the extras filled.
        Bundle bundle = getIntent().getExtras();

        // get image path
        String IconImagePath = bundle.getString(KEY_BADGE_ICON_PATH);
        VolleySingleton.getInstance(this).getImageLoader().get(IconImagePath, ImageLoader.getImageListener(imageView, R.drawable.transparent, R.drawable.transparent));

        // get title text
        title.setText(bundle.getString(KEY_BADGE_NAME));
        // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
        // IllegalArgumentException otherwise. For example, "#ff5722" becomes "#FF5722" and parses.
        // A missing colour extra is null and throws NullPointerException at toUpperCase, which
        // ends onCreate.
        title.setTextColor(Color.parseColor(bundle.getString(KEY_BADGE_TITLE_COLOR).toUpperCase()));

        // get description text
        message.setText(bundle.getString(KEY_BADGE_DESCRIPTION));
        message.setTextColor(Color.parseColor(bundle.getString(KEY_BADGE_DESCRIPTION_COLOR).toUpperCase()));

        //footer text
        ttvFooterText.setText(bundle.getString(KEY_BADGE_FOOTER_TEXT));
        ttvFooterText.setTextColor(Color.parseColor(bundle.getString(KEY_BADGE_FOOTER_TEXT_COLOR).toUpperCase()));

        // container background color
        rlContainer.setBackgroundColor(Color.parseColor(bundle.getString(KEY_BADGE_BACKGROUND_COLOR).toUpperCase()));

        Log.d(TAG, bundle.getString(KEY_BADGE_CLOSE_BUTTON_COLOR));

        // close button icon
        closeBtn.setButtonIcon(getResources().getDrawable(R.drawable.cross_closed));

        // bottom - button vissible/invisible , backgrpunf color, text color and text
        if ((bundle.getBoolean(KEY_BADGE_BOTTOM_BUTTON_VISIBLE))) {
            bottomBtn.setVisibility(View.VISIBLE);
            bottomBtn.setButtonText(bundle.getString(KEY_BADGE_BOTTOM_BUTTON_TEXT));
            bottomBtn.setButtonTextColor(Color.parseColor(bundle.getString(KEY_BADGE_BOTTOM_BUTTON_TEXT_COLOR).toUpperCase()));
            bottomBtn.setBackgroundColor(Color.parseColor(bundle.getString(KEY_BADGE_BOTTOM_BUTTON_COLOR).toUpperCase()));
        } else {
            bottomBtn.setVisibility(View.GONE);
        }

        // The listener is attached in both branches, but a gone view receives no taps. On a tap,
        // Uri.parse throws for a null URL, and startActivity throws ActivityNotFoundException if
        // no app handles the view intent.
        bottomBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse(bundle.getString(KEY_BADGE_BOTTOM_BUTTON_URL));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });


    }

    /**
     * The binding class calls this through its debounced click listener on badges_dialog_close.
     */
    @OnClick(R.id.badges_dialog_close)
    public void closeClick() {
        this.onBackPressed();
    }
}
