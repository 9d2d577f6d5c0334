/*
 * Holds a display text, a FormatText, a picture, a route and a tipType int, with no logic.
 * Parcelling writes the whole object through Java serialization, and CREATOR casts what
 * readSerializable returns.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class AdRoute
  implements Parcelable, Serializable
{
  public static final Parcelable.Creator<AdRoute> CREATOR = new CreatorImpl();
  public String displayText;
  /**
   * Writing fails unless this is null or its class is Serializable, since it is serialized with
   * the object.
   */
  public FormatText formatText;
  public String picture;
  public String route;
  public int tipType;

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
    public final AdRoute createFromParcel(Parcel parcel)
    {
      return (AdRoute)parcel.readSerializable();
    }

    @Override
    public final AdRoute[] newArray(int size)
    {
      return new AdRoute[size];
    }
  }
}
