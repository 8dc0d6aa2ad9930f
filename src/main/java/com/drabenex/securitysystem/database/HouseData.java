/*
 * Holds one house row (auto id, name, QR text, remark) and carries it between activities as a
 * Parcelable. writeToParcel writes the four strings, and HouseDataCreator reads them back into an
 * empty instance through the setters.
 */
package com.drabenex.securitysystem.database;

import android.os.Parcel;
import android.os.Parcelable;

public class HouseData implements Parcelable{
	private String autoId; 
	private String houseName;
	private String qrInfo;
	private String remark;
	
	/**
	 * Android looks up this static field by name to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator CREATOR = new HouseDataCreator();
	
	public HouseData() {
		super();
	}
	
	public HouseData(String houseName, String qrInfo, String remark) {
		super();
		this.houseName = houseName;
		this.qrInfo = qrInfo;
		this.remark = remark;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order here must match the read order in HouseDataCreator.readFromParcel, because a
	 * Parcel stores values by position only.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(autoId);
		dest.writeString(houseName);
		dest.writeString(qrInfo);
		dest.writeString(remark);
	}

	public void setAutoId(String autoId) {
		this.autoId = autoId;
	}
	
	public String getHouseName() {
		return houseName;
	}

	public void setHouseName(String houseName) {
		this.houseName = houseName;
	}

	public String getQrInfo() {
		return qrInfo;
	}

	public void setQrInfo(String qrInfo) {
		this.qrInfo = qrInfo;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
	
}
