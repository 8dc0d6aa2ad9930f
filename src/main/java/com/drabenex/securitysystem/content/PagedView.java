/*
 * Lays the children side by side, one page width apart, and moves between them by dragging or
 * flinging. A Scroller animation then settles on a page. Each scroll clamps the visible position
 * and moves the indicator. touchState tells a finger drag from an animation. nextPage holds the
 * target until the final scroll step makes it currentPage. pageBeginMoving and pageEndMoving fire
 * the move hooks once per move, and subclasses override those hooks to follow page changes.
 */
package com.drabenex.securitysystem.content;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.drabenex.securitysystem.R;

/**
 * Horizontal pager, one child per page: drag, fling and snap between pages, with a page indicator
 * (the parent's page_indicator view) shown while a page moves.
 */
public abstract class PagedView extends ViewGroup {

    /**
     * Snap length in milliseconds. A fast fling can shorten it but never lengthen it.
     */
    private static final int SNAP_DURATION = 550;
    /**
     * Used both as the delay before the indicator hides and as the length of its fade.
     */
    private static final int INDICATOR_DELAY = 650;

    Scroller scroller;
    int currentPage = 0;
    /**
     * -1 means no scroll target is pending.
     */
    int nextPage = -1;
    /**
     * Can go past the first or last page during a drag, while the real scroll stays clamped.
     */
    int unboundedScrollX = 0;
    // 0 at rest, 1 while a drag scrolls the pages
    int touchState = 0;
    float touchX;
    float smoothingTime;
    boolean useTouchSlop = true;
    /**
     * When set, drag moves only update touchX and smoothingTime and invalidate, without scrolling
     * here.
     */
    boolean deferScrollUpdate = false;
    View indicatorView = null;

    private ObjectAnimator indicatorAnimator = null;
    private final Runnable hideTask = new DelayedHideTask(this);
    // Steps a page scroll on every frame, also where nothing gets drawn
    private final Runnable scrollStep = new Runnable() {
        public void run() {
            computeScroll();
            if (!scroller.isFinished() || nextPage != -1) {
                // Keeps posting while the scroller runs or a target is pending, so the last step
                // that sets currentPage still runs.
                postOnAnimation(this);
            }
        }
    };
    private VelocityTracker velocityTracker = null;
    private float downX, downY, lastX;
    private int touchSlop, pagingTouchSlop, maxVelocity, flingVelocity;
    /**
     * Pairs each begin with one end, so repeated begin or end calls do not notify twice.
     */
    private boolean moving = false;

