/*
 * Checks the electronic fence flow for a cup that the current user bound as admin. It reuses
 * CupListActivityTest's text and bind helpers and CupInfoActivityTest's open and field helpers.
 * The location screen is reached by reloading the cup's info screen and clicking its location
 * view. The test sets a 500 m fence and checks both the displayed text and the fence stored in
 * Store. It then reopens the screen to see the radius carried through, deletes the fence, and
 * confirms the stored list is empty and the radius is back at 0.
 */
package com.example.administrator.intelligentwatercup.view.activity;

import android.widget.*;

import com.example.administrator.intelligentwatercup.R;
import com.example.administrator.intelligentwatercup.utils.CommonData;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import stubserver.Store;

import static com.example.administrator.intelligentwatercup.AppTestSupport.*;
import static com.example.administrator.intelligentwatercup.view.activity.CupListActivityTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReGeocoderActivityTest {

    @BeforeClass
    public static void startServer() {
        server();
    }

    /** back on the cup's screen, which reloads the cup, then its location button */
    static ReGeocoderActivity reopen(ActivityController<CupInfoActivity> info, double radius) {
        // The full stop-and-restart cycle makes the info screen reload the cup. The test then
        // polls until its "radius" field equals the expected fence radius, so the location screen
        // is opened with current data.
        info.pause().stop().restart().start().resume();
        waitFor(() -> (double) CupInfoActivityTest.field(info.get(), "radius") == radius);
        info.get().findViewById(R.id.cup_info_location).performClick();
        // The location screen is built from the intent the click started, so it receives the cup
        // data put there.
        return Robolectric.buildActivity(ReGeocoderActivity.class, shadowOf(info.get()).getNextStartedActivity()).setup().get();
    }

    @Test
    public void adminSetsAndDeletesTheFenceAndTheCupScreenReportsIt() {
        String admin = newUser()[2];
        CupListActivityTest.bind(admin, "SC700008", "小芳");
        CommonData.userCode = admin;
        ActivityController<CupInfoActivity> info = CupInfoActivityTest.open("SC700008", "小芳", admin);

        ReGeocoderActivity map = reopen(info, 0);
        // With no fence, the screen shows the cup's position and the no-fence text.
        assertEquals("纬度：30.5728\n经度：104.0668", text(map, R.id.regeocoder_position));
        assertEquals("未设置电子围栏", text(map, R.id.regeocoder_fence));
        ((EditText) map.findViewById(R.id.regeocoder_radius)).setText("500");
        ((EditText) map.findViewById(R.id.regeocoder_summary)).setText("学校附近");
        // The fence is set from the two text fields just filled.
        map.findViewById(R.id.regeocoder_set).performClick();
        String shown = "中心纬度：30.5728\n中心经度：104.0668\n半径：500 米\n说明：学校附近";
        waitFor(() -> text(map, R.id.regeocoder_fence).equals(shown));
        List<Store.Fence> fences = store().cups.get("SC700008").fences;
        // The cup's stored fence has length 500, compared with delta 0.
        assertEquals(500, fences.get(0).length, 0);

        ReGeocoderActivity again = reopen(info, 500);
        assertEquals(shown, text(again, R.id.regeocoder_fence));
        again.findViewById(R.id.regeocoder_delete).performClick();
        waitFor(() -> text(again, R.id.regeocoder_fence).equals("未设置电子围栏"));
        // fences is the list captured before the delete, so its being empty shows the delete
        // changed that same list in the store.
        assertTrue(fences.isEmpty());
        assertEquals("未设置电子围栏", text(reopen(info, 0), R.id.regeocoder_fence));
    }
}
