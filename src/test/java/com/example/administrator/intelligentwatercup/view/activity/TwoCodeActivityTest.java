/*
 * Checks that the QR code screen, started with a cup code in the wm2Code extra, shows an image
 * that ZXing decodes back to that code. It also checks that a long press confirmed in the dialog
 * saves a file, at the path named in the toast, that decodes the same.
 */
package com.example.administrator.intelligentwatercup.view.activity;

import android.content.*;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.example.administrator.intelligentwatercup.R;
import com.google.zxing.*;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TwoCodeActivityTest {

    /**
     * Bitmap.getPixels and BufferedImage.getRGB both give packed ARGB ints row by row with a
     * stride equal to the width, which is the layout RGBLuminanceSource takes.
     */
    static String decode(int[] argb, int w, int h) throws Exception {
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, argb)))).getText();
    }

    @Test
    public void showsTheCodeOfTheCupAndALongPressSavesIt() throws Exception {
        Intent intent = new Intent().putExtra("wm2Code", "SC700007").putExtra("info", "水杯二维码");
        ImageView code = Robolectric.buildActivity(TwoCodeActivity.class, intent).setup().get().findViewById(R.id.two_code);
        Bitmap shown = ((BitmapDrawable) code.getDrawable()).getBitmap();
        int w = shown.getWidth();
        int[] px = new int[w * shown.getHeight()];
        shown.getPixels(px, 0, w, 0, 0, w, shown.getHeight());
        assertEquals("SC700007", decode(px, w, shown.getHeight()));

        code.performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the tasks queued on the main looper, so the save and its toast have happened before
        // the toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Limit 2 keeps everything after the first full-width colon as the path, even if the path
        // holds another one.
        String[] toast = ShadowToast.getTextOfLatestToast().split("：", 2);
        assertEquals("图片已保存至", toast[0]);
        BufferedImage saved = ImageIO.read(new File(toast[1]));
        assertEquals("SC700007", decode(saved.getRGB(0, 0, saved.getWidth(), saved.getHeight(), null, 0, saved.getWidth()),
                saved.getWidth(), saved.getHeight()));
    }
}
