/*
 * Wraps a list of AdRoute entries with a status int and a when timestamp. It has the same shape as
 * AdLayoutResp but holds different entries. Parcelling writes the object whole through
 * writeSerializable, and CREATOR casts it back.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class AppAdResponse
  implements Parcelable, Serializable
{
  public static final Parcelable.Creator<AppAdResponse> CREATOR = new CreatorImpl();
  /**
   * Each AdRoute is Serializable, so its nested FormatText is serialized with it.
   */
  public List<AdRoute> ads;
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
    public final AppAdResponse createFromParcel(Parcel parcel)
    {
      return (AppAdResponse)parcel.readSerializable();
    }

    @Override
    public final AppAdResponse[] newArray(int size)
    {
      return new AppAdResponse[size];
    }
  }
}
