/*
 * Ad categories, each with a fixed integer code, 1 to 3 in declaration order, returned by
 * getValue.
 */
package torvafen.android.libary.types;

/**
 * 枚举描述：广告类型<br>
 */
public enum Adtypes {
    /** 原生广告 */
    NATIVE(1),
    /** 第三方sdk广告 */
    SDK(2),
    /** 其它广告 */
    OTHER(3);
    private int value;
    private Adtypes(int value) {
        this.value = value;
    }
    public final int getValue() {
        return value;
    }
    
    
}
