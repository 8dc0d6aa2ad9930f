/*
 * Holds one reported status, naming the action by id. SecurityModel copies it onto the action with
 * the same id.
 */
package com.drabenex.securitysystem.content;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The status of one action as the house reports it.
 */
public class ActionStatusItem implements Parcelable {
    public static final Parcelable.Creator CREATOR = new ActionStatusItemCreator();

    /**
     * Matched against ActionItem.getId() by exact string equality.
     */
    String actionId = "";
    /**
     * Starts at -1, as in ActionItem, until the reply sets it.
     */
    int status = -1;

    @Override
    public int describeContents() {
        return 0;
    }

    /** Written in the order ActionStatusItemCreator reads. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(actionId);
        dest.writeInt(status);
    }

    public String getActionId() {
        return actionId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
