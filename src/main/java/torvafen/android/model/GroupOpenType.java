/*
 * Two ways of opening a group, entering its chat or its member list, each exposing its numeric
 * code 1 or 2 through getValue.
 */
package torvafen.android.model;

public enum GroupOpenType implements IBaseEnum<String, Integer> {
    /** 进入群聊 */
    GROUPCHAT("进入群聊", 1),
    /** 群成员 */
    GROUPMEMBER("群成员", 2);

    private GroupOpenType(String description, int value) {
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
