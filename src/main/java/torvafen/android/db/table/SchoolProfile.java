package torvafen.android.db.table;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * A school's profile as the school profile screen shows and edits it; sent as JSON on save.
 */
public class SchoolProfile implements Parcelable {
    private long id;
    private String fullName;
    private String telephone;
    private String address;
    private String website;
    private int childNum;
    private String city;
    private String logo;
    private SchoolNotice notice;
    private HashMap<Integer, String> pictures;

    public SchoolProfile() {
    }

    protected SchoolProfile(Parcel in) {
        id = in.readLong();
        fullName = in.readString();
        telephone = in.readString();
        address = in.readString();
        website = in.readString();
        childNum = in.readInt();
        city = in.readString();
        logo = in.readString();
        notice = (SchoolNotice) in.readSerializable();
        pictures = (HashMap<Integer, String>) in.readSerializable();
    }

    public long getId() {
        return id;
    }

    public SchoolNotice getNotice() {
        return notice;
    }

    /** The banner pictures by position. */
    public Map<Integer, String> getPictures() {
        return pictures;
    }

    public String getFullName() {
        return fullName;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public int getChildNum() {
        return childNum;
    }

    public void setChildNum(int childNum) {
        this.childNum = childNum;
    }

    public String getCity() {
        return city;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(fullName);
        dest.writeString(telephone);
        dest.writeString(address);
        dest.writeString(website);
        dest.writeInt(childNum);
        dest.writeString(city);
        dest.writeString(logo);
        dest.writeSerializable(notice);
        dest.writeSerializable(pictures);
    }

    public static final Creator<SchoolProfile> CREATOR = new Creator<SchoolProfile>() {
        @Override
        public SchoolProfile createFromParcel(Parcel source) {
            return new SchoolProfile(source);
        }

        @Override
        public SchoolProfile[] newArray(int size) {
            return new SchoolProfile[size];
        }
    };
}
