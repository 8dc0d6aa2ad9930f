/*
 * Lays out a menu view underneath a content view and opens the menu by translating the content
 * sideways by openX, from 0 up to the width minus the offset. Opening and closing animate through
 * a Scroller stepped once per animation frame. A drag moves openX directly, and on release a fling
 * or the halfway point picks the end state. The open flag holds the target state and shown holds
 * the last state reported, so each listener fires once per settled change. Both setContent and
 * setMenu must be called before layout, because onLayout and slideTo use both views.
 */
package com.drabenex.securitysystem.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * A menu view behind a content view; the content slides aside to show the menu.
 */
public class SlidingMenu extends ViewGroup {

    /** Sides of the menu. */
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    /** Touch modes of the content: a swipe from the edge, from anywhere, or none opens the menu. */
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    /**
     * Animation length in milliseconds, passed to Scroller.startScroll.
     */
    private static final int DURATION = 250;

    private View behind = null;
    private View above = null;
    private final Scroller scroller;
    /**
     * A single Runnable instance, so removeCallbacks can cancel a pending step before a new chain
     * starts.
     */
    private final Runnable stepper = this::step;
    private final Paint fadePaint = new Paint();
    private final int touchSlop;
    private final int edgeWidth;
    private final int minFling;
    private VelocityTracker tracker = null;

    private int side = LEFT;
    private int touchMode = TOUCHMODE_MARGIN;
    private int shadowWidth = 0;
    private Drawable shadow = null;
    // width of the content that stays visible while the menu is open
    private int offset = 0;
    private float fade = 0;
    private OnOpenedListener openListener = null;
    private OnClosedListener closeListener = null;

    // how far the content is slid aside, 0 .. menu width
    private int openX = 0;
    // the state the menu is in or moving to, and the last state the listeners were told
    private boolean open = false;
    private boolean shown = false;
    private boolean touchAllowed = false;
    private boolean dragging = false;
    private float downX, downY, dragX;
    private int dragOpenX;

