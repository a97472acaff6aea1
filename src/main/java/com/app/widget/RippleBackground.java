/*
 * Builds four translucent white 64dp circles, centred and hidden, and one AnimatorSet that grows
 * each to five times its size while fading it out over 3000 ms, forever. start shows the circles
 * and runs the set, and stop cancels the set and hides them. Detaching from the window also
 * cancels the set.
 */
package com.app.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.app.util.DrawableFactory;
import com.yy.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A RelativeLayout that draws circles growing and fading out from its centre, behind its children.
 */
public class RippleBackground extends RelativeLayout {
    private static final int RIPPLE_COUNT = 4;
    private static final long DURATION = 3000;
    private static final float MAX_SCALE = 5f;

    private final List<View> ripples = new ArrayList<View>();
    private final AnimatorSet animatorSet = new AnimatorSet();

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        int size = DensityUtil.dip2px(64);
        List<Animator> animators = new ArrayList<Animator>();
        for (int i = 0; i < RIPPLE_COUNT; i++) {
            View ripple = new View(context);
            // Shape 1 makes an oval, and the zero line colour leaves it without an outline.
            ripple.setBackgroundDrawable(DrawableFactory.createShape(Color.parseColor("#55FFFFFF"), 0, 0, 0, 1));
            ripple.setVisibility(INVISIBLE);
            LayoutParams lp = new LayoutParams(size, size);
            lp.addRule(CENTER_IN_PARENT);
            // Added before the XML children are inflated, so the circles stay behind them.
            addView(ripple, lp);
            ripples.add(ripple);

            // Staggered start delays spread the circles evenly over one cycle.
            long delay = i * DURATION / RIPPLE_COUNT;
            // With four circles over 3000 ms, the delays come to 0, 750, 1500 and 2250 ms. Each
            // circle's scaleX, scaleY and alpha share one delay, so they move together.
            animators.add(repeat(ObjectAnimator.ofFloat(ripple, "scaleX", 1f, MAX_SCALE), delay));
            animators.add(repeat(ObjectAnimator.ofFloat(ripple, "scaleY", 1f, MAX_SCALE), delay));
            animators.add(repeat(ObjectAnimator.ofFloat(ripple, "alpha", 1f, 0f), delay));
        }
        animatorSet.playTogether(animators);
    }

    private static Animator repeat(ObjectAnimator animator, long delay) {
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        // The start delay applies only before the first run and repeats restart at once, so the
        // circles keep their 750 ms spacing on every cycle.
        animator.setStartDelay(delay);
        animator.setDuration(DURATION);
        return animator;
    }

    public void start() {
        // The set counts as started during its start delays too, so repeated calls never restart
        // the ripples.
        if (animatorSet.isStarted()) {
            return;
        }
        for (View ripple : ripples) {
            ripple.setVisibility(VISIBLE);
        }
        animatorSet.start();
    }

    public void stop() {
        // Cancelling leaves each circle at its current scale and alpha, which is why they are
        // hidden here; start shows them again.
        animatorSet.cancel();
        for (View ripple : ripples) {
            ripple.setVisibility(INVISIBLE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The animation repeats forever, so it is ended when the screen goes away.
        animatorSet.cancel();
        super.onDetachedFromWindow();
    }
}
