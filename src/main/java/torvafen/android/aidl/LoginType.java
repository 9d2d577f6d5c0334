package torvafen.android.aidl;

/**
 * Who signs in; the value is the server's userType (1 parent, 2 teacher).
 */
public enum LoginType {
    Parent(1), Teacher(2);

    private final int value;

    LoginType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
