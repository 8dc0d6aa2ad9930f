/*
 * Runnable that saves the camera page's snapshot bitmap as a timestamped JPEG named after one of
 * its two cameras, then reports the result through the page's handler as message code 5.
 */
package com.drabenex.securitysystem.content;

import android.view.View;

import com.drabenex.securitysystem.R;
import com.drabenex.securitysystem.util.AppUtil;
import com.drabenex.securitysystem.util.BitmapUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 活动截图保存任务
 * 
 */
class SnapshotSaveTask implements Runnable {
	
	final PagedViewCamera camera;
	
    private final View view;

	SnapshotSaveTask(PagedViewCamera camera, View view) {
		this.camera = camera;
		this.view = view;
	}
	
	public void run() {
	    String filePath = "/sdcard/SecuritySystem/";
	    String fileName = "";
	    
	    /*构建保存位图文件名*/
	    SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
	    String nowTime = format.format(new Date());
	    // The view id picks only the name: id camera_1 uses the first camera, and any other id
	    // uses the second; the bitmap saved is camera.snapshotBitmap in both cases.
	    switch (view.getId()) {
	        case R.id.camera_1:
	            fileName = String.format("%s_%s.jpg", camera.firstCamera.getCameraName(), nowTime);
	            break;
	        default:
                fileName = String.format("%s_%s.jpg", camera.secondCamera.getCameraName(), nowTime);
                break;
	    }
	    
	    AppUtil.prepareStorage(camera.getContext());
	    
        /*保存位图文件到存储卡*/
        if (BitmapUtil.saveBitmap(camera.snapshotBitmap, filePath, fileName)) {
            filePath += fileName;
            // Success sends the full path and failure sends the string "failed", both under the
            // same message code, so the receiver tells them apart by content.
            camera.handler.obtainMessage(5, filePath).sendToTarget();
        } else {
            camera.handler.obtainMessage(5, "failed").sendToTarget();
        }
	}
	
}
