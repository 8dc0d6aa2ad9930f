/*
 * Shows the outcome of a scan passed in by CaptureActivity. showResult picks the icon, message and
 * next-step label from the ScanResult code and stores that code as the control text's tag.
 * navigateNext reads the tag back to open RenameActivity for a new house or CaptureActivity to
 * scan again, then closes this screen. In debug mode, repeated taps on the result text reveal the
 * device id, with the count kept in that text's tag.
 */
package com.drabenex.securitysystem.menu;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.drabenex.securitysystem.R;
import com.drabenex.securitysystem.SecurityApplication;
import com.drabenex.securitysystem.base.BaseActivity;
import com.drabenex.securitysystem.database.HouseData;
import com.drabenex.securitysystem.settings.RenameActivity;
import com.drabenex.securitysystem.util.AppUtil;
import com.drabenex.securitysystem.util.DebugLog;
import com.drabenex.securitysystem.util.DeviceIdFormatter;
import com.drabenex.securitysystem.util.PreferenceHelper;
import com.drabenex.securitysystem.widget.SlidingFinishLayout;
import com.drabenex.securitysystem.widget.TitleView;

public class ScanResultActivity extends BaseActivity implements
		Handler.Callback,
		View.OnClickListener {
	private SlidingFinishLayout finishLayout = null;
	private TitleView titleView = null;
	private TextView resultTextView;
	private TextView controlTextView;
	private HouseData houseData = null;
	private Handler handler = null;
	private DebugLog logger = DebugLog.getInstance();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_scan_result);
		bindViews();
		setListeners();
		showResult();
	}
	
	private void bindViews() {
		finishLayout = (SlidingFinishLayout) this.findViewById(R.id.finish_scan_result);
		titleView = (TitleView) this.findViewById(R.id.title_scan_result);
		resultTextView = (TextView) this.findViewById(R.id.tv_scan_result);
		controlTextView = (TextView) this.findViewById(R.id.tv_result_ctrl);
	}
	
	private void setListeners() {
		// 增加回调侦听
		finishLayout.setOnFinishListener(new ScanResultFinishListener(this));
		titleView.setOnBackListener(new ScanResultBackListener(this));
		resultTextView.setOnClickListener(this);
		controlTextView.setOnClickListener(this);
	}
	
	private void showResult() {
		handler = new Handler(this);
		Bundle extras = getIntent().getExtras();
		// With no code given, the failure branch is taken.
		int scanResult = extras.getInt("ScanResult", CaptureActivity.HOUSE_DATA_FAILED);
		if (CaptureActivity.HOUSE_DATA_ADDED == scanResult) {
			// A successful add must also carry the house as a parcel; if it is missing, the
			// failure view is shown.
			houseData = extras.getParcelable("HouseData");
			if (houseData == null) {
				logger.error("Get HouseData Failed!!");
				scanResult = CaptureActivity.HOUSE_DATA_FAILED;
			} else {
				PreferenceHelper preference = new PreferenceHelper(this);
				// The new house becomes the selected one, keyed by its QR text.
				preference.putString("SecurityPhone", "SelectedHouseID", houseData.getQrInfo());
			}
		}
		
		switch (scanResult) {
			case CaptureActivity.HOUSE_QR_PATTERN:
			case CaptureActivity.HOUSE_DATA_FAILED:
				resultTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_scan_qr_failed, 0, 0);
				resultTextView.setText(getString(R.string.add_house_failed));
				controlTextView.setText(getString(R.string.re_scan_qr));
				// navigateNext reads this tag back as an int to choose the next screen.
				controlTextView.setTag(CaptureActivity.HOUSE_DATA_FAILED);
				break;
			case CaptureActivity.HOUSE_DATA_EXISTS:
				resultTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_scan_qr_failed, 0, 0);
				resultTextView.setText(getString(R.string.add_house_added));
				controlTextView.setText(getString(R.string.re_scan_qr));
				controlTextView.setTag(CaptureActivity.HOUSE_DATA_EXISTS);
				break;
			case CaptureActivity.HOUSE_DATA_ADDED:
				resultTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_scan_qr_success, 0, 0);
				resultTextView.setText(getString(R.string.add_house_success));
				controlTextView.setText(getString(R.string.go_revise_name));
				controlTextView.setTag(CaptureActivity.HOUSE_DATA_ADDED);
				break;
		default:
			break;
		}
		// The result text's tag counts debug taps for handleDebugTap.
		resultTextView.setTag(0);
	}
	
	private void navigateNext() {
		try {
			// String.valueOf turns an unset tag into "null", which parseInt rejects; the error is
			// logged and finally still closes the screen.
			int nextOption = Integer.parseInt(String.valueOf(controlTextView.getTag()));
			Intent intent = new Intent();
			// Only a newly added house goes on to renaming; failed, duplicate and malformed
			// results lead back to the scanner.
			if (CaptureActivity.HOUSE_DATA_ADDED == nextOption) {
				Bundle bundle = new Bundle();
				intent.setClass(this, RenameActivity.class);
				bundle.putParcelable("HouseData", houseData);
				intent.putExtras(bundle); 
			} else {
				intent.setClass(this, CaptureActivity.class);
			}
			this.startActivityWithTransition(intent);
		} catch (NumberFormatException e) {
			logger.error("NumberFormatException error == " + e.toString());
		} finally {
			finish();
		}
	}
	
	/**
	 * Debug only, on a result with a house: five taps within a second of each other replace the
	 * control text with the device id. Each tap re-arms a 1 s message that resets the count.
	 */
	private void handleDebugTap() {
		// Re-sending message 1 moves the reset to one second after the latest tap, so the count
		// survives only taps less than a second apart.
		handler.removeMessages(1);
		handler.sendEmptyMessageDelayed(1, 1000);
		int counter = AppUtil.parseInt(resultTextView.getTag().toString());
		// The tag starts at 0 and grows by one per tap, reaching 5 on the fifth tap, so the sixth
		// tap shows the id and resets the count.
		if (counter >= 5) {
			handler.removeMessages(1);
			resultTextView.setTag(0);
			// If formatting gives an empty string, the raw QR text is shown instead.
			if ("".equals(DeviceIdFormatter.formatDeviceId(houseData.getQrInfo())))
				controlTextView.setText(houseData.getQrInfo());
			else
				controlTextView.setText(DeviceIdFormatter.formatDeviceId(houseData.getQrInfo()));
		} else {
			counter++;
			resultTextView.setTag(counter);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_scan_result:
				// houseData is set only for a successful add, so handleDebugTap can read it
				// without another null check.
				if (SecurityApplication.debugEnabled && houseData != null) {
					handleDebugTap();
				}
				break;
			case R.id.tv_result_ctrl:
				navigateNext();
				break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			resultTextView.setTag(0);
			break;

		default:
			break;
		}
		// Returning false lets the Handler's own handleMessage run too.
		return false;
	}
}
