package com.example.administrator.intelligentwatercup.view.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.example.administrator.intelligentwatercup.AppTestSupport;
import com.example.administrator.intelligentwatercup.R;
import com.example.administrator.intelligentwatercup.utils.BackBroadcastReceiver;
import com.example.administrator.intelligentwatercup.utils.CommonData;
import com.example.administrator.intelligentwatercup.utils.SharePreference;
import com.example.administrator.intelligentwatercup.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    @Test
    public void loginWithPhoneAndPassword() {
        String[] user = AppTestSupport.newUser();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        type(login, "1390000", "pass1234");
        assertEquals("手机号码格式不正确！", ShadowToast.getTextOfLatestToast()); // shown before any reply could land
        type(login, user[0], "12345");
        assertEquals("密码长度应为6-16位！", ShadowToast.getTextOfLatestToast());

        type(login, user[0], "wrong999");
        AppTestSupport.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));

        type(login, user[0], user[1]);
        AppTestSupport.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(user[2], CommonData.userCode);
        SharePreference sp = new SharePreference(login);
        assertTrue(sp.getState());
        assertEquals(user[0], sp.getUsername());
        assertEquals(user[1], sp.getPassWord());
        assertEquals(user[2], sp.getUserCode());
    }

    @Test
    public void updateCheckShowsTheDialogOnlyWhenTheServerHasANewerApk() {
        Store store = AppTestSupport.store();
        try {
            Dialog plain = dialogOfNewLogin(true, false);
            assertTrue(shadowOf(plain).isCancelable());
            Dialog forced = dialogOfNewLogin(true, true);
            assertNotSame(plain, forced);
            assertFalse(shadowOf(forced).isCancelable());
            assertEquals(View.GONE, ((android.support.v7.app.AlertDialog) forced).getButton(Dialog.BUTTON_NEGATIVE).getVisibility());
            assertSame(forced, dialogOfNewLogin(false, false));
        } finally {
            synchronized (store) {
                store.apk.put("update", true);
                store.apk.put("force", false);
            }
        }
    }

    /** sets the server's apk state, opens the login screen, waits for the version reply; answers the latest dialog */
    private static Dialog dialogOfNewLogin(boolean update, boolean force) {
        Store store = AppTestSupport.store();
        synchronized (store) {
            store.apk.put("update", update);
            store.apk.put("force", force);
        }
        CommonData.service_version = null;
        Robolectric.buildActivity(LoginActivity.class).setup();
        AppTestSupport.waitFor(() -> CommonData.service_version != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void weChatIconSendsTheAuthRequestThroughTheSdk() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_wechat).performClick();
        AppTestSupport.idleFor(1000);
        // no WeChat app here: the SDK refuses the request and the screen stays on login
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .anyMatch(l -> l.msg.contains("sendReq failed for wechat app signature check failed")));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());

        // WeChat's answer as the SDK hands it to the exported WXEntryActivity: the user cancelled
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra(ConstantsAPI.SDK_VERSION, Build.SDK_INT)
                .putExtra(ConstantsAPI.APP_PACKAGE, "com.tencent.mm")
                .putExtra("_wxapi_command_type", ConstantsAPI.COMMAND_SENDAUTH)
                .putExtra(ConstantsAPI.CHECK_SUM,
                        com.tencent.mm.opensdk.channel.a.a.a(null, Build.SDK_INT, "com.tencent.mm"));
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
        assertEquals("发送取消", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void weChatNicknameControlCharactersBecomeStars() {
        assertEquals("*tom", WXEntryActivity.filterEmoji("\u0001tom"));
        assertEquals("tom*", WXEntryActivity.filterEmoji("tom\u0001"));
        assertEquals("tom", WXEntryActivity.filterEmoji("tom"));
    }

    @Test
    public void backOnMainOrLoginClosesEveryScreen() {
        Bundle extras = new Bundle();
        extras.putString("phoneNumber", "13800000000");
        extras.putString("result", "false");
        List<Activity> open = Arrays.asList(
                opened(Robolectric.buildActivity(InitialActivity.class).setup().get()),
                opened(Robolectric.buildActivity(LoginActivity.class).setup().get()),
                opened(Robolectric.buildActivity(RegisterStepOneActivity.class).setup().get()),
                opened(Robolectric.buildActivity(RegisterStepTwoActivity.class, new Intent().putExtras(extras)).setup().get()),
                opened(Robolectric.buildActivity(RegisterStepThreeActivity.class, new Intent().putExtras(extras)).setup().get()));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppTestSupport.idleFor(100);
        for (Activity a : open) {
            assertTrue(a.getClass().getSimpleName(), a.isFinishing());
        }

        RegisterStepOneActivity register = opened(Robolectric.buildActivity(RegisterStepOneActivity.class).setup().get());
        LoginActivity login = opened(Robolectric.buildActivity(LoginActivity.class).setup().get());
        login.onBackPressed();
        AppTestSupport.idleFor(100);
        assertTrue(register.isFinishing());
        assertTrue(login.isFinishing());
    }

    /**
     * A device hands a receiver the Activity it was registered on (its outer context), which BackBroadcastReceiver
     * casts; Robolectric hands it the sender's ContextImpl. Lets the screen's newly registered receiver get its
     * Activity, as on a device.
     */
    private static <T extends Activity> T opened(T activity) {
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (w.broadcastReceiver instanceof BackBroadcastReceiver) {
                BroadcastReceiver screens = w.broadcastReceiver;
                w.broadcastReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        screens.onReceive(activity, intent);
                    }
                };
            }
        }
        return activity;
    }

    private static void type(LoginActivity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.login_et_username)).setText(phone);
        ((EditText) login.findViewById(R.id.login_et_password)).setText(password);
        login.findViewById(R.id.login_btn_login).performClick();
    }
}
