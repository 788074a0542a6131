/*
 * Flips a RelativeLayout around its vertical axis as a 3D card turn, swapping a front and a back
 * view at the halfway point. The front view, the back view and the root view must all be set
 * before start(). start() swaps the two views if the front one is already hidden, then runs this
 * animation on the root. setRound adds whole extra turns.
 */
package com.valrara.popxo.customviews;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

public class FlipAnimation extends Animation
{
    private Camera camera;
    private View frontView;
    private float centerX;
    private float centerY;
    private boolean forward = true;
    private View backview;
    private RelativeLayout rootAnimation;
    private double round;


    public FlipAnimation()
    {
        this.setFillAfter(false);
        this.setInterpolator(new AccelerateDecelerateInterpolator());
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation transformation)
    {
        // The two factors of PI cancel, so degrees is (round + 180) times t. With round 0 it
        // reaches 45 at t = 0.25; with setRound(1) it reaches 270 at t = 0.5.
        float degrees = (float) ((round + 180.0) * (interpolatedTime * Math.PI) / Math.PI);

        // From halfway on, 180 is subtracted so the back view faces the viewer. With round 0 at t
        // = 0.75: 135 - 180 = -45. The visibility swap also happens here.
        if (interpolatedTime >= 0.5f)
        {
            degrees -= 180.f;
            frontView.setVisibility(View.GONE);
            backview.setVisibility(View.VISIBLE);
        }

        if (forward)
        {
            degrees = -degrees; //determines direction of rotation when flip begins

        }
        // The camera writes its Y rotation into the transformation matrix; save and restore keep
        // that camera's state from carrying over into the next frame.
        Matrix matrix = transformation.getMatrix();

        camera.save();
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();

        // Moving the origin to the center before rotating, and back afterwards, turns the view
        // about its middle rather than its left edge.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight)
    {
        super.initialize(width, height, parentWidth, parentHeight);
        // Integer division truncates, so a width of 101 gives a center of 50.
        centerX = width / 2;
        centerY = height / 2;
        camera = new Camera();
    }

    public void setFrontView(View view)
    {
        this.frontView = view;

    }

    public void setBackView(View view)
    {
        this.backview = view;


    }

    /**
     * Swaps which view counts as front and which as back, so the next run flips back to the other
     * face.
     */
    public void reverse()
    {
        forward = true;
        View temp = backview;
        backview = frontView;
        frontView = temp;
    }

    public void setRootAnimationView(RelativeLayout root_animation)
    {
        this.rootAnimation = root_animation;
    }

    @Override
    public void start()
    {
        // A hidden front view means a previous flip has finished, so the roles are swapped and the
        // currently visible view becomes the front.
        if (frontView.getVisibility() == View.GONE)
        {
            this.reverse();
        }
        rootAnimation.startAnimation(this);
    }

    public void setRound(int round)
    {
        // Stored in degrees, so setRound(2) adds 720 degrees of spin on top of the half turn.
        this.round = round * 360;
    }
}
