/*
 * Runnable that saves the player's current frame bitmap as a JPEG in a fixed storage folder and
 * reports the outcome through the activity's handler as message code 7.
 */
package com.drabenex.securitysystem.content;

import java.text.SimpleDateFormat;
import java.util.Date;

import com.drabenex.securitysystem.util.AppUtil;
import com.drabenex.securitysystem.util.BitmapUtil;

/**
 * 视频截图保存任务
 * 
 */
class PlayerSnapshotTask implements Runnable {
	
	final PlayerActivity activity;	
	
	PlayerSnapshotTask(PlayerActivity activity) {
		this.activity = activity;
	}
	
	public void run() {
	    String filePath = "/sdcard/SecuritySystem/";
        String fileName = "";
        
        /*构建保存位图文件名*/
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        String nowTime = format.format(new Date());
        // The name is the camera name shown on screen, an underscore, and the 14-digit
        // year-to-second timestamp; a camera named "Gate" gives "Gate_" followed by those digits
        // and ".jpg".
        fileName = String.format("%s_%s.jpg", activity.cameraNameText.getText().toString(), nowTime);
        
        AppUtil.prepareStorage(activity);
        
        /*保存位图文件到存储卡*/
        if (BitmapUtil.saveBitmap(activity.frameBitmap, filePath, fileName)) {
            filePath += fileName;
            // On success the message carries the full path; on failure it carries the literal
            // string "failed", which the receiver must tell apart from a path.
            activity.handler.obtainMessage(7, filePath).sendToTarget();
        } else {
            activity.handler.obtainMessage(7, "failed").sendToTarget();
        }
	}
	
}
