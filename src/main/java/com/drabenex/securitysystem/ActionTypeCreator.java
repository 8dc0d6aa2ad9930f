package com.drabenex.securitysystem;

import android.os.Parcel;
import android.os.Parcelable;

class ActionTypeCreator
  implements Parcelable.Creator
{
  @Override
  public Object createFromParcel(Parcel parcel)
  {
    return readFromParcel(parcel);
  }

  @Override
  public Object[] newArray(int size)
  {
    return createArray(size);
  }

  public SecurityModel.ActionType[] createArray(int size)
  {
    return new SecurityModel.ActionType[size];
  }

  public SecurityModel.ActionType readFromParcel(Parcel parcel)
  {
    // The parcel must hold the ordinal() that was written. An out-of-range int throws
    // ArrayIndexOutOfBoundsException.
    return SecurityModel.ActionType.values()[parcel.readInt()];
  }
}
