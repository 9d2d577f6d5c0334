/*
 * Bundles an answer flag, an AnswerManDTO and a list of QuestionListDTO. Parcelling writes the
 * whole object through Java serialization, and CREATOR casts what readSerializable returns.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class AnswerHomeResponse
  implements Parcelable, Serializable
{
  public static final Parcelable.Creator<AnswerHomeResponse> CREATOR = new CreatorImpl();
  public boolean answer;
  /**
   * This field and each question in the list are serialized with the response, so their classes
   * must be Serializable or be null.
   */
  public AnswerManDTO answerMan;
  public List<QuestionListDTO> questionList;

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
    public final AnswerHomeResponse createFromParcel(Parcel parcel)
    {
      return (AnswerHomeResponse)parcel.readSerializable();
    }

    @Override
    public final AnswerHomeResponse[] newArray(int size)
    {
      return new AnswerHomeResponse[size];
    }
  }
}
