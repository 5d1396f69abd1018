/*
 * Runs the overlay permission branch both ways: with permission, MainActivity's setup records a
 * start of FloatMonkService. The test then runs that service by hand from the recorded intent,
 * takes the view it added last to the window manager as the button, and taps it. The dialog's
 * message must match whichever activity was resumed last. Without permission, the settings screen
 * is requested and no service is recorded.
 */
package floatwindow.xishuang.float_lib.service;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.example.administrator.intelligentwatercup.AppTestSupport;
import com.example.administrator.intelligentwatercup.R;
import com.example.administrator.intelligentwatercup.utils.CommonData;
import com.example.administrator.intelligentwatercup.view.activity.MainActivity;
import com.example.administrator.intelligentwatercup.view.activity.MemberActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The floating help button: started from the main screen, a tap shows the help of the screen in front. */
@RunWith(RobolectricTestRunner.class)
public class FloatMonkServiceTest {

    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    /** taps the floating button and answers the message of the help dialog it brought up */
    private static String tapHelp(View button) {
        // The dialog is read through its shadow, which still gives the title and message after
        // dismiss.
        button.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.float_toast_title),
                shadowOf(dialog).getTitle().toString());
        dialog.dismiss();
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void withOverlayPermissionTheButtonShowsTheHelpOfTheScreenInFront() {
        ShadowSettings.setCanDrawOverlays(true);
        CommonData.userCode = AppTestSupport.newUser()[2];
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Robolectric records a started service instead of running it, so the service is built
        // below from this intent. startCommand(0, 1) passes no flags and start id 1.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(FloatMonkService.class.getName(), started.getComponent().getClassName());

        FloatMonkService service = Robolectric.buildService(FloatMonkService.class, started).create().startCommand(0, 1).get();
        ShadowWindowManagerImpl windows = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
        List<View> added = windows.getViews();
        View button = added.get(added.size() - 1);

        assertEquals(app.getString(R.string.float_toast_main_activity), tapHelp(button));
        // Pausing MainActivity and setting up MemberActivity moves the help to the member text.
        // Pausing that and resuming MainActivity brings the main text back, so the text follows
        // the resumed activity, not the one created last.
        main.pause();
        ActivityController<MemberActivity> member = Robolectric.buildActivity(MemberActivity.class).setup();
        assertEquals(app.getString(R.string.float_toast_member_activity), tapHelp(button));
        member.pause();
        main.resume();
        assertEquals(app.getString(R.string.float_toast_main_activity), tapHelp(button));
    }

    @Test
    public void withoutOverlayPermissionThePermissionScreenIsAskedFor() {
        ShadowSettings.setCanDrawOverlays(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent asked = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.getAction());
        // The request names this app through a package: URI.
        assertEquals("package:" + main.getPackageName(), asked.getDataString());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}
