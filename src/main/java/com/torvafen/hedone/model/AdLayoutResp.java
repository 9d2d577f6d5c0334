/*
 * Wraps a list of AdDTO with a status int and a when timestamp. The object is parcelled whole
 * through writeSerializable, and CREATOR restores it with readSerializable and a cast, so every
 * nested ad travels with it.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class AdLayoutResp
  implements Parcelable, Serializable
{
  public static final Parcelable.Creator<AdLayoutResp> CREATOR = new CreatorImpl();
  /**
   * Each entry is an AdDTO, which is Serializable, so the list is written along with the response.
   */
  public List<AdDTO> ads;
  public int status;
  public long when;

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
    public final AdLayoutResp createFromParcel(Parcel parcel)
    {
      return (AdLayoutResp)parcel.readSerializable();
    }

    @Override
    public final AdLayoutResp[] newArray(int size)
    {
      return new AdLayoutResp[size];
    }
  }
}
