/*
 * Builds the three pages in a fixed order and forwards each page's clicks and snapshots to the one
 * ContentListener. It turns the pager's scroll and move events into slide progress, idle,
 * resolution and page-shown calls, using the currentPage and touchState it inherits from
 * PagedView.
 */
package com.drabenex.securitysystem.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

/**
 * The main screen's pages, system (0), camera (1) and devices (2): passes their actions and the
 * page scrolling on to the ContentListener.
 */
public class ContentView extends SmoothPagedView implements ActionCallback, SnapshotListener {

    private ContentListener listener = null;
    private PagedViewSystem systemView = null;
    private PagedViewCamera cameraView = null;
    private PagedViewDevice deviceView = null;

    public ContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The order of addView sets the page numbers 0, 1 and 2. Calling this twice would add a second
     * set of pages.
     */
    public void initPages() {
        systemView = new PagedViewSystem(getContext());
        cameraView = new PagedViewCamera(getContext());
        deviceView = new PagedViewDevice(getContext());
        systemView.setListener(this);
        cameraView.setListener(this);
        cameraView.setSnapshotListener(this);
        deviceView.setListener(this);
        addView(systemView);
        addView(cameraView);
        addView(deviceView);
    }

    public PagedViewSystem getSystemControlView() {
        return systemView;
    }

    public PagedViewCamera getCameraView() {
        return cameraView;
    }

    public PagedViewDevice getDeviceControlView() {
        return deviceView;
    }

    public void setContentListener(ContentListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAction(View v, String action, int index) {
        if (listener != null) {
            listener.onContentItemClick(v, action, index);
        }
    }

    @Override
    public void onSnapshot(View v, Bitmap[] bitmaps, int[] playerStatus) {
        if (listener != null) {
            listener.onPlayerOpen(v, bitmaps, playerStatus);
        }
    }

    /**
     * While a drag moves the pages, reports how far it has gone from the current page to its
     * neighbour.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int width = getMeasuredWidth();
        // touchState is 1 only while a finger drags, so animated snaps report no progress.
        if (listener != null && touchState == 1 && width > 0) {
            // With a width of 1080 on page 1, l = 1620 gives +0.5, a forward slide halfway to page
            // 2. l = 810 gives -0.25, which is reported as 0.25 back towards page 0.
            float offset = (float) (l - currentPage * width) / width;
            if (offset > 0 && currentPage < getChildCount() - 1) {
                listener.onSlideProgress(Math.min(offset, 1f), currentPage, true);
            } else if (offset < 0 && currentPage > 0) {
                listener.onSlideProgress(Math.min(-offset, 1f), currentPage - 1, false);
            }
        }
    }

    @Override
    protected void onPageBeginMoving() {
        super.onPageBeginMoving();
        if (listener != null) {
            // Movement start is reported as onModelIdle.
            listener.onModelIdle();
        }
    }

    @Override
    protected void onPageEndMoving() {
        super.onPageEndMoving();
        if (listener != null) {
            // When the pages come to rest, the resolution is refreshed first, then the settled
            // page is shown.
            listener.onResolutionRefresh();
            listener.showControlPage(currentPage);
        }
    }
}
