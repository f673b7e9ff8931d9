/*
 * Feeds a caller-supplied callback bounce-eased progress over 500ms together with a fixed start
 * value; the callback, not the animation, decides what changes on screen.
 */
package com.belrevex.access.account.view;

import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.Transformation;

public class WindowAnimation extends Animation {
    AnimationCallback m_callback;
    int m_start;

    public WindowAnimation(AnimationCallback callback, int start) {
        m_callback = callback;
        m_start = start;
    }

    @Override

    protected void applyTransformation(float interpolatedTime, Transformation t) {
        if (m_callback != null) {
            // The same start value is passed on every frame; only interpolatedTime changes.
            m_callback.callback(interpolatedTime, m_start);

        }
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // Set in initialize, so these override any duration, interpolator or repeat count set
        // before the animation starts.
        setDuration(500);

        setInterpolator(new BounceInterpolator());
        setRepeatCount(0);
    }

    public interface AnimationCallback {
        void callback(float interpolatedTime, int start);

    }

}
