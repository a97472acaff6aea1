/*
 * An AdapterView that holds views for at most the first three adapter items, centred over each
 * other, and moves only item 0's view. Touches go through onInterceptTouchEvent and onTouchEvent.
 * Once past the touch slop the card follows the finger; on release it either flies out or animates
 * back. The FlingListener removes item 0 from the adapter, and the adapter's change notice
 * rebuilds the stack through the DataSetObserver. That rebuild is put off via dirty while a card
 * is being dragged or is flying. Card views are always made fresh.
 */
package com.app.widget.swipeadapterview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * A stack of cards from an adapter, item 0 on top. The top card follows the finger and is flung
 * out to the left or right when let go far enough to that side, otherwise it springs back.
 */
public class SwipeAdapterView extends AdapterView<Adapter> {
    /**
     * No more than this many cards exist as children. Later items get views once they move into
     * the first three.
     */
    private static final int MAX_VISIBLE = 3;
    /** onAdapterAboutToEmpty is reported whenever this many items or fewer are left. */
    private static final int MIN_ADAPTER_STACK = 3;
    /**
     * The tilt in degrees for a drag across the full width of the view. It is also the final tilt
     * of a flung card.
     */
    private static final float MAX_ROTATION = 15f;
    /**
     * Duration in milliseconds of both the fling and the spring-back.
     */
    private static final long ANIM_DURATION = 300;

