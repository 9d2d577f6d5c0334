/*
 * Holds three string keys, a direction int and a raw offsets map, with no logic. The whole object
 * is parcelled through writeSerializable, and CREATOR casts what readSerializable returns.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Map;

public class ArgOffset
  implements Parcelable, Serializable
{
  public static final Parcelable.Creator<ArgOffset> CREATOR = new CreatorImpl();
  /**
   * These are instance fields despite their constant-style names, so each object carries and
   * serializes its own values.
   */
  public String HEAD_KEY;
  public String SPLIT_TIME_KEY;
  public String TAIL_KEY;
  public int direction;
  /**
   * A raw Map with untyped keys and values; every key and value must be serializable or parcelling
   * throws.
   */
  public Map offsets;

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
    public final ArgOffset createFromParcel(Parcel parcel)
    {
      return (ArgOffset)parcel.readSerializable();
    }

    @Override
    public final ArgOffset[] newArray(int size)
    {
      return new ArgOffset[size];
    }
  }
}
