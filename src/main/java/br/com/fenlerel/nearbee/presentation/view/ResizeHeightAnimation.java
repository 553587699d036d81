package br.com.fenlerel.nearbee.presentation.view;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Grows or shrinks a view's height, from the height it has when the animation is made to a target.
 */
public class ResizeHeightAnimation extends Animation {

    private final View mView;
    private final int mStartHeight;
    private final int mTargetHeight;

    /**
     * @param view         The view to resize
     * @param targetHeight The height it ends with, in pixels
     * @param duration     How long the change takes, in milliseconds
     */
    public ResizeHeightAnimation(View view, int targetHeight, int duration) {
        mView = view;
        mStartHeight = view.getHeight();
        mTargetHeight = targetHeight;
        setDuration(duration);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        mView.getLayoutParams().height = (int) (mStartHeight + (mTargetHeight - mStartHeight) * interpolatedTime);
        mView.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
