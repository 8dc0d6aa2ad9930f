/*
 * Animator listener that makes the paged view's indicator invisible when an animation runs to its
 * end, and leaves it as it is when the animation was cancelled.
 */
package com.drabenex.securitysystem.content;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * 视图是否可见动画监听
 * 
 */
class VisibilityAnimatorListener extends AnimatorListenerAdapter {
	
	final PagedView view;
	
    /**
     * The flag is needed because Android calls onAnimationEnd after a cancel as well; once set it
     * stays true for this listener.
     */
    private boolean cancelled = false;

	VisibilityAnimatorListener(PagedView view) {
		this.view = view;
	}
	
	@Override
	public void onAnimationEnd(Animator animation) {
	    if (!cancelled) {
	        view.indicatorView.setVisibility(View.INVISIBLE);
        }
	}

    @Override
    public void onAnimationCancel(Animator animation) {
        cancelled = true;
    }

}
