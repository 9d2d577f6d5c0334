package torvafen.android.libary.types;

/**
 * 学校介绍的类别：园区实景、幼师风采；value 为接口中的 type
 */
public enum SchoolDescriptionType {
    SCHOOL_SCENERY(1, "园区实景"),
    SCHOOL_TRACHER(2, "幼师风采");

    public final int value;
    public final String text;

    SchoolDescriptionType(int value, String text) {
        this.value = value;
        this.text = text;
    }

    public static String getTypeString(SchoolDescriptionType type) {
        return type == null ? "" : type.text;
    }
}
