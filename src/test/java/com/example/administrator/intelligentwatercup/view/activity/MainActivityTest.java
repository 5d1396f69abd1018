/*
 * Drives the main screen under Robolectric, with the stub server started once for the class. A
 * saved login is written to SharePreference before the activity is built. Each of the five entry
 * views is then clicked, and the intent it starts is checked against the matching screen class.
 * Last, the logout view is clicked and its dialog accepted. The saved login must then be emptied,
 * and a freshly built splash screen must route to the login screen.
 */
package com.example.administrator.intelligentwatercup.view.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.example.administrator.intelligentwatercup.AppTestSupport;
import com.example.administrator.intelligentwatercup.R;
import com.example.administrator.intelligentwatercup.utils.SharePreference;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The five entries and logout. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    @Test
    public void entriesOpenTheirScreensAndLogoutClearsTheSavedLogin() {
        // The returned array is used as [0] username, [1] password and [2] userCode, as the
        // setters below show.
        String[] user = AppTestSupport.newUser();
        SharePreference sp = new SharePreference(RuntimeEnvironment.getApplication());
        // The saved login must be written before the activity is built, because setup() runs its
        // onCreate at once.
        sp.setState(true);
        sp.setUserCode(user[2]);
        sp.setUsername(user[0]);
        sp.setPassord(user[1]);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Entries and screens are paired by index, so reordering one array means reordering the
        // other.
        int[] entries = {R.id.main_cup_manager, R.id.main_group_manager, R.id.main_member_manager,
                R.id.main_solution_manager, R.id.main_plan_manager};
        Class<?>[] screens = {CupListActivity.class, GroupListManagerActivity.class, MemberActivity.class,
                QuestionListActivity.class, DrinkProjectActivity.class};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent started by its own click.
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        main.findViewById(R.id.main_account_down_manager).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否退出账户？", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the work queued by the positive button run on the fake clock before the outcome is
        // checked.
        AppTestSupport.idleFor(100);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        // After logout the state is false and each saved string is empty, not null.
        assertFalse(sp.getState());
        assertEquals("", sp.getUsername());
        assertEquals("", sp.getPassWord());
        assertEquals("", sp.getUserCode());

        InitialActivity splash = Robolectric.buildActivity(InitialActivity.class).setup().get();
        // Advances the fake clock 3100 ms so the splash screen's delayed routing has run; with the
        // login cleared, it leads to LoginActivity.
        AppTestSupport.idleFor(3100);
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
