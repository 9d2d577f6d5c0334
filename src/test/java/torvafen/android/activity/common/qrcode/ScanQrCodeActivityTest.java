package torvafen.android.activity.common.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;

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

/** M18: lending a class-library book by a typed ISBN (InputISBNActivity -> ScanQrCodeActivity). */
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

    /**
     * M18 and the book-membership gate: an unpaid child borrows nothing by the typed ISBN; a paid
     * one borrows the book whose barcode (the seeded ISBN as an EAN-13 picture) the camera reads.
     */
    @Test
    public void borrowByIsbn() throws Exception {
        // the camera's frame: the book's barcode, which only a valid EAN-13 (its check digit) gives
        BitMatrix bars = new EAN13Writer().encode("9780000000002", BarcodeFormat.EAN_13, 380, 120);
        BufferedImage image = new BufferedImage(bars.getWidth(), bars.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < bars.getWidth(); x++) {
            for (int y = 0; y < bars.getHeight(); y++) {
                image.setRGB(x, y, bars.get(x, y) ? 0x000000 : 0xffffff);
            }
        }
        File picture = new File(host.app.getFilesDir(), "isbn.png");
        ImageIO.write(image, "png", picture);
        host.app.getSharedPreferences("zxing", 0).edit().putString("picture", picture.getPath()).commit();
        Shadows.shadowOf(host.app).grantPermissions(Manifest.permission.CAMERA);

        Intent start = new Intent(host.app, ScanQrCodeActivity.class).putExtra("mChildId", child).putExtra("mScanType", ScanQrCodeActivity.TYPE_BORROW);
        Activity scan = host.start(start);
        typeIsbn(scan, "9780000000002");
        assertTrue(host.server.stored("borrow").isEmpty());

        host.server.stored("order").add(new JSONObject().put("bookVipChildId", child).put("paid", true));
        // the host creates the preview's surface: the camera opens and its frame is decoded
        SurfaceView preview = ((ScanQrCodeActivity) scan).captureView.findViewById(torvafen.android.libary.R.id.preview_view);
        SurfaceHolder holder = preview.getHolder();
        for (SurfaceHolder.Callback callback : Shadows.shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        host.idle(2000);
        assertEquals(1, host.server.stored("borrow").size());
        assertEquals(1, host.server.stored("borrow").get(0).getLong("bookId"));
    }
}
