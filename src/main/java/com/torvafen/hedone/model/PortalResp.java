/*
 * Holds a portal screen: a name, a when value, page sections, nav entries, head tabs and ads, all
 * kept in one object that is serialized whole into a Parcel.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class PortalResp implements Parcelable, Serializable {
    public long when;
    /**
     * PageItem elements keep their runtime class through serialization, so subclasses like
     * PlanHomePageItem survive the round trip.
     */
    public List<PageItem> items;
    public String name;
    public List<NavItem> navs;
    public List<HeadTab> headTabs;
    public List<AdRoute> ads;

    public static final Creator<PortalResp> CREATOR = new Creator() {
        public final PortalResp[] newArray(int size) {
            return new PortalResp[size];
        }

        public final PortalResp createFromParcel(Parcel source) {
            return (PortalResp) source.readSerializable();
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
