package com.example.administrator.intelligentwatercup.view.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.example.administrator.intelligentwatercup.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TwoCodeActivityTest {

    static String decode(int[] argb, int w, int h) throws Exception {
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, argb)))).getText();
    }

    @Test
    public void showsTheCodeOfTheCupAndSavesItOnLongPress() throws Exception {
        Intent intent = new Intent().putExtra("wm2Code", "SC700007").putExtra("info", "水杯二维码");
        TwoCodeActivity screen = Robolectric.buildActivity(TwoCodeActivity.class, intent).setup().get();
        ImageView code = screen.findViewById(R.id.two_code);
        Bitmap shown = ((BitmapDrawable) code.getDrawable()).getBitmap();
        int[] px = new int[shown.getWidth() * shown.getHeight()];
        shown.getPixels(px, 0, shown.getWidth(), 0, 0, shown.getWidth(), shown.getHeight());
        assertEquals("SC700007", decode(px, shown.getWidth(), shown.getHeight()));

        code.performLongClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith("图片已保存至："));
        BufferedImage saved = ImageIO.read(new File(toast.substring("图片已保存至：".length())));
        int w = saved.getWidth();
        int h = saved.getHeight();
        assertEquals("SC700007", decode(saved.getRGB(0, 0, w, h, null, 0, w), w, h));
    }
}
