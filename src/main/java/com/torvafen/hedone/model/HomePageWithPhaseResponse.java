/*
 * Bundles the home page header, item statuses, loop pictures, several URL strings and a syncTime.
 * The whole nested structure is parcelled as one object by Java serialization.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class HomePageWithPhaseResponse implements Parcelable, Serializable {
    public static final Creator<HomePageWithPhaseResponse> CREATOR = new Creator() {
        public final Object createFromParcel(Parcel parcel) {
            return (HomePageWithPhaseResponse) parcel.readSerializable();
        }

        public final Object[] newArray(int size) {
            return new HomePageWithPhaseResponse[size];
        }
    };
    public String bookUrl;
    public HomePageHeaderDTO header;
    /**
     * The list is serialized together with its elements. Both the list implementation and
     * HomePageItemStatusDTO must therefore be Serializable, or writeToParcel throws.
     */
    public List<HomePageItemStatusDTO> itemStatuses;
    public List<LoopPictureDTO> loopPictures;
    public String readingUrl;
    public String serviceUrl;
    public long syncTime;

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeSerializable(this);
    }

    public int describeContents() {
        return 0;
    }
}
