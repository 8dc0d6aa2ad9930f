package com.drabenex.securitysystem.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * MjpegView's drawing thread: while the view runs, draws each frame of its stream onto the
 * surface, fitted and centred.
 */
class MjpegThread extends Thread {

	final MjpegView view;
	private final SurfaceHolder holder;
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Rect dest = new Rect();

	MjpegThread(MjpegView view, SurfaceHolder holder, Context context) {
		this.view = view;
		this.holder = holder;
	}

	void setSurfaceSize(int width, int height) {
		// The size changes under the holder lock, so a frame is never fitted to a width from one
		// size and a height from another.
		synchronized (holder) {
			view.viewWidth = width;
			view.viewHeight = height;
		}
	}

	@Override
	public void run() {
		while (view.running) {
			// Polls every 10 ms until the surface is ready and a stream is set. Clearing running
			// ends the loop at the next check.
			if (!view.surfaceReady || view.stream == null) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
				}
				continue;
			}
			Bitmap frame;
			try {
				frame = view.stream.readMjpegFrame();
			} catch (IOException e) {
				// the stream has ended
				return;
			}
			// A null frame, or a surface that cannot be locked, skips to the next frame without
			// drawing.
			Canvas canvas = frame == null ? null : holder.lockCanvas();
			if (canvas == null) {
				continue;
			}
			try {
				synchronized (holder) {
					// The whole frame fits in the view with its aspect kept. A 640x480 frame in a
					// 1080x1920 view scales by 1.6875 to 1080x810, drawn from top 555.
					float scale = Math.min(view.viewWidth / (float) frame.getWidth(), view.viewHeight / (float) frame.getHeight());
					int w = (int) (frame.getWidth() * scale);
					int h = (int) (frame.getHeight() * scale);
					dest.set((view.viewWidth - w) / 2, (view.viewHeight - h) / 2, (view.viewWidth + w) / 2, (view.viewHeight + h) / 2);
					// Paints over the bars left around the fitted frame.
					canvas.drawColor(view.backgroundColor);
					canvas.drawBitmap(frame, null, dest, paint);
				}
			} finally {
				// Posting in finally releases the canvas even if drawing throws.
				holder.unlockCanvasAndPost(canvas);
			}
		}
	}
}
