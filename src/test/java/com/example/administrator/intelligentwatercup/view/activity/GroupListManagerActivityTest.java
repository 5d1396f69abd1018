/*
 * Tests the group list screen, and holds static helpers that the detail-screen test also imports.
 * The helpers call the stub server directly to create groups and bind cups, and read its shared
 * store to find the created group. Log lines count how many server replies have arrived, which
 * lets a caller wait until a screen's loads have finished. A helper pops started intents so each
 * screen can be built from the intent that opened it. The two tests create a group through the add
 * popup and join one by scanning its code, checking toasts, the store and the rows.
 */
package com.example.administrator.intelligentwatercup.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.administrator.intelligentwatercup.AppTestSupport;
import com.example.administrator.intelligentwatercup.R;
import com.example.administrator.intelligentwatercup.utils.CommonData;
import com.example.administrator.intelligentwatercup.utils.zxingUtil.zxing.activity.CaptureActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.Store;

import static com.example.administrator.intelligentwatercup.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The group list, creating a group from the add popup, joining one by scanning its QR code. */
@RunWith(RobolectricTestRunner.class)
public class GroupListManagerActivityTest {

    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    /** how many replies whose log line holds the marker have landed */
    static long landed(String marker) {
        // Log entries with no message are skipped, so a null message cannot throw inside the
        // filter.
        return ShadowLog.getLogs().stream().filter(l -> l.msg != null && l.msg.contains(marker)).count();
    }

    /** the list screen, after its two first loads (onCreate, onResume) have landed */
    static GroupListManagerActivity openList(Intent intent) {
        // Counted first, so the wait below needs two replies newer than any logged by earlier
        // screens.
        long before = landed("获取群组列表 - 返回的数据");
        GroupListManagerActivity list = Robolectric.buildActivity(GroupListManagerActivity.class, intent).setup().get();
        // Returning before both loads land would let a later load overwrite what a test has just
        // asserted on.
        waitFor(() -> landed("获取群组列表 - 返回的数据") >= before + 2);
        return list;
    }

    static Store.Group addGroup(String userCode) {
        Map<String, String> p = new LinkedHashMap<>();
        p.put("userCode", userCode);
        // Creates the group on the server for that user, outside any screen.
        AppTestSupport.call("groupController/addGroup", p, true);
        // A fresh user from newUser has created nothing before, so the first group with that
        // creator is the one just made; get throws if the server made none.
        return AppTestSupport.store().groups.values().stream().filter(g -> g.creater.equals(userCode)).findFirst().get();
    }

    static void bind(String userCode, String deviceCode) {
        Map<String, String> p = new LinkedHashMap<>();
        p.put("userCode", userCode);
        p.put("deviceCode", deviceCode);
        // The usage name ends with the code's characters from index 6, so SC900001 is named with
        // the suffix 01.
        p.put("usageName", "小明" + deviceCode.substring(6));
        AppTestSupport.call("deviceController/bindDeviceByAdminUser", p, true);
    }

    /** waits until the activity has started a screen, and answers its intent */
    static Intent nextStarted(Activity activity) {
        // A one-slot array lets the lambda store the intent it pops, because a lambda cannot
        // assign a local variable.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent from the queue as it reads it, so each call
        // answers a newer start than the one before.
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theAddPopupCreatesAGroupThatThenShowsInTheList() {
        String[] user = AppTestSupport.newUser();
        CommonData.userCode = user[2];
        GroupListManagerActivity screen = openList(null);
        ListView list = screen.findViewById(R.id.group_list);
        // A user who has just been made belongs to no group, so the list starts empty.
        assertEquals(0, list.getAdapter().getCount());

        screen.findViewById(R.id.common_add).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.pop_create).performClick();
        // Tapping create in the popup makes the group and reloads the list, which then holds one
        // row.
        waitFor(() -> list.getAdapter().getCount() == 1);

        assertEquals("群组创建成功，进入群组可修改信息！", ShadowToast.getTextOfLatestToast());
        Store.Group group = AppTestSupport.store().groups.values().stream()
                .filter(g -> g.creater.equals(user[2])).findFirst().get();
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals(group.name, text(row, R.id.layout_group_list_name));
        // The owner column shows "user" followed by the phone's characters from index 7.
        assertEquals("user" + user[0].substring(7), text(row, R.id.layout_group_list_owner));
    }

    @Test
    public void scanningAGroupCodeOpensTheCupChoiceWhereCheckedCupsJoin() {
        String[] owner = AppTestSupport.newUser();
        Store.Group group = addGroup(owner[2]);
        String[] member = AppTestSupport.newUser();
        bind(member[2], "SC900001");
        CommonData.userCode = member[2];
        // The member is set as the current user before the list opens, so the scan joins as the
        // member.
        GroupListManagerActivity screen = openList(null);

        screen.findViewById(R.id.common_add).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.pop_scan).performClick();
        ShadowActivity shadow = shadowOf(screen);
        Intent scan = nextStarted(screen);
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());

        // An empty scan result is refused on the screen before any request, so its toast is
        // checked without waiting.
        shadow.receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", ""));
        assertEquals("二维码不正确！", ShadowToast.getTextOfLatestToast());
        // An unknown code goes to the server, and the does-not-exist toast arrives only with the
        // reply, hence the wait.
        shadow.receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "GROUP-NONE"));
        waitFor(() -> "群组不存在，请扫描正确的群组二维码".equals(ShadowToast.getTextOfLatestToast()));
        // The group's real code opens the cup-choice screen instead of joining at once.
        shadow.receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", group.wm2));
        Intent next = nextStarted(screen);
        assertEquals(GroupScanAddListActivity.class.getName(), next.getComponent().getClassName());

        GroupScanAddListActivity choice = Robolectric.buildActivity(GroupScanAddListActivity.class, next).setup().get();
        ListView cups = choice.findViewById(R.id.group_add_list);
        waitFor(() -> cups.getAdapter().getCount() == 1);
        // Clicking the row checks the member's only cup; the add button then joins with the
        // checked cups and closes the screen.
        cups.performItemClick(cups.getAdapter().getView(0, null, cups), 0, 0);
        choice.findViewById(R.id.group_scan_add_btn).performClick();
        waitFor(choice::isFinishing);

        assertEquals("加入群组成功", ShadowToast.getTextOfLatestToast());
        assertTrue(group.devices.contains("SC900001"));
        assertTrue(group.members.contains(member[2]));
        // A freshly opened list now shows the joined group for the member.
        assertEquals(1, ((ListView) openList(null).findViewById(R.id.group_list)).getAdapter().getCount());
    }
}
