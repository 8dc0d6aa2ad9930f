/*
 * Security-state page. A square status panel shows disarmed, armed or at home, three buttons send
 * a "switchHouseSecState" command through the ActionCallback, and a pull-down spinner shows
 * progress. Handler messages tie the steps together: 1 shows the spinner, 3 is a six-second
 * timeout armed by each pull or command, and 2 ends a refresh still in state 2 by starting
 * SystemSlideTask. A command stores its target in pendingState, which onSystemResult shows on
 * success, while applyState shows a state it is given directly.
 */
package com.drabenex.securitysystem.content;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabenex.securitysystem.R;
import com.drabenex.securitysystem.util.DebugLog;
import com.drabenex.securitysystem.util.ToastHelper;
import com.drabenex.securitysystem.widget.PullRefreshCallback;
import com.drabenex.securitysystem.widget.RefreshableView;

public class PagedViewSystem extends PagedViewCellLayout implements Handler.Callback, View.OnClickListener, PullRefreshCallback{

	private Context context = null;
	private View contentView;
	/**
	 * 可下拉的容器控件
	 */
	RefreshableView refreshableView = null;

	private TextView statusText = null;
	private ImageView armImage = null;
	private ImageView disarmImage = null;
	private ImageView homeImage = null;
	ImageView refreshImage = null;

	private Handler handler = null;
	private SystemSlideTask refreshTask = null;
	private Animation rotateAnimation = null;

	/**
	 * Resting spinner offset, negative and twice pull_refresh_distance. It is set in
	 * initAnimations and is the base for onScroll.
	 */
	float pullOffset = 0;
	private DebugLog logger = DebugLog.getInstance();

	ActionCallback listener = null;

	/**
	 * Target of the last command: 0 disarm, 1 arm, 2 at home, or -1 for a click from another view.
	 */
	private int pendingState = -1;

	public PagedViewSystem(Context context) {
		this(context, null);
	}

