/*
 * Checks the member screen's point totals and its three detail screens against the stub server,
 * and checks the rules screen. A helper registers the user's login, a group and a bound cup
 * through direct server calls. Another helper writes drink records straight into the stub Store,
 * and a pause/resume makes the screen reload. Because loading is asynchronous, values are polled
 * with waitFor before the synchronous assertions. The second test opens the rules PDF, reads the
 * page label it draws and follows the back button.
 */
package com.example.administrator.intelligentwatercup.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.intelligentwatercup.AppTestSupport;
import com.example.administrator.intelligentwatercup.R;
import com.example.administrator.intelligentwatercup.utils.CommonData;
import com.joanzapata.pdfview.PDFView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;

import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Member points and the three detail lists; the points rules PDF. */
@RunWith(RobolectricTestRunner.class)
public class MemberActivityTest {

    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    private static String text(Activity a, int id) {
        // Assumes the view with this id is a TextView and returns its current text as a String.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** the screen the click started, built from the started intent */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Removes the started intent from the shadow, so a later call sees the next one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // The activity is built from the started intent, so it receives whatever extras the click
        // put there.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** a fresh user who logged in once, created a group and binds the cup SC100010; answers his userCode */
    private static String memberWithCupAndGroup() {
        String[] user = AppTestSupport.newUser();
        Map<String, String> p = new LinkedHashMap<>();
        p.put("userPhone", user[0]);
        p.put("userPassword", user[1]);
        // The login call receives an empty registerId.
        p.put("registerId", "");
        AppTestSupport.call("appUserController/loginByPhone", p, false);
        // Clearing drops the login parameters; from here on, userCode stays in the map and is sent
        // with both addGroup and the bind call.
        p.clear();
        p.put("userCode", user[2]);
        AppTestSupport.call("groupController/addGroup", p, true);
        p.put("deviceCode", "SC100010");
        p.put("usageName", "小明");
        AppTestSupport.call("deviceController/bindDeviceByAdminUser", p, true);
        return user[2];
    }

    /** the cup's child (6 years, 20 kg as not given) needs 1000 ml: a day of 1000 ml is at level 3 */
    private static void levelThreeDays(int days) {
        Store store = AppTestSupport.store();
        // Locks the store while adding records, so no code that takes the same lock sees the list
        // half-changed.
        synchronized (store) {
            Store.Cup cup = store.cups.get("SC100010");
            for (int i = 1; i <= days; i++) {
                Store.DrinkRecord r = new Store.DrinkRecord();
                // Records fall on days 1 to days before today at 10:00, and none on today.
                r.time = LocalDate.now().minusDays(i).atTime(10, 0);
                r.ml = 1000;
                // Each record is inserted at the front, so for days = 11 the record from 11 days
                // ago ends up first.
                cup.drinks.add(0, r);
            }
        }
    }

    @Test
    public void memberPointsFollowTheServerAndTheDetailListsShowTheirDays() {
        // The screen reads CommonData.userCode when it is built, so it is set first.
        CommonData.userCode = memberWithCupAndGroup();
        ActivityController<MemberActivity> controller = Robolectric.buildActivity(MemberActivity.class).setup();
        MemberActivity member = controller.get();
        // The total 2 is 1 login point plus 0 standard points plus 1 group point, checked in the
        // lines after.
        AppTestSupport.waitFor(() -> "2".equals(text(member, R.id.member_my_point)));
        assertEquals("1", text(member, R.id.member_my_login_point));
        assertEquals("0", text(member, R.id.member_my_standard_point));
        assertEquals("1", text(member, R.id.member_my_group_point));

        // eleven days at level 3 (2 points each): coming back to the screen shows them
        levelThreeDays(11);
        // The pause and resume make the screen reload. The total is then 1 + 22 + 1 = 24, and 22
        // comes from 11 days × 2 points.
        controller.pause().resume();
        AppTestSupport.waitFor(() -> "24".equals(text(member, R.id.member_my_point)));
        assertEquals("22", text(member, R.id.member_my_standard_point));

        member.findViewById(R.id.member_my_login).performClick();
        MemberLoginDetailActivity login = next(member, MemberLoginDetailActivity.class);
        AppTestSupport.waitFor(() -> "1".equals(text(login, R.id.member_login_point)));
        ListView loginList = login.findViewById(R.id.member_login_list);
        // One login produces one row in the login detail list.
        assertEquals(1, loginList.getAdapter().getCount());

        member.findViewById(R.id.member_my_group).performClick();
        MemberGroupDetailActivity group = next(member, MemberGroupDetailActivity.class);
        AppTestSupport.waitFor(() -> "1".equals(text(group, R.id.member_group_point)));
        assertEquals(1, ((ListView) group.findViewById(R.id.member_group_list)).getAdapter().getCount());

        // ten rows a page, newest first; a pull fetches the next page
        member.findViewById(R.id.member_my_standard).performClick();
        MemberHealthDetailActivity health = next(member, MemberHealthDetailActivity.class);
        ListView healthList = health.findViewById(R.id.member_health_list);
        // There are 11 seeded days, but the first page stops at 10 rows.
        AppTestSupport.waitFor(() -> healthList.getAdapter().getCount() == 10);
        assertEquals("22", text(health, R.id.member_health_point));
        // onRefresh is called directly, standing in for a pull gesture. The 2000 ms of idling lets
        // the second page load, which adds the eleventh row.
        health.onRefresh();
        AppTestSupport.idleFor(2000);
        AppTestSupport.waitFor(() -> healthList.getAdapter().getCount() == 11);
    }

    @Test
    public void rulesScreenOpensTheRulesPdfAndBackReturns() {
        MemberActivity member = Robolectric.buildActivity(MemberActivity.class).setup().get();
        member.findViewById(R.id.member_intergra_rule).performClick();
        MemberIntegrationRuleActivity rules = next(member, MemberIntegrationRuleActivity.class);

        PDFView pdf = rules.findViewById(R.id.integration_rule);
        // A 100 × 100 ARGB bitmap gives the PDF view a canvas whose text calls the shadow records.
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        pdf.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        // The last text drawn on the canvas is the page label, and the document has one page.
        assertEquals("page 1 / 1", drawn.getDrawnTextEvent(drawn.getTextHistoryCount() - 1).text);

        rules.findViewById(R.id.common_back).performClick();
        // The back button is expected to start MemberActivity, not only to finish the rules
        // screen.
        assertEquals(MemberActivity.class.getName(),
                shadowOf(rules).getNextStartedActivity().getComponent().getClassName());
    }
}
