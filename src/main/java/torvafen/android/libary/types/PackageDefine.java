package torvafen.android.libary.types;

/** Keys of the old API's message bodies. */
public final class PackageDefine {
    public static final class MessageBody {
        public static final String MESSAGE_KEY_CONTENT = "content";
    }
}
