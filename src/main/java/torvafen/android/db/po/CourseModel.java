/*
 * Models one day of a timetable as a day label plus morning and afternoon entry lists, and renders
 * a list of such days into indented multi-line text.
 */
package torvafen.android.db.po;

import java.util.List;

import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ChinaIntegerUtil;

/**
 * 课程表
 */
public class CourseModel {
    public CourseModel(String day) {
        this.dayOfWeek = day;
    }

    public CourseModel() {
    }

    public String dayOfWeek;
    public List<TypeContentModel> morning;
    public List<TypeContentModel> afternoon;


    /**
     * Returns an empty string when the list is null or empty, as judged by CheckUtil.isEmpty. Each
     * day writes its label, then a morning block and an afternoon block, and a block is skipped
     * when its list is empty. Period numbering restarts for each block, so the first afternoon
     * entry is again period one. For example, a morning entry with type Math and content A gives
     * the heading line, then the period text built from toChineseNumber(1), followed by "
     * Math(A)". A null type or content is appended as the text "null" by StringBuffer.
     */
    public static String formatCourses(List<CourseModel> courseModels) {
        if (CheckUtil.isEmpty(courseModels)) {
            return "";
        }
        StringBuffer stringBuffer = new StringBuffer();
        for (CourseModel courseModel : courseModels) {
            stringBuffer.append(courseModel.dayOfWeek).append("\n");
            if (!CheckUtil.isEmpty(courseModel.morning)) {
                stringBuffer.append("  上午").append("\n");
                for (int i = 0; i < courseModel.morning.size(); i++) {
                    TypeContentModel typeContentModel = courseModel.morning.get(i);
                    stringBuffer.append("     第").append(formatClassIndex(i)).append("节")
                            .append(" ").append(typeContentModel.type)
                            .append("(").append(typeContentModel.content).append(")")
                            .append("\n");
                }
            }
            if (!CheckUtil.isEmpty(courseModel.afternoon)) {
                stringBuffer.append("  下午").append("\n");
                for (int i = 0; i < courseModel.afternoon.size(); i++) {
                    TypeContentModel typeContentModel = courseModel.afternoon.get(i);
                    stringBuffer.append("     第").append(formatClassIndex(i)).append("节")
                            .append(" ").append(typeContentModel.type)
                            .append("(").append(typeContentModel.content).append(")")
                            .append("\n");
                }
            }

        }

        return stringBuffer.toString();
    }

    /**
     * Converts the zero-based loop index to a one-based period number, so index 0 becomes
     * toChineseNumber(1).
     */
    private static String formatClassIndex(int i) {
        return ChinaIntegerUtil.toChineseNumber(i + 1);
    }

}
