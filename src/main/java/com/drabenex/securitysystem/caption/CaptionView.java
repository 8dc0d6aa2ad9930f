package com.drabenex.securitysystem.caption;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabenex.securitysystem.ControlType;
import com.drabenex.securitysystem.R;

/**
 * Caption View: the main screen's title bar (menu button, page title, resolution button)
 */
public class CaptionView extends RelativeLayout implements View.OnClickListener {

    // menu button
    private ImageButton menuButton;
    // page title
    private TextView titleView;
    // debug mark
    private TextView debugView;
    // resolution button, shown on the camera page
    private ImageButton resolutionButton;
    // listener
    private CaptionClickListener listener = null;
    // the page the caption has settled on
    private ControlType controlType = ControlType.SystemControl;
    // resolution shown on the button: 0 HD, 1 SD (as in PlayerActivity)
    private int resolution = 0;

    public CaptionView(Context context) {
        this(context, null);
    }

    public CaptionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CaptionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.view_caption, this, true);
        menuButton = (ImageButton) findViewById(R.id.ib_menu);
        titleView = (TextView) findViewById(R.id.tv_caption_title);
        debugView = (TextView) findViewById(R.id.tv_caption_debug);
        resolutionButton = (ImageButton) findViewById(R.id.ib_resolution);
        menuButton.setOnClickListener(this);
        resolutionButton.setOnClickListener(this);
        // Applies the default page so the title and the resolution button match it from the start.
        setControlType(controlType);
    }

    private static int titleOf(ControlType type) {
        switch (type) {
            case Camera:
                return R.string.title_camera;
            case DeviceControl:
                return R.string.title_device_control;
            // Any other type gets the system title.
            default:
                return R.string.title_system_control;
        }
    }

    private void showType(ControlType type) {
        titleView.setText(titleOf(type));
        resolutionButton.setVisibility(type == ControlType.Camera ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the page of the given type at once.
     */
    public void setControlType(ControlType type) {
        controlType = type;
        showType(type);
        titleView.setAlpha(1f);
        titleView.setTranslationX(0f);
    }

    /**
     * Settles on the given type after a slide.
     */
    public void refreshControlType(ControlType type) {
        setControlType(type);
    }

    /**
     * Follows a page slide: progress runs from 0 on the settled page to 1 on the page of the given
     * type. The settled title slides out in the first half, the new one in during the second;
     * forward true moves the titles leftwards.
     */
    public void slideControlType(ControlType type, float progress, boolean forward) {
        // At progress 0.25 the old title shows at alpha 0.5, a quarter width left when forward. At
        // 0.75 the new title shows at alpha 0.5, a quarter width right of its place. At 0.5 the
        // alpha is 0.
        showType(progress < 0.5f ? controlType : type);
        titleView.setAlpha(Math.abs(2 * progress - 1));
        float shift = progress < 0.5f ? progress : progress - 1;
        // Before layout the width is 0, so the title does not move.
        titleView.setTranslationX((forward ? -shift : shift) * titleView.getWidth());
    }

    /**
     * Shows the resolution on the resolution button: 0 HD, 1 SD.
     */
    public void showResolution(int resolution) {
        // The field starts at 0, so the button keeps the layout's image until a 1 arrives. Any
        // value other than 1 shows HD.
        if (this.resolution != resolution) {
            this.resolution = resolution;
            resolutionButton.setImageResource(resolution == 1 ? R.drawable.selector_player_sd
                    : R.drawable.selector_player_hd);
        }
    }

    public void setDebugMode(boolean debug) {
        debugView.setVisibility(debug ? View.VISIBLE : View.GONE);
    }

    public void setCaptionClickListener(CaptionClickListener l) {
        this.listener = l;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onCaptionClick(v);
        }
    }
}
