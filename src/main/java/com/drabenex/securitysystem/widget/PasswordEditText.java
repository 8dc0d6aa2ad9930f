/*
 * A numeric password field capped at six digits that draws a row of circles in place of its text,
 * one per allowed digit. Circles for entered digits get one colour and the rest another. Size, gap
 * and left offset come from styled attributes read once in the constructor. Delete is handled here
 * by trimming the last character.
 */
package com.drabenex.securitysystem.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;

import com.drabenex.securitysystem.StyleableIds;

public class PasswordEditText extends BaseEditText{
	private final static String tag = PasswordEditText.class.getSimpleName();

	private Canvas canvas = null;
	private Paint paint = null;
	private Context context = null;
	private int maxLength = 6;
	private float offset = 0;
	private float spacing = 0;
	private int width = 0;
	private float radius = 0;

	public PasswordEditText(Context context, AttributeSet attr) {
	    super(context, attr);
	    this.context = context;
	    
	    // The digits stay invisible: the text colour is transparent, the cursor is hidden and
	    // the text scale is 0.001. onDraw shows dots in their place.
	    setTextColor(Color.TRANSPARENT);
	    setBackgroundColor(Color.TRANSPARENT);
	    setCursorVisible(false);
	    setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
	    // The length filter and the circle loop in onDraw both use maxLength, so there is one
	    // circle per allowed digit.
	    setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxLength) });
	    
        // Attribute index 0 is spacing, 1 is radius and 2 is offset, each read as whole pixels and
        // 0 when absent.
        TypedArray a = this.context.obtainStyledAttributes(attr, StyleableIds.passwordEditTextAttrs, 0, 0);
        if(null != a) {
        	radius = a.getDimensionPixelSize(1, 0);
        	spacing = a.getDimensionPixelSize(0, 0);
        	offset = a.getDimensionPixelSize(2, 0);
        	a.recycle();
        }
        // The left padding is the negative of offset, the same amount the circles are shifted
        // right by.
        setPadding(-(int)offset, 0, 0, 0);
        setTextScaleX(0.001f);
	}

	@Override
	protected void onDraw(Canvas canvas) {
	    super.onDraw(canvas);
		
		if(0 == width) {
			width = getWidth();
		}
		this.canvas = canvas;
		
		if(null == paint) {
			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
	        paint.setStrokeWidth(2);
	        paint.setStyle(Paint.Style.FILL);
		}
		
		// The count of typed characters decides how many circles from the left get the entered
		// colour.
		int fillCount = getText().toString().length();
    
        for(int i = 0; i < maxLength; i++) {
    		// Each circle takes its diameter plus one gap. With radius 10, spacing 8 and offset 4,
    		// the first centre is at 14 and the second at 4 + 30 + 8 = 42.
    		float x = offset + radius * (i * 2 + 1) + spacing * i;
    		if(i < fillCount) {
    			paint.setColor(Color.parseColor("#B306103a"));
    		} else {
    			paint.setColor(Color.parseColor("#82ffffff"));
    		}
        	// The vertical centre is half the height in integer pixels.
        	this.canvas.drawCircle(x , getHeight()/2, radius, paint); 
        }
	}
	
	public int getMaxLength() {
		return maxLength;
	}

	/**
	 * With text present, delete removes the last character, whatever the cursor position, and
	 * consumes the key. On empty text, or for any other key, the base class decides.
	 */
	@Override
	public boolean onKeyDown(int keycode, KeyEvent event) {
		boolean ret = false;
		int endIndex = getText().length();
		if (endIndex != 0 && keycode == KeyEvent.KEYCODE_DEL) {
			Log.d(tag, "KEYCODE_DEL");
			getText().delete(endIndex - 1, endIndex);
			ret = true;
		} else {
			ret = super.onKeyDown(keycode, event);
		}
		return  ret;
	}
}