    private Adapter adapter;
    private FlingListener flingListener;
    private OnItemClickListener itemClickListener;
    /**
     * The view for item 0, which is the child drawn last. It is null when the adapter is empty.
     */
    private View topView;
    private final int touchSlop;
    /**
     * Where the gesture started. Every delta in this gesture is measured from here.
     */
    private float downX;
    private float downY;
    private boolean dragging;
    private boolean flying;
    /** The data changed while the top card was moving; the stack is rebuilt once it stops. */
    private boolean dirty;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            refresh();
        }
    };

    public SwipeAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        // The new adapter must not be null, because the observer is registered on it directly.
        adapter.registerDataSetObserver(observer);
        refresh();
    }

    public void setFlingListener(FlingListener flingListener) {
        this.flingListener = flingListener;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public View getSelectedView() {
        return topView;
    }

    @Override
    public void setSelection(int position) {
        throw new UnsupportedOperationException();
    }

    /**
     * Rebuilds the stack from the adapter's first items with fresh views (as item 0 is made last,
     * adapter-wide decorations attached at inflation land on the top card). The cards are laid out
     * at once when the size is known, so the stack is right without waiting for a layout pass.
     */
    private void refresh() {
        if (dragging || flying) {
            dirty = true;
            return;
        }
        dirty = false;
        // Old cards are thrown away rather than rebound, so no translation or rotation carries
        // over to the new stack.
        removeAllViewsInLayout();
        int count = adapter.getCount();
        // Added from the last visible item down to item 0, so item 0 is drawn on top.
        for (int i = Math.min(count, MAX_VISIBLE) - 1; i >= 0; i--) {
            View card = adapter.getView(i, null, this);
            LayoutParams lp = card.getLayoutParams();
            // addViewInLayout converts params that checkLayoutParams rejects. preventRequestLayout
            // is set because one requestLayout follows the loop.
            addViewInLayout(card, -1, lp != null ? lp : generateDefaultLayoutParams(), true);
            // Before the first layout the width is 0, and onLayout places the cards then.
            if (getWidth() > 0) {
                placeCard(card);
            }
        }
        topView = count > 0 ? getChildAt(getChildCount() - 1) : null;
        requestLayout();
        invalidate();
        // Fires on every rebuild with three items or fewer, including 0. The same count can
        // therefore be reported more than once.
        if (flingListener != null && count <= MIN_ADAPTER_STACK) {
            flingListener.onAdapterAboutToEmpty(count);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // onMeasure isn't overridden, so each card gets its size here as well as its position.
        for (int i = 0; i < getChildCount(); i++) {
            placeCard(getChildAt(i));
        }
    }

    /** Measures the card within this view and centres it in the area left by the padding and its margins. */
    private void placeCard(View card) {
        // measureChildWithMargins takes off the padding and margins. For example, a width of 1080
        // with padding 20 on each side and a card 600 wide gives left = 20 + (1040 - 600) / 2 =
        // 240.
        measureChildWithMargins(card, MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), 0,
                MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY), 0);
        // This cast holds because every child ends up with MarginLayoutParams.
        MarginLayoutParams lp = (MarginLayoutParams) card.getLayoutParams();
        int width = card.getMeasuredWidth();
        int height = card.getMeasuredHeight();
        int left = getPaddingLeft() + lp.leftMargin + (getWidth() - getPaddingLeft() - getPaddingRight()
                - lp.leftMargin - lp.rightMargin - width) / 2;
        int top = getPaddingTop() + lp.topMargin + (getHeight() - getPaddingTop() - getPaddingBottom()
                - lp.topMargin - lp.bottomMargin - height) / 2;
        card.layout(left, top, left + width, top + height);
    }

    /** Leaves taps to the card's own buttons and takes the gesture over once it becomes a drag. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (topView == null || flying) {
            return false;
        }
        // DOWN is only recorded, not taken, so the card's own clickable children still receive
        // taps.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && isDrag(ev)) {
            // After the intercept, later events go to onTouchEvent, which sees dragging and moves
            // the card.
            dragging = true;
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (topView == null || flying) {
            return false;
        }
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            // Reached when no child took the DOWN. Returning true claims the gesture, so MOVE and
            // UP arrive here.
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging || isDrag(ev)) {
                    dragging = true;
                    drag(dx, dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
                // A quick flick may first pass the slop at UP, and that still counts as a drag.
                // Otherwise the tap reports item 0.
                if (dragging || isDrag(ev)) {
                    dragging = false;
                    release(dx);
                } else if (itemClickListener != null) {
                    itemClickListener.onItemClicked(topView, adapter.getItem(0));
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // Cancel always springs back, since a dx of 0 never flings. Clearing dragging lets
                // a put-off rebuild run.
                dragging = false;
                release(0);
                return true;
        }
        return true;
    }

    private boolean isDrag(MotionEvent ev) {
        // Either axis counts, so a mostly vertical move also drags the card.
        return Math.abs(ev.getX() - downX) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop;
    }

    /**
     * Moves and tilts the top card with the finger. progress runs from -1 (far enough left to fling)
     * to 1 (far enough right); scrollXProgress is the move as a share of the view's width.
     */
    private void drag(float dx, float dy) {
        topView.setTranslationX(dx);
        topView.setTranslationY(dy);
        // For example, a width of 1080 and dx 540 give 15 × 540 / 1080 = 7.5 degrees.
        topView.setRotation(getWidth() > 0 ? MAX_ROTATION * dx / getWidth() : 0);
        if (flingListener != null) {
            float threshold = getWidth() / 4f;
            // A width of 1080 gives a threshold of 270. dx -135 then gives progress -0.5 and
            // scrollXProgress -0.125, and dx 400 is clamped to progress 1.
            float progress = threshold > 0 ? Math.max(-1f, Math.min(1f, dx / threshold)) : Math.signum(dx);
            flingListener.onScroll(progress, getWidth() > 0 ? dx / getWidth() : 0);
        }
    }

    /** A card let go more than a quarter of the width to one side leaves on that side. */
    private void release(float dx) {
        // For example, at a width of 1080, dx -270 flings left and dx 269 springs back. A dx of 0
        // never flings.
        if (dx != 0 && Math.abs(dx) >= getWidth() / 4f) {
            flingOut(dx < 0);
            return;
        }
        // flying stays false during the spring-back, so a new touch can grab the card
        // mid-animation.
        moveTo(topView, 0, 0, 0).start();
        if (flingListener != null) {
            flingListener.onScroll(0, 0);
        }
        if (dirty) {
            refresh();
        }
    }

    /** Flies the top card off the given side, then reports it and lets the listener remove it. */
    private void flingOut(final boolean left) {
        // The card and its item are taken before the animation, so the callbacks get these even if
        // the adapter changes meanwhile.
        final View card = topView;
        final Object dataObject = adapter.getItem(0);
        // For example, a width of 1080 and a card 1040 wide end at ±2120, clear of the view from
        // any start.
        float exitX = (getWidth() + card.getWidth()) * (left ? -1 : 1);
        flying = true;
        // Keeps the current vertical offset and ends fully tilted toward the exit side.
        ObjectAnimator animator = moveTo(card, exitX, card.getTranslationY(), left ? -MAX_ROTATION : MAX_ROTATION);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // flying is cleared first: if the removal below notifies the adapter, the observer
                // rebuilds the stack at once.
                flying = false;
                if (flingListener != null) {
                    flingListener.removeFirstObjectInAdapter(card);
                    if (left) {
                        flingListener.onLeftCardExit(dataObject);
                    } else {
                        flingListener.onRightCardExit(dataObject);
                    }
                }
                // Catches changes that arrived during the flight.
                if (dirty) {
                    refresh();
                }
            }
        });
        animator.start();
    }

    /**
     * Animates from the card's current values, so it works from any drag position.
     */
    private static ObjectAnimator moveTo(View card, float x, float y, float rotation) {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(card,
                PropertyValuesHolder.ofFloat(View.TRANSLATION_X, x),
                PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, y),
                PropertyValuesHolder.ofFloat(View.ROTATION, rotation));
        animator.setDuration(ANIM_DURATION);
        return animator;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // generateLayoutParams(LayoutParams) converts anything else, so each card's params have
        // margins.
        return p instanceof MarginLayoutParams;
    }

    public interface OnItemClickListener {
        void onItemClicked(View itemView, Object dataObject);
    }

    public interface FlingListener {
        void removeFirstObjectInAdapter(View itemView);
        void onLeftCardExit(Object dataObject);
        void onRightCardExit(Object dataObject);
        void onAdapterAboutToEmpty(int itemsInAdapter);
        /**
         * progress is clamped to -1..1 against the quarter-width threshold, and scrollXProgress is
         * the unclamped share of the width. Both are 0 after a spring-back.
         */
        void onScroll(float progress, float scrollXProgress);
    }
}
