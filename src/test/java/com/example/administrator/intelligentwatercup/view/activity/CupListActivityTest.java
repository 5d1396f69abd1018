/*
 * Tests the cup list screen and its grid adapter, and holds helpers the other screen tests reuse.
 * `post` sends signed deviceController requests, `bind` binds a cup with a fixed child profile,
 * and `text` and `name` read view text. The first test drives the refresh button, pull-to-refresh
 * with a pending bind request, and long-press unbinding, all against changes made on the server.
 * The second checks that a recycled grid cell drops text the new item lacks.
 */
package com.example.administrator.intelligentwatercup.view.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.*;

import com.alibaba.fastjson.JSON;
import com.example.administrator.intelligentwatercup.R;
import com.example.administrator.intelligentwatercup.adapter.GridViewAdapter;
import com.example.administrator.intelligentwatercup.bean.CupListBean;
import com.example.administrator.intelligentwatercup.utils.CommonData;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.time.LocalDate;
import java.util.*;

import static com.example.administrator.intelligentwatercup.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CupListActivityTest {

    @BeforeClass
    public static void startServer() {
        server();
    }

    /** a signed request of the app's to deviceController, from key, value, ... */
    static void post(String path, String... kv) {
        // Pairs are kept in the order given; a repeated key keeps its later value. An odd argument
        // count fails on kv[i + 1].
        Map<String, String> p = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            p.put(kv[i], kv[i + 1]);
        }
        call("deviceController/" + path, p, true);
    }

    /** binds the cup to the user as its admin: a boy of 6 years, 20 kg */
    static void bind(String userCode, String deviceCode, String name) {
        // The birthday 6 years and 10 days back makes the child 6, which the other tests' expected
        // amounts depend on.
        post("bindDeviceByAdminUser", "userCode", userCode, "deviceCode", deviceCode, "usageName", name, "usageSex", "1",
                "usageSchoolAddress", "实验小学", "usageWeight", "20", "usageBirthday", LocalDate.now().minusYears(6).minusDays(10).toString(),
                "updateImage", "0");
    }

    static void requestBind(String userCode, String deviceCode) {
        post("bindRequestByAppUser", "userCode", userCode, "deviceCode", deviceCode);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String name(GridView grid) {
        // Asks the adapter for a fresh cell for position 0 on each call, so the text reflects the
        // adapter's current data.
        return ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.grid_view_name)).getText().toString();
    }

    @Test
    public void refreshShowsTheCupARequestShowsTheDotLongPressUnbinds() {
        String admin = newUser()[2];
        CommonData.userCode = admin;
        bind(admin, "SC700001", "小明");
        CupListActivity list = Robolectric.buildActivity(CupListActivity.class).setup().get();
        GridView grid = list.findViewById(R.id.cupList_gridview);
        View point = list.findViewById(R.id.common_point);
        waitFor(() -> grid.getAdapter().getCount() == 1);
        assertEquals("宝贝名称：小明", name(grid));
        // No bind request is pending yet, so the request dot starts hidden.
        assertEquals(View.INVISIBLE, point.getVisibility());

        // the refresh button
        post("updateDeviceUsageInfoByDevice", "userCode", admin, "deviceCode", "SC700001", "usageName", "小红", "usageSex", "1",
                "usageSchoolAddress", "实验小学", "usageWeight", "20", "usageBirthday", LocalDate.now().minusYears(6).toString(),
                "updateImage", "0");
        // The name was changed only on the server, so 小红 can appear only once the refresh button
        // reloads the list.
        list.findViewById(R.id.cupList_btn_refresh).performClick();
        waitFor(() -> "宝贝名称：小红".equals(name(grid)));

        // pull-to-refresh (one request at a time: replies of two could land in either order)
        requestBind(newUser()[2], "SC700001");
        // Pull-to-refresh is triggered by calling the listener directly; the idle then lets its
        // reply land before waiting on the dot.
        list.onRefresh();
        idleFor(2000);
        waitFor(() -> point.getVisibility() == View.VISIBLE);
        // With a request pending, the message icon opens the bind requests screen.
        list.findViewById(R.id.common_msg).performClick();
        assertEquals(RequestBindActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        // Long-pressing the only cell asks for confirmation, and the positive button performs the
        // unbind.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> grid.getAdapter().getCount() == 0);
        assertEquals("解绑成功，水杯已恢复为未绑定状态", ShadowToast.getTextOfLatestToast());
        // Unbinding clears the cup's admin in the server's store, not just the grid row.
        assertNull(store().cups.get("SC700001").adminUser);
    }

    @Test
    public void aRecycledCellShowsNoSeriesOrAdminOfTheCupBefore() {
        // The second cup has no series and no admin, so any leftover text in the recycled cell
        // would come from the first cup.
        List<CupListBean> cups = JSON.parseArray("[{deviceUsage:{usageName:'小明'},deviceSeries:{seriesName:'儿童智能水杯 B2'},"
                + "adminAppUsers:{userName:'张三'}},{deviceUsage:{usageName:'小红'}}]", CupListBean.class);
        GridViewAdapter adapter = new GridViewAdapter(RuntimeEnvironment.getApplication(), cups);
        View cell = adapter.getView(0, null, null);
        // assertSame proves the adapter reused the passed-in view, so the assertion below really
        // tests a recycled cell.
        assertSame(cell, adapter.getView(1, cell, null));
        // Both fields after the name must be empty, giving the two bare separators.
        assertEquals("宝贝名称：小红||", ((TextView) cell.findViewById(R.id.grid_view_name)).getText() + "|"
                + ((TextView) cell.findViewById(R.id.grid_view_series)).getText() + "|" + ((TextView) cell.findViewById(R.id.grid_view_admin_name)).getText());
    }
}
