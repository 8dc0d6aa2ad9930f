/*
 * Rebuilds HouseData objects from a Parcel for HouseData.CREATOR, reading the four strings in the
 * order writeToParcel wrote them.
 */
package com.drabenex.securitysystem.database;

import android.os.Parcel;
import android.os.Parcelable;

class HouseDataCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel source) {
		return readFromParcel(source);
	}

	@Override
	public Object[] newArray(int size) {
		return newHouseDataArray(size);
	}
	
	/**
	 * Starts from the no-arg constructor, so a field written as null comes back as null.
	 */
	public HouseData readFromParcel(Parcel source) {
		HouseData houseData = new HouseData();
		houseData.setAutoId(source.readString());
		houseData.setHouseName(source.readString());
		houseData.setQrInfo(source.readString());
		houseData.setRemark(source.readString());
		 
		return houseData;
	}

	public HouseData[] newHouseDataArray(int size) {
		return new HouseData[size];
	}

}
