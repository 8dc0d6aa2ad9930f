package com.drabenex.securitysystem.zxing.decode;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.drabenex.securitysystem.menu.CaptureActivity;
import com.drabenex.securitysystem.zxing.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The scan loop of CaptureActivity: preview frames are decoded on a worker thread, a found code
 * goes to the activity on the main thread, a frame without one asks for the next frame.
 */
public final class DecodeHandler extends Handler {
	private static final int DECODE = 1;
	private static final int DECODE_SUCCEEDED = 2;
	private static final int DECODE_FAILED = 3;
	private final CaptureActivity activity;
	private final MultiFormatReader reader = new MultiFormatReader();
	private final HandlerThread decodeThread = new HandlerThread("decode");
	private final Handler decodeHandler;

	public DecodeHandler(CaptureActivity activity, Vector formats, String charset) {
		// Bound to the main looper, so handleMessage and the calls into the activity run on the
		// main thread.
		super(Looper.getMainLooper());
		this.activity = activity;
		Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
		// Without given formats only QR codes are looked for.
		hints.put(DecodeHintType.POSSIBLE_FORMATS, formats != null && !formats.isEmpty()
				? formats : Collections.singletonList(BarcodeFormat.QR_CODE));
		if (charset != null) {
			hints.put(DecodeHintType.CHARACTER_SET, charset);
		}
		reader.setHints(hints);
		decodeThread.start();
		// Frames are sent to this handler, whose looper is the decode thread, so decoding never
		// runs on the main thread.
		decodeHandler = new Handler(decodeThread.getLooper(), new Handler.Callback() {
			public boolean handleMessage(Message message) {
				decode((byte[]) message.obj, message.arg1, message.arg2);
				return true;
			}
		});
		// The preview starts before the first frame is requested, because requestPreviewFrame does
		// nothing without a preview.
		CameraManager.getInstance().startPreview();
		CameraManager.getInstance().requestPreviewFrame(decodeHandler, DECODE);
		activity.drawViewfinder();
	}

	/** Runs on the decode thread; the whole preview frame is searched. */
	private void decode(byte[] data, int width, int height) {
		// Uses the first width*height bytes of the NV21 frame as luminance, with no crop and no
		// mirroring.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0,
				width, height, false);
		Result result = null;
		try {
			result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			// No code in this frame.
		} finally {
			// reset in finally leaves the reader ready for the next frame, whether or not this one
			// decoded.
			reader.reset();
		}
		if (result == null) {
			// The main thread answers a failure by asking for one more frame, so only one frame is
			// decoded at a time.
			obtainMessage(DECODE_FAILED).sendToTarget();
			return;
		}
		Message message = obtainMessage(DECODE_SUCCEEDED, result);
		// The thumbnail goes in the message bundle under "barcode" and is read back in
		// handleMessage.
		message.getData().putParcelable("barcode", Bitmap.createBitmap(source.renderThumbnail(),
				source.getThumbnailWidth(), source.getThumbnailHeight(), Bitmap.Config.ARGB_8888));
		message.sendToTarget();
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case DECODE_SUCCEEDED:
			activity.handleDecode((Result) message.obj, (Bitmap) message.getData().getParcelable("barcode"));
			break;
		case DECODE_FAILED:
			CameraManager.getInstance().requestPreviewFrame(decodeHandler, DECODE);
			break;
		default:
			break;
		}
	}

	/** Stops the preview and the decode thread; no result is delivered after this. */
	public void quit() {
		CameraManager.getInstance().stopPreview();
		decodeThread.quit();
		try {
			// Waits at most half a second for a decode in progress.
			decodeThread.join(500L);
		} catch (InterruptedException e) {
			// Leaves the thread to end on its own.
		}
		// Results posted before the decode thread stopped are dropped, so the activity gets none
		// after quit.
		removeMessages(DECODE_SUCCEEDED);
		removeMessages(DECODE_FAILED);
	}
}
