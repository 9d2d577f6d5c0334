package torvafen.android.db.po;

/**
 * 孩子与班级的关系状态
 */
public enum ClassChildStatus {
    APPLY(1), CANCEL_APPLY(2), REJECT(3), QUIT(4), EXPEL(5);

    private int value;

    ClassChildStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
