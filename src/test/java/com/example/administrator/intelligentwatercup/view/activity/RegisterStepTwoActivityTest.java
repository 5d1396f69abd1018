/*
 * Covers registration against the stub server. Step one sends an SMS code and reads it back from
 * the Store. Step two requires a located province: the test waits for the real AMap client to
 * fail, then injects a successful fix into the activity's locationListener. After that, each input
 * check is tried once before a valid submit. Step three leads to the main screen. Further tests
 * force a connection failure through the default ProxySelector and a server error through a null
 * user record, and check that each progress dialog closes. The last test checks that a destroyed
 * screen never writes a late location result. The fill helper sets every input and presses submit.
 * The next helper skips started intents that have no component.
 */
package com.example.administrator.intelligentwatercup.view.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.LocalDateTime;
import java.util.Collections;
import java.util.List;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The three register steps, the AMap province and the agreement page. */
@RunWith(RobolectricTestRunner.class)
public class RegisterStepTwoActivityTest {

    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    @Test
    public void registerInThreeStepsThenLogIn() throws InterruptedException {
        // The phone is "137" plus the last eight digits of nanoTime, zero-padded. For example, a
        // nanoTime ending in 123 gives "13700000123", eleven digits that differ from run to run.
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
        // Submitting before any location is known is refused with this toast.
        assertEquals("请先定位所在省份", ShadowToast.getTextOfLatestToast());
        // AMap 4.7.2 here (no location permission granted): errorCode 12 after ~25 s of the fake clock
        long deadline = System.currentTimeMillis() + 60000;
        // Each pass advances the fake clock 1 s and sleeps 10 ms of real time, so work on other
        // threads can progress. The loop stops at the first text or after 60 s of wall-clock time.
        while (gps.getText().length() == 0 && System.currentTimeMillis() < deadline) {
            AppTestSupport.idleFor(1000);
            Thread.sleep(10);
        }
        assertEquals("定位失败", gps.getText().toString());
        int toasts = ShadowToast.shownToastCount();
        fill(two, "tom01", "pass1234", "张三", "11010519491231002X", true);
        // Exactly one new toast shows that this submit was refused at once and nothing further
        // happened.
        assertEquals(toasts + 1, ShadowToast.shownToastCount()); // not sent as the province
        assertEquals("请先定位所在省份", ShadowToast.getTextOfLatestToast());
        // a fix as the client's listener receives it where AMap can locate
        AMapLocation fix = new AMapLocation("lbs");
        fix.setErrorCode(AMapLocation.LOCATION_SUCCESS);
        fix.setProvince("广东省");
        // The fix is fed straight into the activity's listener field, which sets the province text
        // as a real fix would.
        two.locationListener.onLocationChanged(fix);
        assertEquals("广东省", gps.getText().toString());
        // Each call below changes one field of the valid set, in the order username, password,
        // real name, ID card, agreement, and expects that field's toast.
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
        // Only checks that the agreement screen can be built from the intent that started it.
        Robolectric.buildActivity(AgreementActivity.class, next(two, AgreementActivity.class)).setup();

        fill(two, "tom01", "pass1234", "张三", "11010519491231002X", true);
        Intent toThree = next(two, RegisterStepThreeActivity.class);
        // The result extra is the string "true", not a boolean.
        assertEquals("true", toThree.getStringExtra("result"));
        Store.User user = AppTestSupport.store().userByPhone(phone);
        // The stored user carries the injected province and the ID card exactly as typed.
        assertEquals("广东省", user.province);
        assertEquals("11010519491231002X", user.idCard);

        RegisterStepThreeActivity three = Robolectric.buildActivity(RegisterStepThreeActivity.class, toThree).setup().get();
        assertEquals(View.VISIBLE, three.findViewById(R.id.register3_text_success).getVisibility());
        three.findViewById(R.id.register3_btn).performClick();
        next(three, MainActivity.class);
        // The step-three button also logs in, which leaves the new user's code in
        // CommonData.userCode.
        assertEquals(user.userCode, CommonData.userCode);

        // the same again: the phone is taken now, the server refuses and step three shows the failure
        fill(two, "tom01", "pass1234", "张三", "11010519491231002X", true);
        Intent refused = next(two, RegisterStepThreeActivity.class);
        assertEquals("false", refused.getStringExtra("result"));
        RegisterStepThreeActivity failed = Robolectric.buildActivity(RegisterStepThreeActivity.class, refused).setup().get();
        assertEquals(View.VISIBLE, failed.findViewById(R.id.register3_ll_failed).getVisibility());
        // On failure the continue button is hidden.
        assertEquals(View.INVISIBLE, failed.findViewById(R.id.register3_btn).getVisibility());
    }

