/*
 * Callback that reports which item position was selected and the view it came from.
 */
package com.drabenex.securitysystem.content;

import android.view.View;

/**
 * 项选择监听器
 * 
 */
public interface ItemSelectListener {

    public void onItemSelected(View v, final int position);
    
}
