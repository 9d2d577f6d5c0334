/*
 * Lists item layouts whose numeric codes are read back through getValue; codes 1 to 7, 10 to 12
 * and 100 match the DataType constants, while PIC_BG uses 8, which DataType has no constant for.
 */
package torvafen.android.model;

public enum LayoutEnum implements IBaseEnum<String,Integer> {
    TITLE("只有标题", 1),
    ONE_PIC_BOTTOM("图在下", 2),
    ONE_PIC_RIGHT("图在右", 3),
    THREE_PIC("三张图", 4),
    MULTI_PIC("多张图", 5),
    TITLE_CONTENT("标题内容", 6),
    VIDEO("视频", 7),
    PIC_LEFT_LST("", 10),
    PIC_GRID("", 11),
    PIC_MARQUEE("", 12),
    PIC_BG("",8),
    SDK_AD("",100);

    private LayoutEnum( String description, int value ) {
        this.value = value;
    }

    @Override
    public final String getKey() {
        return null;
    }
    private int value;

    @Override
    public final Integer getValue() {
        return value;
    }
}
