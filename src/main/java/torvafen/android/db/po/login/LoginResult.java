/*
 * Stores the login session as an ORMLite table row. The account, session key and id are plain
 * columns, while the user profile, children and classes are kept both as objects and as JSON text
 * columns. Setters write the JSON and the object together. Getters rebuild an object from its JSON
 * on first access, which matters after loading from the database, when only the columns are
 * filled. setupJsonValue resyncs all three JSON columns from the objects, the static helpers read
 * the user's role null-safely, and parcelling reuses Java serialization.
 */
package torvafen.android.db.po.login;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;

import torvafen.android.db.po.relation.SimpleClassModel;
import torvafen.android.db.table.BaseTable;
import torvafen.android.db.table.ChildProfile;
import torvafen.android.db.table.UserProfile;
import torvafen.android.libary.types.VersionDefine;
import torvafen.android.libary.utils.JsonUtil;

/**
 * 登录返回
 */
@DatabaseTable
public class LoginResult extends BaseTable implements Parcelable, Serializable {
    public static final long STATIC_ID = 1;

    @DatabaseField
    private String account;
    @DatabaseField
    private String sessionKey;
    /**
     * Marked as the ORMLite id column, so this value identifies the stored row.
     */
    @DatabaseField(id = true)
    private long id;
    @DatabaseField
    private String userProfileJson;
    @DatabaseField
    private String childrenJson;
    @DatabaseField
    private String classesJson;

    private UserProfile userProfile;
    private ArrayList<ChildProfile> children;
    private ArrayList<SimpleClassModel> classes;


    /**
     * Re-serializes all three objects into their JSON columns and writes null for any object that
     * is null. The setters take a JSON snapshot only at set time, so a list changed in place
     * afterwards stays stale in its column until this runs.
     */
    public void setupJsonValue() {
        if (this.userProfile != null) {
            this.userProfileJson = JsonUtil.toJson(userProfile);
        } else {
            this.userProfileJson = null;
        }
        if (this.classes != null) {
            this.classesJson = JsonUtil.toJson(classes);
        } else {
            this.classesJson = null;
        }
        if (this.children != null) {
            this.childrenJson = JsonUtil.toJson(children);
        } else {
            this.childrenJson = null;
        }
    }


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getUserProfileJson() {
        return userProfileJson;
    }

    /**
     * Updates the JSON and the object together, so the column and the cached object agree.
     */
    public void setUserProfile(UserProfile userProfile) {
        this.userProfileJson = JsonUtil.toJson(userProfile);
        this.userProfile = userProfile;
    }

    public void setChildren(ArrayList<ChildProfile> children) {
        this.childrenJson = JsonUtil.toJson(children);
        this.children = children;
    }

    /**
     * Parses classesJson only while classes is null, then caches the result. After that, a later
     * setClassesJson no longer changes what this getter returns.
     */
    public ArrayList<SimpleClassModel> getClasses() {
        //内存中为空，数据库Json不为空，进行转化
        if (classes == null && classesJson != null) {
            classes = JsonUtil.toList(classesJson, SimpleClassModel.class);
        }
        return classes;
    }

    public void setClasses(ArrayList<SimpleClassModel> classes) {
        this.classesJson = JsonUtil.toJson(classes);
        this.classes = classes;
    }

    /**
     * Replaces only the stored JSON. If a userProfile object is already cached, getUserProfile
     * keeps returning it, not the new JSON.
     */
    public void setUserProfileJson(String userProfileJson) {
        this.userProfileJson = userProfileJson;
    }

    public String getChildrenJson() {
        return childrenJson;
    }

    public void setChildrenJson(String childrenJson) {
        this.childrenJson = childrenJson;
    }

    public String getClassesJson() {
        return classesJson;
    }

    public void setClassesJson(String classesJson) {
        this.classesJson = classesJson;
    }

    public UserProfile getUserProfile() {
        //内存中为空，数据库Json不为空，进行转化
        if (userProfile == null && userProfileJson != null) {
            userProfile = JsonUtil.toObject(userProfileJson, UserProfile.class);
        }
        return userProfile;
    }

    public ArrayList<ChildProfile> getChildren() {
        //内存中为空，数据库Json不为空，进行转化
        if (this.children == null && childrenJson != null) {
            this.children = JsonUtil.toList(childrenJson, ChildProfile.class);
        }

        return children;
    }



    /**
     * Returns false for a null result or a null profile; otherwise it compares the profile's
     * userType with the GROUP_MASTER value. Calling getUserProfile here may parse the JSON on
     * first use.
     */
    public static final boolean isGroupMaster(LoginResult m) {
        if (m == null || m.getUserProfile() == null) {
            return false;
        }
        return m.getUserProfile().getUserType() == VersionDefine.Version.GROUP_MASTER.getValue();
    }

    /**
     * Uses the same null checks as isGroupMaster, then leaves the decision to
     * UserProfile.isSchoolMaster.
     */
    public static final boolean isSchoolMaster(LoginResult m) {
        if (m == null || m.getUserProfile() == null) {
            return false;
        }
        return m.getUserProfile().isSchoolMaster();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Parcels the object as one Serializable, like InvitedLoginResult. The JSON strings and
        // any loaded object fields are all written, so every one of them must be serializable, or
        // writing throws.
        out.writeSerializable(this);
    }

    public static final Creator<LoginResult> CREATOR = new Creator<LoginResult>() {

        @Override
        public final LoginResult createFromParcel(Parcel in) {
            return (LoginResult) in.readSerializable();
        }

        @Override
        public final LoginResult[] newArray(int size) {
            return new LoginResult[size];
        }
    };
}
