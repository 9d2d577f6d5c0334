/*
 * Holds one ad's display data: title, description, a bottom line, picture URLs, company name and
 * icon, a tag with its color, a layout number and a route. Parcelling writes the whole object
 * through Java serialization, and CREATOR reads it back with a cast.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class AdDTO
  implements Parcelable, Serializable
{
  public static final Parcelable.Creator<AdDTO> CREATOR = new CreatorImpl();
  public String buttomDesc;
  public String companyIcon;
  public String companyName;
  public String desc;
  /**
   * A plain int; this class gives it no meaning and does no checks on it.
   */
  public int layout;
  public List<String> pics;
  public String route;
  public String tag;
  public String tagColor;
  public String title;

  @Override
  public int describeContents()
  {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    // The runtime class of pics must be serializable, or writing to the parcel throws.
    parcel.writeSerializable(this);
  }

  private static class CreatorImpl
    implements Parcelable.Creator
  {
    @Override
    public final AdDTO createFromParcel(Parcel parcel)
    {
      return (AdDTO)parcel.readSerializable();
    }

    @Override
    public final AdDTO[] newArray(int size)
    {
      return new AdDTO[size];
    }
  }
}
