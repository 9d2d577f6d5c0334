/*
 * Holds a Long-to-String map and builds per-child keys by prefixing the id, e.g. 42 gives
 * ReadingMainData_42.
 */
package torvafen.android.reading.ReadingImpl;

import java.util.HashMap;
import java.util.Map;

public class ReadingMainPagerDataCache {

    public Map<Long, String> cache ;

    public static String getCacheKey(long childId)
    {
        return "ReadingMainData_" + childId;
    }

    public ReadingMainPagerDataCache()
    {
        cache = new HashMap<Long, String>();
    }
}
