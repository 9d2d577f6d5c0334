/*
 * Wraps a list of AttentionChild with a sync time. The whole response is parcelled through
 * writeSerializable, and CREATOR casts what readSerializable returns, so each child's ChildInfo is
 * serialized too.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class AttentionChildResp
  implements Parcelable, Serializable
{
  public static final Parcelable.Creator<AttentionChildResp> CREATOR = new CreatorImpl();
  public List<AttentionChild> children;
  /**
   * A long held with the list; nothing in this class reads or checks it.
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
    public final AttentionChildResp createFromParcel(Parcel parcel)
    {
      return (AttentionChildResp)parcel.readSerializable();
    }

    @Override
    public final AttentionChildResp[] newArray(int size)
    {
      return new AttentionChildResp[size];
    }
  }
}
