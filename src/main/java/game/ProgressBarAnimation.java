/*
 * An Animation that drives a ProgressBar's progress in a straight line between two values as the
 * animation runs.
 */
package game;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ProgressBar;

/**
 * Moves the bar's progress from `from` to `to` over the animation's duration.
 */
class ProgressBarAnimation extends Animation {

    private final ProgressBar mProgressBar;
    private final float mFrom;
    private final float mTo;

    ProgressBarAnimation(ProgressBar progressBar, float from, float to) {
        mProgressBar = progressBar;
        mFrom = from;
        mTo = to;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        // interpolatedTime runs from 0 to 1, and the cast truncates: from 0 to 95 at 0.5 gives
        // 47.5, which is set as 47.
        mProgressBar.setProgress((int) (mFrom + (mTo - mFrom) * interpolatedTime));
    }
}
