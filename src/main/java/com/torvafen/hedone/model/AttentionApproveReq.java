/*
 * Holds a child id and a relation string, with no checks on either. The object is parcelled whole
 * through writeSerializable, and CREATOR casts what readSerializable returns.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class AttentionApproveReq
  implements Parcelable, Serializable
{
  public static final Parcelable.Creator<AttentionApproveReq> CREATOR = new CreatorImpl();
  public long childId;
  /**
   * A free-form string; this class puts no limit on its values.
   */
  public String relation;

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
    public final AttentionApproveReq createFromParcel(Parcel parcel)
    {
      return (AttentionApproveReq)parcel.readSerializable();
    }

    @Override
    public final AttentionApproveReq[] newArray(int size)
    {
      return new AttentionApproveReq[size];
    }
  }
}
