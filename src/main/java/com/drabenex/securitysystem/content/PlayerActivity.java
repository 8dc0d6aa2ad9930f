/*
 * Shows live video from one of two cameras full screen. Frames arrive through onFrame, which
 * stores the bitmap and posts messages. handleMessage then applies those messages to the views by
 * message code, on the thread that created the Handler in onCreate. A three-page pager keeps the
 * live frame on the middle page and the other camera's last frame on both side pages. Swiping off
 * the middle page swaps the two bitmaps and, one second later, resets the pager and, while
 * playing, selects the other camera. Camera and play state arrive as intent extras and return as
 * the result in onBackPressed, which also stores both cameras' frames in the model's cache.
 */
package com.drabenex.securitysystem.content;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabenex.securitysystem.FrameCallback;
import com.drabenex.securitysystem.R;
import com.drabenex.securitysystem.SecurityApplication;
import com.drabenex.securitysystem.SecurityModel;
import com.drabenex.securitysystem.base.BaseActivity;
import com.drabenex.securitysystem.util.AppUtil;
import com.drabenex.securitysystem.util.BitmapUtil;
import com.drabenex.securitysystem.util.DebugLog;
import com.drabenex.securitysystem.util.ToastHelper;
import com.drabenex.securitysystem.widget.PlayerPager;

import java.util.ArrayList;

public class PlayerActivity extends BaseActivity implements Handler.Callback, ViewPager.OnPageChangeListener, View.OnClickListener, FrameCallback {

