package com.drabenex.securitysystem.caption;

import android.view.View;

/**
 * Caption Click Listener: told when a caption button (ib_menu, ib_resolution) is clicked
 */
public interface CaptionClickListener {

    /**
     * v is the clicked button; tell the buttons apart by its id.
     */
    void onCaptionClick(View v);
}
