/*
 * Runs the QR scanning screen. The camera opens once the preview surface exists, and the
 * DecodeHandler created in initCamera decodes frames and calls handleDecode. That method validates
 * the text, then on a worker thread checks for a duplicate and saves a new house through the main
 * activity's model. It then posts to the main thread to close this screen and open
 * ScanResultActivity with the outcome code. onResume and onPause open and close the camera as a
 * pair, while the beep player lives until onDestroy.
 */
package com.drabenex.securitysystem.menu;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.drabenex.securitysystem.R;
import com.drabenex.securitysystem.SecurityActivity;
import com.drabenex.securitysystem.SecurityApplication;
import com.drabenex.securitysystem.base.BaseActivity;
import com.drabenex.securitysystem.database.HouseData;
import com.drabenex.securitysystem.util.DebugLog;
import com.drabenex.securitysystem.util.DeviceIdFormatter;
import com.drabenex.securitysystem.util.MainThreadHandler;
import com.drabenex.securitysystem.widget.OnBackListener;
import com.drabenex.securitysystem.widget.OnFinishListener;
import com.drabenex.securitysystem.widget.SlidingFinishLayout;
import com.drabenex.securitysystem.widget.TitleView;
import com.drabenex.securitysystem.zxing.camera.CameraManager;
import com.drabenex.securitysystem.zxing.decode.DecodeHandler;
import com.drabenex.securitysystem.zxing.decode.InactivityTimer;
import com.drabenex.securitysystem.zxing.view.ViewfinderView;

import java.io.IOException;
import java.util.Vector;

