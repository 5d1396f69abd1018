package com.example.administrator.intelligentwatercup.view.activity;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.example.administrator.intelligentwatercup.AppTestSupport;
import com.example.administrator.intelligentwatercup.R;
import com.example.administrator.intelligentwatercup.utils.CommonData;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.LocalDate;
import java.util.Map;

import javax.imageio.ImageIO;

import stubserver.Store;

import static com.example.administrator.intelligentwatercup.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CupAddInfoActivityTest {

    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    @Before
    public void login() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
        CommonData.userCode = AppTestSupport.newUser()[2];
    }

    static CupAddInfoActivity open(String deviceCode) {
        return Robolectric.buildActivity(CupAddInfoActivity.class,
                new Intent().putExtra("deviceCode", deviceCode)).setup().get();
    }

    /** taps a row, then the item at pos of the drop-down list it opened */
    static void pick(Activity a, int row, int pos) {
        a.findViewById(row).performClick();
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        list.performItemClick(null, pos, pos);
    }

    /** taps a row, sets the date picker it opened to the date and confirms */
    static void pickDate(Activity a, int row, LocalDate date) {
        a.findViewById(row).performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** fills the form: a boy of 6 years, weight kg, 120 cm, the name, a school */
    static void fill(CupAddInfoActivity a, String name, int weight) {
        ((EditText) a.findViewById(R.id.cup_add_name)).setText(name);
        ((EditText) a.findViewById(R.id.cup_add_school)).setText("实验小学");
        pick(a, R.id.cup_add_ll3, 1);
        pick(a, R.id.cup_add_ll5, weight - 10);
        pickDate(a, R.id.cup_add_ll6, LocalDate.now().minusYears(6).minusDays(10));
        pick(a, R.id.cup_add_ll7, 120 - 70);
    }

    static void writeJpeg(OutputStream out) throws IOException {
        BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        img.setRGB(3, 3, 0xff0000);
        ImageIO.write(img, "jpg", out);
        out.close();
    }

    /** binds and checks the cup's usage on the server, answering the next started screen */
    static Intent bindAndCheck(CupAddInfoActivity a, String deviceCode) {
        a.findViewById(R.id.cup_add_btn).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Map<String, String> usage = AppTestSupport.store().cups.get(deviceCode).usage;
        assertEquals(CommonData.userCode, AppTestSupport.store().cups.get(deviceCode).adminUser);
        assertEquals("宝宝", usage.get("usageName"));
        assertEquals("1", usage.get("usageSex"));
        assertEquals("20", usage.get("usageWeight"));
        return shadowOf(a).getNextStartedActivity();
    }

    static void assertPhotoKept(String deviceCode) {
        Store.Photo photo = AppTestSupport.store().photos.get(AppTestSupport.store().cups.get(deviceCode).usage.get("usageImage"));
        assertNotNull(photo);
        assertTrue(photo.bytes.length > 2 && photo.bytes[0] == (byte) 0xFF && photo.bytes[1] == (byte) 0xD8);
    }

    @Test
    public void incompleteNonChineseOrUnusualBodyShowTheirToasts() {
        CupAddInfoActivity a = open("SC700002");
        ((EditText) a.findViewById(R.id.cup_add_name)).setText("宝宝");
        a.findViewById(R.id.cup_add_btn).performClick();
        assertEquals("请完善信息！", ShadowToast.getTextOfLatestToast());
        fill(a, "Tom", 20);
        a.findViewById(R.id.cup_add_btn).performClick();
        assertEquals("宝贝姓名只能填写中文哟0_0", ShadowToast.getTextOfLatestToast());
        fill(a, "宝宝", 70);
        a.findViewById(R.id.cup_add_btn).performClick();
        assertEquals("宝贝身体情况不符合常规！", ShadowToast.getTextOfLatestToast());
        assertEquals(null, AppTestSupport.store().cups.get("SC700002").adminUser);
    }

    @Test
    public void bindWithoutPhotoReturnsToTheListShowingTheCup() {
        CupAddInfoActivity a = open("SC700002");
        fill(a, "宝宝", 20);
        Intent next = bindAndCheck(a, "SC700002");
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals(CupListActivity.class.getName(), next.getComponent().getClassName());
        CupListActivity list = Robolectric.buildActivity(CupListActivity.class, next).setup().get();
        GridView grid = list.findViewById(R.id.cupList_gridview);
        waitFor(() -> grid.getAdapter().getCount() == 1);
    }

    @Test
    public void bindWithThePhotoOfTheCameraApp() throws IOException {
        CupAddInfoActivity a = open("SC700003");
        fill(a, "宝宝", 20);
        a.findViewById(R.id.cup_add_takePhote).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.pop_take_photo).performClick();
        Intent camera = shadowOf(a).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writeJpeg(a.getContentResolver().openOutputStream(output));
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent());
        bindAndCheck(a, "SC700003");
        assertPhotoKept("SC700003");
    }

    @Test
    public void bindWithAPhotoFromTheGallery() throws IOException {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.jpg");
        writeJpeg(new FileOutputStream(picture));
        ShadowContentResolver.registerProviderInternal("media", new Gallery(picture.getPath()));
        CupAddInfoActivity a = open("SC700004");
        fill(a, "宝宝", 20);
        a.findViewById(R.id.cup_add_takePhote).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.pop_get_photo).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        bindAndCheck(a, "SC700004");
        assertPhotoKept("SC700004");
    }

    /** the gallery app's media store: every image row holds the one file */
    static class Gallery extends ContentProvider {
        private final String path;

        Gallery(String path) {
            this.path = path;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{path});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
