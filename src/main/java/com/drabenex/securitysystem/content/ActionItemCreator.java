/*
 * Rebuilds ActionItem objects from a Parcel: createFromParcel reads id, name, type, status,
 * description, remark, index and enable in that order, and newArray returns an empty typed array
 * of the requested size.
 */
package com.drabenex.securitysystem.content;

import android.os.Parcel;
import android.os.Parcelable;

class ActionItemCreator implements Parcelable.Creator {
    @Override
    public ActionItem createFromParcel(Parcel parcel) {
        return this.readActionItem(parcel);
    }

    @Override
    public ActionItem[] newArray(int size) {
        return this.newActionItemArray(size);
    }

    public ActionItem readActionItem(Parcel parcel) {
        // The reads must follow the order the parcel was written in; one shifted read mismatches
        // every later field.
        ActionItem item = new ActionItem();
        item.id = parcel.readString();
        item.name = parcel.readString();
        item.type = parcel.readInt();
        item.status = parcel.readInt();
        item.description = parcel.readString();
        item.remark = parcel.readString();
        item.index = parcel.readInt();
        item.enable = parcel.readInt();
        return item;
    }

    public ActionItem[] newActionItemArray(int size) {
        return new ActionItem[size];
    }
}
