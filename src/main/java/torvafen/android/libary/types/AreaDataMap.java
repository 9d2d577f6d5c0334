package torvafen.android.libary.types;

import torvafen.android.libary.types.AreaData.Area;

/** Looks area names up by code in the table AreaData holds. */
public class AreaDataMap {

    /**
     * The name of the city with this code, after its province's name when withProvince is set;
     * null while the table does not hold the code.
     */
    public static String getCityName(String cityCode, boolean withProvince) {
        for (Area province : AreaData.PROV) {
            for (Area city : province.getChildren()) {
                if (city.getKey() != null && city.getKey().equals(cityCode)) {
                    return withProvince ? province.getValue() + city.getValue() : city.getValue();
                }
            }
        }
        return null;
    }
}
