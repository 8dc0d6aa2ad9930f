/*
 * An image view that stretches its image to fill the area inside its padding, ignoring aspect
 * ratio; the scale type is set at construction.
 */
package com.drabenex.securitysystem.content;

import android.content.Context;
import android.widget.ImageView;

import com.drabenex.securitysystem.widget.BaseImageView;

public class FitImageView extends BaseImageView {
    public FitImageView(Context context) {
        super(context);
        initView();
    }
    /**
     * 初始化显示项目
     */
    private void initView() {
        setScaleType(ImageView.ScaleType.FIT_XY);
    }

}
