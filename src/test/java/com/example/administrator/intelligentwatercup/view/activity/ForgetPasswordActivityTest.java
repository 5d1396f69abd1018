/*
 * Drives the forgot-password screen through both of its tabs against the stub server. Each test
 * makes a fresh user whose array holds the phone, password and user code, in that order. Each test
 * types the phone and taps send, then waits for the code-sent toast. It reads the SMS code the
 * server stored for that phone and submits the form. Password reset is checked by logging in
 * directly against the server. Quick login is checked by the screen that opens next and by the
 * user code it records.
 */
package com.example.administrator.intelligentwatercup.view.activity;

import android.widget.EditText;

import com.example.administrator.intelligentwatercup.AppTestSupport;
import com.example.administrator.intelligentwatercup.R;
import com.example.administrator.intelligentwatercup.utils.CommonData;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Password reset (first tab, GetBackPasswordFragment) and quick login (second tab, FastLoginFragment). */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {

    /**
     * The toast text shown once a code request succeeds; both tests wait on it before reading the
     * code from the store.
     */
    private static final String SENT = "验证码已发送，5分钟内有效";

    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    @Test
    public void resetPasswordWithAnSmsCode() {
        String[] user = AppTestSupport.newUser();
        ForgetPasswordActivity screen = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        text(screen, R.id.getback_edit_phone, user[0]);
        screen.findViewById(R.id.getback_send).performClick();
        // The SMS code only exists in the store after the server has handled the send request, so
        // reading it before this wait could find no entry for the phone.
        AppTestSupport.waitFor(() -> SENT.equals(ShadowToast.getTextOfLatestToast()));
        text(screen, R.id.getback_edit_code, AppTestSupport.store().sms.get(user[0]).code);
        text(screen, R.id.getback_edit_password, "newpass99");
        // The confirm field deliberately differs from the new password, so the mismatch toast is
        // checked first; it is asserted without waiting, because the check happens before anything
        // is sent.
        text(screen, R.id.getback_edit_confirm, "newpass98");
        screen.findViewById(R.id.getback_btn).performClick();
        assertEquals(screen.getString(R.string.two_password_different), ShadowToast.getTextOfLatestToast());

        text(screen, R.id.getback_edit_confirm, "newpass99");
        screen.findViewById(R.id.getback_btn).performClick();
        // A successful reset starts the login screen, so the wait ends once any started intent is
        // queued.
        AppTestSupport.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("密码重置成功，请重新登录", ShadowToast.getTextOfLatestToast());
        // The new password is accepted and the old one is refused, which shows the server really
        // replaced the password.
        assertTrue(login(user[0], "newpass99").contains("\"flag\":\"true\""));
        assertTrue(login(user[0], user[1]).contains("密码错误"));
    }

    @Test
    public void quickLoginWithAnSmsCode() {
        String[] user = AppTestSupport.newUser();
        // Cleared first, so that the final assertion proves the quick login itself set the user
        // code rather than an earlier test.
        CommonData.userCode = "";
        ForgetPasswordActivity screen = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        text(screen, R.id.fastLogin_edit_phone, user[0]);
        screen.findViewById(R.id.fastLogin_send).performClick();
        AppTestSupport.waitFor(() -> SENT.equals(ShadowToast.getTextOfLatestToast()));
        text(screen, R.id.fastLogin_edit_code, AppTestSupport.store().sms.get(user[0]).code);
        screen.findViewById(R.id.fastLogin_btn).performClick();
        AppTestSupport.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(user[2], CommonData.userCode);
    }

    private static void text(ForgetPasswordActivity screen, int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }

    /**
     * Calls the login endpoint directly, not through a screen, and returns the raw reply text for
     * the string checks.
     */
    private static String login(String phone, String password) {
        Map<String, String> p = new LinkedHashMap<>();
        p.put("userPhone", phone);
        p.put("userPassword", password);
        return AppTestSupport.call("appUserController/loginByPhone", p, false);
    }
}
