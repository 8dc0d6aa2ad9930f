/*
 * Parcelable creator that rebuilds PagedView saved state from a parcel and allocates arrays of it,
 * as the framework needs when it restores view state.
 */
package com.drabenex.securitysystem.content;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 状态持有者构建器
 * 
 */
class SavedStateCreator implements Parcelable.Creator<PagedView.SavedState> {

    public PagedView.SavedState createFromParcel(Parcel in) {
        return new PagedView.SavedState(in);
    }

    public PagedView.SavedState[] newArray(int size) {
        return new PagedView.SavedState[size];
    }
    
}
