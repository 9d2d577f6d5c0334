package torvafen.android.activity.common.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;

import server.MeSeed;
import torvafen.android.AppHost;
import torvafen.android.MeLogin;
import torvafen.android.activity.R;

/** M18: lending a class-library book by a typed ISBN (InputISBNActivity -> ScanQrCodeActivity) or a scanned one. */
@RunWith(RobolectricTestRunner.class)
public class ScanQrCodeActivityTest {

    private AppHost host;
    private long child;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        MeLogin.teacher(host);
        child = MeSeed.child(host.server, 99, "Mia");
        MeSeed.inClass(host.server, child, 20);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private void typeIsbn(Activity scan, String isbn) throws Exception {
        scan.onOptionsItemSelected(new RoboMenuItem(1));
        Intent request = Shadows.shadowOf(scan).getNextStartedActivityForResult().intent;
        Activity input = host.start(request);
        ((EditText) input.findViewById(R.id.mEditCode)).setText(isbn);
        input.onOptionsItemSelected(new RoboMenuItem(1));
        Shadows.shadowOf(scan).receiveResult(request, Activity.RESULT_OK, Shadows.shadowOf(input).getResultIntent());
        host.idle(1500);
    }

    /** M18 and the book-membership gate: an unpaid child borrows nothing by a typed ISBN; a paid one borrows the book the scanner reads in the camera's picture. */
    @Test
    public void borrowByIsbn() throws Exception {
        Shadows.shadowOf(host.app).grantPermissions(Manifest.permission.CAMERA);
        Intent start = new Intent(host.app, ScanQrCodeActivity.class).putExtra("mChildId", child).putExtra("mScanType", ScanQrCodeActivity.TYPE_BORROW);
        Activity scan = host.start(start);
        typeIsbn(scan, "9780000000002");
        assertTrue(host.server.stored("borrow").isEmpty());

        host.server.stored("order").add(new JSONObject().put("bookVipChildId", child).put("productId", 91).put("paid", true).put("updateTime", System.currentTimeMillis()));
        // the camera's picture holds the book's barcode (an EAN-13, which only a valid check digit gives); the host creates the preview's surface
        BitMatrix bars = new EAN13Writer().encode("9780000000002", BarcodeFormat.EAN_13, 380, 120);
        BufferedImage image = new BufferedImage(bars.getWidth(), bars.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < bars.getWidth(); x++) {
            for (int y = 0; y < bars.getHeight(); y++) {
                image.setRGB(x, y, bars.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        File picture = new File(host.app.getFilesDir(), "isbn.png");
        ImageIO.write(image, "png", picture);
        host.app.getSharedPreferences("zxing", Context.MODE_PRIVATE).edit().putString("picture", picture.getPath()).commit();
        SurfaceView preview = scan.findViewById(R.id.scanViewLay).findViewById(R.id.preview_view);
        for (SurfaceHolder.Callback callback : Shadows.shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        host.idle(3000);
        assertEquals(1, host.server.stored("borrow").size());
        assertEquals(1, host.server.stored("borrow").get(0).getLong("bookId"));
    }
}
