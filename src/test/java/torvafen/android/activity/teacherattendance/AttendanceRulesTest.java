package torvafen.android.activity.teacherattendance;

import static org.junit.Assert.assertEquals;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.cyletix.recyclerview.util.NetworkUtils;

import org.junit.Test;

/** The rules the check-in (S13) rests on: the straight-line distance and the school Wi-Fi's MAC form. */
public class AttendanceRulesTest {

    /** A thousandth of a degree of latitude is about 111 m; a degree of longitude shrinks with the latitude. */
    @Test
    public void lineDistance() {
        assertEquals(111.2, AMapUtils.calculateLineDistance(new LatLng(31.230, 121.47), new LatLng(31.231, 121.47)), 0.5);
        assertEquals(95.1, AMapUtils.calculateLineDistance(new LatLng(31.230, 121.470), new LatLng(31.230, 121.471)), 0.5);
        assertEquals(0, AMapUtils.calculateLineDistance(new LatLng(31.23, 121.47), new LatLng(31.23, 121.47)), 0.001);
    }

    /** A phone may report a digit part of the MAC without its leading zero; the school's MAC is compared in two-digit form. */
    @Test
    public void macForm() {
        assertEquals("00:1a:05:3d:4e:5f", NetworkUtils.formatMacAddress("0:1a:5:3d:4e:5f"));
        assertEquals("0a:1b:2c:3d:4e:5f", NetworkUtils.formatMacAddress("0a:1b:2c:3d:4e:5f"));
    }
}
