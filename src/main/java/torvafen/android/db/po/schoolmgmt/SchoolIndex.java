package torvafen.android.db.po.schoolmgmt;

import com.torvafen.hedone.model.HomePageWithPhaseResponse;

/** The principal's home page. */
public class SchoolIndex extends HomePageWithPhaseResponse {
}
