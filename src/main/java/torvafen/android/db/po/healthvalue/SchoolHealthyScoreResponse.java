package torvafen.android.db.po.healthvalue;

public class SchoolHealthyScoreResponse {
}
