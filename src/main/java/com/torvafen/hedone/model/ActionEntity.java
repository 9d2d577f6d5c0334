/*
 * Holds a list of Action entries on top of what ContentEntity holds. Parcelling writes the whole
 * object with writeSerializable, and CREATOR reads it back with readSerializable and a cast.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * Under Java serialization rules, ContentEntity's fields are written only if that class is itself
 * Serializable.
 */
public class ActionEntity extends ContentEntity
  implements Parcelable, Serializable
{
  public static final Parcelable.Creator<ActionEntity> CREATOR = new CreatorImpl();
  /**
   * Each Action is Serializable, so the list serializes as long as its own runtime class does.
   */
  public List<Action> actions;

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
    public final ActionEntity createFromParcel(Parcel parcel)
    {
      return (ActionEntity)parcel.readSerializable();
    }

    @Override
    public final ActionEntity[] newArray(int size)
    {
      return new ActionEntity[size];
    }
  }
}
