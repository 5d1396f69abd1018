/*
 * Walks a cup's configure screen: a new admin binds SC700010, and CupInfoActivity's configure
 * button opens ConfigureActivity. Its two seek bars are then saved, refused at zero and reset, and
 * each outcome is checked against the settings the server stores for the cup.
 */
package com.example.administrator.intelligentwatercup.view.activity;

import android.widget.SeekBar;

import com.example.administrator.intelligentwatercup.R;
import com.example.administrator.intelligentwatercup.utils.CommonData;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static com.example.administrator.intelligentwatercup.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConfigureActivityTest {

    @BeforeClass
    public static void startServer() {
        server();
    }

    @Test
    public void startsAtTheCupsValuesSavesRefusesZeroAndResets() {
        String admin = newUser()[2];
        CupListActivityTest.bind(admin, "SC700010", "小军");
        CommonData.userCode = admin;
        CupInfoActivity info = CupInfoActivityTest.open("SC700010", "小军", admin).get();
        info.findViewById(R.id.cup_info_configure).performClick();
        ConfigureActivity conf = Robolectric.buildActivity(ConfigureActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
        SeekBar upload = conf.findViewById(R.id.configure_seekbar_update);
        SeekBar notice = conf.findViewById(R.id.configure_seekbar_notice);
        // Both bars start at the values the server holds for the cup, 20 and 45.
        assertEquals("20 45", upload.getProgress() + " " + notice.getProgress());
        // This is the store's own settings map, so later asserts see what each save wrote.
        Map<String, String> settings = store().cups.get("SC700010").settings;

        upload.setProgress(10);
        notice.setProgress(30);
        conf.findViewById(R.id.configure_hold).performClick();
        // Saving goes through the server asynchronously, so the test waits for the success toast
        // before reading the store.
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("10 30", settings.get("uploadTimeLength") + " " + settings.get("warnDrinkTimeLength"));

        upload.setProgress(0);
        conf.findViewById(R.id.configure_hold).performClick();
        // The zero check happens before any request: the toast is there straight after the click,
        // with no looper run.
        assertEquals("信息获取时间和提示饮水时间不可为 0 ！", ShadowToast.getTextOfLatestToast());

        conf.findViewById(R.id.configure_reset).performClick();
        // Reset moves both bars back to 20 and 45 and writes those values to the server as well.
        waitFor(() -> upload.getProgress() == 20 && notice.getProgress() == 45);
        assertEquals("已恢复默认配置", ShadowToast.getTextOfLatestToast());
        assertEquals("20 45", settings.get("uploadTimeLength") + " " + settings.get("warnDrinkTimeLength"));
    }
}
