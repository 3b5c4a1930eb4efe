/*
 * Spins about its own centre, at 0.5 of its width and height, one turn per 800 ms at constant
 * speed, repeating until stop().
 */
package cn.m4399.operate.ui.widget.captcha;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

/**
 * The refresh button; start() spins it while a new captcha loads, stop() ends that.
 */
public class LoadingView extends TextView {

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(800);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        // Each call builds a new animation that replaces any running one, so calling start twice
        // does not speed up the spin.
        startAnimation(rotate);
    }

    public void stop() {
        // Clearing the animation returns the view to its unrotated position.
        clearAnimation();
    }
}
