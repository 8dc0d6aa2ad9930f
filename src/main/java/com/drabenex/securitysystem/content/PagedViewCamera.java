/*
 * Shows two camera tiles and lets the host choose which one plays. A tap marks the tile as waiting
 * and passes its index to the action listener as "selectCamera". The host's reply arrives through
 * switchCamera or setPlayerStatus, and drawFrame only paints frames for a playing tile. The calls
 * in this class leave at most one tile playing. Snapshot results reach handleMessage through a
 * handler bound to the thread that built the view, and each result becomes a toast.
 */
package com.drabenex.securitysystem.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.drabenex.securitysystem.R;
import com.drabenex.securitysystem.SecurityApplication;
import com.drabenex.securitysystem.util.ToastHelper;

/**
 * Camera page: two cameras, one playing at a time. Handler message 5 carries a snapshot's saved
 * path or "failed".
 */
public class PagedViewCamera extends PagedViewCellLayout implements Handler.Callback, ItemSelectListener {

	private Context context = null;
	CameraItem firstCamera = null;
	CameraItem secondCamera = null;
	Handler handler = null;
	/**
	 * 待保存的截图
	 */
	Bitmap snapshotBitmap = null;

	private ActionCallback listener = null;
	private SnapshotListener snapshotListener = null;

	public PagedViewCamera(Context context) {
		this(context, null);
	}

	public PagedViewCamera(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PagedViewCamera(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setId(R.id.content_camera);
		this.context = context;
		// The handler uses this page as its Callback, so its messages run handleMessage on the
		// constructing thread's looper; saveSnapshot's immediate failure uses the same path.
		handler = new Handler(this);
		View contentView = LayoutInflater.from(context).inflate(R.layout.paged_camera, null);
		firstCamera = (CameraItem) contentView.findViewById(R.id.camera_1);
		secondCamera = (CameraItem) contentView.findViewById(R.id.camera_2);
		// Each tile gets this page and the index 0 or 1, the same indices that getCamera maps back
		// to tiles.
		firstCamera.bind(this, 0);
		secondCamera.bind(this, 1);
		this.addView(contentView);
	}

	private CameraItem getCamera(int index) {
		// Any index other than 1, including negatives or 2, falls back to the first camera.
		return index == 1 ? secondCamera : firstCamera;
	}

	/**
	 * A camera was tapped to play: it waits while the house is asked for it.
	 */
	@Override
	public void onItemSelected(View v, int position) {
		if (listener != null) {
			// Waiting is set only when a listener exists, so without one a tap changes nothing; a
			// negative switchCamera code clears it again.
			getCamera(position).waiting = true;
			getCamera(position).refresh();
			listener.onAction(this, "selectCamera", position);
		}
	}

	void saveSnapshot(CameraItem item) {
		// A null frame means the tile has nothing to save, so failure is reported at once and no
		// thread is started.
		snapshotBitmap = item.frame;
		if (snapshotBitmap == null) {
			handler.obtainMessage(5, "failed").sendToTarget();
		} else {
			new Thread(new SnapshotSaveTask(this, item)).start();
		}
	}

	void openFullScreen(CameraItem item) {
		if (snapshotListener != null) {
			// Frames and play flags go in camera order, with 1 meaning playing; if only the second
			// camera plays, the flags are {0, 1}.
			snapshotListener.onSnapshot(item, new Bitmap[] { firstCamera.frame, secondCamera.frame },
					new int[] { firstCamera.playing ? 1 : 0, secondCamera.playing ? 1 : 0 });
		}
	}

	/**
	 * A frame of camera `channel`, shown while that camera plays.
	 */
	public void drawFrame(int channel, int encrypt, Bitmap bitmap, int maxFps, int fps) {
		CameraItem camera = getCamera(channel);
		// Frames for a stopped camera, or a null bitmap, are dropped.
		if (camera.playing && bitmap != null) {
			String info = "";
			if (SecurityApplication.debugEnabled) {
				// With encrypt 1, fps 12 and maxFps 25 this gives "Encryption 12/25 fps"; when
				// debug is off the info stays empty.
				info = String.format("%s %d/%d fps", encrypt == 1 ? "Encryption" : "No Encryption", fps, maxFps);
			}
			camera.showFrame(bitmap, info);
		}
	}

	/**
	 * The house's answer to a camera selection: a negative code is a failure (-1), otherwise camera
	 * `code` plays and the other stops (0).
	 */
	public int switchCamera(int code) {
		if (code < 0) {
			// The failure code does not say which camera failed, so both tiles stop waiting.
			firstCamera.waiting = secondCamera.waiting = false;
			firstCamera.refresh();
			secondCamera.refresh();
			return -1;
		}
		// Code 0 plays the first camera and 1 plays the second; a code above 1 stops both but
		// still returns 0.
		firstCamera.setPlaying(code == 0);
		secondCamera.setPlaying(code == 1);
		return 0;
	}

	public boolean isPlaying(int player) {
		return getCamera(player).playing;
	}

	public void setPlayerStatus(boolean playing, int player) {
		getCamera(player).setPlaying(playing);
		// For player 0 or 1, 1 - player is the other tile, so starting one tile stops the other.
		getCamera(1 - player).setPlaying(false);
	}

	/**
	 * Sets the last frames of both cameras (camera order) and shows them.
	 */
	public void setBitmaps(Bitmap[] bitmaps) {
		// The array needs at least two entries; the refresh task is posted rather than run here.
		firstCamera.frame = bitmaps[0];
		secondCamera.frame = bitmaps[1];
		handler.post(new CameraRefreshTask(this));
	}

	/**
	 * Stops both cameras; their last frames stay.
	 */
	public void reset() {
		firstCamera.setPlaying(false);
		secondCamera.setPlaying(false);
	}

	public void showNotConnected() {
		reset();
		new ToastHelper(context, context.getString(R.string.house_not_connected));
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == 5) {
			// Any string other than "failed" is treated as the saved path and goes into the
			// success text.
			String path = msg.obj.toString();
			if (path.equals("failed")) {
				new ToastHelper(context, context.getString(R.string.screenshot_failed));
			} else {
				new ToastHelper(context, context.getString(R.string.screenshot_success, path));
			}
		}
		// Returning false lets the Handler's own handleMessage run after this one.
		return false;
	}

	public void setListener(ActionCallback listener) {
		this.listener = listener;
	}

	public void setSnapshotListener(SnapshotListener snapshotListener) {
		this.snapshotListener = snapshotListener;
	}
}
