/*
 * Tests the group detail screen for a group's creator and for a plain member, against the stub
 * server. Helpers from the list test create groups, bind cups and open screens. Every test reaches
 * the detail screen the way a user does: it taps the group's row on the list screen and builds the
 * intent that tap starts. The drawer entries are clicked one by one, and each started screen is
 * built from the intent it was given. Results are checked three ways: in the shared store objects
 * the server changes, in the list screen, and in toasts. The creator can rename, set a notice,
 * show the QR code, add and remove cups, and dissolve the group. The member sees none of those
 * entries and can only quit.
 */
package com.example.administrator.intelligentwatercup.view.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.intelligentwatercup.AppTestSupport;
import com.example.administrator.intelligentwatercup.R;
import com.example.administrator.intelligentwatercup.bean.GroupInfoBean;
import com.example.administrator.intelligentwatercup.utils.CommonData;
import com.example.administrator.intelligentwatercup.utils.zxingUtil.zxing.activity.CaptureActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.Store;

import static com.example.administrator.intelligentwatercup.AppTestSupport.waitFor;
import static com.example.administrator.intelligentwatercup.view.activity.GroupListManagerActivityTest.addGroup;
import static com.example.administrator.intelligentwatercup.view.activity.GroupListManagerActivityTest.bind;
import static com.example.administrator.intelligentwatercup.view.activity.GroupListManagerActivityTest.landed;
import static com.example.administrator.intelligentwatercup.view.activity.GroupListManagerActivityTest.nextStarted;
import static com.example.administrator.intelligentwatercup.view.activity.GroupListManagerActivityTest.openList;
import static com.example.administrator.intelligentwatercup.view.activity.GroupListManagerActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A group's cups and owner line, and the drawer's entries for its creator and for a member. */
@RunWith(RobolectricTestRunner.class)
public class GroupInfoManagerActivityTest {

    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    /** the list screen's row of the group, tapped; answers the started info screen after its first loads */
    private static ActivityController<GroupInfoManagerActivity> openInfo(Store.Group group) {
        // Opened with no intent, with the user code already set by the caller, so the list shows
        // that user's groups.
        GroupListManagerActivity screen = openList(null);
        ListView groups = screen.findViewById(R.id.group_list);
        // Rows are matched by their displayed name, because adapter positions are not tied to the
        // store's order.
        int row = rowOf(groups, group.name);
        // Position and id are both passed as the row index, and the row's view is built fresh from
        // the adapter so the click handler sees a real child.
        groups.performItemClick(groups.getAdapter().getView(row, null, groups), row, row);
        Intent next = nextStarted(screen);
        // Counted before the screen is built, so the wait below sees two new info replies and not
        // ones left over from earlier screens.
        long before = landed("水杯排名 - 返回信息");
        ActivityController<GroupInfoManagerActivity> info = Robolectric.buildActivity(GroupInfoManagerActivity.class, next).setup();
        // The detail screen is only returned once two further info replies have been logged, so
        // its cup list and owner line are already filled.
        waitFor(() -> landed("水杯排名 - 返回信息") >= before + 2);
        return info;
    }

