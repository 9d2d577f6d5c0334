package torvafen.android.db.po.schoolmgmt;

import java.util.Comparator;

/**
 * 按首字母排序，"#"排在最后，同字母再按排序字段排序
 */
public class PinyinComparator implements Comparator<Sortable> {
    @Override
    public int compare(Sortable o1, Sortable o2) {
        String l1 = String.valueOf(o1.getSortLetters());
        String l2 = String.valueOf(o2.getSortLetters());
        if (!l1.equals(l2)) {
            if ("#".equals(l1)) {
                return 1;
            }
            if ("#".equals(l2)) {
                return -1;
            }
            return l1.compareTo(l2);
        }
        return String.valueOf(o1.getSortField()).compareTo(String.valueOf(o2.getSortField()));
    }
}
