package com.example.administrator.intelligentwatercup.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.example.administrator.intelligentwatercup.AppTestSupport;
import com.example.administrator.intelligentwatercup.R;
import com.example.administrator.intelligentwatercup.utils.CommonData;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.Map;

import static com.example.administrator.intelligentwatercup.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CupListActivityTest {

    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    /** binds the cup to the user as its admin, with a child of 6 years and 20 kg */
    static void bind(String userCode, String deviceCode, String name) {
        Map<String, String> p = new LinkedHashMap<>();
        p.put("userCode", userCode);
        p.put("deviceCode", deviceCode);
        p.put("usageName", name);
        p.put("usageSex", "1");
        p.put("usageSchoolAddress", "实验小学");
        p.put("usageWeight", "20");
        p.put("usageBirthday", LocalDate.now().minusYears(6).minusDays(10).toString());
        p.put("updateImage", "0");
        AppTestSupport.call("deviceController/bindDeviceByAdminUser", p, true);
    }

    static void requestBind(String userCode, String deviceCode) {
        Map<String, String> p = new LinkedHashMap<>();
        p.put("userCode", userCode);
        p.put("deviceCode", deviceCode);
        AppTestSupport.call("deviceController/bindRequestByAppUser", p, true);
    }

    @Test
    public void listRefreshDotAndUnbind() {
        String admin = AppTestSupport.newUser()[2];
        String other = AppTestSupport.newUser()[2];
        CommonData.userCode = admin;
        CupListActivity list = Robolectric.buildActivity(CupListActivity.class).setup().get();
        GridView grid = list.findViewById(R.id.cupList_gridview);
        View point = list.findViewById(R.id.common_point);

        // the refresh button reloads: the cup bound meanwhile appears with its child's name
        bind(admin, "SC700001", "小明");
        list.findViewById(R.id.cupList_btn_refresh).performClick();
        waitFor(() -> grid.getAdapter().getCount() == 1);
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals("宝贝名称：小明", ((TextView) cell.findViewById(R.id.grid_view_name)).getText().toString());
        assertEquals(View.INVISIBLE, point.getVisibility());

        // pull-to-refresh reloads: another user's bind request shows the dot
        requestBind(other, "SC700001");
        list.onRefresh();
        AppTestSupport.idleFor(2000);
        waitFor(() -> point.getVisibility() == View.VISIBLE);
        list.findViewById(R.id.common_msg).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(RequestBindActivity.class.getName(), next.getComponent().getClassName());

        // long press, "确定": the cup is unbound and the list no longer holds it
        grid.getOnItemLongClickListener().onItemLongClick(grid, cell, 0, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> grid.getAdapter().getCount() == 0);
        assertNull(AppTestSupport.store().cups.get("SC700001").adminUser);
        assertEquals("解绑成功，水杯已恢复为未绑定状态", ShadowToast.getTextOfLatestToast());
    }
}
