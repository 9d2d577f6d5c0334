/*
 * Holds a ChildInfo, the latest picture string and an unread post count. Parcelling writes the
 * whole object through Java serialization, and CREATOR reads it back with readSerializable and a
 * cast.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class AttentionChild
  implements Parcelable, Serializable
{
  public static final Parcelable.Creator<AttentionChild> CREATOR = new CreatorImpl();
  /**
   * Serialized along with this object, so writing fails unless it is null or its class is
   * Serializable.
   */
  public ChildInfo childInfo;
  public String latestPic;
  public int unreadPosts;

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
    public final AttentionChild createFromParcel(Parcel parcel)
    {
      return (AttentionChild)parcel.readSerializable();
    }

    @Override
    public final AttentionChild[] newArray(int size)
    {
      return new AttentionChild[size];
    }
  }
}
