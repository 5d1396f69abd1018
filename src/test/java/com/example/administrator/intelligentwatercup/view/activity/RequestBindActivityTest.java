/*
 * Robolectric tests of the screen where the user who bound a cup approves or refuses other users'
 * requests to bind it, checked against the test server's store(). Each test binds a cup, files
 * requests through CupListActivityTest's helpers, then opens the screen with rows(). A finished
 * activity marks a handled batch, while a failed row keeps the screen open.
 */
package com.example.administrator.intelligentwatercup.view.activity;

import android.view.View;
import android.widget.*;

import com.example.administrator.intelligentwatercup.R;
import com.example.administrator.intelligentwatercup.utils.CommonData;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.example.administrator.intelligentwatercup.AppTestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class RequestBindActivityTest {

    @BeforeClass
    public static void startServer() {
        server();
    }

    /**
     * Sets the shared static user code before setup() so the screen is built for that user. It
     * then polls until the adapter holds exactly count rows, since the list fills after setup
     * returns.
     */
    static ListView rows(String admin, int count) {
        CommonData.userCode = admin;
        RequestBindActivity screen = Robolectric.buildActivity(RequestBindActivity.class).setup().get();
        ListView rows = screen.findViewById(R.id.request_list_view);
        waitFor(() -> rows.getAdapter().getCount() == count);
        return rows;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void approveTheTappedRowThenSelectAllAndRefuse() {
        // Only element 2 of newUser() serves as the user code. first is kept whole because its
        // element 0 is what the row shows as the requester's account.
        String admin = newUser()[2];
        String[] first = newUser();
        String second = newUser()[2];
        String third = newUser()[2];
        CupListActivityTest.bind(admin, "SC700006", "小刚");
        CupListActivityTest.requestBind(first[2], "SC700006");
        CupListActivityTest.requestBind(second, "SC700006");
        CupListActivityTest.requestBind(third, "SC700006");

        ListView rows = rows(admin, 3);
        View row = rows.getAdapter().getView(0, null, rows);
        // The row shows the cup code without its SC prefix (SC700006 shows as 700006), along with
        // the owner name given to bind.
        assertEquals("水杯编码：700006 水杯主人：小刚 请求绑定者昵称：" + store().users.get(first[2]).name + " 请求绑定者账号：" + first[0],
                text(row, R.id.cup_request_layout_code) + " " + text(row, R.id.cup_request_layout_user) + " "
                + text(row, R.id.cup_request_layout_bind_name) + " " + text(row, R.id.cup_request_layout_bind_phone));
        // A tap selects row 0. The agree button sits outside the list, so it is looked up from the
        // root view.
        rows.performItemClick(row, 0, 0);
        rows.getRootView().findViewById(R.id.request_agree_btn).performClick();
        waitFor(() -> ((RequestBindActivity) rows.getContext()).isFinishing());
        List<String> users = store().cups.get("SC700006").users;
        assertTrue(users.contains(first[2]));

        // Only the second and third requests remain after the approval, so a fresh screen must
        // show 2 rows, and the select-all box checks both.
        ListView left = rows(admin, 2);
        ((CheckBox) left.getRootView().findViewById(R.id.request_checkBox)).setChecked(true);
        assertEquals(2, left.getCheckedItemCount());
        left.getRootView().findViewById(R.id.request_refuse_btn).performClick();
        waitFor(() -> ((RequestBindActivity) left.getContext()).isFinishing());
        assertTrue(store().bindRequests.values().stream().noneMatch(r -> r.deviceCode.equals("SC700006")));
        assertFalse(users.contains(second) || users.contains(third));

        // the approved requester's list now holds the cup
        CommonData.userCode = first[2];
        GridView grid = Robolectric.buildActivity(CupListActivity.class).setup().get().findViewById(R.id.cupList_gridview);
        waitFor(() -> grid.getAdapter().getCount() == 1);
    }

    @Test
    public void aFailedRowKeepsTheScreenOpenAfterTheOthersSucceed() {
        String admin = newUser()[2];
        String first = newUser()[2];
        String second = newUser()[2];
        CupListActivityTest.bind(admin, "SC715001", "小丽");
        CupListActivityTest.requestBind(first, "SC715001");
        CupListActivityTest.requestBind(second, "SC715001");
        ListView rows = rows(admin, 2);
        // meanwhile the admin refuses the first request on another phone
        String handled = store().bindRequests.values().stream().filter(r -> r.userCode.equals(first)).findFirst().get().requestCode;
        CupListActivityTest.post("cancelBindRequestByAppUser", "userCode", admin, "requestCode", handled);

        ((CheckBox) rows.getRootView().findViewById(R.id.request_checkBox)).setChecked(true);
        rows.getRootView().findViewById(R.id.request_agree_btn).performClick();
        // Agreeing to both rows must report failure for the stale one while still binding the
        // other: the list drops to 1 row and the screen stays open.
        waitFor(() -> "操作失败！".equals(ShadowToast.getTextOfLatestToast()) && rows.getAdapter().getCount() == 1);
        assertFalse(((RequestBindActivity) rows.getContext()).isFinishing());
        assertTrue(store().cups.get("SC715001").users.contains(second));
    }
}
