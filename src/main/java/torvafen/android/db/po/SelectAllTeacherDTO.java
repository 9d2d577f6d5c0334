/*
 * Extends a simple user record with selection flags and a sort letter so that users can be grouped
 * alphabetically. filledSoftLetters derives each item's letter from the pinyin of its toString,
 * which here is the user name, then "_+_", then the phone, so the name comes first.
 */
package torvafen.android.db.po;

import java.util.List;
import java.util.Locale;

import torvafen.android.db.po.schoolmgmt.Sortable;
import torvafen.android.db.table.SimpleUserModel;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.PinYinUtils;

public class SelectAllTeacherDTO extends SimpleUserModel implements Sortable{

    /**
     * 是否可选择
     */
    public boolean enable = true;
    /**
     * 是否选择
     */
    public boolean checked = false;

    private static final long serialVersionUID = 4114529781814697708L;

    private String sortLetters; // 显示数据拼音的首字母

    @Override
    public String getSortLetters(){
        return sortLetters;
    }

    @Override
    public void setSortLetters(String sortLetters){
        this.sortLetters = sortLetters;
    }

    /**
     * Sets name, picture and id through the inherited setters. enable keeps its default of true,
     * and sortLetters stays null until filledSoftLetters runs.
     */
    public SelectAllTeacherDTO(String userName, String userPicture, boolean checked, long userId) {

        setUserName(userName);
        setUserPicture(userPicture);
        setUserId(userId);
        this.checked = checked;
    }

    /**
     * 排序字段
     *
     * @return 用户名
     */
    @Override
    public String getSortField() {
        return getUserName();
    }


    @Override
    public String toString() {
        return getUserName() + "_+_" + getUserPhone();
    }

    /**
     * 填充拼音首字母
     *
     * @param data
     * @return data
     */
    public static <T extends Sortable> List<T> filledSoftLetters(List<T> data) {
        for (T m : data) {
            if (m != null) {
                // The pinyin comes from toString, not getSortField, so the grouping key is
                // whatever the element's toString returns; for this class, that output starts with
                // the name.
                String pinyin = PinYinUtils.toPinYin(m.toString());
                System.out.println(pinyin);

                if (!CheckUtil.isEmpty(pinyin)) {
                    // Takes the first pinyin character and upper-cases it with Locale.US, so the
                    // result does not depend on the device locale. Anything outside A to Z, such
                    // as a digit, maps to "#". For example, pinyin starting with 'z' gives "Z".
                    String sortString = pinyin.substring(0, 1)
                            .toUpperCase(Locale.US);
                    // 正则表达式，判断首字母是否是英文字母
                    if (sortString.matches("[A-Z]")|| sortString.matches("[a-z]")) {
                        m.setSortLetters(sortString.toUpperCase(Locale.US));
                    } else {
                        m.setSortLetters("#");
                    }
                } else {
                    // Null or empty pinyin also groups under "#". Null elements are skipped but
                    // stay in the returned list, which is the same list changed in place.
                    m.setSortLetters("#");
                }
            }

        }
        return data;
    }
}
