/*
 * Tests the analysis screen opened by the cup screen's data icon, using cup SC800001, whose drink
 * history is preloaded in the stub server. The test binds that cup to a new user with a 30 kg
 * child aged seven and a half and opens the cup screen, then the analysis screen. It compares the
 * day bars and report with the server's own getDayDrinkSum reply. It then checks the month and
 * week pies and reports against shares worked out from the recorded levels. Small helpers read a
 * report row, chart data and the value after a "label： " prefix.
 */
package com.example.administrator.intelligentwatercup.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.administrator.intelligentwatercup.AppTestSupport;
import com.example.administrator.intelligentwatercup.R;
import com.example.administrator.intelligentwatercup.utils.CommonData;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.PieData;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DataAnalysisActivityTest {

    /**
     * This test's own cup in stubs/server/data.json. Its child (30 kg, 7 years) needs 1200 ml a day; the days with
     * records 0..5 days ago have levels 3,3,3,2,1,4, and 12 and 20 days ago 5 and 3 (none on days 6, 7, 30 or 31,
     * so the week and month hold the same days when the date turns while the tests run).
     */
    private static final String CUP = "SC800001";
    /**
     * Indexed by level − 1: level 1 is too little, 3 healthy, 5 far too much.
     */
    private static final String[] DAY_ADVICE = {"饮水量过少，建议及时补水。", "饮水量偏少，建议及时补水。",
            "太棒了，饮水情况健康，棒棒哒。", "饮水量偏多，控制一下，稍后再喝。", "饮水量过多，控制一下，再喝就醉啦。"};
    private static final String IMPROVE = "宝贝的饮水习惯不科学哦，请改善饮水习惯！";

    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    @Test
    public void dataIconOpensDayWeekAndMonthAnalysisOfTheServersFigures() throws Exception {
        String[] user = AppTestSupport.newUser();
        Map<String, String> bind = new LinkedHashMap<>();
        bind.put("userCode", user[2]);
        bind.put("deviceCode", CUP);
        bind.put("usageName", "小明");
        bind.put("usageSex", "1");
        bind.put("usageSchoolAddress", "实验小学");
        bind.put("usageWeight", "30");
        bind.put("usageBirthday", LocalDate.now().minusYears(7).minusMonths(6).toString());
        AppTestSupport.call("deviceController/bindDeviceByAdminUser", bind, true);
        CommonData.userCode = user[2];

        Bundle extras = new Bundle();
        extras.putString("deviceCode", CUP);
        extras.putString("usageName", "小明");
        extras.putString("adminUser", user[2]);
        CupInfoActivity info = Robolectric.buildActivity(CupInfoActivity.class, new Intent().putExtras(extras))
                .setup().get();
        info.findViewById(R.id.cup_info_data).performClick();
        Intent next = shadowOf(info).getNextStartedActivity();
        assertEquals(DataAnalysisActivity.class.getName(), next.getComponent().getClassName());
        DataAnalysisActivity screen = Robolectric.buildActivity(DataAnalysisActivity.class, next).setup().get();

        // day tab: the nine slots as two bar series, and the one-row report
        ListView dayReport = screen.findViewById(R.id.day_analysis_listview);
        // One report row means the day data has arrived and been shown.
        AppTestSupport.waitFor(() -> dayReport.getAdapter().getCount() == 1);
        Map<String, String> code = Collections.singletonMap("deviceCode", CUP);
        JSONObject day = JSON.parseObject(AppTestSupport.call("deviceController/getDayDrinkSum", code, true));
        JSONArray slots = day.getJSONArray("timeAdviseDrink");
        BarData bars = ((BarChart) screen.findViewById(R.id.bar_chart)).getData();
        assertEquals(Arrays.asList("推荐最低饮水量", "推荐最高饮水量"), bars.getNames());
        assertEquals(Arrays.asList(color(screen, R.color.light_pink), color(screen, R.color.barchart_blue)),
                bars.getColours());
        for (int s = 0; s < 2; s++) {
            // Each series has one value per slot; slot values are cumulative targets, so the first
            // slot's low is 960 / 9 ≈ 107 and the last slot's high is the full 1440.
            assertEquals(9, bars.getYValues().get(s).size());
            for (int k = 0; k < 9; k++) {
                assertEquals(slots.getJSONArray(k).getFloatValue(s), bars.getYValues().get(s).get(k), 0f);
            }
        }
        assertEquals(107f, bars.getYValues().get(0).get(0), 0f);
        assertEquals(1440f, bars.getYValues().get(1).get(8), 0f);

        View row = row(dayReport);
        String time = text(row, R.id.layout_analysis_day_time);
        // The time text ends in HH:mm:ss, so the two characters eight to six from the end are the
        // hour, e.g. "…14:05:33" gives 14.
        int hour = Integer.parseInt(time.substring(time.length() - 8, time.length() - 6));
        // Maps each hour to its drinking slot: 6–7 slot 0, 8–9 slot 1, … 21–22 slot 8; hours 0–5
        // and 23 are outside every slot (−1).
        int[] slotOfHour = {-1, -1, -1, -1, -1, -1, 0, 0, 1, 1, 2, 2, 3, 3, 4, 5, 5, 6, 6, 7, 7, 8, 8, -1};
        int slot = slotOfHour[hour];
        if (slot < 0) {
            // Outside any slot the screen shows a toast instead of a current low and high.
            assertEquals(screen.getString(R.string.drink_little), ShadowToast.getTextOfLatestToast());
        } else {
            assertEquals(slots.getJSONArray(slot).getIntValue(0) + "mL", value(row, R.id.layout_analysis_day_nowLowDrink));
            assertEquals(slots.getJSONArray(slot).getIntValue(1) + "mL", value(row, R.id.layout_analysis_day_nowHighDrink));
        }
        assertEquals(day.getIntValue("toDaySumDrink") + "mL", value(row, R.id.layout_analysis_day_totalDrink));
        String level = day.getString("level");
        assertEquals(level, value(row, R.id.layout_analysis_day_level));
        assertEquals(DAY_ADVICE[Integer.parseInt(level) - 1], value(row, R.id.layout_analysis_day_suggest));
        // The advised range for the 1200 mL need is 0.8 and 1.2 times it, 960 and 1440 mL.
        assertEquals("960mL", value(row, R.id.layout_analysis_day_lowDrink));
        assertEquals("1440mL", value(row, R.id.layout_analysis_day_hignDrink));

        // month tab: first shown now, after its data arrived; level shares of 31 days as pie slices, and its report
        TabLayout tabs = screen.findViewById(R.id.forget_tabs);
        // The month chart is not in the layout until its tab is first chosen.
        assertNull(screen.findViewById(R.id.month_pie_chart));
        tabs.getTabAt(2).select();
        AppTestSupport.waitFor(() -> screen.findViewById(R.id.month_pie_chart) != null);
        // Each level's share is its day count over 31, rounded to two places, and 未饮水 takes the
        // rest. Months have levels 1, 2, 4 and 5 once each (1/31 → 0.03) and level 3 four times
        // (4/31 → 0.13), leaving 1 − 0.25 = 0.75.
        assertPie(screen, R.id.month_pie_chart, 0.03f, 0.03f, 0.13f, 0.03f, 0.03f, 0.75f);
        // The month pass rate is the level-3 days over 31: 4/31 → 13%.
        assertReport(screen, R.id.month_analysis_listview,
                "本月已使用8天，其中饮水过量1天，饮水偏多1天，合理饮水4天，饮水偏少1天，饮水不足1天", "月达标率：13%", "50%");

        // week tab: the same over 7 days
        tabs.getTabAt(1).select();
        AppTestSupport.idleFor(500);
        // Over 7 days: levels 1, 2 and 4 once (1/7 → 0.14), level 3 three times (3/7 → 0.43), none
        // at level 5, and 1 − 0.85 = 0.15 without drinks; 3/7 also gives the 43% pass rate.
        assertPie(screen, R.id.pie_chart, 0.14f, 0.14f, 0.43f, 0.14f, 0f, 0.15f);
        assertReport(screen, R.id.week_analysis_listview,
                "本周已使用6天，其中饮水过量0天，饮水偏多1天，合理饮水3天，饮水偏少1天，饮水不足1天", "周达标率：43%", "50%");

        // back on the day tab its report still holds the one row
        tabs.getTabAt(0).select();
        AppTestSupport.idleFor(500);
        // Switching tabs back must not reload or duplicate the day report's single row.
        assertEquals(1, ((ListView) screen.findViewById(R.id.day_analysis_listview)).getAdapter().getCount());
    }

    /**
     * Checks slice names in level order, the shares to within 0.0001, and that the third slice
     * (正好) uses pie colour 3.
     */
    private static void assertPie(DataAnalysisActivity screen, int id, float... shares) {
        PieData pie = ((PieChart) screen.findViewById(id)).getData();
        assertEquals(Arrays.asList("太少", "偏少", "正好", "偏多", "过量", "未饮水"), pie.getNames());
        float[] values = new float[pie.getValues().size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = pie.getValues().get(i);
        }
        assertArrayEquals(shares, values, 0.0001f);
        List<Integer> colours = pie.getColours();
        assertEquals(color(screen, R.color.mp_android_chart_pie_color3), (int) colours.get(2));
    }

    /**
     * Week and month reports share one row layout, so the same view ids serve both lists.
     */
    private static void assertReport(DataAnalysisActivity screen, int listId, String explain, String pass, String now) {
        ListView list = screen.findViewById(listId);
        assertEquals(1, list.getAdapter().getCount());
        View row = row(list);
        assertEquals(explain, value(row, R.id.layout_analysis_week_explain));
        assertEquals(pass, text(row, R.id.layout_analysis_week_passPercent));
        assertEquals(now, value(row, R.id.layout_analysis_week_nowPassPercent));
        assertEquals(IMPROVE, value(row, R.id.layout_analysis_week_suggest));
    }

    private static int color(DataAnalysisActivity screen, int id) {
        return screen.getResources().getColor(id);
    }

    private static View row(ListView list) {
        // Builds the first row fresh from the adapter, so it shows the adapter's current data.
        return list.getAdapter().getView(0, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** the value after a row line's "label： " */
    private static String value(View row, int id) {
        String text = text(row, id);
        // The separator is a full-width colon followed by a space, which is why two characters are
        // skipped.
        return text.substring(text.indexOf("： ") + 2);
    }
}
