/*
 * Robolectric tests of the cup detail screen, run against a stub server started once for the
 * class. `open` builds the screen with the extras the list passes and waits until the cup has
 * loaded. `field` reads private state by reflection, and other test classes reuse both helpers.
 * The test seeds the store directly, then checks the drink ring, the advised range, the
 * temperature refresh and the code screen. It also checks that a bound user who is not the admin
 * gets only refusal toasts for both settings buttons.
 */
package com.example.administrator.intelligentwatercup.view.activity;

import android.content.Intent;

import com.example.administrator.intelligentwatercup.R;
import com.example.administrator.intelligentwatercup.utils.CommonData;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.LocalDateTime;
import stubserver.Store;

import static com.example.administrator.intelligentwatercup.AppTestSupport.*;
import static com.example.administrator.intelligentwatercup.view.activity.CupListActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CupInfoActivityTest {

    @BeforeClass
    public static void startServer() {
        server();
    }

    /**
     * Looks only among the fields declared on the object's own runtime class, so a field inherited
     * from a superclass is not found. Reflective failures are rethrown as IllegalStateException so
     * the waitFor lambdas that call this need no checked exceptions.
     */
    static Object field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** the cup's screen as the list opens it, once the cup has loaded */
    static ActivityController<CupInfoActivity> open(String deviceCode, String name, String adminUser) {
        Intent i = new Intent().putExtra("deviceCode", deviceCode).putExtra("usageName", name).putExtra("adminUser", adminUser);
        ActivityController<CupInfoActivity> c = Robolectric.buildActivity(CupInfoActivity.class, i).setup();
        // wm2Code stays null until the cup's details have arrived, so waiting on it keeps later
        // assertions from reading empty views.
        waitFor(() -> field(c.get(), "wm2Code") != null);
        return c;
    }

    @Test
    public void showsTodayAdviceAndTemperatureRefreshesAndKeepsSettingsToTheAdmin() {
        String admin = newUser()[2];
        String user = newUser()[2];
        CupListActivityTest.bind(admin, "SC700007", "小亮");
        Store.Cup cup = store().cups.get("SC700007");
        // The cup is edited under the store's own lock, as every direct store edit in these tests
        // is.
        synchronized (store()) {
            cup.users.add(user);
            // Two drinks stamped now, 200 + 300, make today's total 500 mL, which the ring
            // assertion below relies on.
            for (int ml : new int[]{200, 300}) {
                Store.DrinkRecord r = new Store.DrinkRecord();
                r.time = LocalDateTime.now();
                r.ml = ml;
                cup.drinks.add(r);
            }
        }
        // The viewer is set to the admin before opening, so this first screen is seen by the cup's
        // admin.
        CommonData.userCode = admin;
        CupInfoActivity info = open("SC700007", "小亮", admin).get();
        // Lets pending work run before the ring's private fields are read.
        idleFor(500);
        // 6 years, 20 kg: need 1000 mL, advised 800..1200; today 500 mL is level 2, the ring at 360 x 500 / 1200
        Object ring = info.findViewById(R.id.doughnutView);
        assertEquals("500.0 150.0 再喝一点点！", field(ring, "todayTotal") + " " + field(ring, "currentValue") + " " + field(ring, "degree"));
        assertEquals("1200mL 800mL 23℃", text(info, R.id.cup_info_height_tv) + " " + text(info, R.id.cup_info_lower_tv)
                + " " + text(info, R.id.cup_info_temperature_tv));
        synchronized (store()) {
            // Only the server side changes here; the screen shows it after the refresh click, in
            // whole degrees (31.2 shows as 31℃).
            cup.temp = 31.2;
        }
        info.findViewById(R.id.cup_info_refresh).performClick();
        waitFor(() -> text(info, R.id.cup_info_temperature_tv).equals("31℃"));
        info.findViewById(R.id.cup_info_two_code).performClick();
        // The code button starts an activity carrying the cup's device code under the wm2Code
        // extra.
        assertEquals("SC700007", shadowOf(info).getNextStartedActivity().getStringExtra("wm2Code"));

        // a bound user who is not the admin
        CommonData.userCode = user;
        // adminUser is still the admin while the signed-in user differs, which is the case that
        // triggers the refusal toasts.
        CupInfoActivity other = open("SC700007", "小亮", admin).get();
        other.findViewById(R.id.cup_info_modify).performClick();
        assertEquals("抱歉，只有管理员可修改宝贝信息！", ShadowToast.getTextOfLatestToast());
        other.findViewById(R.id.cup_info_configure).performClick();
        assertEquals("抱歉，只有管理员可修改配置信息！", ShadowToast.getTextOfLatestToast());
    }
}
