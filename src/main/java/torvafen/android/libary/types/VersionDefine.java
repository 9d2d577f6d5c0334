package torvafen.android.libary.types;

/**
 * 类描述：应用版本（家长版/老师版）定义<br>
 */
public class VersionDefine {

    public enum Version {
        PARENT(1), TEACHER(2), GROUP_MASTER(3);

        private final int value;

        Version(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private static Version currentVersion = Version.PARENT;

    public static void setCurrentVersion(Version version) {
        currentVersion = version;
    }

    public static Version getCurrentVersion() {
        return currentVersion;
    }

    public static boolean isParentVersion() {
        return currentVersion == Version.PARENT;
    }

    public static boolean isTeacherVersion() {
        return currentVersion == Version.TEACHER;
    }

    /** 1 家长, 2 老师 */
    public static int getUserType() {
        return currentVersion.getValue();
    }
}
