/*
 * Holds one action from a house's action list. The model filters actions by type and overwrites
 * their status from status replies matched by id. Parcelable, written field by field in a fixed
 * order.
 */
package com.drabenex.securitysystem.content;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One action of a house (a socket or another device) as the house lists it.
 */
public class ActionItem implements Parcelable {
    public static final Parcelable.Creator CREATOR = new ActionItemCreator();

    String id = "";
    String name = "";
    /** The ordinal of SecurityModel.ActionType. */
    int type = 0;
    /** 0 off, 1 on, -1 not known yet. */
    int status = -1;
    String description = "";
    String remark = "";
    int index = 0;
    int enable = 0;
    private int delete = 0;

    @Override
    public int describeContents() {
        return 0;
    }

    /** Written in the order ActionItemCreator reads. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Reordering these writes, or adding one, must be matched where the parcel is read, or the
        // fields read back shifted.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeInt(type);
        dest.writeInt(status);
        dest.writeString(description);
        dest.writeString(remark);
        dest.writeInt(index);
        dest.writeInt(enable);
    }

    public String getId() {
        return id;
    }

    /**
     * The id is the key that SecurityModel.switchStatus matches status replies against.
     */
    public void setActionId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setActionName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setActionType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public void setDelete(int delete) {
        this.delete = delete;
    }
}
