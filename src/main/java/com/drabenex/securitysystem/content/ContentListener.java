package com.drabenex.securitysystem.content;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Callbacks for scroll progress, page start and end, item binding and selection.
 * onSlideProgress: a drag between page and page + 1 has gone progress (0 to 1) of the way to its
 * target, page + 1 when forward, else page.
 */
public interface ContentListener {
    void onSlideProgress(float progress, int page, boolean forward);
    void onModelIdle();
    void onResolutionRefresh();
    void onPlayerOpen(View view, Bitmap[] frames, int[] playerStatus);
    void onContentItemClick(View view, String action, int index);
    void showControlPage(int page);
}