	public PagedViewSystem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@SuppressWarnings("SuspiciousNameCombination")
	public PagedViewSystem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setId(R.id.content_system_control);
		this.context = context;
		initViews();
		bindListeners();
		initAnimations();
	}

	/**
	 * 初始化变量
	 */
	private void initViews() {
		contentView = LayoutInflater.from(context).inflate(R.layout.paged_system_control, null);
		refreshableView = (RefreshableView) contentView.findViewById(R.id.refreshable_system);
		statusText = (TextView) contentView.findViewById(R.id.tv_system_status);
		armImage = (ImageView) contentView.findViewById(R.id.img_system_arm);
		disarmImage = (ImageView) contentView.findViewById(R.id.img_system_disarm);
		homeImage = (ImageView) contentView.findViewById(R.id.img_system_home);
		refreshImage = (ImageView) contentView.findViewById(R.id.img_system_refresh);

		int space = getResources().getDimensionPixelSize(R.dimen.system_status_margin);
		// The status panel is square, its side being the screen width less the margin on both
		// sides: a 1080 px screen with a 40 px margin gives 1000 by 1000.
		int width = getResources().getDisplayMetrics().widthPixels - space * 2;

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
		statusText.setLayoutParams(params);
		this.addView(contentView);
	}


	/**
	 * 绑定监听器
	 */
	private void bindListeners() {
		refreshableView.setListener(this);
		armImage.setOnClickListener(this);
		disarmImage.setOnClickListener(this);
		homeImage.setOnClickListener(this);
	}

	private void initAnimations(){
		handler = new Handler(this);
		rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_system_refreshing);
		// The dimension is doubled and negated: a 60 px distance parks the spinner at -120, above
		// its place.
		pullOffset = -getResources().getDimensionPixelSize(R.dimen.pull_refresh_distance) * 2;
		refreshImage.setTranslationY(pullOffset);
	}

	/**
	 * Any value other than 0, 1 or 2, such as -1, keeps the defaults: no icon (resource 0), the
	 * unknown background and empty text.
	 */
	private void updateStatus(int status){
		int iconRes = 0;
		int bgRes = R.drawable.bg_status_unknown;
		String statusStr = "";
		switch (status){
			case 0:// 撤防
				iconRes = R.drawable.ic_status_disarm;
				bgRes = R.drawable.bg_status_disarm;
				statusStr = context.getString(R.string.disarm);
				break;
			case 1:// 布防
				iconRes = R.drawable.ic_status_arm;
				bgRes = R.drawable.bg_status_arm;
				statusStr = context.getString(R.string.arm);
				break;
			case 2:// 在家
				iconRes = R.drawable.ic_status_home;
				bgRes = R.drawable.bg_status_home;
				statusStr = context.getString(R.string.at_home);
				break;
		}

		statusText.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
		statusText.setBackgroundResource(bgRes);
		statusText.setText(statusStr);
	}

	public void startRefresh(){
		// Drops a pending timeout; 300 ms later, message 2 ends the refresh if it is still in
		// state 2.
		handler.removeMessages(3);
		handler.sendEmptyMessageDelayed(2, 300);
	}

	private void startSyncTask(float distance){
		// Only one slide task runs at a time; a call while one is pending or running does nothing.
		if (refreshTask == null || refreshTask.getStatus() == AsyncTask.Status.FINISHED) {
			refreshTask = new SystemSlideTask(this);
			refreshTask.execute(distance);
		}
	}

	@Override
	public void onClick(View v) {
		if(listener != null) {
			// 状态 3 表示刷新完成，2 表示正在刷新
			if (refreshableView.getState() != 3) {
                new ToastHelper(context, context.getString(R.string.refreshing));
            }else{
				// Marks the view as refreshing, so a second tap is refused with a toast until the
				// state leaves 2, and arms the 6000 ms timeout.
				refreshableView.setState(2);
				handler.sendEmptyMessageDelayed(3, 6000);
				switch (v.getId()){
					case R.id.img_system_home:
						pendingState = 2;
						listener.onAction(this, "switchHouseSecState", 2);
						break;
					case R.id.img_system_arm:
						pendingState = 1;
						listener.onAction(this, "switchHouseSecState", 1);
						break;
					case R.id.img_system_disarm:
						pendingState = 0;
						listener.onAction(this, "switchHouseSecState", 0);
						break;
					default:
						pendingState = -1;
						break;
				}
				// The spinner is brought back to its place and spun for the wait, even for a click
				// from an unlisted view that sends nothing.
				refreshImage.clearAnimation();
				refreshImage.setTranslationY(0);
				refreshImage.startAnimation(rotateAnimation);
			}
		}
	}

	@Override
	public void onRefresh() {
		// Message 1 starts the spinner, message 3 is the timeout, and SecStateQueryTask is queued
		// after them on the handler's thread.
		handler.sendEmptyMessage(1);
		handler.sendEmptyMessageDelayed(3, 6000);
		handler.post(new SecStateQueryTask(this));
	}

	@Override
	public void onScroll(float distance) {
		logger.debug("Scroll distance == " + distance );
        // Example with pullOffset -120: distance 30 gives -60 and a 300 degree turn; distance 80
        // gives 40, which is clamped to 0, so the spinner never goes below its place.
        float transY = pullOffset + (2 * distance);
		float rotate = distance * 10;
        transY= (transY > 0 ? 0 : transY);
		refreshImage.setTranslationY(transY);
		refreshImage.setRotation(rotate);
	}

	@Override
	public void onPullRelease() {
		refreshImage.clearAnimation();
		// The spinner's current offset becomes the start value of SystemSlideTask.
		startSyncTask(refreshImage.getTranslationY());
	}

	@Override
	public boolean handleMessage(Message msg) {

		switch (msg.what){
			case 1:
				refreshImage.setTranslationY(0);
				refreshImage.setAnimation(rotateAnimation);
				break;
			case 2:
				// Ignored unless the view is still in state 2. Otherwise the timeout is cancelled
				// and SystemSlideTask starts from offset 0.
				if(refreshableView.getState() == 2) {
					handler.removeMessages(3);
					refreshImage.clearAnimation();
					startSyncTask(0);
				}
				break;
			case 3:
				logger.error("Test 11111");
				// A timeout counts only while refreshing: it shows a failure toast, then ends the
				// refresh through message 2.
				if(refreshableView.getState() == 2) {
					new ToastHelper(context, context.getString(R.string.timeout_failed));
					handler.sendEmptyMessage(2);
				}
				break;
			default:
				break;
		}
		return false;
	}

	public void onSystemResult(boolean result){
		// The refresh ends whether or not the command worked. On success, the state shown is the
		// one stored by the click that sent it.
		handler.sendEmptyMessage(2);
		if(result){
			updateStatus(pendingState);
		}else{
			new ToastHelper(context, context.getString(R.string.get_system_failed));
		}
	}

	public void applyState(int state){
		// Unlike onSystemResult, the state shown comes from the argument, not from pendingState.
		handler.sendEmptyMessage(2);
		updateStatus(state);
	}

	/**
	 * No house is connected: ends the refresh or command under way and says so.
	 */
	public void showNotConnected() {
		// Cancels the timeout so that no failure toast follows, then ends the refresh at once.
		handler.removeMessages(3);
		handler.sendEmptyMessage(2);
		new ToastHelper(context, context.getString(R.string.house_not_connected));
	}

	public void setListener(ActionCallback listener) {
		this.listener = listener;
	}
}
