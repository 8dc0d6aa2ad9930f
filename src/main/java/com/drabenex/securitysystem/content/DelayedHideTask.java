/*
 * Runnable that hides the page indicator of the given paged view, passing false to hideIndicator.
 */
package com.drabenex.securitysystem.content;

/**
 * 延时隐藏任务
 * 
 */
class DelayedHideTask implements Runnable {
	
	final PagedView view;
	
	DelayedHideTask(PagedView view) {
		this.view = view;
	}
	
	public void run() {
	    view.hideIndicator(false);
	}
	
}
