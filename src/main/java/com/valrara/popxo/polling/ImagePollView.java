/*
 * A RelativeLayout that inflates one image-poll cell: the option image, an overlay holding the
 * border drawable, a percentage label and a zoom icon. The holder reaches the children through
 * getters, setters and the public progressTv and zoom fields.
 */
package com.valrara.popxo.polling;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valrara.popxo.R;
import com.valrara.popxo.customviews.TypefacedTextView;

public class ImagePollView extends RelativeLayout {
    public TypefacedTextView progressTv;
    private ImageView imageView;
    private ImageView overlay;
    public ImageView zoom;


    /**
     * This constructor inflates the layout through the two-argument constructor.
     */
    public ImagePollView(Context context) {
        // Delegates to the two-argument constructor with null attributes, so the layout is
        // inflated on both creation paths.
        this(context, null);

    }

    public ImageView getPollImageView() {
        return imageView;
    }


    public void setPollBackGround(int res) {
        overlay.setBackground(getResources().getDrawable(res));
        // Replacing the overlay background can leave it covering the zoom icon, so the icon is
        // raised back to the top.
        zoom.bringToFront();


    }

    public void setPollVotable(boolean isVotable) {
        if (isVotable) {
            // A votable cell hides both the overlay and the percentage; a non-votable cell shows
            // them.
            overlay.setVisibility(INVISIBLE);
            progressTv.setVisibility(INVISIBLE);
        } else {
            overlay.setVisibility(VISIBLE);
            progressTv.setVisibility(VISIBLE);

        }
    }

    public void setProgressText(String per) {
        progressTv.setText(per);
    }

    public void setProgressTextBg(int resourceId) {
        progressTv.setBackgroundDrawable(getResources().getDrawable(resourceId));

    }

    public ImagePollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as the root attaches the children to this view, which is what lets
        // the findViewById calls below find them.
        inflater.inflate(R.layout.imagepollview, this);


        imageView = (ImageView) findViewById(R.id.pollimage);
        overlay = (ImageView) findViewById(R.id.pollimage_overlay);
        progressTv = (TypefacedTextView) findViewById(R.id.pollimage_progress);
        zoom = (ImageView) findViewById(R.id.zoom);

    }
}
