/*
 * Tests the drink plan screen: the empty-form toast, choosing age, sex, weight and height from
 * drop-down popups, and the plan drawn for them. It also covers inputs kept for the next visit,
 * the confirmation asked for inputs outside the standard, error replies from the plan route, and
 * the compare helper. `choose` taps a row and picks from the newest popup's list. `plan` reads the
 * two int series from the last CustomBarChart in its holder by reflection. The error test swaps
 * the server's route handler and restores the original in finally, so later tests meet the real
 * route.
 */
package com.example.administrator.intelligentwatercup.view.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.intelligentwatercup.AppTestSupport;
import com.example.administrator.intelligentwatercup.R;
import com.example.administrator.intelligentwatercup.utils.defineViewUtil.CustomBarChart;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DrinkProjectActivityTest {

    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    @Test
    public void createStoresTheInputsChecksTheStandardAndDrawsThePlan() throws Exception {
        DrinkProjectActivity screen = Robolectric.buildActivity(DrinkProjectActivity.class).setup().get();
        screen.findViewById(R.id.drink_project_create).performClick();
        assertEquals("请完善信息！", ShadowToast.getTextOfLatestToast());

        // Each popup position stands for the value in the trailing note; on the weight list,
        // position p gives p + 10 KG.
        choose(screen, R.id.drink_project_age_value, 4);      // 7 周岁
        choose(screen, R.id.drink_project_sex_value, 1);      // 小帅锅
        choose(screen, R.id.drink_project_weight_value, 15);  // 25 KG
        choose(screen, R.id.drink_project_height_value, 50);  // 120 CM
        screen.findViewById(R.id.drink_project_create).performClick();
        // within the standard: the plan of a 7-year-old boy of 25 kg (1000 ml a day) comes at once
        AppTestSupport.waitFor(() -> plan(screen).get(0).length == 9);
        // 1000 mL a day gives a low of 800 and a high of 1200, spread over nine cumulative steps
        // and rounded: 800/9 = 88.9 → 89, 800·4/9 = 355.6 → 356, 1200/9 = 133.3 → 133.
        assertArrayEquals(new int[]{89, 178, 267, 356, 444, 533, 622, 711, 800}, plan(screen).get(0));
        assertArrayEquals(new int[]{133, 267, 400, 533, 667, 800, 933, 1067, 1200}, plan(screen).get(1));

        // the next visit shows the stored inputs
        DrinkProjectActivity again = Robolectric.buildActivity(DrinkProjectActivity.class).setup().get();
        // A new screen shows the choices made on the first one, so the inputs outlive that screen.
        assertEquals("7 周岁", text(again, R.id.drink_project_age));
        assertEquals("小帅锅", text(again, R.id.drink_project_sex));
        assertEquals("25 KG", text(again, R.id.drink_project_weight));
        assertEquals("120 CM", text(again, R.id.drink_project_height));

        // 60 kg at 7 is outside the standard: asked first; "取消" asks for no plan, "确定" does
        choose(again, R.id.drink_project_weight_value, 50);
        again.findViewById(R.id.drink_project_create).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您填写的信息不符合人体标准\n是否继续？", shadowOf(ask).getMessage().toString());
        // Cancelling starts no request: no progress dialog appears and the chart keeps empty
        // series.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppTestSupport.idleFor(100);
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertEquals(0, plan(again).get(0).length);

        again.findViewById(R.id.drink_project_create).performClick();
        // Confirming runs the request despite the inputs being outside the standard.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTestSupport.waitFor(() -> plan(again).get(0).length == 9);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        // The progress dialog is dismissed once the plan is drawn.
        assertFalse(progress.isShowing());
        // 60 kg at 7: 1600 ml a day, the most for the age
        assertEquals(142, plan(again).get(0)[0]);
        assertEquals(1280, plan(again).get(0)[8]);
        assertEquals(1920, plan(again).get(1)[8]);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void anEmptyOrSignatureErrorReplyClosesTheProgressDialog() throws Exception {
        // The server's route map is reached by reflection so the real handler can be saved and put
        // back afterwards.
        Field field = StubServer.class.getDeclaredField("routes");
        field.setAccessible(true);
        Map<String, Object> routes = (Map<String, Object>) field.get(AppTestSupport.server());
        String path = "drinkMethodController/getDrinkMethod";
        Object real = routes.get(path);
        DrinkProjectActivity screen = Robolectric.buildActivity(DrinkProjectActivity.class).setup().get();
        choose(screen, R.id.drink_project_age_value, 4);
        choose(screen, R.id.drink_project_sex_value, 1);
        choose(screen, R.id.drink_project_weight_value, 15);
        choose(screen, R.id.drink_project_height_value, 50);
        try {
            // A handler returning null makes an empty reply, which must show the server error
            // toast and close the progress dialog.
            AppTestSupport.server().route(path, true, (p, f) -> null);
            screen.findViewById(R.id.drink_project_create).performClick();
            AppTestSupport.waitFor(() -> "服务器异常，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());

            // A reply whose judgeMD5 carries the signature error text must show that text and
            // close the progress dialog as well.
            AppTestSupport.server().route(path, true, (p, f) -> Collections.singletonMap("judgeMD5", "签名校验失败"));
            screen.findViewById(R.id.drink_project_create).performClick();
            AppTestSupport.waitFor(() -> "签名校验失败".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // Restoring in finally keeps the stub route for later tests even if an assertion above
            // fails.
            routes.put(path, real);
        }
    }

    @Test
    public void compareGivesTheSmallestAndTheLargestOfAnEntry() {
        // The activity is only built, not set up, since compare needs no views.
        DrinkProjectActivity screen = Robolectric.buildActivity(DrinkProjectActivity.class).get();
        // compare takes numbers and numeric strings mixed and returns the smallest and largest as
        // two entries; a single entry comes back as both.
        assertCompare(screen.compare(new Object[]{250.7, 180.2, 300}), 180.2f, 300f);
        assertCompare(screen.compare(new Object[]{"960", "107"}), 107f, 960f);
        assertCompare(screen.compare(new Object[]{"5", 3, 2.5f, "12"}), 2.5f, 12f);
        assertCompare(screen.compare(new Object[]{40}), 40f, 40f);
    }

    private static void assertCompare(Object[] lowHigh, float low, float high) {
        assertEquals(2, lowHigh.length);
        // Parsing toString lets the check accept results returned either as numbers or as strings.
        assertEquals(low, Float.parseFloat(lowHigh[0].toString()), 0f);
        assertEquals(high, Float.parseFloat(lowHigh[1].toString()), 0f);
    }

    /** taps the row, then the item at the position in the list it drops down */
    private static void choose(DrinkProjectActivity screen, int rowId, int position) {
        screen.findViewById(rowId).performClick();
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView();
        // Position and id are passed alike, so the popup's handler gets the same index whichever
        // it reads.
        list.performItemClick(null, position, position);
    }

    private static String text(DrinkProjectActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** the two series the screen handed its CustomBarChart */
    @SuppressWarnings("unchecked")
    private static List<int[]> plan(DrinkProjectActivity screen) throws Exception {
        LinearLayout holder = screen.findViewById(R.id.customBarChart2);
        // Each create adds a chart to the holder, so the last child holds the newest plan.
        CustomBarChart chart = (CustomBarChart) holder.getChildAt(holder.getChildCount() - 1);
        Field data = CustomBarChart.class.getDeclaredField("data");
        data.setAccessible(true);
        return (List<int[]>) data.get(chart);
    }
}
