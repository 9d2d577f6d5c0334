/*
 * Holds one attachment as raw bytes with its MD5 string, a description, an index and a type int.
 * Parcelling writes the whole object through Java serialization, and CREATOR reads it back with a
 * cast.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class AttachFormRequest
  implements Parcelable, Serializable
{
  public static final Parcelable.Creator<AttachFormRequest> CREATOR = new CreatorImpl();
  /**
   * The whole array goes into the serialized blob, so the parcel's size grows with the attachment.
   */
  public byte[] attachBytes;
  public String attachMD5;
  public String desp;
  public int index;
  public int type;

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
    public final AttachFormRequest createFromParcel(Parcel parcel)
    {
      return (AttachFormRequest)parcel.readSerializable();
    }

    @Override
    public final AttachFormRequest[] newArray(int size)
    {
      return new AttachFormRequest[size];
    }
  }
}
