/*
 * Pairs an index with a file path string, with no logic of its own. Parcelling writes the whole
 * object with writeSerializable, and CREATOR restores it with readSerializable and a cast.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class AttachRequest
  implements Parcelable, Serializable
{
  /**
   * Android uses this to rebuild the object from a parcel; it expects the single serialized object
   * that writeToParcel writes.
   */
  public static final Parcelable.Creator<AttachRequest> CREATOR = new CreatorImpl();
  public int index;
  public String path;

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
    public final AttachRequest createFromParcel(Parcel parcel)
    {
      return (AttachRequest)parcel.readSerializable();
    }

    @Override
    public final AttachRequest[] newArray(int size)
    {
      return new AttachRequest[size];
    }
  }
}
