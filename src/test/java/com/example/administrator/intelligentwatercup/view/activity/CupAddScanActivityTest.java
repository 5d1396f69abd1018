/*
 * Tests the scan-to-add flow. A QR code is drawn into a camera frame and fed to CaptureActivity's
 * preview callback, and the decoded code is handed back to CupAddScanActivity. The tests then
 * check how the screen reacts to an unbound, a bound and an unknown cup. frame() builds the image,
 * and scanned() skips the scanner by answering its intent directly.
 */
package com.example.administrator.intelligentwatercup.view.activity;

import android.Manifest;
import android.app.Activity;
import android.content.*;
import android.hardware.Camera;
import android.support.v7.app.AlertDialog;
import android.view.*;

import com.example.administrator.intelligentwatercup.R;
import com.example.administrator.intelligentwatercup.utils.CommonData;
import com.example.administrator.intelligentwatercup.utils.zxingUtil.zxing.activity.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.Arrays;

import static com.example.administrator.intelligentwatercup.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CupAddScanActivityTest {

    @BeforeClass
    public static void startServer() {
        server();
    }

    @Before
    public void login() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CommonData.userCode = newUser()[2];
    }

    /** a 640x480 NV21 camera frame showing the QR code of the text */
    static byte[] frame(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        // NV21 is a full-size luma plane followed by half as many chroma bytes: 640 x 480 x 3 / 2
        // = 460800.
        byte[] nv21 = new byte[640 * 480 * 3 / 2];
        // Luma 255 is white and chroma 128 is neutral, so the frame is a plain grey-scale picture.
        Arrays.fill(nv21, 0, 640 * 480, (byte) 255);
        Arrays.fill(nv21, 640 * 480, nv21.length, (byte) 128);
        for (int i = 0; i < 300 * 300; i++) {
            // Pixel i of the 300 x 300 code goes to row 90 + i/300 and column 170 + i%300, which
            // centres it: (480 - 300)/2 = 90 and (640 - 300)/2 = 170. Set modules become black.
            nv21[(90 + i / 300) * 640 + 170 + i % 300] = m.get(i % 300, i / 300) ? 0 : (byte) 255;
        }
        return nv21;
    }

    @Test
    public void scanOfAnUnboundCupOpensTheForm() throws Exception {
        // Registers one camera so the scanner can open camera 0.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        CupAddScanActivity scan = Robolectric.buildActivity(CupAddScanActivity.class).setup().get();
        scan.findViewById(R.id.scan).performClick();
        Intent toScanner = shadowOf(scan).getNextStartedActivity();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, toScanner).setup().get();
        // the window gives the preview its surface, then the camera delivers a frame
        SurfaceView preview = (SurfaceView) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
        // Robolectric creates no real surface, so the holder's callbacks are called by hand to
        // start the preview.
        for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(preview.getHolder());
        }
        // Reads the scanner's camera field through CupInfoActivityTest's reflection helper.
        ShadowCamera camera = shadowOf((Camera) CupInfoActivityTest.field(capture, "camera"));
        assertTrue(camera.isPreviewing());
        camera.invokePreviewCallback(frame("SC700003"));
        // A decoded frame finishes the scanner with its result.
        assertTrue(capture.isFinishing());

        // The scanner's result code and data are passed back to the scan screen as its activity
        // result.
        shadowOf(scan).receiveResult(toScanner, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        // The screen checks the code with the server before opening the form, so the test waits
        // for the started intent.
        waitFor(() -> shadowOf(scan).peekNextStartedActivity() != null);
        Intent form = shadowOf(scan).getNextStartedActivity();
        assertEquals(CupAddInfoActivity.class.getName() + " SC700003", form.getComponent().getClassName() + " " + form.getStringExtra("deviceCode"));
    }

    /** the scan button, and the scanner answering the code */
    static void scanned(CupAddScanActivity scan, String code) {
        scan.findViewById(R.id.scan).performClick();
        // Answers the scanner's intent with the code in the result extra, without running
        // CaptureActivity.
        shadowOf(scan).receiveResult(shadowOf(scan).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("result", code));
    }

    @Test
    public void boundCupAsksToRequestBindingUnknownCodeShowsTheServersMessage() {
        // Another user binds SC700005 first, so this user can only ask to be bound.
        CupListActivityTest.bind(newUser()[2], "SC700005", "小红");
        CupAddScanActivity scan = Robolectric.buildActivity(CupAddScanActivity.class).setup().get();
        scanned(scan, "SC799999");
        // An unknown code shows the server's message as a toast.
        waitFor(() -> "水杯不存在，请检查水杯编码".equals(ShadowToast.getTextOfLatestToast()));

        scanned(scan, "SC700005");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog sends a bind request, which the store must then hold for this user
        // and cup.
        waitFor(() -> "绑定请求已发送，请等待管理员同意".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(store().bindRequests.values().stream()
                .anyMatch(r -> r.deviceCode.equals("SC700005") && r.userCode.equals(CommonData.userCode)));
    }
}