    /**
     * Answers -1 when no row shows that name; the dissolve check relies on this to prove the group
     * is gone.
     */
    private static int rowOf(ListView list, String groupName) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (groupName.equals(text(list.getAdapter().getView(i, null, list), R.id.layout_group_list_name))) {
                return i;
            }
        }
        return -1;
    }

    private static String ownerName(String[] user) {
        // Drops the first seven characters of the phone, so a phone of 13800001234 gives user1234,
        // the name the list and detail screens show for the owner.
        return "user" + user[0].substring(7);
    }

    private static String info(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** the app's own long-press handler on the row of the cup */
    private static void longPress(ListView cups, int position) {
        // Calls the app's registered long-click listener directly with a freshly built row view,
        // so the screen's own handler decides whether a dialog appears.
        cups.getOnItemLongClickListener().onItemLongClick(cups, cups.getAdapter().getView(position, null, cups), position, position);
    }

    /** Robolectric draws nothing, so the drawer's slide (run from computeScroll while drawing) is drawn here, 1 s of it */
    private static void drawFrames(Activity a) {
        // A 320 by 480 offscreen canvas is enough for the decor view to run its draw pass.
        Canvas frame = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        // 60 frames 16 ms apart come to about 960 ms of drawer animation.
        for (int i = 0; i < 60; i++) {
            AppTestSupport.idleFor(16);
            // Each draw runs the drawer's scroll step, so the drawer moves forward by one frame
            // each time.
            a.getWindow().getDecorView().draw(frame);
        }
    }

    @Test
    public void creatorRenamesSetsNoticeShowsQrCodeAndDissolves() {
        String[] owner = AppTestSupport.newUser();
        // Setting the owner's code makes the screen treat the viewer as creator, so the drawer's
        // last entry reads as dissolve.
        CommonData.userCode = owner[2];
        Store.Group group = addGroup(owner[2]);
        GroupInfoManagerActivity info = openInfo(group).get();
        // A new group has no cups, so the owner line carries the empty-group text rather than a
        // member count.
        assertEquals("群主：" + ownerName(owner) + "      群组内无水杯，请添加！", info(info, R.id.group_info_text));
        assertEquals("解散群组", info(info, R.id.group_info_drawer_back_text));
        info.findViewById(R.id.group_info_drawer_img).performClick();
        drawFrames(info);
        assertTrue(((DrawerLayout) info.findViewById(R.id.group_info_drawerLayout)).isDrawerOpen(Gravity.LEFT));

        info.findViewById(R.id.group_info_drawer_name).performClick();
        GroupModifyNameActivity name = Robolectric.buildActivity(GroupModifyNameActivity.class, nextStarted(info)).setup().get();
        ((EditText) name.findViewById(R.id.group_info_modify_name_et)).setText("一年级二班");
        name.findViewById(R.id.group_info_modify_name_btn).performClick();
        // The rename screen starts the list screen; this intent is kept and reused below to open
        // the list the same way.
        Intent list = nextStarted(name);
        // The store's group object is changed in place by the server, so the renamed value shows
        // on the test's own reference.
        assertEquals("一年级二班", group.name);

        info.findViewById(R.id.group_info_drawer_notice).performClick();
        GroupModifyNoticeActivity notice = Robolectric.buildActivity(GroupModifyNoticeActivity.class, nextStarted(info)).setup().get();
        ((EditText) notice.findViewById(R.id.group_info_modify_notice_et)).setText("明天春游");
        notice.findViewById(R.id.group_info_modify_notice_btn).performClick();
        assertEquals(GroupListManagerActivity.class.getName(), nextStarted(notice).getComponent().getClassName());
        // The notice check goes through the list screen, because each row shows the group's
        // notice.
        ListView groups = openList(list).findViewById(R.id.group_list);
        View row = groups.getAdapter().getView(rowOf(groups, "一年级二班"), null, groups);
        assertEquals("明天春游", text(row, R.id.layout_group_list_notice));

        info.findViewById(R.id.group_info_drawer_code).performClick();
        Intent code = nextStarted(info);
        // The QR code screen is given the group's two-dimensional code under the extra key the
        // screen reads.
        assertEquals(group.wm2, code.getStringExtra("wm2Code"));
        TwoCodeActivity qr = Robolectric.buildActivity(TwoCodeActivity.class, code).setup().get();
        assertEquals("群组二维码", info(qr, R.id.two_code_info));

        info.findViewById(R.id.group_info_drawer_back).performClick();
        assertEquals(GroupListManagerActivity.class.getName(), nextStarted(info).getComponent().getClassName());
        assertTrue(info.isFinishing());
        // Dissolving removes the group from the server's map, and the reopened list no longer has
        // a row with its name.
        assertFalse(AppTestSupport.store().groups.containsKey(group.code));
        assertEquals(-1, rowOf(openList(null).findViewById(R.id.group_list), "一年级二班"));
    }

    @Test
    public void creatorAddsOwnCupScansABoundCupInAndRemovesItByLongPress() {
        String[] owner = AppTestSupport.newUser();
        String[] other = AppTestSupport.newUser();
        // Both users get a bound cup, because the scan path below refuses cups that are not bound.
        bind(owner[2], "SC900002");
        bind(other[2], "SC900003");
        CommonData.userCode = owner[2];
        Store.Group group = addGroup(owner[2]);
        ActivityController<GroupInfoManagerActivity> controller = openInfo(group);
        GroupInfoManagerActivity info = controller.get();
        ListView cups = info.findViewById(R.id.group_info_list);

        info.findViewById(R.id.group_info_drawer_add).performClick();
        Intent add = nextStarted(info);
        // The add screen receives the group's code so that the cups chosen there join this group.
        assertEquals(group.wm2, add.getStringExtra("group_two_code"));
        GroupScanAddListActivity choice = Robolectric.buildActivity(GroupScanAddListActivity.class, add).setup().get();
        ListView mine = choice.findViewById(R.id.group_add_list);
        // The owner has one bound cup, so the choice list settles at one row once the server's
        // reply lands.
        waitFor(() -> mine.getAdapter().getCount() == 1);
        mine.performItemClick(mine.getAdapter().getView(0, null, mine), 0, 0);
        choice.findViewById(R.id.group_scan_add_btn).performClick();
        waitFor(choice::isFinishing);
        // Pausing and resuming the detail screen makes it reload its cups; the wait that follows
        // depends on that reload.
        controller.pause().resume();
        waitFor(() -> cups.getAdapter().getCount() == 1);

        info.findViewById(R.id.group_info_drawer_scan).performClick();
        Intent scan = nextStarted(info);
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // The first scan result is a cup nobody bound, which the server refuses with the not-bound
        // toast and no change to the list.
        shadowOf(info).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "SC900005"));
        waitFor(() -> "抱歉，水杯尚未被绑定，不能添加至群组！".equals(ShadowToast.getTextOfLatestToast()));
        // A cup bound by another user is accepted, which adds that cup and its owner to the group,
        // so there are two cups and the count reads 2.
        shadowOf(info).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "SC900003"));
        waitFor(() -> cups.getAdapter().getCount() == 2);
        assertTrue(group.members.contains(other[2]));
        assertEquals("群主：" + ownerName(owner) + "      群组成员总数：2人", info(info, R.id.group_info_text));

        // The order of the two cups in the adapter is not fixed, so the row holding SC900003 is
        // found before long-pressing it.
        longPress(cups, "SC900003".equals(((GroupInfoBean) cups.getAdapter().getItem(0)).getDeviceCode()) ? 0 : 1);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the dialog is what sends the remove request; the list then drops back to the
        // owner's cup alone.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> cups.getAdapter().getCount() == 1);
        assertEquals("已将水杯移出群组", ShadowToast.getTextOfLatestToast());
        assertEquals("[SC900002]", group.devices.toString());
    }

    @Test
    public void aMemberSeesNoneOfTheCreatorsEntriesAndQuits() {
        String[] owner = AppTestSupport.newUser();
        String[] member = AppTestSupport.newUser();
        // The member binds a cup and joins through the server's join endpoint, bypassing the
        // screens, so only the member's own view is under test.
        bind(member[2], "SC900004");
        Store.Group group = addGroup(owner[2]);
        Map<String, String> p = new LinkedHashMap<>();
        p.put("userCode", member[2]);
        p.put("deviceCode", "SC900004");
        p.put("group2wm", group.wm2);
        AppTestSupport.call("groupController/inGroup", p, true);
        // The member's code is set after the group was made by the owner, so the screen sees a
        // viewer who is not the creator.
        CommonData.userCode = member[2];
        GroupInfoManagerActivity info = openInfo(group).get();
        ListView cups = info.findViewById(R.id.group_info_list);
        assertEquals(1, cups.getAdapter().getCount());
        assertEquals("群主：" + ownerName(owner) + "      群组成员总数：1人", info(info, R.id.group_info_text));

        // The scan, rename and notice entries are creator-only and must be hidden for a member.
        for (int id : new int[]{R.id.group_info_drawer_scan, R.id.group_info_drawer_name, R.id.group_info_drawer_notice}) {
            assertEquals(View.GONE, info.findViewById(id).getVisibility());
        }
        assertEquals("退出群组", info(info, R.id.group_info_drawer_back_text));
        longPress(cups, 0);
        // For a member the long-press handler shows no confirm dialog, so nothing can be removed
        // that way.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The same drawer entry that dissolves a group for its creator quits the group for a
        // member.
        info.findViewById(R.id.group_info_drawer_back).performClick();
        assertEquals(GroupListManagerActivity.class.getName(), nextStarted(info).getComponent().getClassName());
        assertEquals("已退出群组", ShadowToast.getTextOfLatestToast());
        assertFalse(group.members.contains(member[2]));
        // Quitting takes out both the member and that member's cup, so the member's list is empty
        // afterwards.
        assertFalse(group.devices.contains("SC900004"));
        assertEquals(0, ((ListView) openList(null).findViewById(R.id.group_list)).getAdapter().getCount());
    }
}
