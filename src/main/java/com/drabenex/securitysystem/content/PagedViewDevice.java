/*
 * Device-control page that inflates a pull-to-refresh expandable device list, a no-devices notice
 * and a loading overlay into the full-size container, then drives them from callbacks.
 * startRefresh posts DeviceUpdateTask after 300 ms, a pull posts DeviceActionTask, and a switch
 * toggle sends a "switchPower" action through the ActionCallback. A pull and a toggle each arm a
 * six-second handler message 1 that acts as a timeout. setDevices, showNotConnected or that
 * timeout end the wait: each stops the loading overlay and decides whether the no-devices notice
 * shows. Group clicks are handled here so that only one group stays expanded, with animated expand
 * and collapse.
 */
package com.drabenex.securitysystem.content;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.drabenex.securitysystem.R;
import com.drabenex.securitysystem.util.DebugLog;
import com.drabenex.securitysystem.util.ToastHelper;
import com.drabenex.securitysystem.widget.AnimatedExpandableListView;
import com.drabenex.securitysystem.widget.PullRefreshCallback;
import com.drabenex.securitysystem.widget.RefreshableView;

import java.util.ArrayList;

public class PagedViewDevice extends PagedViewCellLayout implements
		Handler.Callback, ExpandableListView.OnGroupClickListener, ExpandableListView.OnGroupCollapseListener,
		ExpandableListView.OnGroupExpandListener, DeviceSwitchListener, PullRefreshCallback {

	private Context context = null;
	private View contentView;
	/**
	 * 可扩展的设备列表
	 */
	private AnimatedExpandableListView expandableListView = null;
	/**
	 * 可以下拉刷新的容器控件
	 */
	RefreshableView refreshableView = null;
	/**
	 * 在无设备时显示的控件
	 */
	LinearLayout noDevicesLayout = null;
	/**
	 * 加载展示容器
	 */
	private RelativeLayout loadingLayout = null;

	private ImageView loadingImage = null;


	/**
	 * 设备项列表适配器
	 */
	DeviceAdapter adapter = null;

	/**
	 * 当前展开的组项位置，无展开时为 -1
	 */
	private int expandedGroupIndex = -1;

	/**
	 * 日志打印对象
	 */
	private DebugLog logger = DebugLog.getInstance();

	/**
	 * Receives switch commands. While it is null, toggles are parsed and logged, but nothing is
	 * sent, no timeout starts and the overlay stays hidden.
	 */
	ActionCallback listener = null;

	/**
	 * Built in initAnimations on the constructing thread. handleMessage takes what 1 as the
	 * timeout and what 2 as a notice offset.
	 */
	Handler handler = null;
	private LayoutAnimationController layoutAnimation = null;
	/**
	 * Frame animation read from loadingImage's background. setLoading starts and stops it together
	 * with the overlay.
	 */
	private AnimationDrawable loadingAnimation = null;

	public PagedViewDevice(Context context) {
		this(context, null);
	}

	public PagedViewDevice(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Order matters: bindListeners and initAnimations use the views that initViews finds.
	 */
	public PagedViewDevice(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setId(R.id.content_device_control);
		this.context = context;
		initViews();
		bindListeners();
		initAnimations();
	}

	/**
	 * 初始化变量
	 */
	private void initViews() {
		// Inflated without a parent, then added as the single child, so PagedViewCellLayout sizes
		// it to the full padded area.
		contentView = LayoutInflater.from(context).inflate(R.layout.paged_device_control, null);
		expandableListView = (AnimatedExpandableListView) contentView.findViewById(R.id.elv_device_control);
		refreshableView = (RefreshableView) contentView.findViewById(R.id.refreshable_device);
		noDevicesLayout = (LinearLayout) contentView.findViewById(R.id.ll_device_no);
		loadingLayout = (RelativeLayout) contentView.findViewById(R.id.rl_device_loading);
		loadingImage = (ImageView)contentView.findViewById(R.id.img_device_loading);
		this.addView(contentView);
	}

	/**
	 * 绑定监听器
	 */
	private void bindListeners() {
		refreshableView.setListener(this);
		expandableListView.setOnGroupExpandListener(this);// 完全展开的监听器
		expandableListView.setOnGroupCollapseListener(this);// 组项折叠的监听器
		expandableListView.setOnGroupClickListener(this);// 组项被点击的监听器
	}

	/**
	 * 初始化动画
	 */
	private void initAnimations() {
		handler = new Handler(this);
		// The background is set first because loadingAnimation is read back from it and cast, so
		// the resource must yield an AnimationDrawable.
		loadingImage.setBackgroundResource(R.anim.anim_loading);
		loadingAnimation = (AnimationDrawable) loadingImage.getBackground();

		int duration = 500;
		AnimationSet set = new AnimationSet(false);
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(duration);
		set.addAnimation(animation);
		// A delay of 1.0 offsets each row's 500 ms fade-in by one full duration, so the rows
		// appear one after another.
		layoutAnimation = new LayoutAnimationController(set, 1.0f);
		expandableListView.setLayoutAnimation(layoutAnimation);
	}

	/**
	 * The guards stop a repeated call from replaying the fall-in or fall-out. Showing acts only
	 * when the overlay is hidden or the frames are stopped, and hiding acts only when either is
	 * still on.
	 */
	void setLoading(boolean isShow){
		if(isShow) {
			if (loadingLayout.getVisibility() != View.VISIBLE || !loadingAnimation.isRunning()) {
				loadingAnimation.start();
				loadingLayout.setVisibility(View.VISIBLE);
				Animation fallInAnimation = AnimationUtils.loadAnimation(context, R.anim.load_fall_in);
				loadingLayout.setAnimation(fallInAnimation);
			}
		}else{
			if(loadingLayout.getVisibility() != View.GONE || loadingAnimation.isRunning()) {
				loadingAnimation.stop();
				Animation fallOutAnimation = AnimationUtils.loadAnimation(context, R.anim.load_fall_out);
				loadingLayout.setAnimation(fallOutAnimation);
				loadingLayout.setVisibility(View.GONE);
			}
		}
	}

	public void startRefresh(){
		// Drops a pending timeout before scheduling the task.
		handler.removeMessages(1);
		handler.postDelayed(new DeviceUpdateTask(this), 300);
	}


	public void setDevices(ArrayList groupItems){
		// Data has arrived, so the pending timeout is cancelled before it can show a failure
		// toast.
		handler.removeMessages(1);
		setLoading(false);
		// 状态 2 表示正在刷新
		if (refreshableView.getState() == 2) {
			refreshableView.finishRefresh();
			this.expandableListView.setLayoutAnimation(layoutAnimation);
		}
		// A null list and an empty list are treated alike: both show the no-devices notice.
		if (groupItems != null && groupItems.size() > 0) {
			noDevicesLayout.setVisibility(View.GONE);
		} else {
			noDevicesLayout.setVisibility(View.VISIBLE);
		}
		// The adapter is created on the first call only. Later calls hand the new list to the same
		// adapter, so its action listener is set once.
		if (adapter == null) {
			adapter = new DeviceAdapter(context, groupItems);
			expandableListView.setAdapter(adapter);
			adapter.setActionListener(this);
		} else {
			adapter.setItems(groupItems);
		}
	}

	@Override
	public void onGroupExpand(int groupPosition) {
	}

	@Override
	public void onGroupCollapse(int groupPosition) {
	}

	/**
	 * 以下代码可处理在可扩展列表中的组项被点击时的事件
	 **/
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		// The clicked view's tag must be an ItemViewHolder; any other tag fails the cast.
		ItemViewHolder vh = (ItemViewHolder) v.getTag();
		logger.debug("ID == " + vh.idView.getText().toString());
		Animation collapseAnimation = AnimationUtils.loadAnimation(context, R.anim.arrow_collapse);
		Animation expandedAnimation = AnimationUtils.loadAnimation(context, R.anim.arrow_expanded);
		// Keeps only one group open. With group 1 open, a click on group 3 collapses group 1 and
		// expands group 3, and expandedGroupIndex becomes 3.
		if (expandedGroupIndex != -1 && expandedGroupIndex != groupPosition) {
			expandableListView.collapseGroupAnimated(expandedGroupIndex);
		}
		if (expandableListView.isGroupExpanded(groupPosition)) {
			adapter.setExpandedPosition(groupPosition);
			vh.arrowView.setImageResource(R.drawable.ic_arrow_down);
			vh.arrowView.setAnimation(collapseAnimation);
			expandableListView.collapseGroupAnimated(groupPosition);
			expandedGroupIndex = -1;
		} else {
			adapter.setExpandedPosition(-1);
			vh.arrowView.setAnimation(expandedAnimation);
			expandableListView.expandGroupAnimated(groupPosition);
			expandedGroupIndex = groupPosition;
		}
		// Returning true marks the click as handled, so the list does not run its own non-animated
		// expand or collapse.
		return true;
	}

	/**
	 * 列表开关的点击事件，获取开关数据，通过回调发出开关指令
	 **/
	@Override
	public void onDeviceAction(boolean isOn, ActionItem item) {
			try {
				// The item id must parse as an integer; otherwise the error is logged and no
				// command goes out. Item id "11" sends 11 when switched on and 3 when switched
				// off.
				int id = Integer.parseInt(item.getId());
				if(!isOn){// 关闭时编号减 8
					id -= 8;
				}
				logger.debug("switch ID == " + id);
				if(listener != null){
					// The timeout is armed before the call, so a reply that never comes still
					// clears the overlay after 6000 ms.
					handler.sendEmptyMessageDelayed(1, 6000);
					setLoading(true);
					listener.onAction(this, "switchPower", id);
				}
			}catch (NumberFormatException e){
				logger.error("onSwitch error:"+e.toString());
			}
	}

	/**
	 * 下拉刷新事件
	 **/
	@Override
	public void onRefresh() {
		// Arms the same 6000 ms timeout as a switch command, then posts DeviceActionTask to run
		// next on the handler's thread.
		handler.sendEmptyMessageDelayed(1, 6000);
		handler.post(new DeviceActionTask(this));
	}

	/**
	 * 滑动时移动无设备提示控件
	 */
	@Override
	public void onScroll(float distance) {
		// Only a visible notice follows the pull; a hidden one keeps its offset.
		if(noDevicesLayout.getVisibility() == View.VISIBLE){
			noDevicesLayout.setTranslationY(distance);
		}
	}

	/**
	 * 放手时回弹已移动的距离
	 */
	@Override
	public void onPullRelease() {
		// TranslationAnimTask runs on a new thread, not on the handler's thread.
		new Thread(new TranslationAnimTask(this)).start();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what){
			case 1:
				// Timeout: the wait ends as in setDevices, but with a failure toast, and the
				// notice is hidden only if the adapter already holds at least one group.
				setLoading(false);
				refreshableView.finishRefresh();
				new ToastHelper(context, context.getString(R.string.timeout_failed));
				if(adapter != null && adapter.getGroupCount() > 0){
					noDevicesLayout.setVisibility(View.GONE);
				}else{
					noDevicesLayout.setVisibility(View.VISIBLE);
				}
				break;
			case 2:
				try {
					// The offset is read through the string form of msg.obj, which must be a whole
					// number. "24" moves the notice 24 px, while "24.5" throws and is ignored.
					int distance = Integer.parseInt(String.valueOf(msg.obj));
					noDevicesLayout.setTranslationY(distance);
				}catch (NumberFormatException e){
				}
				break;
			default:
				break;
		}
		// Returning false lets the Handler also pass the message to its own handleMessage.
		return false;
	}

	/**
	 * No house is connected: ends the refresh and loading under way and says so.
	 */
	public void showNotConnected() {
		handler.removeMessages(1);
		setLoading(false);
		refreshableView.finishRefresh();
		// Uses the same visibility rule as the timeout case.
		noDevicesLayout.setVisibility(adapter != null && adapter.getGroupCount() > 0 ? View.GONE : View.VISIBLE);
		new ToastHelper(context, context.getString(R.string.house_not_connected));
	}

	public void setListener(ActionCallback listener) {
		this.listener = listener;
	}
}
