package com.example.administrator.intelligentwatercup.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.example.administrator.intelligentwatercup.AppTestSupport;
import com.example.administrator.intelligentwatercup.R;
import com.example.administrator.intelligentwatercup.utils.CommonData;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J5: the three register steps, the AMap province and the agreement page. */
@RunWith(RobolectricTestRunner.class)
public class RegisterStepTwoActivityTest {

    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    @Test
    public void registerInThreeStepsThenLogIn() throws InterruptedException {
        String phone = "137" + String.format("%08d", System.nanoTime() % 100000000L);

        RegisterStepOneActivity one = Robolectric.buildActivity(RegisterStepOneActivity.class).setup().get();
        ((EditText) one.findViewById(R.id.register1_edit_phone)).setText(phone);
        one.findViewById(R.id.register1_send).performClick();
        AppTestSupport.waitFor(() -> "验证码已发送，5分钟内有效".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) one.findViewById(R.id.register1_edit_code)).setText(AppTestSupport.store().sms.get(phone).code);
        one.findViewById(R.id.register1_btn).performClick();
        Intent toTwo = next(one, RegisterStepTwoActivity.class);
        assertEquals(phone, toTwo.getStringExtra("phoneNumber"));

        RegisterStepTwoActivity two = Robolectric.buildActivity(RegisterStepTwoActivity.class, toTwo).setup().get();
        TextView gps = two.findViewById(R.id.register2_edit_gps);
        fill(two, "tom01", "pass1234", "张三", "11010519491231002X", true);
        assertEquals("请先定位所在省份", ShadowToast.getTextOfLatestToast());
        // AMap 4.7.2 here (no location permission granted): errorCode 12 after ~25 s of the fake clock
        long deadline = System.currentTimeMillis() + 60000;
        while (gps.getText().length() == 0 && System.currentTimeMillis() < deadline) {
            AppTestSupport.idleFor(1000);
            Thread.sleep(10);
        }
        assertEquals("定位失败", gps.getText().toString());
        // a fix as the client's listener receives it where AMap can locate
        AMapLocation fix = new AMapLocation("lbs");
        fix.setErrorCode(AMapLocation.LOCATION_SUCCESS);
        fix.setProvince("广东省");
        two.locationListener.onLocationChanged(fix);
        assertEquals("广东省", gps.getText().toString());
        fill(two, "t", "pass1234", "张三", "11010519491231002X", true);
        assertEquals("用户名为2-16位字母、数字或汉字！", ShadowToast.getTextOfLatestToast());
        fill(two, "tom01", "pass", "张三", "11010519491231002X", true);
        assertEquals("密码长度应为6-16位！", ShadowToast.getTextOfLatestToast());
        fill(two, "tom01", "pass1234", "Tom", "11010519491231002X", true);
        assertEquals("真实姓名格式不正确！", ShadowToast.getTextOfLatestToast());
        fill(two, "tom01", "pass1234", "张三", "110105194912310021", true);
        assertEquals("身份证号格式不正确！", ShadowToast.getTextOfLatestToast());
        fill(two, "tom01", "pass1234", "张三", "11010519491231002X", false);
        assertEquals("请阅读并同意服务条款！", ShadowToast.getTextOfLatestToast());

        two.findViewById(R.id.register2_agreement).performClick();
        Robolectric.buildActivity(AgreementActivity.class, next(two, AgreementActivity.class)).setup();

        fill(two, "tom01", "pass1234", "张三", "11010519491231002X", true);
        Intent toThree = next(two, RegisterStepThreeActivity.class);
        assertEquals("true", toThree.getStringExtra("result"));
        Store.User user = AppTestSupport.store().userByPhone(phone);
        assertEquals("广东省", user.province);
        assertEquals("11010519491231002X", user.idCard);

        RegisterStepThreeActivity three = Robolectric.buildActivity(RegisterStepThreeActivity.class, toThree).setup().get();
        assertEquals(View.VISIBLE, three.findViewById(R.id.register3_text_success).getVisibility());
        three.findViewById(R.id.register3_btn).performClick();
        next(three, MainActivity.class);
        assertEquals(user.userCode, CommonData.userCode);

        // the same again: the phone is taken now, the server refuses and step three shows the failure
        fill(two, "tom01", "pass1234", "张三", "11010519491231002X", true);
        Intent refused = next(two, RegisterStepThreeActivity.class);
        assertEquals("false", refused.getStringExtra("result"));
        RegisterStepThreeActivity failed = Robolectric.buildActivity(RegisterStepThreeActivity.class, refused).setup().get();
        assertEquals(View.VISIBLE, failed.findViewById(R.id.register3_ll_failed).getVisibility());
        assertEquals(View.INVISIBLE, failed.findViewById(R.id.register3_btn).getVisibility());
    }

    private static void fill(RegisterStepTwoActivity two, String user, String password, String name, String card,
                             boolean agreed) {
        ((EditText) two.findViewById(R.id.register2_edit_username)).setText(user);
        ((EditText) two.findViewById(R.id.register2_edit_password)).setText(password);
        ((EditText) two.findViewById(R.id.register2_edit_real_name)).setText(name);
        ((EditText) two.findViewById(R.id.register2_edit_idcard)).setText(card);
        ((CheckBox) two.findViewById(R.id.register2_check)).setChecked(agreed);
        two.findViewById(R.id.register2_btn).performClick();
    }

    /** waits for the screen the activity starts next (skipping the permission request), checks its class */
    private static Intent next(android.app.Activity from, Class<?> expected) {
        AppTestSupport.waitFor(() -> {
            Intent i = shadowOf(from).peekNextStartedActivity();
            if (i != null && i.getComponent() == null) {
                shadowOf(from).getNextStartedActivity();
                return false;
            }
            return i != null;
        });
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }
}
