/*
 * Holds a class number with its type string and maps integer codes to display strings for class
 * status, a child's class change and class type. The static lookups accept raw ints and never
 * fail: unknown codes fall back to a default string. The nested enums carry the same codes, so
 * callers can pass either an enum value or a stored int.
 */
package torvafen.android.db.po.schoolmgmt;

public class ClassNumber {
    public int number;
    public String classType;

    public ClassNumber(int number, String classType) {
        this.number = number;
        this.classType = classType;
    }

    /**
     * Display strings that getClassStatusString picks between.
     */
    public static final String CLASS_STATUS_NORMAL = "未毕业"; // 班级状态:未毕业
    public static final String CLASS_STATUS_GRADUATE = "毕业"; // 班级状态:毕业

    /**
     * Codes match getClassStatusString: 2 is graduated and 1 is the normal, not yet graduated
     * state.
     */
    public enum ClassStatus { // 班级状态状态
        NORMAL(1), //未毕业
        GRADUATE(2); //毕业

        private int value;

        private ClassStatus(int value) {
            this.value = value;
        }

        public final int getValue() {
            return this.value;
        }

    }



    /**
     * Only 2 gives the graduated string. Any other value, such as 1, 0 or -5, gives the normal
     * string.
     */
    public static String getClassStatusString(int status) {
        return status == 2 ? CLASS_STATUS_GRADUATE : CLASS_STATUS_NORMAL;
    }

    public static final String CLASS_ADJUST = "[调整班级]"; // 调整班级
    public static final String CLASS_ADJUSTED = "已调"; // 班级状态:调整
    public static final String CLASS_DELETE = "已删除"; // 班级状态:已删除

    /**
     * Codes 1 to 3 match the cases in getStatusName. The constructor keeps no value, so these
     * constants offer no getter for their code.
     */
    public enum ChildClassStaus { // 班级状态
        ADJUST(1), //调整班级
        ADJUSTED(2), //已调
        DELETE(3); //已删除

        private ChildClassStaus(int value) {
        }

        /**
         * Maps a raw int code, for example 2, to CLASS_ADJUSTED. Any code outside 1 to 3, such as
         * 0, falls to CLASS_ADJUST, so the result is never null.
         */
        public static String getStatusName(int status) {
            String name = null;
            switch (status) {
                case 1:
                    name = CLASS_ADJUST;
                    break;
                case 2:
                    name = CLASS_ADJUSTED;
                    break;
                case 3:
                    name = CLASS_DELETE;
                    break;
                default:
                    name = CLASS_ADJUST;
                    break;
            }
            return name;
        }
    }



    /**
     * Used as a case label in getClassTypeName, so it must stay a compile-time constant.
     */
    public static final int CLASS_GRADUATE = 8; // 毕业班

    /**
     * 班级类型编号转为类型名，未知编号返回 SMALL
     *
     * @param classType
     * @return String
     */
    public static final String getClassTypeName(int classType) {
        // Starting at "SMALL" and doing nothing in default gives any unknown code, for example 9,
        // the result "SMALL".
        String className = "SMALL";
        switch (classType) {
            case 1:
                className = "SMALL";
                break;
            case 2:
                className = "YOUNGER";
                break;
            case 3:
                className = "MIDDLE";
                break;
            case 4:
                className = "BIG";
                break;
            case 5:
                className = "KINDERGARTEN";
                break;
            case 6:
                className = "OTHER";
                break;
            case 7:
                className = "TRIAL";
                break;
            case CLASS_GRADUATE:
                className = "GRADUATE";
                break;

            default:
                break;
        }
        return className;
    }

    /** Class types by the codes getClassTypeName names. */
    public enum ClassType {
        /**
         * Lists only codes 1 to 6. fromValue(7) and fromValue(8) return null, although
         * getClassTypeName names those codes "TRIAL" and "GRADUATE".
         */
        SMALL(1), YOUNGER(2), MIDDLE(3), BIG(4), KINDERGARTEN(5), OTHER(6);

        private final int value;

        ClassType(int value) {
            this.value = value;
        }

        public final int getValue() {
            return value;
        }

        /** The type of a code; null for an unknown one. */
        public static ClassType fromValue(int value) {
            for (ClassType t : values()) {
                if (t.value == value) {
                    return t;
                }
            }
            return null;
        }
    }

    /**
     * Goes through the int overload using the enum's code. A null classType throws
     * NullPointerException.
     */
    public static final String getClassTypeName(ClassType classType) {
        return getClassTypeName(classType.getValue());
    }
}
