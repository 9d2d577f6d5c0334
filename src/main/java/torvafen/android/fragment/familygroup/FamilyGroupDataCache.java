/*
 * Holds per-family cached JSON strings for the home and list data, plus the current child id, and
 * builds their string keys. homeToJson copies five chosen fields into a fresh FamilySquareHome and
 * serialises only that copy, so the other fields keep a new object's defaults. For example, family
 * 42 gets the keys "FamilySquareHome_42" and "FamilySquareList_42".
 */
package torvafen.android.fragment.familygroup;

import com.torvafen.hedone.model.FamilySquareHome;

import java.util.HashMap;
import java.util.Map;

import torvafen.android.libary.utils.JsonUtil;

public class FamilyGroupDataCache {
    public long currentChildId;
    public Map<Long, String> homeCache = new HashMap<>();
    public Map<Long, String> listCache = new HashMap<>();

    public static String homeToJson(FamilySquareHome originalData) {
        FamilySquareHome copyData = new FamilySquareHome();
        copyData.familyInfo = originalData.familyInfo;
        copyData.familyMenus = originalData.familyMenus;

        copyData.action = originalData.action;
        copyData.classDesp = originalData.classDesp;
        copyData.classMenus = originalData.classMenus;
        return JsonUtil.toJson(copyData);
    }

    public static String homeKey(long familyId) {
        return "FamilySquareHome_" + familyId;
    }

    public static String listKey(long familyId) {
        return "FamilySquareList_" + familyId;
    }
}
