/*
 * Holder that keeps the name text view of one player menu row together with the adapter that built
 * it.
 */
package com.drabenex.securitysystem.content;

import android.widget.TextView;

/**
 * 浮动菜单项视图持有者
 * 
 */
class MenuItemHolder {

    TextView nameView;
    
    final PlayerMenuAdapter adapter;
    
    MenuItemHolder(PlayerMenuAdapter adapter) {
        this.adapter = adapter;
    }
    
}
