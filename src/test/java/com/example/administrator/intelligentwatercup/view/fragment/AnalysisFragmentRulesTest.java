/*
 * Feeds the week and month analysis fragments day lists shaped like the server's, then reads back
 * the six pie values and the single report row. Slices 0 to 4 hold the days at levels 1 to 5, each
 * share rounded to two places. Slice 5 is 1 minus their sum, so the six always add to 1.
 */
package com.example.administrator.intelligentwatercup.view.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.intelligentwatercup.AppTestSupport;
import com.example.administrator.intelligentwatercup.R;
import com.github.mikephil.charting.charts.PieChart;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** The week and month tabs' level counting (shares of 7 and 31 days) and pass rates, fed as the screen feeds them. */
@RunWith(RobolectricTestRunner.class)
public class AnalysisFragmentRulesTest {

    private static final String IMPROVE = "宝贝的饮水习惯不科学哦，请改善饮水习惯！";
    private static final String PRAISE = "您的宝贝真棒，继续保持！";

    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    @Test
    public void weekSharesOfSevenDaysAndPassRates() throws Exception {
        AnalysisWeekFragment week = new AnalysisWeekFragment();
        host(week);
        week.setWeekData(days("3", "3", "3", "2"));
        // 3 days at level 3 and 1 at level 2 give 3/7 = 0.43 and 1/7 = 0.14, leaving 1 - 0.57 =
        // 0.43. The pass rate is 3 of 7 days (43%), and the current rate is 3 of the 4 used days
        // (75%).
        assertShares(week, R.id.pie_chart, 0f, 0.14f, 0.43f, 0f, 0f, 0.43f);
        assertReport(week, R.id.week_analysis_listview,
                "本周已使用4天，其中饮水过量0天，饮水偏多0天，合理饮水3天，饮水偏少1天，饮水不足0天", "周达标率：43%", "75%", IMPROVE);

        week.setWeekData(days("3", "3", "3", "3", "3", "3", "3"));
        // All seven days at level 3 is the week case that gets the praise text and 100% on both
        // rates.
        assertShares(week, R.id.pie_chart, 0f, 0f, 1f, 0f, 0f, 0f);
        assertReport(week, R.id.week_analysis_listview,
                "本周已使用7天，其中饮水过量0天，饮水偏多0天，合理饮水7天，饮水偏少0天，饮水不足0天", "周达标率：100%", "100%", PRAISE);

        // a level outside 1..5 counts as a day used but in no share
        week.setWeekData(days("1", "2", "4", "5", "0"));
        // Four shares of 1/7, each rounded to 0.14, leave 1 - 0.56 = 0.44 for the last slice.
        assertShares(week, R.id.pie_chart, 0.14f, 0.14f, 0f, 0.14f, 0.14f, 0.44f);
        assertReport(week, R.id.week_analysis_listview,
                "本周已使用5天，其中饮水过量1天，饮水偏多1天，合理饮水0天，饮水偏少1天，饮水不足1天", "周达标率：0%", "0%", IMPROVE);

        // With no days, every rate is 0% rather than a division by zero, and the whole pie is the
        // remainder slice.
        week.setWeekData(days());
        assertShares(week, R.id.pie_chart, 0f, 0f, 0f, 0f, 0f, 1f);
        assertReport(week, R.id.week_analysis_listview,
                "本周已使用0天，其中饮水过量0天，饮水偏多0天，合理饮水0天，饮水偏少0天，饮水不足0天", "周达标率：0%", "0%", IMPROVE);
    }