    /**
     * These are the pager's pages: playerTwo, the middle page, shows the current camera, and
     * playerOne and playerThree both show spareBitmap.
     */
    private FitImageView playerOne, playerTwo, playerThree;
    // 播放按钮
    private ImageButton playButton, minButton, resolutionButton, captureButton;
    // 视频放大区域
    private PlayerPager playerPager = null;
    // 覆盖区域
    private View interceptView = null;
    // 控制条
    private RelativeLayout controlBar = null;
    // 摄像头名称
    TextView cameraNameText = null;
    // 加载进度条
    private ImageView loadingView = null;
    // 状态文字显示
    private TextView fpsText = null;
    // 菜单列表控件
    private ListView menuList = null;
    // 菜单适配器
    private PlayerMenuAdapter menuAdapter = null;
    private AnimationDrawable loadingAnimation = null;
    // 视频区域适配器
    private ViewPagerAdapter pagerAdapter = null;
    // 消息处理
    Handler handler = null;
    /**
     * Supplies the connection used to select cameras, start and stop receiving and switch
     * resolution, and the frame cache read at start and written on back. It is set to null in
     * onDestroy.
     */
    private SecurityModel model = null;
    // 当前帧图片
    Bitmap frameBitmap = null;
    // 交换用临时图片
    private Bitmap swapBitmap = null;
    // 备用帧图片
    private Bitmap spareBitmap = null;
    // 播放状态
    private boolean playing = false;
    // 等待帧标识
    private boolean awaitingFrame = false;
    // 菜单列表
    private ArrayList<PlayerMenuItem> menuItems = null;
    // 当前摄像机
    private int cameraIndex = -1;
    // 状态文字
    private String statusText = "";
    //日志
    private DebugLog logger = DebugLog.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isProtected = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        // 获取模型实例
        model = ((SecurityApplication) getApplication()).attachVideoListener(this);
        // 设置保持屏幕常亮属性
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initViews();
        bindListeners();
        initPlayers();
    }

    private void initViews() {
        playerPager = (PlayerPager) findViewById(R.id.vp_player);
        interceptView = findViewById(R.id.view_player_intercept);
        controlBar = (RelativeLayout) findViewById(R.id.rl_player_control);
        playButton = (ImageButton) findViewById(R.id.ib_player_play);
        resolutionButton = (ImageButton) findViewById(R.id.ib_player_resolution);
        minButton = (ImageButton) findViewById(R.id.ib_player_min);
        captureButton = (ImageButton) findViewById(R.id.ib_player_capture);
        cameraNameText = (TextView) findViewById(R.id.tv_player_name);
        loadingView = (ImageView) findViewById(R.id.img_player_loading);
        fpsText = (TextView) findViewById(R.id.tv_player_frame);
        menuList = (ListView) findViewById(R.id.lv_player_menu);
        // The pages are built in code and given resource ids so that onClick can tell playerTwo
        // apart.
        playerTwo = new FitImageView(PlayerActivity.this);
        playerOne = new FitImageView(PlayerActivity.this);
        playerThree = new FitImageView(PlayerActivity.this);
        playerOne.setId(R.id.player_one);
        playerTwo.setId(R.id.player_two);
        playerThree.setId(R.id.player_three);

    }

    private void bindListeners() {
        // 绑定滑动切换事件监听器
        playerPager.setOnPageChangeListener(this);
        // 绑定点击事件监听器
        interceptView.setOnClickListener(this);
        playButton.setOnClickListener(this);
        minButton.setOnClickListener(this);
        resolutionButton.setOnClickListener(this);
        captureButton.setOnClickListener(this);
        playerTwo.setOnClickListener(this);
    }

    private void initPlayers() {
        // The Handler is created on the thread running onCreate, so every message below is handled
        // on that thread.
        handler = new Handler(this);
        // 获取加载动画实例
        loadingAnimation = (AnimationDrawable) loadingView.getBackground();
        // 初始化PagerAdapter
        ArrayList<FitImageView> playerViews = new ArrayList<FitImageView>();
        playerViews.add(playerOne);
        playerViews.add(playerTwo);
        playerViews.add(playerThree);

        pagerAdapter = new ViewPagerAdapter(this, playerViews);
        playerPager.setAdapter(pagerAdapter);
        // Starts on the middle page without animation. onPageSelected ignores page 1, so this
        // switches no camera.
        playerPager.setCurrentItem(1, false);

        // The resolution button's tags store player state: the resolution icon shown, and the last
        // width and height applied. Width and height start at 0, so the first call to
        // applyVideoSize always lays out the pages.
        resolutionButton.setTag(R.id.player_resolution, 1);
        resolutionButton.setTag(R.id.player_width, 0);
        resolutionButton.setTag(R.id.player_height, 0);

        // Lays out for 640 x 480 until the first frame reports its own size.
        applyVideoSize(640, 480);

        // 初始化视频信息
        readIntentState();
    }

    /**
     * 根据图片尺寸调整图片缩放比例和方式
     *
     * @param width
     *            图片宽度
     * @param height
     *            图片高度
     */
    private void applyVideoSize(int width, int height) {
        // Padding is recomputed only when the size differs from the one stored in the tags, so a
        // run of frames of one size costs only this comparison.
        if (AppUtil.parseInt(resolutionButton.getTag(R.id.player_width).toString()) != width
                || AppUtil.parseInt(resolutionButton.getTag(R.id.player_height).toString()) != height) {
            logger.debug("Player Change!! width == " + width + ":: height == " + height);
            resolutionButton.setTag(R.id.player_width, width);
            resolutionButton.setTag(R.id.player_height, height);
            // 屏幕显示区域宽度、高度
            int realWidth = getResources().getDisplayMetrics().widthPixels;
            int realHeight = getResources().getDisplayMetrics().heightPixels;
            // 计算横向、纵向缩放比率
            float widthScale = (float) (realWidth - 20) / width;
            // Each scale is how far the frame could grow to fit the screen less a 10-pixel margin
            // on each side; the smaller scale limits the size.
            float heightScale = (float) (realHeight - 20) / height;
            // 横向比例小于纵向比例时计算TOP、BOTTOM的Padding值，反之计算LEFT、RIGHT的PADDING值
            if (widthScale < heightScale) {
                // Here the width limits the size, so the top and bottom padding centre the frame
                // vertically while the sides keep 10 px.
                int padding = (realHeight - (int) (height * widthScale)) / 2;
                playerOne.setPadding(10, padding, 10, padding);
                playerTwo.setPadding(10, padding, 10, padding);
                playerThree.setPadding(10, padding, 10, padding);
            } else {
                // Example: a 1280 x 720 screen and a 640 x 480 frame give widthScale 1260 / 640 =
                // 1.97 and heightScale 700 / 480 = 1.46. This branch then pads left and right by
                // (1280 - 933) / 2 = 173 px. Because FIT_XY stretches the frame into what the
                // padding leaves, the frame keeps its 4:3 shape.
                int padding = (realWidth - (int) (width * heightScale)) / 2;
                playerOne.setPadding(padding, 10, padding, 10);
                playerTwo.setPadding(padding, 10, padding, 10);
                playerThree.setPadding(padding, 10, padding, 10);
            }
        }
    }

    /**
     * 更新状态文字显示
     */
    private void updateStatusText() {

        // The text always ends in " fps"; only its visibility depends on whether statusText is
        // empty, which onFrame makes it when debug output is off.
        fpsText.setText(String.format("%s fps", statusText));
        // 根据状态文字，设置显示/隐藏
        if ("".equals(statusText)) {
            if (fpsText.getVisibility() != View.GONE) {
                fpsText.setVisibility(View.GONE);
            }
        } else {
            if (fpsText.getVisibility() != View.VISIBLE) {
                fpsText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 读取并设置视频播放状态
     */
    private void readIntentState() {
        // Expects extras holding a PlayerStatus array with entries for both cameras. Player, the
        // camera shown, defaults to 0 and must be 0 or 1.
        Bundle bundle = getIntent().getExtras();
        int whichPlayer = bundle.getInt("Player", 0);
        int[] videoState = bundle.getIntArray("PlayerStatus");
        logger.debug("Camera1 == " + videoState[0] + "::Camera2 == " + videoState[1]);
        // 设置摄像机名称
        setCameraName(whichPlayer);
        // 初始化视频缓存
        if (whichPlayer == 0) {
            // Cached frames are indexed by camera: the chosen camera's frame goes to the middle
            // page, and the other camera's frame goes to both side pages.
            frameBitmap = model.getCachedFrames()[0];
            spareBitmap = model.getCachedFrames()[1];
        } else {
            frameBitmap = model.getCachedFrames()[1];
            spareBitmap = model.getCachedFrames()[0];
        }
        // 设置视频区域图片
        playerOne.setImageBitmap(spareBitmap);
        playerTwo.setImageBitmap(frameBitmap);
        playerThree.setImageBitmap(spareBitmap);
        // 根据状态设置UI
        if (videoState[whichPlayer] == 1) {
            // 播放状态时
           startPlayback();
            // startPlayback sets playing and the play icon; the loading animation it shows is
            // hidden again at once.
            showLoading(false);
            // SecurityActivity.onPlayerOpen stopped the video of this camera: restart it here.
            model.getConnection().startReceiving();
        } else {
            // 暂停状态时
            playing = false;
        }
    }

    /**
     * The displayed name is the only record of the current camera. Text equal to camera_two gives
     * 1, and anything else, an empty name included, gives 0.
     */
    private int getCameraIndex() {
        return cameraNameText.getText().toString().equals(getString(R.string.camera_two)) ? 1 : 0;
    }

    /**
     * 设置摄像头名称
     *
     * @param which
     *            摄像头索引
     */
    private void setCameraName(int which) {
        // The text changes only when the index differs from the one read back from the text; a
        // value of which other than 0 or 1 sets an empty name.
        if (which != getCameraIndex()) {
            String camName = "";
            switch (which) {
                case 0:
                    camName = getString(R.string.camera_one);
                    break;
                case 1:
                    camName = getString(R.string.camera_two);
                    break;
            }
            cameraNameText.setText(camName);
        }
    }

    /**
     * 切换到播放状态
     */
    private void startPlayback() {
        // Used on every entry into playing. It shows the loading animation until a refresh in
        // message 2 or onCameraSelected hides it.
        playing = true;
        showLoading(true);
        playButton.setImageResource(R.drawable.ic_player_play);
    }

    /**
     * 切换动画显示
     *
     * @param show
     *            true/显示,false/隐藏
     */
    private void showLoading(boolean show) {
        // The visibility checks keep start and stop from running twice on the animation.
        if (show) {
            if (loadingView.getVisibility() != View.VISIBLE) {
                loadingView.setVisibility(View.VISIBLE);
                loadingAnimation.start();
            }
        } else {
            if (loadingView.getVisibility() != View.GONE) {
                loadingAnimation.stop();
                loadingView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 显示/隐藏控制条
     *
     * @param show
     *            true/显示,false/隐藏
     */
    private void showControls(boolean show) {
        // Showing animates only when the bar is hidden; hiding always applies the out animations,
        // even to a bar that is already gone.
        if (show) {
            Animation barIn = AnimationUtils.loadAnimation(this, R.anim.player_bar_in);
            Animation textIn = AnimationUtils.loadAnimation(this, R.anim.player_text_in);
            if (controlBar.getVisibility() != View.VISIBLE) {
                controlBar.setVisibility(View.VISIBLE);
                cameraNameText.setVisibility(View.VISIBLE);
                controlBar.setAnimation(barIn);
                cameraNameText.setAnimation(textIn);
            }
        } else {
            Animation barOut = AnimationUtils.loadAnimation(this, R.anim.player_bar_out);
            Animation textOut = AnimationUtils.loadAnimation(this, R.anim.player_text_out);
            controlBar.setAnimation(barOut);
            controlBar.setVisibility(View.GONE);
            cameraNameText.setAnimation(textOut);
            cameraNameText.setVisibility(View.GONE);
        }
    }

    /**
     * 截图处理
     */
    private void captureScreenshot() {
        // 截图
        if (frameBitmap != null) {
            // Runs PlayerSnapshotTask, passing this activity, on a new thread; nothing runs until
            // a frame has been stored.
            new Thread(new PlayerSnapshotTask(this)).start();
        }
    }

    /**
     * 获取播放器当前帧图片
     *
     * @return 当前帧图片
     */
    public Bitmap getPlayerOneFrame() {
        Bitmap bitmap = null;
        try {
            // Any failure, including a page with no drawable, yields null instead of an exception;
            // getPlayerTwoFrame works the same way.
            bitmap = BitmapUtil.drawableToBitmap(playerOne.getDrawable());
        } catch (NullPointerException e) {
        } catch (Exception e) {
        }
        return bitmap;
    }

    /**
     * 获取播放器当前帧图片
     *
     * @return 当前帧图片
     */
    public Bitmap getPlayerTwoFrame() {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapUtil.drawableToBitmap(playerTwo.getDrawable());
        } catch (NullPointerException e) {
        } catch (Exception e) {
        }
        return bitmap;
    }

    @Override
    public void onBackPressed() {
        // Both entries start at 0. Only the current camera is marked 1, and only while playing.
        int[] videoState = new int[2];
        // 获取当前摄像机
        int whichPlayer = getCameraIndex();
        // 保存播放状态
        if (playing) {
            videoState[whichPlayer] = 1;
        }
        // 保存视频状态及当前摄像机
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("Player", whichPlayer);
        bundle.putIntArray("PlayerStatus", videoState);
        logger.debug("whichPlayer == " + whichPlayer);
        logger.debug("Camera1 == " + videoState[0] + "::Camera2 == " + videoState[1]);
        intent.putExtras(bundle);
        // 设置视频缓存
        if (whichPlayer == 0) {
            // The cache stays indexed by camera. With camera 0 current, its frame is on playerTwo
            // and camera 1's frame is on playerOne; the reverse holds for camera 1.
            model.setCachedFrames(new Bitmap[] { getPlayerTwoFrame(), getPlayerOneFrame() });
        } else {
            model.setCachedFrames(new Bitmap[] { getPlayerOneFrame(), getPlayerTwoFrame() });
        }
        // 返回消息
        setResult(32, intent);
        // The result and the cache must be set before this call finishes the activity. The min
        // button also reaches here through onClick.
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending switch messages 5 and 6 are dropped, because message 5 would call the model,
        // which is released and nulled next.
        handler.removeMessages(5);
        handler.removeMessages(6);
        // 释放SDK资源
        model.release();
        model = null;
    }

    @Override
    public void onFrame(int cameraIndex, int encryption, Bitmap frame, int resolution, int maxFrameRate, int frameRate) {
        if (SecurityApplication.debugEnabled) {
            // The status text is built only when SecurityApplication.debugEnabled is set. An
            // encryption value of 1 reads as Encryption, and any other value reads as No
            // Encryption.
            String encryptOrNotString = "No Encryption";
            if (1 == encryption) {
                encryptOrNotString = "Encryption";
            }
            // Values under 10 get a leading zero. For example, frame rate 7 and maximum 12 give "No
            // Encryption 07:12".
            if (maxFrameRate < 10 && frameRate < 10) {
                statusText = String.format("%s 0%d:0%d", encryptOrNotString, frameRate, maxFrameRate);
            } else if (maxFrameRate < 10) {
                statusText = String.format("%s %d:0%d", encryptOrNotString, frameRate, maxFrameRate);
            } else if (frameRate < 10) {
                statusText = String.format("%s 0%d:%d", encryptOrNotString, frameRate, maxFrameRate);
            } else {
                statusText = String.format("%s %d:%d", encryptOrNotString, frameRate, maxFrameRate);
            }
        } else {
            statusText = "";
        }
        // 判断帧数据可用性及播放状态
        if (frame != null && playing && minButton.isEnabled()) {
            // 保存当前摄像机和帧数据
            this.cameraIndex = cameraIndex;
            // Only reached while playing and with minButton enabled. onPageSelected disables it
            // during a camera switch, so frames arriving mid-switch are dropped.
            frameBitmap = frame;
            // 更新视频区域
            if (awaitingFrame) {
                // For one second after a camera selection, refreshes are delayed. The first
                // refresh to run clears awaitingFrame and removes the other pending refreshes, so
                // later frames refresh at once.
                handler.sendEmptyMessageDelayed(2, 1000);
            } else {
                handler.sendEmptyMessage(2);
            }
            // The resolution travels as the message object and is parsed back from its string form
            // in message 4.
            handler.obtainMessage(4, resolution).sendToTarget();
        }
    }

    @Override
    public void onCameraSelected(int camera) {
        // Reports from the connection are ignored while paused.
        if (playing) {
            // 播放时确保接收已启动
            if (!model.getConnection().isReceiving()) {
                // onPageSelected stops receiving on a swipe, so this restarts it while playing.
                model.getConnection().startReceiving();
            }
            // 更新摄像机Title
            showLoading(false);
            // Hides the loading animation and shows the reported camera's name.
            setCameraName(camera);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Nothing to do
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Nothing to do
    }

    @Override
    public void onPageSelected(int position) {
        logger.debug("selected position == " + position);
        // Page 1 is the middle page, so only a swipe to page 0 or 2 switches camera; the reset to
        // page 1 in message 5 lands here without effect.
        if (position != 1) {
            // 停止接收
            minButton.setEnabled(false);
            // Receiving stays stopped and the min button stays disabled until message 5; the
            // intercept view blocks further swipes until message 6.
            model.getConnection().stopReceiving();
            // 手势拦截处理
            interceptView.setVisibility(View.VISIBLE);
            // 切换摄像机视频图片
            handler.removeMessages(2);
            // While playing, the loading animation shows again until the new camera's first
            // refresh.
            if (playing) {
                // 切换UI状态
                startPlayback();
            }
            // After the swap, frameBitmap holds the other camera's last frame and spareBitmap
            // holds the frame just shown.
            swapBitmap = frameBitmap;
            frameBitmap = spareBitmap;
            spareBitmap = swapBitmap;
            // The rest of the switch waits one second, in message 5.
            handler.sendEmptyMessageDelayed(5, 1000);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.player_two:
            case R.id.view_player_intercept:
                // Tapping the middle page or the intercept overlay toggles the control bar.
                showControls(controlBar.getVisibility() == View.GONE);
                break;
            case R.id.ib_player_play:
                // Starting play re-selects the camera read from the name and sets awaitingFrame,
                // so the first frame's refresh is held back one second. Pausing hides the frame
                // rate, the loading animation and the capture button, and stops receiving.
                playing = !playing;// &true为播放&false为暂停
                if (playing) {
                    minButton.setEnabled(true);
                    // 切换UI状态
                    startPlayback();
                    // 播放状态切换
                    int whichPlayer = getCameraIndex();
                    awaitingFrame = true;
                    // The camera is sent as a one-byte buffer holding its index, 0 or 1.
                    byte[] buffer = new byte[] { (byte) whichPlayer };
                    model.getConnection().selectCamera(buffer);
                    if (!model.getConnection().isReceiving()) {
                        model.getConnection().startReceiving();
                    }
                } else {
                    // 切换UI状态
                    fpsText.setVisibility(View.GONE);
                    playButton.setImageResource(R.drawable.ic_player_pause);
                    showLoading(false);
                    captureButton.setVisibility(View.GONE);
                    // 播放状态切换
                    model.getConnection().stopReceiving();
                }
                break;
            case R.id.ib_player_capture:
                // 截图
                captureScreenshot();
                break;
            case R.id.ib_player_min:
                // 返回处理
                onBackPressed();
                break;
            case R.id.ib_player_resolution:
                // 高清、标清切换处理
                if (1 == model.getResolution()) {
                    // Requests the other resolution: new byte[1] holds 0, so a current value of 1
                    // sends 0, and any other value sends 1. The icon changes only when a frame
                    // reports the new value through message 4.
                    model.getConnection().switchResolution(new byte[1]);
                } else {
                    model.getConnection().switchResolution(new byte[] { 1 });
                }
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // 显示菜单
                if (menuAdapter == null) {
                    // The menu adapter is created on the first message 1 and is later given the
                    // current items.
                    menuAdapter = new PlayerMenuAdapter(this, menuItems);
                    menuList.setAdapter(menuAdapter);
                } else {
                    menuAdapter.setItems(menuItems);
                }
                break;
            case 2:// 刷新指定摄像机图片
                if (awaitingFrame) {
                    awaitingFrame = false;
                    handler.removeMessages(2);
                }
                // Padding is re-fitted before the frame is shown, so a size change takes effect
                // with the frame that brought it.
                if (frameBitmap != null) {
                    showLoading(false);
                    if (captureButton.getVisibility() != View.VISIBLE) {
                        captureButton.setVisibility(View.VISIBLE);
                    }
                    setCameraName(cameraIndex);
                    applyVideoSize(frameBitmap.getWidth(), frameBitmap.getHeight());
                    playerTwo.setImageBitmap(frameBitmap);
                    updateStatusText();
                }
                break;
            case 3:
                logger.error("InputStream == null");
                new ToastHelper(this, getString(R.string.play_failed));
                break;
            case 4:// 分辨率状态同步
                // The tag check avoids reloading the icon when the value is unchanged. A value of
                // 0 sets the hd selector, 1 sets the sd selector, and other values are ignored.
                int resolution = AppUtil.parseInt(msg.obj.toString());
                // 缩放按钮状态同步
                if (resolution == 0) {
                    // 标清按钮状态同步
                    if (AppUtil.parseInt(resolutionButton.getTag(R.id.player_resolution).toString()) != 0) {
                        resolutionButton.setImageResource(R.drawable.selector_player_hd);
                        resolutionButton.setTag(R.id.player_resolution, 0);
                    }
                } else if (1 == resolution) {
                    // 高清按钮状态同步
                    if (AppUtil.parseInt(resolutionButton.getTag(R.id.player_resolution).toString()) != 1) {
                        resolutionButton.setImageResource(R.drawable.selector_player_sd);
                        resolutionButton.setTag(R.id.player_resolution, 1);
                    }
                }
                break;
            case 5:// 摄像机切换后更新界面
                // The name still shows the previous camera, so the new index is its opposite: 0
                // becomes 1, and 1 becomes 0.
                int whichPlayer = getCameraIndex();
                whichPlayer = (whichPlayer == 0) ? 1 : 0;
                setCameraName(whichPlayer);
                playerTwo.setImageBitmap(frameBitmap);
                // Returns to the middle page without animation. playerTwo already holds the new
                // camera's frame, and the side pages get the previous camera's frame.
                playerPager.setCurrentItem(1, false);
                playerOne.setImageBitmap(spareBitmap);
                playerThree.setImageBitmap(spareBitmap);
                if (playing) {
                    // While playing, the new camera is selected using the name just set, and its
                    // first refresh is held back one second by awaitingFrame.
                    awaitingFrame = true;
                    byte[] buffer = new byte[] { (byte) getCameraIndex() };
                    model.getConnection().selectCamera(buffer);
                    if (!model.getConnection().isReceiving()) {
                        model.getConnection().startReceiving();
                    }
                }
                minButton.setEnabled(true);
                if (playing) {
                    // The intercept overlay stays up longer while playing: 2 s rather than 0.2 s.
                    handler.sendEmptyMessageDelayed(6, 2000);
                } else {
                    handler.sendEmptyMessageDelayed(6, 200);
                }
                break;
            case 6:// 取消手势拦截
                interceptView.setVisibility(View.GONE);
                break;
            case 7:// 截图状态提示处理
                // The message object is either the saved path or the string "failed".
                String capturePath = msg.obj.toString();
                if (!capturePath.equals("failed")) {
                    new ToastHelper(this, getString(R.string.screenshot_success, capturePath));
                } else {
                    new ToastHelper(this, getString(R.string.screenshot_failed));
                }
                break;
        }
        // Returning false lets the Handler also run its own handleMessage after this one.
        return false;
    }
}
