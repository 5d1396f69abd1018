/*
 * Tests where the splash screen leads, and which permissions it asks for. Each test builds the
 * splash and lets its timed wait pass, then reads the class name of the screen it starts. A login
 * saved in the shared preferences makes the splash log in against the stub server. If the server
 * accepts that login it opens the main screen, and if it refuses it opens the login screen. With
 * nothing saved the splash goes straight to login.
 */
package com.example.administrator.intelligentwatercup.view.activity;

import android.Manifest;
import android.content.Intent;

import com.example.administrator.intelligentwatercup.AppTestSupport;
import com.example.administrator.intelligentwatercup.utils.CommonData;
import com.example.administrator.intelligentwatercup.utils.SharePreference;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InitialActivityTest {

    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    @Test
    public void withoutSavedLoginTheSplashOpensLogin() {
        assertEquals(LoginActivity.class.getName(), nextScreen());
    }

    @Test
    public void theSplashAsksForTheMissingPermissionsOnly() {
        // One permission is granted beforehand, so the request must leave it out and still ask for
        // one that is missing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        InitialActivity splash = Robolectric.buildActivity(InitialActivity.class).setup().get();
        List<String> asked = Arrays.asList(shadowOf(splash).getLastRequestedPermission().requestedPermissions);
        assertTrue(asked.contains(Manifest.permission.READ_PHONE_STATE));
        assertFalse(asked.contains(Manifest.permission.ACCESS_NETWORK_STATE));
    }

    @Test
    public void withSavedLoginTheSplashLogsInAgainAndOpensMain() {
        String[] user = AppTestSupport.newUser();
        // Cleared so that the check afterwards proves the splash's own login set the user code.
        CommonData.userCode = "";
        assertEquals(MainActivity.class.getName(), splashWithSavedLogin(user[0], user[1]));
        assertEquals(user[2], CommonData.userCode);
    }

    @Test
    public void whenTheServerRefusesTheSavedLoginTheSplashOpensLogin() {
        String[] user = AppTestSupport.newUser();
        // The saved password differs from the user's real one, so the server refuses it and the
        // splash falls back to login.
        assertEquals(LoginActivity.class.getName(), splashWithSavedLogin(user[0], "changed99"));
    }

    /** saves a login as a former login would, starts the splash and answers the screen it opens */
    private static String splashWithSavedLogin(String phone, String password) {
        SharePreference sp = new SharePreference(RuntimeEnvironment.getApplication());
        // The saved state flag is what makes the splash try a login at all; the phone and password
        // are then sent as saved.
        sp.setState(true);
        sp.setUsername(phone);
        sp.setPassord(password);
        return nextScreen();
    }

    /** starts the splash and lets its 3 s wait (posted from its own thread) and any login reply pass */
    private static String nextScreen() {
        InitialActivity splash = Robolectric.buildActivity(InitialActivity.class).setup().get();
        // The permission request shows up as a started activity and would otherwise be taken for
        // the next screen, so it is discarded first.
        shadowOf(splash).getNextStartedActivity(); // the permission request
        // The loop gives up after 15 s of real time, which covers the 3 s wait plus a server
        // reply.
        long deadline = System.currentTimeMillis() + 15000;
        while (shadowOf(splash).peekNextStartedActivity() == null && System.currentTimeMillis() < deadline) {
            // Each pass runs posted work for 500 ms and then sleeps briefly in real time, so the
            // splash's own thread can post its next step.
            AppTestSupport.idleFor(500);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        Intent next = shadowOf(splash).getNextStartedActivity();
        return next.getComponent().getClassName();
    }
}
