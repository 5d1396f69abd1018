package com.example.administrator.intelligentwatercup.view.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.intelligentwatercup.AppTestSupport;
import com.example.administrator.intelligentwatercup.R;
import com.example.administrator.intelligentwatercup.utils.CommonData;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;

import static com.example.administrator.intelligentwatercup.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RequestBindActivityTest {

    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void approveTheTappedRowThenRefuseAllRows() {
        String admin = AppTestSupport.newUser()[2];
        String[] first = AppTestSupport.newUser();
        String second = AppTestSupport.newUser()[2];
        CupListActivityTest.bind(admin, "SC700006", "小刚");
        CupListActivityTest.requestBind(first[2], "SC700006");
        CupListActivityTest.requestBind(second, "SC700006");
        CommonData.userCode = admin;

        RequestBindActivity screen = Robolectric.buildActivity(RequestBindActivity.class).setup().get();
        ListView rows = screen.findViewById(R.id.request_list_view);
        waitFor(() -> rows.getAdapter().getCount() == 2);
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("水杯编码：700006", text(row, R.id.cup_request_layout_code));
        assertEquals("水杯主人：小刚", text(row, R.id.cup_request_layout_user));
        assertEquals("请求绑定者昵称：" + AppTestSupport.store().users.get(first[2]).name, text(row, R.id.cup_request_layout_bind_name));
        assertEquals("请求绑定者账号：" + first[0], text(row, R.id.cup_request_layout_bind_phone));
        rows.performItemClick(row, 0, 0);
        screen.findViewById(R.id.request_agree_btn).performClick();
        waitFor(screen::isFinishing);
        Store.Cup cup = AppTestSupport.store().cups.get("SC700006");
        assertTrue(cup.users.contains(first[2]));
        assertFalse(cup.users.contains(second));

        RequestBindActivity again = Robolectric.buildActivity(RequestBindActivity.class).setup().get();
        ListView left = again.findViewById(R.id.request_list_view);
        waitFor(() -> left.getAdapter().getCount() == 1);
        ((CheckBox) again.findViewById(R.id.request_checkBox)).setChecked(true);
        assertTrue(left.isItemChecked(0));
        again.findViewById(R.id.request_refuse_btn).performClick();
        waitFor(again::isFinishing);
        assertTrue(AppTestSupport.store().bindRequests.values().stream().noneMatch(r -> r.deviceCode.equals("SC700006")));
        assertFalse(cup.users.contains(second));

        // the approved requester's list now holds the cup
        CommonData.userCode = first[2];
        CupListActivity list = Robolectric.buildActivity(CupListActivity.class).setup().get();
        GridView grid = list.findViewById(R.id.cupList_gridview);
        waitFor(() -> grid.getAdapter().getCount() == 1);
    }
}
