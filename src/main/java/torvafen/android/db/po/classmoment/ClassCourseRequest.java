/*
 * Pairs a class id with a ClassCourse list that the constructor creates empty instead of null.
 */
package torvafen.android.db.po.classmoment;

import java.util.ArrayList;
import java.util.List;

public class ClassCourseRequest {

	public List<ClassCourse> classWeekCourse;
	
	public long classId;
	
	public ClassCourseRequest() {
		classWeekCourse = new ArrayList<ClassCourse>();
	}
	
}
