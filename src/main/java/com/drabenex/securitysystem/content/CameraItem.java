/*
 * One camera tile on the camera page. The owning PagedViewCamera binds it to an index, feeds it
 * frames through showFrame, and gets its play, snapshot and full-screen clicks. refresh redraws
 * the image, the play icon and the loading spinner from the frame, playing and waiting fields, so
 * each setter updates those fields first and then calls refresh.
 */
package com.drabenex.securitysystem.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabenex.securitysystem.R;

/**
 * One camera of the camera page: its last frame, whether it plays, and its play, snapshot and full
 * screen controls.
 */
public class CameraItem extends FrameLayout implements View.OnClickListener {

	/**
	 * Kept so refresh can redraw the last frame without a new one arriving.
	 */
	Bitmap frame = null;
	boolean playing = false;
	/**
	 * 已请求播放，等待第一帧
	 */
	boolean waiting = false;

	private PagedViewCamera camera = null;
	private int index = 0;
	private ImageView frameImage = null;
	private View loadingView = null;
	private TextView nameText = null;
	private TextView infoText = null;
	private ImageButton playButton = null;

	public CameraItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_camera_item, this);
		frameImage = (ImageView) findViewById(R.id.img_camera_frame);
		loadingView = findViewById(R.id.pb_camera_loading);
		nameText = (TextView) findViewById(R.id.tv_camera_name);
		infoText = (TextView) findViewById(R.id.tv_camera_info);
		playButton = (ImageButton) findViewById(R.id.ib_camera_play);
		frameImage.setOnClickListener(this);
		playButton.setOnClickListener(this);
		findViewById(R.id.ib_camera_capture).setOnClickListener(this);
		findViewById(R.id.btn_camera_full).setOnClickListener(this);
	}

	/**
	 * Must run before any click, because camera starts as null. Index 0 is labelled camera one,
	 * and any other index camera two.
	 */
	void bind(PagedViewCamera camera, int index) {
		this.camera = camera;
		this.index = index;
		nameText.setText(index == 0 ? R.string.camera_one : R.string.camera_two);
	}

	String getCameraName() {
		return nameText.getText().toString();
	}

	/**
	 * Stopping also clears waiting, so the spinner hides even if no frame ever came.
	 */
	void setPlaying(boolean playing) {
		this.playing = playing;
		if (!playing) {
			waiting = false;
		}
		refresh();
	}

	/**
	 * The first frame ends the wait. An empty info string hides the text; info must not be null.
	 */
	void showFrame(Bitmap bitmap, String info) {
		frame = bitmap;
		waiting = false;
		infoText.setText(info);
		infoText.setVisibility(info.length() == 0 ? View.GONE : View.VISIBLE);
		refresh();
	}

	/**
	 * Shows the last frame, the playing or paused state and the loading while waiting.
	 */
	void refresh() {
		frameImage.setImageBitmap(frame);
		playButton.setImageResource(playing ? R.drawable.ic_player_play : R.drawable.ic_player_pause);
		loadingView.setVisibility(waiting ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ib_camera_capture:
				camera.saveSnapshot(this);
				break;
			case R.id.btn_camera_full:
				camera.openFullScreen(this);
				break;
			default:
				// The frame or the play button: a playing camera pauses, another asks to play.
				if (playing) {
					setPlaying(false);
				} else {
					// The index tells the camera page which camera to play.
					camera.onItemSelected(this, index);
				}
				break;
		}
	}
}
