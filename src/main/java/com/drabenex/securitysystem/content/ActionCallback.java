/*
 * Callback that passes a view, an action name and an item index to whatever handles it.
 */
package com.drabenex.securitysystem.content;

import android.view.View;

/**
 * 执行项操作回调
 * 
 */
public interface ActionCallback {

    public void onAction(View v, String action, int index);
    
}
