package com.drabenex.securitysystem.menu;

import android.view.View;

import com.drabenex.securitysystem.database.HouseData;

/**
 * HouseSelectionCallback
 */
public interface HouseSelectionCallback {

    // callback on house changed
    void onHouseSelected(HouseData house, boolean selectWhenConnected);

    // callback on click button
    void onClickItem(View v);
}
