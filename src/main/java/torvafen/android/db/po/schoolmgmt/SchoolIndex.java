package torvafen.android.db.po.schoolmgmt;

public class SchoolIndex {
}
