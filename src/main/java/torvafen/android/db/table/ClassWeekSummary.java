package torvafen.android.db.table;

public class ClassWeekSummary {
}