    @Test
    public void noReplyOrAServerErrorClosesTheProgressDialog() {
        String phone = "137" + String.format("%08d", System.nanoTime() % 100000000L);
        Bundle extras = new Bundle();
        extras.putString("phoneNumber", phone);
        RegisterStepTwoActivity two = Robolectric.buildActivity(RegisterStepTwoActivity.class,
                new Intent().putExtras(extras)).setup().get();
        AMapLocation fix = new AMapLocation("lbs");
        fix.setErrorCode(AMapLocation.LOCATION_SUCCESS);
        fix.setProvince("广东省");
        // A province is given so the submit gets past the location check and reaches the network.
        two.locationListener.onLocationChanged(fix);

        // the network is down: no reply at all
        ProxySelector direct = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
        try {
            fill(two, "tom01", "pass1234", "张三", "11010519491231002X", true);
            closes(ShadowDialog.getLatestDialog());
        } finally {
            // The default is restored in finally, so later requests connect directly even if an
            // assertion fails.
            ProxySelector.setDefault(direct);
        }

        // the server fails (a broken user record): an error status, no body
        Store store = AppTestSupport.store();
        synchronized (store) {
            // A verification entry valid for 30 more minutes makes the store accept this phone as
            // verified.
            store.registerVerified.put(phone, LocalDateTime.now().plusMinutes(30));
            store.users.put("broken", null);
        }
        try {
            fill(two, "tom01", "pass1234", "张三", "11010519491231002X", true);
            closes(ShadowDialog.getLatestDialog());
            // The same bundle now also carries the result and login extras that step three reads.
            extras.putString("result", "true");
            extras.putString("username", phone);
            extras.putString("password", "pass1234");
            RegisterStepThreeActivity three = Robolectric.buildActivity(RegisterStepThreeActivity.class,
                    new Intent().putExtras(extras)).setup().get();
            // The step-three button sends a login, which hits the same failing store and must also
            // close its dialog.
            three.findViewById(R.id.register3_btn).performClick();
            closes(ShadowDialog.getLatestDialog());
        } finally {
            synchronized (store) {
                // Removing the null record in finally leaves the store usable by later tests.
                store.users.remove("broken");
            }
        }
    }

    @Test
    public void closingTheScreenEndsItsLocating() throws InterruptedException {
        Bundle extras = new Bundle();
        // A fixed phone is enough here because nothing is submitted.
        extras.putString("phoneNumber", "13700000000");
        ActivityController<RegisterStepTwoActivity> screen = Robolectric.buildActivity(RegisterStepTwoActivity.class,
                new Intent().putExtras(extras)).setup();
        TextView gps = screen.get().findViewById(R.id.register2_edit_gps);
        // Destroying the screen must also stop its location client.
        screen.pause().stop().destroy();
        // AMap here reports its failure after about two minutes of the fake clock on a fresh client; one left
        // running would write it to the closed screen
        for (int i = 0; i < 300; i++) {
            // 300 passes of 1000 ms go well past the roughly two minutes the comment gives, and
            // the 10 ms sleeps let other threads run.
            AppTestSupport.idleFor(1000);
            Thread.sleep(10);
        }
        // The GPS text must stay empty because the closed screen received no result.
        assertEquals("", gps.getText().toString());
    }

    /** the progress dialog is up until the reply lands, then closed */
    private static void closes(Dialog progress) {
        // The dialog must be showing at once after the click, then close once a reply or failure
        // arrives.
        assertTrue(progress.isShowing());
        AppTestSupport.waitFor(() -> !progress.isShowing());
    }

    private static void fill(RegisterStepTwoActivity two, String user, String password, String name, String card,
                             boolean agreed) {
        ((EditText) two.findViewById(R.id.register2_edit_username)).setText(user);
        ((EditText) two.findViewById(R.id.register2_edit_password)).setText(password);
        ((EditText) two.findViewById(R.id.register2_edit_real_name)).setText(name);
        ((EditText) two.findViewById(R.id.register2_edit_idcard)).setText(card);
        ((CheckBox) two.findViewById(R.id.register2_check)).setChecked(agreed);
        // Every call overwrites all five inputs before submitting, so earlier calls never leak
        // into later ones.
        two.findViewById(R.id.register2_btn).performClick();
    }

    /** waits for the screen the activity starts next (skipping the permission request), checks its class */
    private static Intent next(android.app.Activity from, Class<?> expected) {
        // Polls the shadow without removing intents. An intent with no component is removed and
        // the wait goes on; the poll stops at the first intent that names a component.
        AppTestSupport.waitFor(() -> {
            Intent i = shadowOf(from).peekNextStartedActivity();
            if (i != null && i.getComponent() == null) {
                shadowOf(from).getNextStartedActivity();
                return false;
            }
            return i != null;
        });
        // Removes the intent that was found, so the next call waits for a new one.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }
}
