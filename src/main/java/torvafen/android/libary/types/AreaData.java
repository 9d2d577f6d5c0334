package torvafen.android.libary.types;

import com.torvafen.hedone.api.AreaResourceImpl;
import com.torvafen.http.model.AreaDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * The province/city/district table of the area pickers, filled from the server's area answers
 * (provinces, each one's cities, each city's districts) as they arrive.
 */
public class AreaData {
    public static final List<Area> PROV = new ArrayList<Area>();

    private static boolean loading;

    /** Starts filling PROV once; later calls do nothing. */
    public static void load() {
        if (!loading) {
            loading = true;
            AreaResourceImpl.getInstance().findProvince(new Loaded(PROV, 0));
        }
    }

    private static class Loaded implements HttpUIExecuter.ExecuteResultListener<List<AreaDTO>> {
        final List<Area> into;
        final int level;

        Loaded(List<Area> into, int level) {
            this.into = into;
            this.level = level;
        }

        @Override
        public void onHttpResult(boolean success, List<AreaDTO> result) {
            if (!success || result == null) {
                return;
            }
            for (AreaDTO dto : result) {
                Area area = Area.create(dto.code, dto.name);
                into.add(area);
                if (level == 0) {
                    AreaResourceImpl.getInstance().findAllCityByCode(dto.code, new Loaded(area.children, 1));
                } else if (level == 1 && dto.parent) {
                    AreaResourceImpl.getInstance().findDistrictByCode(dto.code, new Loaded(area.children, 2));
                }
            }
        }
    }

    public static class Area {
        private final String key;
        private final String value;
        private final List<Area> children = new ArrayList<Area>();

        private Area(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public static Area create(String key, String value) {
            return new Area(key, value);
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }

        public List<Area> getChildren() {
            return children;
        }

        @Override
        public String toString() {
            return value;
        }
    }
}
