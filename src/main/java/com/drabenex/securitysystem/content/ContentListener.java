package com.drabenex.securitysystem.content;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Callbacks for scroll progress, page start and end, item binding and selection.
 */
public interface ContentListener {
    void onScrolled(float xOffset, int offsetPixels, boolean isScrolling);
    void onPageStart();
    void onPageEnd();
    void onItemsBound(View view, Bitmap[] bitmapArray, int[] resolutionArray);
    void onItemSelected(View view, String text, int pageIndex);
}
