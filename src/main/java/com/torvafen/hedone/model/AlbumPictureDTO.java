/*
 * Holds one album entry: a picture, a flag saying whether it is a video, a video URL, and a date
 * and duration kept as strings. Parcelling writes the whole object with writeSerializable, and
 * CREATOR reads it back with a cast.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class AlbumPictureDTO
  implements Parcelable, Serializable
{
  public static final Parcelable.Creator<AlbumPictureDTO> CREATOR = new CreatorImpl();
  /**
   * Kept as strings, just as they are received; nothing here parses them.
   */
  public String date;
  public String duration;
  public String picture;
  public boolean video;
  public String videoUrl;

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
    public final AlbumPictureDTO createFromParcel(Parcel parcel)
    {
      return (AlbumPictureDTO)parcel.readSerializable();
    }

    @Override
    public final AlbumPictureDTO[] newArray(int size)
    {
      return new AlbumPictureDTO[size];
    }
  }
}
