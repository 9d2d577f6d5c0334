package torvafen.android.db.po.relation;

public class SchoolMemberResponse {
}
