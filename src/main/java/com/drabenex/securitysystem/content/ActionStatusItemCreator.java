package com.drabenex.securitysystem.content;

import android.os.Parcel;
import android.os.Parcelable;

class ActionStatusItemCreator implements Parcelable.Creator {
    @Override
    public ActionStatusItem createFromParcel(Parcel parcel) {
        return this.readActionStatusItem(parcel);
    }

    @Override
    public ActionStatusItem[] newArray(int size) {
        return this.newActionStatusItemArray(size);
    }

    /**
     * Reads actionId, then status. The parcel must have been written in that same order, or the
     * fields get mismatched values.
     */
    public ActionStatusItem readActionStatusItem(Parcel parcel) {
        ActionStatusItem item = new ActionStatusItem();
        item.actionId = parcel.readString();
        item.status = parcel.readInt();
        return item;
    }

    public ActionStatusItem[] newActionStatusItemArray(int size) {
        return new ActionStatusItem[size];
    }
}
