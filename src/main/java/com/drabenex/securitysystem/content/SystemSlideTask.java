/*
 * AsyncTask that moves the system page's refresh image back up after a manual pull. The background
 * loop steps the offset down, each step is applied and rotated on the UI thread, and at the end
 * the final offset is set and the refreshable view gets state 3.
 */
package com.drabenex.securitysystem.content;

import android.os.AsyncTask;

import com.drabenex.securitysystem.R;

/**
 * 页面手动滑动异步处理任务
 * 
 */
class SystemSlideTask extends AsyncTask<Float, Float, Float> {
    
    final PagedViewSystem system;

    SystemSlideTask(PagedViewSystem system) {
        this.system = system;
    }
    
    @Override
    protected Float doInBackground(Float... pos) {
        float y = pos[0];
        // The step size is a dimension resource given in pixels.
        float step = system.getResources().getDimensionPixelSize(R.dimen.system_offset);

        while (true) {
            y -= step;
            // The loop stops at pullOffset and never goes past it: a start of 100 with step 20 and
            // pullOffset 30 publishes 80, 60 and 40, then 20 falls below 30 and 30 is returned.
            if (y < system.pullOffset) {
                return system.pullOffset;
            } else {
                publishProgress(y);
            }
            
            try {
                // The 10 ms pause between steps sets the pace of the animation.
                Thread.sleep(10L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
    
    @Override
    protected void onProgressUpdate(Float... pos) {
        system.refreshImage.setTranslationY(pos[0]);
        // The rotation in degrees is twice the offset, so the image turns as it moves.
        system.refreshImage.setRotation(pos[0] * 2);
    }
    
    @Override
    protected void onPostExecute(Float result) {
        system.refreshImage.setTranslationY(result);
        system.refreshableView.setState(3);
    }
    
}
