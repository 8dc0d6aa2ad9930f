package com.drabenex.securitysystem.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabenex.securitysystem.R;

/**
 * Title bar of a sub-screen: a back button and the title given as android:text in the layout.
 */
public class TitleView extends RelativeLayout implements View.OnClickListener {

	private OnBackListener onBackListener;

	public TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_title, this, true);
		// Reads the standard android:text attribute from the layout. With none set, the title
		// stays empty.
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.text});
		((TextView) findViewById(R.id.tv_title)).setText(a.getText(0));
		a.recycle();
		// A background given in the layout wins over the default color.
		if (getBackground() == null) {
			setBackgroundResource(R.color.system_ui_color);
		}
		findViewById(R.id.ib_title_back).setOnClickListener(this);
	}

	public void setOnBackListener(OnBackListener listener) {
		onBackListener = listener;
	}

	@Override
	public void onClick(View v) {
		if (onBackListener != null) {
			onBackListener.onBack();
		}
	}
}
