/*
 * Exercises the cup binding form. fill() completes every row through its pop-up lists and date
 * dialog, and the photo helpers either pick from the gallery or cancel the camera. bindAndList()
 * submits the form, checks the server's record and opens the cup list. Each test logs in as a
 * fresh user, and each uses its own cup code because the server is shared by the whole JVM. A
 * refused form must leave the cup unbound.
 */
package com.example.administrator.intelligentwatercup.view.activity;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.*;

import com.example.administrator.intelligentwatercup.R;
import com.example.administrator.intelligentwatercup.utils.CommonData;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.awt.image.BufferedImage;
import java.io.*;
import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.Map;
import javax.imageio.ImageIO;
import stubserver.Store;

import static com.example.administrator.intelligentwatercup.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CupAddInfoActivityTest {

    @BeforeClass
    public static void startServer() {
        server();
    }

    @Before
    public void login() {
        // Storage, phone state and camera are granted up front, so the form and photo code paths
        // can run in the test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
        CommonData.userCode = newUser()[2];
    }

    /** taps a row, then the item at pos of the drop-down list it opened */
    static void pick(Activity a, int row, int pos) {
        // The row's click opens a PopupWindow whose content is a ListView, and the item click
        // picks the entry at pos.
        a.findViewById(row).performClick();
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, pos, pos);
    }

    /** the form of the screen for the cup, filled: a boy of 6 years, weight kg, 120 cm */
    static CupAddInfoActivity fill(String deviceCode, String name, int weight) {
        CupAddInfoActivity a = Robolectric.buildActivity(CupAddInfoActivity.class, new Intent().putExtra("deviceCode", deviceCode)).setup().get();
        ((EditText) a.findViewById(R.id.cup_add_name)).setText(name);
        ((EditText) a.findViewById(R.id.cup_add_school)).setText("实验小学");
        // Item 1 of the sex list is the boy, which the server stores as usageSex 1.
        pick(a, R.id.cup_add_ll3, 1);
        // The weight list starts at 10 kg, so 20 kg is position 10.
        pick(a, R.id.cup_add_ll5, weight - 10);
        // The height list starts at 70 cm, so 120 cm is position 50.
        pick(a, R.id.cup_add_ll7, 120 - 70);
        a.findViewById(R.id.cup_add_ll6).performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Six years and ten days back, so the child is 6 whatever today's date.
        LocalDate birthday = LocalDate.now().minusYears(6).minusDays(10);
        // DatePickerDialog counts months from 0, hence the minus one.
        d.updateDate(birthday.getYear(), birthday.getMonthValue() - 1, birthday.getDayOfMonth());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper so the dialog's date callback reaches the form before it is
        // returned.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    static void writeJpeg(OutputStream out) throws IOException {
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "jpg", out);
        // Closing the stream completes the write into the content row.
        out.close();
    }

    /** the photo pop-up's gallery button; the gallery app answers the media store's row of a picture */
    static Uri pickFromGallery(Activity a, int photo) throws IOException {
        a.findViewById(photo).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_get_photo).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DISPLAY_NAME, "gallery.jpg");
        // The media store row the gallery will answer with; the JPEG is written into it before the
        // result is delivered.
        Uri row = a.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        writeJpeg(a.getContentResolver().openOutputStream(row));
        // Delivered as the result of the pick intent, with the row's Uri as the data.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(row));
        return row;
    }

    /** the photo pop-up's camera button; the user cancels the camera */
    static void cancelCamera(Activity a, int photo) throws ReflectiveOperationException {
        // FileProvider keeps the folders it found first, those of an earlier test's sandbox
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        a.findViewById(photo).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_take_photo).performClick();
        // Cancelled with no data, so the form keeps no photo.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
    }

    static byte[] read(Activity a, Uri row) throws IOException {
        try (InputStream in = a.getContentResolver().openInputStream(row)) {
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            for (int b; (b = in.read()) >= 0; ) {
                all.write(b);
            }
            return all.toByteArray();
        }
    }

    /** binds; the cup is the user's with the child's details; the list opens and shows it */
    static GridView bindAndList(CupAddInfoActivity a, String deviceCode) {
        a.findViewById(R.id.cup_add_btn).performClick();
        // peek leaves the started intent in place, so it can still be built into the list screen
        // below.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Store.Cup cup = store().cups.get(deviceCode);
        assertEquals(CommonData.userCode, cup.adminUser);
        // The name, sex 1, weight 20 and the birthday set by fill() must all reach the server's
        // usage record.
        assertEquals("宝宝 1 20 " + LocalDate.now().minusYears(6).minusDays(10), cup.usage.get("usageName") + " "
                + cup.usage.get("usageSex") + " " + cup.usage.get("usageWeight") + " " + cup.usage.get("usageBirthday"));
        CupListActivity list = Robolectric.buildActivity(CupListActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        GridView grid = list.findViewById(R.id.cupList_gridview);
        // The list loads from the server, so the test waits for the single bound cup to appear.
        waitFor(() -> grid.getAdapter().getCount() == 1);
        assertEquals("宝贝名称：宝宝", CupListActivityTest.name(grid));
        return grid;
    }

    /** the server kept the uploaded JPEG as the cup's photo */
    static void assertPhotoKept(String deviceCode) {
        Store.Photo photo = store().photos.get(store().cups.get(deviceCode).usage.get("usageImage"));
        // 0xFF 0xD8 is the JPEG start-of-image marker.
        assertTrue(photo.bytes[0] == (byte) 0xFF && photo.bytes[1] == (byte) 0xD8);
    }

    @Test
    public void incompleteNonChineseOrUnusualBodyShowTheirToasts() {
        CupAddInfoActivity a = Robolectric.buildActivity(CupAddInfoActivity.class, new Intent().putExtra("deviceCode", "SC700003")).setup().get();
        a.findViewById(R.id.cup_add_btn).performClick();
        assertEquals("请完善信息！", ShadowToast.getTextOfLatestToast());
        // The name Tom fails the Chinese-only rule before any body check.
        fill("SC700003", "Tom", 20).findViewById(R.id.cup_add_btn).performClick();
        assertEquals("宝贝姓名只能填写中文哟0_0", ShadowToast.getTextOfLatestToast());
        // At age 6, the 2..9-year band in DrinkCalculateUtilTest gives 14..26 kg (20 kg ±30%) and
        // 81.9..152.1 cm (117 cm ±30%). So 70 kg is refused, while the 20 kg and 120 cm used
        // elsewhere pass.
        fill("SC700003", "宝宝", 70).findViewById(R.id.cup_add_btn).performClick();
        assertEquals("宝贝身体情况不符合常规！", ShadowToast.getTextOfLatestToast());
        // No admin on the cup shows that none of the refused forms was sent.
        assertNull(store().cups.get("SC700003").adminUser);
    }

    @Test
    public void bindWithoutPhotoAfterCancellingTheCamera() throws ReflectiveOperationException {
        CupAddInfoActivity a = fill("SC700002", "宝宝", 20);
        cancelCamera(a, R.id.cup_add_takePhote);
        bindAndList(a, "SC700002");
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        // usageImage stays unset when no photo was chosen.
        assertNull(store().cups.get("SC700002").usage.get("usageImage"));
    }

    @Test
    public void bindWithAPhotoFromTheGallery() throws IOException {
        CupAddInfoActivity a = fill("SC700004", "宝宝", 20);
        Uri row = pickFromGallery(a, R.id.cup_add_takePhote);
        byte[] picked = read(a, row);
        GridView grid = bindAndList(a, "SC700004");
        assertPhotoKept("SC700004");
        // the user's picture in the gallery is left as it was
        assertArrayEquals(picked, read(a, row));
        ImageView photo = grid.getAdapter().getView(0, null, grid).findViewById(R.id.grid_view_image);
        // The grid cell's image loads asynchronously, so the test waits until a drawable is set.
        waitFor(() -> photo.getDrawable() != null);
    }
}
