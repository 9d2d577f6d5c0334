package torvafen.android.db.po.schoolmgmt;

/**
 * 可按拼音首字母分组排序的数据
 */
public interface Sortable {
    String getSortLetters();

    void setSortLetters(String sortLetters);

    /** 排序用的文字 */
    String getSortField();
}
