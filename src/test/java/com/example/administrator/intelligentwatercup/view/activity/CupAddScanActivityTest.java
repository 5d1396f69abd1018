package com.example.administrator.intelligentwatercup.view.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.support.v7.app.AlertDialog;

import com.example.administrator.intelligentwatercup.AppTestSupport;
import com.example.administrator.intelligentwatercup.R;
import com.example.administrator.intelligentwatercup.utils.CommonData;
import com.example.administrator.intelligentwatercup.utils.zxingUtil.zxing.activity.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;

import stubserver.Store;

import static com.example.administrator.intelligentwatercup.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CupAddScanActivityTest {

    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    /** a 640x480 NV21 camera frame showing the QR code of the text */
    static byte[] frame(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        byte[] nv21 = new byte[640 * 480 * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < 480; y++) {
            for (int x = 0; x < 640; x++) {
                boolean black = x >= 170 && x < 470 && y >= 90 && y < 390 && m.get(x - 170, y - 90);
                nv21[y * 640 + x] = black ? 0 : (byte) 255;
            }
        }
        return nv21;
    }

    /** the scan button opens the scanner; a frame with the cup's code comes back to the scan screen */
    @Test
    public void scanOfAnUnboundCupOpensTheForm() throws Exception {
        CommonData.userCode = AppTestSupport.newUser()[2];
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        CupAddScanActivity scan = Robolectric.buildActivity(CupAddScanActivity.class).setup().get();
        scan.findViewById(R.id.scan).performClick();
        Intent toScanner = shadowOf(scan).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), toScanner.getComponent().getClassName());

        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, toScanner).setup().get();
        Field f = CaptureActivity.class.getDeclaredField("camera");
        f.setAccessible(true);
        shadowOf((Camera) f.get(capture)).invokePreviewCallback(frame("SC700002"));
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());

        shadowOf(scan).receiveResult(toScanner, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
        waitFor(() -> shadowOf(scan).peekNextStartedActivity() != null);
        Intent form = shadowOf(scan).getNextStartedActivity();
        assertEquals(CupAddInfoActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("SC700002", form.getStringExtra("deviceCode"));
    }

    /** the scan button, and the scanner answering the code */
    static void scanned(CupAddScanActivity scan, String code) {
        scan.findViewById(R.id.scan).performClick();
        shadowOf(scan).receiveResult(shadowOf(scan).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("result", code));
    }

    @Test
    public void boundCupAsksToRequestBindingAndUnknownCodeShowsTheServersMessage() {
        String admin = AppTestSupport.newUser()[2];
        CupListActivityTest.bind(admin, "SC700005", "小红");
        String user = AppTestSupport.newUser()[2];
        CommonData.userCode = user;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CupAddScanActivity scan = Robolectric.buildActivity(CupAddScanActivity.class).setup().get();
        scanned(scan, "SC799999");
        waitFor(() -> "水杯不存在，请检查水杯编码".equals(ShadowToast.getTextOfLatestToast()));

        scanned(scan, "SC700005");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "绑定请求已发送，请等待管理员同意".equals(ShadowToast.getTextOfLatestToast()));
        boolean sent = false;
        for (Store.BindRequest r : AppTestSupport.store().bindRequests.values()) {
            sent |= r.deviceCode.equals("SC700005") && r.userCode.equals(user);
        }
        assertTrue(sent);
    }
}
