/*
 * Holds a child id and a sync time as longs, with no logic. Parcelling writes the whole object
 * with writeSerializable, and CREATOR restores it with readSerializable and a cast.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class AttentionChildReq
  implements Parcelable, Serializable
{
  public static final Parcelable.Creator<AttentionChildReq> CREATOR = new CreatorImpl();
  public long childId;
  /**
   * A long with no default beyond Java's zero; nothing here checks or changes it.
   */
  public long syncTime;

  @Override
  public int describeContents()
  {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeSerializable(this);
  }

  private static class CreatorImpl
    implements Parcelable.Creator
  {
    @Override
    public final AttentionChildReq createFromParcel(Parcel parcel)
    {
      return (AttentionChildReq)parcel.readSerializable();
    }

    @Override
    public final AttentionChildReq[] newArray(int size)
    {
      return new AttentionChildReq[size];
    }
  }
}