    public PagedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaging();
    }

    protected void initPaging() {
        scroller = new Scroller(getContext(), new EaseOutQuintInterpolator());
        ViewConfiguration config = ViewConfiguration.get(getContext());
        touchSlop = config.getScaledTouchSlop();
        pagingTouchSlop = config.getScaledPagingTouchSlop();
        maxVelocity = config.getScaledMaximumFlingVelocity();
        // The fling threshold is 500 dp/s; at density 2 that is 1000 px/s.
        flingVelocity = (int) (500 * getResources().getDisplayMetrics().density);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * Jumps to the page at once, without animation.
     */
    public void setCurrentPage(int page) {
        if (getChildCount() == 0) {
            return;
        }
        scroller.abortAnimation();
        nextPage = -1;
        currentPage = clampPage(page);
        scrollTo(pageScrollX(currentPage), 0);
        // Reports an end only if a move was under way, so a jump while at rest notifies nobody.
        pageEndMoving();
        invalidate();
    }

    protected int getChildOffset(int index) {
        // With a pager 1080 wide and children 1000 wide, the centring gap is 40, so page 2 starts
        // at 2200.
        return index * getMeasuredWidth() + getRelativeChildOffset(index);
    }

    protected int getRelativeChildOffset(int index) {
        return (getMeasuredWidth() - getChildAt(index).getMeasuredWidth()) / 2;
    }

    private int pageScrollX(int page) {
        // Cancels the centring gap, so the scroll for a page is page × width; page 2 is 2160.
        return getChildOffset(page) - getRelativeChildOffset(page);
    }

    private int clampPage(int page) {
        return Math.max(0, Math.min(page, getChildCount() - 1));
    }

    protected int getPageNearestToCenter() {
        int width = getMeasuredWidth();
        // Rounds the scroll to a page. For example, 1700 / 1080 ≈ 1.57 rounds to page 2.
        return width > 0 ? clampPage(Math.round((float) getScrollX() / width)) : currentPage;
    }

    protected void snapToCurrentPage() {
        scrollToPageSmooth(getPageNearestToCenter());
    }

    /**
     * Scrolls to the page; a fling's velocity (px/s) shortens the scroll.
     */
    protected void scrollToPage(int pageIndex, int velocity) {
        pageIndex = clampPage(pageIndex);
        int delta = pageScrollX(pageIndex) - unboundedScrollX;
        int duration = SNAP_DURATION;
        velocity = Math.abs(velocity);
        if (velocity > flingVelocity) {
            // For example, 540 px to go at 8000 px/s gives 4000 × 540 / 8000 = 270 ms instead of
            // 550. At or below flingVelocity the full 550 ms is used.
            duration = Math.min(duration, Math.round(4000f * Math.abs(delta) / velocity));
        }
        startPageScroll(pageIndex, delta, duration);
    }

    protected void scrollToPageSmooth(int pageIndex) {
        scrollToPage(pageIndex, 0);
    }

    protected void startPageScroll(int pageIndex, int delta, int duration) {
        nextPage = pageIndex;
        // Removing scrollStep first keeps only one stepping loop running.
        pageBeginMoving();
        scroller.abortAnimation();
        scroller.startScroll(unboundedScrollX, 0, delta, 0, duration);
        removeCallbacks(scrollStep);
        postOnAnimation(scrollStep);
        invalidate();
    }

    /**
     * One step of the page scroll; when it has ended, the target becomes the current page.
     * Returns false when there was nothing to do.
     */
    protected boolean computeScrollStep() {
        if (scroller.computeScrollOffset()) {
            // Skips scrollTo when the position has not changed, which avoids moving the indicator
            // for nothing.
            if (unboundedScrollX != scroller.getCurrX()) {
                scrollTo(scroller.getCurrX(), 0);
            }
            invalidate();
            return true;
        } else if (nextPage != -1) {
            currentPage = clampPage(nextPage);
            nextPage = -1;
            // A finger that grabbed the pages mid-scroll leaves touchState at 1, so the end waits
            // for the snap after release.
            if (touchState == 0) {
                pageEndMoving();
            }
            return true;
        }
        return false;
    }

    @Override
    public void computeScroll() {
        computeScrollStep();
    }

    @Override
    public void scrollTo(int x, int y) {
        // The pages stay within their bounds; unboundedScrollX keeps where a drag wanted them.
        unboundedScrollX = x;
        int count = getChildCount();
        // Shows only positions from 0 to the last page. With 3 pages 1080 wide the limit is 2160,
        // and a drag to -100 stays at 0.
        super.scrollTo(count > 0 ? Math.max(0, Math.min(x, pageScrollX(count - 1))) : 0, y);
        if (indicatorView != null && count > 0) {
            // With 3 pages at a scroll of 2160 the indicator moves by 720. With its scale of 1/3
            // it then covers the last third of the width.
            indicatorView.setTranslationX((float) getScrollX() / count);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        // Each child is measured to the pager's exact size minus its padding.
        int childWidth = MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidth, childHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int left = getChildOffset(i);
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
        }
        if (indicatorView == null && getParent() instanceof View) {
            // The indicator is looked up once, in the parent, at the first layout that finds it.
            indicatorView = ((View) getParent()).findViewById(R.id.page_indicator);
        }
        if (count > 0) {
            // The indicator is one page's share of the width and moves with the scroll.
            if (indicatorView != null) {
                indicatorView.setPivotX(0);
                indicatorView.setScaleX(1f / count);
            }
            // At rest, the scroll is re-aligned to the current page, for example after the width
            // changes.
            if (scroller.isFinished() && nextPage == -1 && touchState == 0) {
                scrollTo(pageScrollX(currentPage), 0);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                // A touch during a page scroll takes the pages over at once.
                touchState = scroller.isFinished() ? 0 : 1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchState == 0) {
                    startDragIfMoved(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchState = 0;
                releaseVelocity();
                break;
        }
        // Returning true takes the rest of the gesture from the child pages.
        return touchState != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getChildCount() == 0) {
            return super.onTouchEvent(ev);
        }
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.abortAnimation();
                downX = lastX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchState == 1) {
                    // The cast drops the fraction. For example, lastX 100 and x 97.6 give dx 2 and
                    // lastX 98, and the 0.4 counts next time.
                    int dx = (int) (lastX - ev.getX());
                    if (dx != 0) {
                        // The fraction left over stays in lastX for the next move.
                        lastX -= dx;
                        touchX += dx;
                        smoothingTime = System.nanoTime() / 1e9f;
                        if (deferScrollUpdate) {
                            invalidate();
                        } else {
                            scrollTo(unboundedScrollX + dx, 0);
                        }
                    }
                } else {
                    startDragIfMoved(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (touchState == 1) {
                    touchState = 0;
                    // Measured in px/s and capped at maxVelocity.
                    velocityTracker.computeCurrentVelocity(1000, maxVelocity);
                    int velocity = (int) velocityTracker.getXVelocity();
                    float deltaX = ev.getX() - downX;
                    // A fling goes its way; a slow drag changes page past 40% of the width.
                    boolean fling = Math.abs(velocity) > flingVelocity;
                    float move = getMeasuredWidth() * 0.4f;
                    // A positive velocity is a finger moving right, which goes back a page.
                    // Without a fling, a drag 500 right on a width of 1080 passes 432 and also
                    // goes back.
                    if ((fling ? velocity > 0 : deltaX > move) && currentPage > 0) {
                        scrollToPage(currentPage - 1, velocity);
                    } else if ((fling ? velocity < 0 : deltaX < -move) && currentPage < getChildCount() - 1) {
                        scrollToPage(currentPage + 1, velocity);
                    } else {
                        // Snaps to the page nearest the centre, which may differ from currentPage
                        // after a long drag against the edge.
                        snapToCurrentPage();
                    }
                }
                releaseVelocity();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (touchState == 1) {
                    touchState = 0;
                    snapToCurrentPage();
                }
                releaseVelocity();
                break;
        }
        return true;
    }

    /**
     * A drag becomes a page scroll once it goes further sideways than the slop and than down.
     */
    private void startDragIfMoved(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - lastX);
        // Needs more sideways movement than the slop and than the vertical movement, so vertical
        // scrolling inside a page is left alone.
        if (dx > (useTouchSlop ? pagingTouchSlop : touchSlop) && dx > Math.abs(ev.getY() - downY)) {
            touchState = 1;
            lastX = ev.getX();
            // touchX starts from the current unclamped scroll and then collects every drag step.
            touchX = unboundedScrollX;
            smoothingTime = System.nanoTime() / 1e9f;
            pageBeginMoving();
        }
    }

    private void trackVelocity(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    private void releaseVelocity() {
        if (velocityTracker != null) {
            // The tracker goes back to the pool and a new one is obtained on the next touch.
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void pageBeginMoving() {
        if (!moving) {
            moving = true;
            onPageBeginMoving();
        }
    }

    private void pageEndMoving() {
        if (moving) {
            moving = false;
            onPageEndMoving();
        }
    }

    /**
     * A page scroll starts: the indicator shows.
     */
    protected void onPageBeginMoving() {
        removeCallbacks(hideTask);
        if (indicatorView != null) {
            if (indicatorAnimator != null) {
                indicatorAnimator.cancel();
            }
            indicatorView.setAlpha(1f);
            indicatorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The pages came to rest: the indicator hides a moment later.
     */
    protected void onPageEndMoving() {
        // Posted without removing an earlier post; onPageBeginMoving removes it if a move starts
        // again.
        postDelayed(hideTask, INDICATOR_DELAY);
    }

    void hideIndicator(boolean immediately) {
        if (indicatorView == null) {
            return;
        }
        if (immediately) {
            indicatorView.setVisibility(View.INVISIBLE);
        } else {
            indicatorAnimator = ObjectAnimator.ofFloat(indicatorView, "alpha", 0f).setDuration(INDICATOR_DELAY);
            indicatorAnimator.addListener(new VisibilityAnimatorListener(this));
            indicatorAnimator.start();
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        SavedState state = new SavedState(super.onSaveInstanceState());
        state.currentPage = currentPage;
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        SavedState saved = (SavedState) state;
        super.onRestoreInstanceState(saved.getSuperState());
        // setCurrentPage reports an end only if a move was under way, hence the explicit call
        // below.
        setCurrentPage(saved.currentPage);
        // Whoever follows the pages hears of the restored page as of a scroll's end.
        onPageEndMoving();
    }

    /**
     * The saved current page.
     */
    public static class SavedState extends BaseSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();

        int currentPage = 0;

        SavedState(Parcelable superState) {
            super(superState);
        }

        SavedState(Parcel in) {
            super(in);
            // Reads the page after the superclass state, in the same order writeToParcel writes
            // it.
            currentPage = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(currentPage);
        }
    }
}
