/*
 * Adds an eased paging mode to PagedView. When getScrollMode returns 1, the default here, every
 * scroll call passes to PagedView unchanged. When a subclass returns 0, initPaging installs a
 * Scroller driven by an EaseOutInterpolator, and page snaps and smooth scrolls go through
 * animateToPage. In that mode, computeScroll also moves toward the finger with exponential
 * smoothing whenever no scroll step runs.
 */
package com.drabenex.securitysystem.content;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public abstract class SmoothPagedView extends PagedView {

    /**
     * The value is negative, since ln 0.75 is below 0. In computeScroll, a dt of 0.016 s gives
     * exp(ln 0.75) = 0.75 of the remaining gap covered, and 0.032 s gives 0.5625.
     */
    private static final float FRICTION_FACTOR = (float) (0.016 / Math.log(0.75));

    int scrollMode;
    private float scrollDuration;
    private float scrollOvershoot;
    private Interpolator scrollInterpolator;

    public SmoothPagedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmoothPagedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        useTouchSlop = false;
        // scrollMode has no initializer, so this reads whatever value it held when the super
        // constructor returned, or 0 if nothing set it.
        deferScrollUpdate = scrollMode != 1;
    }

    protected int getScrollMode() {
        return 1;
    }

    @Override
    protected void initPaging() {
        super.initPaging();

        scrollMode = getScrollMode();

        if (scrollMode == 0) {
            scrollDuration = 2500;
            scrollOvershoot = 0.4f;
            scrollInterpolator = new EaseOutInterpolator();

            scroller = new Scroller(getContext(), scrollInterpolator);
        }
    }

    @Override
    protected void snapToCurrentPage() {
        if (scrollMode == 1) {
            super.snapToCurrentPage();
        } else {
            scrollToPage(getPageNearestToCenter(), 0);
        }
    }

    @Override
    protected void scrollToPage(int pageIndex, int velocity) {
        if (scrollMode == 1) {
            super.scrollToPage(pageIndex, velocity);
        } else {
            animateToPage(pageIndex, 0, true);
        }
    }

    private void animateToPage(int pageIndex, int velocity, boolean ease) {
        pageIndex = Math.max(0, Math.min(pageIndex, getChildCount() - 1));

        int delta = Math.max(1, Math.abs(pageIndex - currentPage));
        int newX = getChildOffset(pageIndex) - getRelativeChildOffset(pageIndex) - unboundedScrollX;
        // Example: a target two pages away gives 300 ms here, plus 100 ms for zero velocity, 400
        // ms in all. Easing also sets the tension to 1.3 / 2 = 0.65.
        int duration = (delta + 1) * 100;

        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }

        float totalDuration;
        if (ease) {
            EaseOutInterpolator eo = (EaseOutInterpolator) scrollInterpolator;
            eo.setTensionForPages(delta);
            totalDuration = duration;
        } else {
            ((EaseOutInterpolator) scrollInterpolator).disableOvershoot();
            totalDuration = duration;
        }

        velocity = Math.abs(velocity);
        if (velocity > 0) {
            // With velocity equal to scrollDuration (2500), the time grows by 0.4 of itself. Every
            // caller in this class passes 0 and so takes the else branch.
            totalDuration += (totalDuration / (velocity / scrollDuration)) * scrollOvershoot;
        } else {
            totalDuration += 100;
        }

        startPageScroll(pageIndex, newX, (int) totalDuration);
    }

    @Override
    protected void scrollToPageSmooth(int pageIndex) {
        if (scrollMode == 1) {
            super.scrollToPageSmooth(pageIndex);
        } else {
            animateToPage(pageIndex, 0, false);
        }
    }

    @Override
    public void computeScroll() {
        if (scrollMode == 1) {
            super.computeScroll();
        } else {
            if (!computeScrollStep() && touchState == 1) {
                float time = System.nanoTime() / 1e9f;
                float dt = time - smoothingTime;
                float ddelta = (float) Math.exp(dt / FRICTION_FACTOR);
                float delta = touchX - unboundedScrollX;

                scrollTo(Math.round(ddelta * delta + unboundedScrollX), getScrollY());

                smoothingTime = time;
                if (delta > 1 || delta < -1) {
                    // Keep on drawing until the animation has finished.
                    invalidate();
                }
            }
        }
    }
}
