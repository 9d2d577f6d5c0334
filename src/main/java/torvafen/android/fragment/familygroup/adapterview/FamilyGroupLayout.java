/*
 * Maps a numeric type code to a row layout resource and an imageMode value; four codes share the
 * basic layout, while codes 8 and 13 get their own layouts and modes.
 */
package torvafen.android.fragment.familygroup.adapterview;

import torvafen.android.activity.R;

public enum FamilyGroupLayout {

    ONE_PIC_BOTTOM(2, R.layout.adapter_family_group_list_basic, 0),
    MULTI_PIC(5, R.layout.adapter_family_group_list_basic, 0),
    TITLE_CONTENT(6, R.layout.adapter_family_group_list_basic, 0),
    VIDEO(7, R.layout.adapter_family_group_list_basic, 0),
    PIC_BG(8, R.layout.adapter_family_group_list_bg_image, 1),
    ONE_PIC_LEFT(13, R.layout.adapter_family_group_list_left_image, 2);

    public int layoutRes;
    int typeCode;
    public int imageMode;

    FamilyGroupLayout(int typeCode, int res, int mode) {
        this.typeCode = typeCode;
        layoutRes = res;
        imageMode = mode;
    }

    /**
     * Scans the constants in order; an unknown code such as 3 falls back to MULTI_PIC instead of
     * failing.
     */
    public static FamilyGroupLayout fromCode(int typeCode) {
        for (FamilyGroupLayout type : FamilyGroupLayout.values()) {
            if (type.typeCode == typeCode) {
                return type;
            }
        }
        return MULTI_PIC;
    }
}
