/*
 * Runnable that refreshes both camera views of the given camera page, the first and then the
 * second, when it runs.
 */
package com.drabenex.securitysystem.content;

/**
 * 摄像头异步刷新任务
 * 
 */
class CameraRefreshTask implements Runnable {
	
	final PagedViewCamera camera;
	
	CameraRefreshTask(PagedViewCamera camera) {
		this.camera = camera;
	}
	
	public void run() {
		camera.firstCamera.refresh();
		camera.secondCamera.refresh();
	}
	
}
