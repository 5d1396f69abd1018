/*
 * Tests the cup modify form reached from the cup screen: loading the stored details, then saving
 * with no photo, with a camera photo and with a gallery picture. `modify` taps the cup screen's
 * modify button and builds the form from the intent that tap started. `saveAs` renames and saves,
 * checks the store, then follows the app back through the list into a fresh cup screen and returns
 * it. That lets each step chain straight into the next `modify`. Camera, JPEG, gallery and photo
 * checks come from CupAddInfoActivityTest helpers.
 */
package com.example.administrator.intelligentwatercup.view.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.*;

import com.example.administrator.intelligentwatercup.R;
import com.example.administrator.intelligentwatercup.utils.CommonData;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.io.IOException;
import java.time.LocalDate;

import static com.example.administrator.intelligentwatercup.AppTestSupport.*;
import static com.example.administrator.intelligentwatercup.view.activity.CupListActivityTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CupInfoModifyActivityTest {

    @BeforeClass
    public static void startServer() {
        server();
    }

    /** the cup's modify button, and the form once loaded */
    static CupInfoModifyActivity modify(CupInfoActivity info) {
        info.findViewById(R.id.cup_info_modify).performClick();
        // getNextStartedActivity takes the intent off the queue, so each modify click is consumed
        // exactly once.
        CupInfoModifyActivity m = Robolectric.buildActivity(CupInfoModifyActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
        // The name field is empty until the details load, so a non-empty name marks the form as
        // filled.
        waitFor(() -> !text(m, R.id.cup_modify_name).isEmpty());
        return m;
    }

    /** renames and saves; the list then shows the name, and a tap opens the cup's screen under it */
    static CupInfoActivity saveAs(CupInfoModifyActivity m, String name) {
        ((EditText) m.findViewById(R.id.cup_modify_name)).setText(name);
        m.findViewById(R.id.cup_modify_btn).performClick();
        // peek leaves the started intent queued, so the getNextStartedActivity call below can
        // still take it to build the list.
        waitFor(() -> shadowOf(m).peekNextStartedActivity() != null);
        // The store check is fixed to cup SC700009, so saveAs only serves tests of that cup.
        assertEquals(name, store().cups.get("SC700009").usage.get("usageName"));
        CupListActivity list = Robolectric.buildActivity(CupListActivity.class, shadowOf(m).getNextStartedActivity()).setup().get();
        GridView grid = list.findViewById(R.id.cupList_gridview);
        // One cup was bound to this user, so a count of 1 means the list has reloaded.
        waitFor(() -> grid.getAdapter().getCount() == 1);
        assertEquals("宝贝名称：" + name, CupListActivityTest.name(grid));
        grid.performItemClick(null, 0, 0);
        CupInfoActivity info = Robolectric.buildActivity(CupInfoActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals(name + "的水杯", text(info, R.id.cup_info_title));
        // The returned screen must have its usageCode before modify is tapped again, or the next
        // form could open without the cup's details.
        waitFor(() -> CupInfoActivityTest.field(info, "usageCode") != null);
        return info;
    }

    @Test
    public void loadsTheDetailsAndSavesThemWithoutAndWithANewPhoto() throws IOException, ReflectiveOperationException {
        // Granting storage and camera permissions up front lets the photo code paths run without
        // permission prompts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        String admin = newUser()[2];
        CupListActivityTest.bind(admin, "SC700009", "小明");
        CommonData.userCode = admin;

        CupInfoModifyActivity m = modify(CupInfoActivityTest.open("SC700009", "小明", admin).get());
        // Expected values follow from bind: sex "1" shows as 小帅锅, weight 20 as 20KG, and the
        // birthday 6 years and 10 days back is shown as a date.
        assertEquals("小明 小帅锅 20KG 实验小学 " + LocalDate.now().minusYears(6).minusDays(10), text(m, R.id.cup_modify_name) + " "
                + text(m, R.id.cup_modify_sex_value) + " " + text(m, R.id.cup_modify_weight_value) + " "
                + text(m, R.id.cup_modify_school) + " " + text(m, R.id.cup_modify_age_value));
        // The camera is cancelled, so this save carries no photo and the store keeps no
        // usageImage.
        CupAddInfoActivityTest.cancelCamera(m, R.id.cup_modify_takePhote);
        CupInfoModifyActivity withPhoto = modify(saveAs(m, "小强"));
        assertNull(store().cups.get("SC700009").usage.get("usageImage"));

        withPhoto.findViewById(R.id.cup_modify_takePhote).performClick();
        // The photo button opens a popup; its take-photo item is what starts the camera intent.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_take_photo).performClick();
        Intent camera = shadowOf(withPhoto).getNextStartedActivity();
        // the camera app writes its photo where the intent says
        CupAddInfoActivityTest.writeJpeg(withPhoto.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
        // The photo was written to the intent's output URI first, so RESULT_OK hands the form a
        // real JPEG to upload.
        shadowOf(withPhoto).receiveResult(camera, Activity.RESULT_OK, new Intent());
        CupInfoModifyActivity fromGallery = modify(saveAs(withPhoto, "小华"));
        CupAddInfoActivityTest.assertPhotoKept("SC700009");

        // a picture from the gallery is uploaded, and the user's picture is left as it was
        Uri row = CupAddInfoActivityTest.pickFromGallery(fromGallery, R.id.cup_modify_takePhote);
        byte[] picked = CupAddInfoActivityTest.read(fromGallery, row);
        // The image value before the gallery save; a different value afterwards shows the picked
        // picture was uploaded.
        String before = store().cups.get("SC700009").usage.get("usageImage");
        saveAs(fromGallery, "小丽");
        assertNotEquals(before, store().cups.get("SC700009").usage.get("usageImage"));
        CupAddInfoActivityTest.assertPhotoKept("SC700009");
        // The picked gallery file still has the bytes read before saving, so uploading did not
        // alter the user's picture.
        assertArrayEquals(picked, CupAddInfoActivityTest.read(fromGallery, row));
    }
}