    public SlidingMenu(Context context) {
        super(context);
        scroller = new Scroller(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minFling = config.getScaledMinimumFlingVelocity();
        // 48 dp converted to pixels; at density 2 this is 96 px.
        edgeWidth = (int) (48 * getResources().getDisplayMetrics().density);
    }

    public void setContent(View view) {
        if (above != null) {
            removeView(above);
        }
        above = view;
        addView(view);
    }

    public void setMenu(View view) {
        if (behind != null) {
            removeView(behind);
        }
        behind = view;
        // The menu is added at index 0, so it is drawn first, under the content.
        addView(view, 0);
    }

    /** Side of the menu: LEFT or RIGHT. */
    public void setMode(int side) {
        this.side = side;
        // Relayout is requested so onLayout places the menu on the new side.
        requestLayout();
    }

    /** Touch mode of the content: TOUCHMODE_MARGIN, TOUCHMODE_FULLSCREEN or TOUCHMODE_NONE. */
    public void setTouchModeAbove(int mode) {
        touchMode = mode;
    }

    public void setShadowWidthRes(int dimenRes) {
        shadowWidth = getResources().getDimensionPixelSize(dimenRes);
        invalidate();
    }

    public void setShadowDrawable(int drawableRes) {
        shadow = getContext().getDrawable(drawableRes);
        invalidate();
    }

    /** How much of the content stays visible while open. */
    public void setBehindOffsetRes(int dimenRes) {
        offset = getResources().getDimensionPixelSize(dimenRes);
        requestLayout();
    }

    /** How dark the menu is when it starts to open (0 .. 1). */
    public void setFadeDegree(float fade) {
        this.fade = fade;
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        openListener = listener;
    }

    public void setOnClosedListener(OnClosedListener listener) {
        closeListener = listener;
    }

    /** Toggles the menu. */
    public void toggle() {
        if (open) {
            showContent(true);
        } else {
            showMenu();
        }
    }

    /** Opens the menu. */
    public void showMenu() {
        smoothTo(true);
    }

    /** Closes the menu, showing the content. */
    public void showContent(boolean animate) {
        if (animate) {
            smoothTo(false);
        } else {
            scroller.forceFinished(true);
            open = false;
            slideTo(0);
            settle();
        }
    }

    /** Whether the menu is open or opening. */
    public boolean isMenuShowing() {
        return open;
    }

    private int menuWidth() {
        // With width 1080 and offset 200, the content slides at most 880 px.
        return getWidth() - offset;
    }

    private void smoothTo(boolean opened) {
        // The target is set before the animation starts, so isMenuShowing is already true while
        // opening and settle compares against it.
        open = opened;
        // The scroll starts from the current position; opening from openX 300 with a menu width of
        // 880 moves 580 px over 250 ms.
        scroller.startScroll(openX, 0, (opened ? menuWidth() : 0) - openX, 0, DURATION);
        removeCallbacks(stepper);
        postOnAnimation(stepper);
    }

    private void step() {
        // computeScrollOffset advances the position; once the scroller is finished, settle reports
        // the end state instead of posting another step.
        if (scroller.computeScrollOffset()) {
            slideTo(scroller.getCurrX());
        }
        if (scroller.isFinished()) {
            settle();
        } else {
            postOnAnimation(stepper);
        }
    }

    private void settle() {
        // Listeners fire only when the settled state differs from the last one reported, so
        // repeated closes do not fire onClosed again.
        if (open != shown) {
            shown = open;
            if (open && openListener != null) {
                openListener.onOpened();
            } else if (!open && closeListener != null) {
                closeListener.onClosed();
            }
        }
    }

    private void slideTo(int x) {
        // Clamped so a drag past either end stays within 0 and the menu width.
        openX = Math.max(0, Math.min(x, menuWidth()));
        // For a right-side menu the content moves left.
        above.setTranslationX(side == LEFT ? openX : -openX);
        // The menu is hidden when fully closed, so it neither draws nor takes touches.
        behind.setVisibility(openX > 0 ? VISIBLE : INVISIBLE);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (int n = 0; n < getChildCount(); n++) {
            View child = getChildAt(n);
            // The menu is measured at width - offset, matching the space onLayout gives it.
            child.measure(MeasureSpec.makeMeasureSpec(child == behind ? width - offset : width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        // With width 1080 and offset 200, a left menu spans 0 to 880 and a right menu spans 200 to
        // 1080.
        behind.layout(side == LEFT ? 0 : offset, 0, side == LEFT ? width - offset : width, b - t);
        above.layout(0, 0, width, b - t);
        // After a size change, a settled open menu snaps to the new full width; otherwise openX is
        // kept and clamped.
        slideTo(open && scroller.isFinished() ? menuWidth() : openX);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean more = super.drawChild(canvas, child, drawingTime);
        if (child == behind && fade > 0) {
            // Alpha is 255 * fade * (1 - openX / menuWidth); with fade 0.5 and openX 440 of 880
            // that is 63, and it reaches 0 when the menu is fully open.
            fadePaint.setColor(Color.argb((int) (255 * fade * (1 - openX / (float) menuWidth())), 0, 0, 0));
            canvas.drawRect(behind.getLeft(), 0, behind.getRight(), getHeight(), fadePaint);
        } else if (child == above && shadow != null && openX > 0) {
            // The edge is the content's leading edge on the menu side; the shadow is drawn just
            // outside it, over the menu.
            int edge = side == LEFT ? openX : getWidth() - openX;
            shadow.setBounds(side == LEFT ? edge - shadowWidth : edge, 0, side == LEFT ? edge : edge + shadowWidth, getHeight());
            shadow.draw(canvas);
        }
        return more;
    }

    // An open menu takes touches on the content; a closed one those its touch mode allows.
    private boolean allowed(float x) {
        if (open) {
            // While open, only the visible strip of content counts; on the left with openX 880, x
            // must be at least 880.
            return side == LEFT ? x >= openX : x <= getWidth() - openX;
        }
        // While closed, FULLSCREEN allows any x, MARGIN allows only x within edgeWidth of the
        // menu-side edge, and NONE allows nothing.
        return touchMode == TOUCHMODE_FULLSCREEN || touchMode == TOUCHMODE_MARGIN && (side == LEFT ? x : getWidth() - x) < edgeWidth;
    }

    // A closed menu only takes a swipe that opens it.
    private void startDrag(MotionEvent ev) {
        float dx = ev.getX() - downX;
        // The move must pass the slop and be more horizontal than vertical; an open menu accepts
        // either direction.
        if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)
                && (open || (side == LEFT ? dx > 0 : dx < 0))) {
            dragging = true;
            dragX = ev.getX();
            // The drag baseline is recorded, and any running animation is cancelled so the finger
            // takes over.
            dragOpenX = openX;
            scroller.forceFinished(true);
            removeCallbacks(stepper);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            // Decided once at the down event and kept for the whole gesture.
            touchAllowed = allowed(downX);
            dragging = false;
            // the content of an open menu gets no touches: a tap closes the menu
            return touchAllowed && open;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && touchAllowed && !dragging) {
            startDrag(ev);
        }
        // Once dragging starts, the content loses the gesture and this view receives the rest.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!touchAllowed) {
            // Returning false on the down event means no further events of this gesture come here.
            return false;
        }
        if (tracker == null) {
            tracker = VelocityTracker.obtain();
        }
        tracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    startDrag(ev);
                }
                if (dragging) {
                    // On the left side, a drag that began at openX 0 and dragX 100 and is now at x
                    // 400 slides to 300.
                    slideTo(dragOpenX + (int) ((side == LEFT ? 1 : -1) * (ev.getX() - dragX)));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    tracker.computeCurrentVelocity(1000);
                    // Velocity is in pixels per second, with its sign flipped for a right menu so
                    // that positive always means opening.
                    float velocity = (side == LEFT ? 1 : -1) * tracker.getXVelocity();
                    // A fling faster than minFling follows its direction; otherwise release at
                    // openX 500 of 880 opens, since 500 > 440.
                    smoothTo(Math.abs(velocity) > minFling ? velocity > 0 : openX > menuWidth() / 2);
                } else if (open && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    // A tap without a drag on an open menu closes it; a cancelled gesture does
                    // not.
                    showContent(true);
                }
                dragging = false;
                // The tracker is recycled at the end of each gesture, and a new one is obtained at
                // the next.
                tracker.recycle();
                tracker = null;
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Told when the sliding menu has opened.
     */
    public interface OnOpenedListener {
        void onOpened();
    }

    /**
     * Told when the sliding menu has closed.
     */
    public interface OnClosedListener {
        void onClosed();
    }
}
