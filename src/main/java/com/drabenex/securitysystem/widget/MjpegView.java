/*
 * A SurfaceView that builds its worker thread at construction, handing it this view, its surface
 * holder and the context. The surface callbacks drive that thread: a size change is forwarded to
 * it, and destruction clears the ready flag and waits for the thread to end.
 */
package com.drabenex.securitysystem.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.drabenex.securitysystem.util.MultipartImageInputStream;

public class MjpegView extends SurfaceView implements SurfaceHolder.Callback{

	int mode;
	private MjpegThread thread;
	MultipartImageInputStream stream=null;
	boolean stopped=false;
	boolean running=false;
	boolean surfaceReady=false;
	
	int viewWidth;
	int viewHeight;
	
	//text display settings
	Paint paint;
	int textColor;
	int backgroundColor;
	int padding;

	public MjpegView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * The view registers itself as the holder's callback before the thread exists, so surface
	 * events all go through the three overrides below.
	 */
	private void init(Context context){
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
		thread = new MjpegThread(this, holder, context);
		setFocusable(true);
		
		//for text display
		paint=new Paint();
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setTextSize(12);
		paint.setTypeface(Typeface.DEFAULT);
		textColor=Color.WHITE;
		backgroundColor=Color.BLACK;
		padding=6;
		
		mode=1;
		
		viewWidth=getWidth();
		viewHeight=getHeight();
	}
	
	/**
	 * Clears running, then blocks the caller on join; an interrupt is swallowed and the join is
	 * retried, so this returns only once the thread has ended.
	 */
	public void stopStreaming(){
		running=false;
		boolean retry=true;
		while(retry){
			try{
				thread.join();
				retry=false;
			}catch(InterruptedException e){
			}
		}
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// Only the new width and height go to the thread; the format value is dropped.
		thread.setSurfaceSize(width, height);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Readiness is cleared before the blocking stop, so it already reads false while the join
		// waits.
		surfaceReady=false;
		stopStreaming();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceReady=true;
	}
	
}
