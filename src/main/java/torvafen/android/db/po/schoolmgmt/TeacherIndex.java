package torvafen.android.db.po.schoolmgmt;

import com.torvafen.hedone.model.HomePageResponse;

/** The teacher's home page. */
public class TeacherIndex extends HomePageResponse {
}