public class CaptureActivity extends BaseActivity implements
		SurfaceHolder.Callback {
	private DecodeHandler captureHandler;
	private ViewfinderView viewfinderView;
	/**
	 * Lets onResume open the camera at once when the surface survived the pause, instead of
	 * waiting for surfaceCreated.
	 */
	private boolean hasSurface;
	private Vector decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer beepPlayer;
	private boolean playBeepEnabled;
	private boolean vibrateEnabled;
	DebugLog logger = DebugLog.getInstance();
	/**
	 * Written by the worker thread in handleDecode and read in the Runnable that thread posts.
	 */
	int scanResult = HOUSE_DATA_FAILED;
	/**
	 * Set only when the code is valid and not yet stored; otherwise the result screen receives
	 * null.
	 */
	HouseData houseData = null;
	MainThreadHandler mainThreadPoster = new MainThreadHandler();
	
	/**
	 * Codes sent under "ScanResult": ScanResultActivity shows the added view for 1, the duplicate
	 * view for 0, and the failure view for -1 and -2.
	 */
	public static final int HOUSE_DATA_ADDED = 1; // 录入成功
	public static final int HOUSE_DATA_EXISTS = 0; // 编码重复
	public static final int HOUSE_DATA_FAILED = -1; // 录入失败
	public static final int HOUSE_QR_PATTERN = -2; // 二维码格式错误

	private final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mediaPlayer) {
			// Rewinds after each play so the next start() beeps from the beginning.
			mediaPlayer.seekTo(0);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		// 初始化 CameraManager
		CameraManager.init(getApplication());
		this.viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		this.hasSurface = false;
		this.inactivityTimer = new InactivityTimer(this);
		initTitleListeners();
	}

	private void initTitleListeners() {
		// 监听layout滑动事件
		SlidingFinishLayout layout = (SlidingFinishLayout) this.findViewById(R.id.finish_capture);
		layout.setOnFinishListener(new OnFinishListener() {

			@Override
			public void onFinish() {
				CaptureActivity.this.finish();
			}

		});

		// 监听点击退出事件
		TitleView title = (TitleView) this.findViewById(R.id.title_capture);
		title.setOnBackListener(new OnBackListener() {

			@Override
			public void onBack() {
				onBackPressed();
			}

		});
	}

	private boolean isValidQrCode(String qrInfo) {
		// 是否打开调试模式
		if (SecurityApplication.debugEnabled)
			return true;

		qrInfo = DeviceIdFormatter.formatDeviceId(qrInfo);
		// After formatting, the id must be five letters, six digits and five letters joined by
		// hyphens, e.g. "abcde-123456-fghij".
		if (qrInfo.matches("^[a-zA-Z]{5}-\\d{6}-[a-zA-Z]{5}$"))
			return true;
		else
			return false;
	}

	protected void onResume() {
		super.onResume();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (this.hasSurface) {
			this.initCamera(surfaceHolder);
		} else {
			// 重置callback，等待surfaceCreated()来初始化camera
			surfaceHolder.addCallback(this);
		}

		this.decodeFormats = null;
		this.characterSet = null;
		this.playBeepEnabled = true;
		AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Silent and vibrate modes turn off the beep.
		if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			this.playBeepEnabled = false;
		}
		this.initBeepSound();
		this.vibrateEnabled = true;
	}

	protected void onPause() {
		super.onPause();
		// The decode handler stops before the camera closes; initCamera makes a new one later.
		if (this.captureHandler != null) {
			this.captureHandler.quit();
			this.captureHandler = null;
		}

		CameraManager.getInstance().closeCamera();
	}

	protected void onDestroy() {
		this.inactivityTimer.shutdown();
		if (this.beepPlayer != null) {
			this.beepPlayer.release();
			this.beepPlayer = null;
		}
		super.onDestroy();
	}

	public void handleDecode(com.google.zxing.Result result, Bitmap barcode) {
		this.inactivityTimer.onActivity();
		this.playBeepAndVibrate();
		final String qrText = result.getText();

		// The database work runs off the main thread, and mainThreadPoster hands the navigation
		// back to the main thread.
		new Thread(new Runnable() {
			public void run() {
				// 如果扫描结果合法，保存数据
				if (!qrText.equals("") && isValidQrCode(qrText)) {
					SecurityApplication application = (SecurityApplication) getApplication();
					// The model is reached through the application's reference to the main
					// activity; a code already stored gives HOUSE_DATA_EXISTS without saving.
					if (((SecurityActivity)application.getActivityRef().get()).getModel().isQrInfoExists(qrText)) {
						scanResult = HOUSE_DATA_EXISTS;
					} else {
						// A new house gets a generated name and an empty remark, and the save
						// result chooses between ADDED and FAILED.
						String houseName = ((SecurityActivity)application.getActivityRef().get()).getModel().generateHouseName();
						houseData = new HouseData(houseName, qrText, "");
						if (((SecurityActivity)application.getActivityRef().get()).getModel().saveHouse(houseData, false))
							scanResult = HOUSE_DATA_ADDED;
						else
							scanResult = HOUSE_DATA_FAILED;
					}
				} else {
					scanResult = HOUSE_QR_PATTERN;
				}
				CaptureActivity.this.mainThreadPoster.post(new Runnable() {

					@Override
					public void run() {
						Intent intent = new Intent();
						intent.setClass(CaptureActivity.this,
								ScanResultActivity.class);
						Bundle bundle = new Bundle();
						bundle.putParcelable("HouseData", houseData);
						bundle.putString("QRInfo", qrText);
						bundle.putInt("ScanResult", scanResult);
						intent.putExtras(bundle);
						logger.debug("Scan result == " + scanResult);
						onBackPressed();
						CaptureActivity.this.startActivityWithTransition(intent);
					}

				});
			}
		}).start();
	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		// If the camera fails to open, no decode handler is made, so no results arrive until the
		// next initCamera.
		try {
			CameraManager.getInstance().openCamera(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}

		// An existing handler is reused, so repeated calls never make a second decoder.
		if (this.captureHandler == null) {
			this.captureHandler = new DecodeHandler(this, this.decodeFormats,
					this.characterSet);
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	public void surfaceCreated(SurfaceHolder holder) {
		if (!this.hasSurface) {
			this.hasSurface = true;
			this.initCamera(holder);
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		// The next onResume then waits for surfaceCreated again.
		this.hasSurface = false;
	}

	public ViewfinderView getViewfinderView() {
		return this.viewfinderView;
	}

	public Handler getHandler() {
		return this.captureHandler;
	}

	public void drawViewfinder() {
		this.viewfinderView.drawViewfinder();
	}

	private void initBeepSound() {
		// Created lazily and reused across resumes; nothing is built while the ringer is silent or
		// on vibrate.
		if (this.playBeepEnabled && this.beepPlayer == null) {
			// The hardware volume keys control the beep stream.
			this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
			this.beepPlayer = new MediaPlayer();
			this.beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			this.beepPlayer.setOnCompletionListener(this.completionListener);
			AssetFileDescriptor file = this.getResources().openRawResourceFd(
					R.raw.beep);

			try {
				this.beepPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				this.beepPlayer.setVolume(0.1F, 0.1F);
				this.beepPlayer.prepare();
			} catch (IOException e) {
				// A failed load leaves beepPlayer null, so playBeepAndVibrate skips the sound.
				this.beepPlayer = null;
			}

		}
	}

	private void playBeepAndVibrate() {
		if (this.playBeepEnabled && this.beepPlayer != null) {
			this.beepPlayer.start();
		}

		if (this.vibrateEnabled) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(200L);
		}
	}
}
