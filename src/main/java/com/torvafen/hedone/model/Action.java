/*
 * Holds an icon, a name and a route as public fields, with no logic of its own. writeToParcel
 * stores the whole object through Java serialization, and CREATOR casts it back with
 * readSerializable.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Action
  implements Parcelable, Serializable
{
  public static final Parcelable.Creator<Action> CREATOR = new CreatorImpl();
  public String icon;
  public String name;
  public String route;

  @Override
  public int describeContents()
  {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    // The object goes as one serialized blob, so any new field is carried without changing this
    // method.
    parcel.writeSerializable(this);
  }

  private static class CreatorImpl
    implements Parcelable.Creator
  {
    @Override
    public final Action createFromParcel(Parcel parcel)
    {
      return (Action)parcel.readSerializable();
    }

    @Override
    public final Action[] newArray(int size)
    {
      return new Action[size];
    }
  }
}
