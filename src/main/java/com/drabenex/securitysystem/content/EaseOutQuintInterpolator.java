/*
 * Ease-out interpolator computing (t - 1)^5 + 1, which maps 0 to 0 and 1 to 1 and rises fastest
 * near the start.
 */
package com.drabenex.securitysystem.content;

import android.view.animation.Interpolator;

/**
 * 自定义缓和放大效果差补器（五次方）
 * 
 */
class EaseOutQuintInterpolator implements Interpolator {

    public EaseOutQuintInterpolator() {
    }

    @Override
    public float getInterpolation(float t) {
        // Shifting t by one puts the flat end of the curve at t = 1; for t = 0.5 the result is
        // (-0.5)^5 + 1 = 0.96875.
        t -= 1.0f;
        return t * t * t * t * t + 1;
    }

}