    @Test
    public void monthSharesOfThirtyOneDaysAndPassRates() throws Exception {
        AnalysisMonthFragment month = new AnalysisMonthFragment();
        host(month);
        String[] levels = new String[15];
        for (int i = 0; i < levels.length; i++) {
            levels[i] = i < 10 ? "3" : "2";
        }
        month.setMonthData(days(levels));
        // 10/31 = 0.32 and 5/31 = 0.16, leaving 0.52. The rates are 10 of 31 days (32%) and 10 of
        // the 15 used days (67%).
        assertShares(month, R.id.month_pie_chart, 0f, 0.16f, 0.32f, 0f, 0f, 0.52f);
        assertReport(month, R.id.month_analysis_listview,
                "本月已使用15天，其中饮水过量0天，饮水偏多0天，合理饮水10天，饮水偏少5天，饮水不足0天", "月达标率：32%", "67%", IMPROVE);

        levels = new String[31];
        java.util.Arrays.fill(levels, "3");
        month.setMonthData(days(levels));
        assertShares(month, R.id.month_pie_chart, 0f, 0f, 1f, 0f, 0f, 0f);
        assertReport(month, R.id.month_analysis_listview,
                "本月已使用31天，其中饮水过量0天，饮水偏多0天，合理饮水31天，饮水偏少0天，饮水不足0天", "月达标率：100%", "100%", PRAISE);

        month.setMonthData(days("1", "4", "5"));
        // Each single day is 1/31, rounded to 0.03, leaving 1 - 0.09 = 0.91.
        assertShares(month, R.id.month_pie_chart, 0.03f, 0f, 0f, 0.03f, 0.03f, 0.91f);
        assertReport(month, R.id.month_analysis_listview,
                "本月已使用3天，其中饮水过量1天，饮水偏多1天，合理饮水0天，饮水偏少0天，饮水不足1天", "月达标率：0%", "0%", IMPROVE);

        month.setMonthData(days());
        // The empty month is checked on the report only.
        assertReport(month, R.id.month_analysis_listview,
                "本月已使用0天，其中饮水过量0天，饮水偏多0天，合理饮水0天，饮水偏少0天，饮水不足0天", "月达标率：0%", "0%", IMPROVE);
    }

    @Test
    public void sharesUnderACommaDecimalLocale() throws Exception {
        // The German locale writes decimals with a comma, so these cases show the shares do not
        // depend on how the default locale formats numbers. The old default is restored in finally
        // so later tests in the same JVM are unaffected.
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            AnalysisWeekFragment week = new AnalysisWeekFragment();
            host(week);
            week.setWeekData(days("3", "3", "3", "2"));
            assertShares(week, R.id.pie_chart, 0f, 0.14f, 0.43f, 0f, 0f, 0.43f);
            AnalysisMonthFragment month = new AnalysisMonthFragment();
            host(month);
            month.setMonthData(days("1", "4", "5"));
            assertShares(month, R.id.month_pie_chart, 0.03f, 0f, 0f, 0.03f, 0.03f, 0.91f);
        } finally {
            Locale.setDefault(before);
        }
    }

    private static void host(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment and builds its view before returning, so the setters and
        // getView() can run at once.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    /** the server's day list with these levels, as the screen hands it on */
    private static List<JSONArray> days(String... levels) throws Exception {
        JSONArray array = new JSONArray();
        for (int i = 0; i < levels.length; i++) {
            // Each entry carries a date, a daily sum and the level under test. The day number runs
            // 10 to 29 and repeats after 20 entries.
            array.put(new JSONObject().put("data", "2026-12-" + (10 + i % 20)).put("toDaySumDrink", 900.0)
                    .put("level", levels[i]));
        }
        // One array wrapped in a list, the shape the setters take.
        return Collections.singletonList(array);
    }

    private static void assertShares(Fragment fragment, int pieId, float... shares) {
        List<Float> values = ((PieChart) fragment.getView().findViewById(pieId)).getData().getValues();
        float[] actual = new float[values.size()];
        for (int i = 0; i < actual.length; i++) {
            actual[i] = values.get(i);
        }
        // The expected shares are two-place values, so the tolerance only absorbs float error.
        assertArrayEquals(shares, actual, 0.0001f);
    }

    private static void assertReport(Fragment fragment, int listId, String explain, String pass, String now,
                                     String suggest) {
        ListView list = fragment.getView().findViewById(listId);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(explain, value(row, R.id.layout_analysis_week_explain));
        assertEquals(pass, ((TextView) row.findViewById(R.id.layout_analysis_week_passPercent)).getText().toString());
        assertEquals(now, value(row, R.id.layout_analysis_week_nowPassPercent));
        assertEquals(suggest, value(row, R.id.layout_analysis_week_suggest));
    }

    private static String value(View row, int id) {
        String text = ((TextView) row.findViewById(id)).getText().toString();
        // Keeps what follows the full-width colon and space. The pass-rate field is compared whole
        // instead, label included.
        return text.substring(text.indexOf("： ") + 2);
    }
}
