package com.drabenex.securitysystem.content;

import android.graphics.Bitmap;
import android.view.View;

/**
 * 活动截图监听器
 *
 */
public interface SnapshotListener {

    /**
     * The bitmaps and playerStatus arrays are passed side by side, one entry per captured view.
     */
    public void onSnapshot(View v, Bitmap[] bitmaps, int[] playerStatus);
    
}
