package com.example.administrator.intelligentwatercup.view.activity;

import android.content.Intent;
import android.widget.TextView;

import com.example.administrator.intelligentwatercup.AppTestSupport;
import com.example.administrator.intelligentwatercup.R;
import com.example.administrator.intelligentwatercup.utils.CommonData;
import com.example.administrator.intelligentwatercup.utils.defineViewUtil.DoughnutView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.LocalDateTime;
import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.Store;

import static com.example.administrator.intelligentwatercup.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CupInfoActivityTest {

    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    static CupInfoActivity open(String deviceCode, String adminUser) {
        Intent i = new Intent().putExtra("deviceCode", deviceCode).putExtra("usageName", "小亮")
                .putExtra("adminUser", adminUser);
        return Robolectric.buildActivity(CupInfoActivity.class, i).setup().get();
    }

    static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    static String text(CupInfoActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTodayAdviceAndTemperatureRefreshesAndKeepsSettingsToTheAdmin() throws Exception {
        String admin = AppTestSupport.newUser()[2];
        CupListActivityTest.bind(admin, "SC700007", "小亮");
        Store.Cup cup = AppTestSupport.store().cups.get("SC700007");
        synchronized (AppTestSupport.store()) {
            for (int ml : new int[]{200, 300}) {
                Store.DrinkRecord r = new Store.DrinkRecord();
                r.time = LocalDateTime.now();
                r.ml = ml;
                cup.drinks.add(r);
            }
        }
        CommonData.userCode = admin;
        CupInfoActivity info = open("SC700007", admin);
        waitFor(() -> text(info, R.id.cup_info_height_tv).endsWith("mL"));
        AppTestSupport.idleFor(500);
        // 6 years, 20 kg: need 1000 mL, advised 800..1200; today 200 + 300 mL is level 2
        DoughnutView ring = info.findViewById(R.id.doughnutView);
        assertEquals(500f, (float) field(ring, "todayTotal"), 0.01);
        assertEquals(150f, (float) field(ring, "currentValue"), 0.01);
        assertEquals("再喝一点点！", field(ring, "degree"));
        assertEquals("1200mL", text(info, R.id.cup_info_height_tv));
        assertEquals("800mL", text(info, R.id.cup_info_lower_tv));
        assertEquals("23℃", text(info, R.id.cup_info_temperature_tv));

        synchronized (AppTestSupport.store()) {
            cup.temp = 31.2;
        }
        info.findViewById(R.id.cup_info_refresh).performClick();
        waitFor(() -> text(info, R.id.cup_info_temperature_tv).equals("31℃"));

        // a bound user who is not the admin
        String user = AppTestSupport.newUser()[2];
        CupListActivityTest.requestBind(user, "SC700007");
        Map<String, String> p = new LinkedHashMap<>();
        p.put("userCode", admin);
        p.put("requestCode", AppTestSupport.store().bindRequests.keySet().stream()
                .filter(k -> AppTestSupport.store().bindRequests.get(k).userCode.equals(user)).findFirst().get());
        AppTestSupport.call("deviceController/bindDeviceByAppUser", p, true);
        CommonData.userCode = user;
        CupInfoActivity other = open("SC700007", admin);
        waitFor(() -> text(other, R.id.cup_info_height_tv).equals("1200mL"));
        other.findViewById(R.id.cup_info_modify).performClick();
        assertEquals("抱歉，只有管理员可修改宝贝信息！", ShadowToast.getTextOfLatestToast());
        other.findViewById(R.id.cup_info_configure).performClick();
        assertEquals("抱歉，只有管理员可修改配置信息！", ShadowToast.getTextOfLatestToast());
    }
}
