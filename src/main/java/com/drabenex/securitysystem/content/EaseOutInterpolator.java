/*
 * Maps animation time t in 0..1 to progress with a cubic that starts at 0, ends at 1 and
 * overshoots past 1 by an amount set by tension.
 */
package com.drabenex.securitysystem.content;

import android.view.animation.Interpolator;

class EaseOutInterpolator implements Interpolator {
    private float tension = 1.3f;

    public void setTensionForPages(int pages) {
        this.tension = pages > 0 ? 1.3f / pages : 1.3f;
    }

    public void disableOvershoot() {
        this.tension = 0.0f;
    }

    @Override
    public float getInterpolation(float t) {
        t -= 1.0f;
        return t * t * ((tension + 1) * t + tension) + 1.0f;
    }
}
