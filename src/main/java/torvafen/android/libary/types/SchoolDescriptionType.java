package torvafen.android.libary.types;

/**
 * 学校介绍的类别：园区实景、幼师风采；value 为接口中的 type
 */
public enum SchoolDescriptionType {
    SCHOOL_SCENERY(1, "园区实景"),
    SCHOOL_TRACHER(2, "幼师风采");

    public final int value;
    public final String name;

    SchoolDescriptionType(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public static String getTypeString(SchoolDescriptionType type) {
        return type == null ? "" : type.name;
    }
}
