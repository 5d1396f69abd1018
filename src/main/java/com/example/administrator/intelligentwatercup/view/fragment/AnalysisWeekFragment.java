/*
 * Shows a week of drinking records as a pie chart and a one-row text report. Records arrive
 * through setWeekData once initView has registered the fragment with CallBackMana. Each record is
 * parsed into a DataAnalysisBean, and the same list then feeds setData for the chart and report
 * for the list row. Both paths call countLevel, which turns counts of levels "1" to "5" into
 * fractions of a 7-day week plus a remainder slice. The result is one chart refresh and one
 * rebuilt ReportAnalysisWeekBean in reportList.
 */
package com.example.administrator.intelligentwatercup.view.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.example.administrator.intelligentwatercup.R;
import com.example.administrator.intelligentwatercup.adapter.ReportAnalysisWeekAdapter;
import com.example.administrator.intelligentwatercup.bean.DataAnalysisBean;
import com.example.administrator.intelligentwatercup.bean.ReportAnalysisWeekBean;
import com.example.administrator.intelligentwatercup.utils.CommonUtils;
import com.example.administrator.intelligentwatercup.utils.callBackUtil.CallBackMana;
import com.example.administrator.intelligentwatercup.utils.callBackUtil.WeekCallBackInterface;
import com.example.administrator.intelligentwatercup.utils.myAndroidChartUtil.manager.PieChartManager;
import com.github.mikephil.charting.charts.PieChart;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class AnalysisWeekFragment extends Fragment implements WeekCallBackInterface {
    private View view;
    private ListView week_analysis_listview;
    /**
     * Built in initView from the inflated view's context; report() uses it for the report
     * timestamp.
     */
    private CommonUtils cu;
    private Resources resources;
    private PieChart mPieChart;


    private ReportAnalysisWeekBean bean;
    /**
     * The list given to the adapter; report() clears and refills this same instance rather than
     * replacing it, so the adapter sees the new row after notifyDataSetChanged.
     */
    private List<ReportAnalysisWeekBean> reportList;
    private ReportAnalysisWeekAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout is not attached here; the fragment manager
        // adds the returned view.
        view = inflater.inflate(R.layout.fragment_analysis_week, null);
        initView();
        return view;
    }

    /**
     * The order matters: resources, cu, the chart, the adapter and reportList must all be set
     * before the listener is registered, because setWeekData uses every one of them.
     */
    private void initView() {
        mPieChart = (PieChart) view.findViewById(R.id.pie_chart);
        mPieChart.setCenterText("周饮水分析");
        resources = getResources();
        cu = new CommonUtils(view.getContext());

        week_analysis_listview = (ListView) view.findViewById(R.id.week_analysis_listview);
        bean = new ReportAnalysisWeekBean();
        reportList = new ArrayList<ReportAnalysisWeekBean>();
        adapter = new ReportAnalysisWeekAdapter(view.getContext(), reportList);
        week_analysis_listview.setAdapter(adapter);
        //1 刷新adapter
        adapter.notifyDataSetChanged();
        //设置添加一个该Fragment的监听，
        // 监听Fragment和Activity他们两个交互传来的状态。
        // (Last, once the list is set up: data that already arrived is delivered at once.)
        CallBackMana.setWeekOnListener(this);

    }


    @Override
    public void setWeekData(List<JSONArray> list) {
        // An empty list leaves the chart and report unchanged; only the first JSONArray is read,
        // and any further arrays are ignored.
        if (list.size() > 0) {
            List<DataAnalysisBean> mList = new ArrayList<DataAnalysisBean>();
            DataAnalysisBean dab = new DataAnalysisBean();
            JSONArray mJson = list.get(0);
            try {
                // Each element is turned back into a JSON string and mapped with fastjson; if a
                // JSONException stops the loop, the records parsed so far are still charted and
                // reported.
                for (int i = 0; i < mJson.length(); i++) {
                    String s = mJson.get(i).toString();
                    dab = JSON.parseObject(s, DataAnalysisBean.class);
                    mList.add(dab);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            setData(mList);
            report(mList);
        }
    }

    /**
     * The six names, the values from countLevel and the six colors are matched by index: levels 1
     * to 5 first, then the remainder slice for days with no level. Changing the order in one list
     * means changing it in all three.
     */
    public void setData(List<DataAnalysisBean> bean) {
        List<Float> fList = countLevel(bean);
        List<String> names = new ArrayList<>();
        names.add("太少");
        names.add("偏少");
        names.add("正好");
        names.add("偏多");
        names.add("过量");
        names.add("未饮水");
        List<Float> date = new ArrayList<>();
        // Copies the fractions into a separate list for the chart manager, keeping countLevel's
        // order.
        for (int i = 0; i < fList.size(); i++) {
            date.add(fList.get(i));
        }
        List<Integer> colors = new ArrayList<>();
        colors.add(resources.getColor(R.color.mp_android_chart_pie_color1));
        colors.add(resources.getColor(R.color.mp_android_chart_pie_color2));
        colors.add(resources.getColor(R.color.mp_android_chart_pie_color3));
        // Slot 4 takes color5 and slot 5 takes color4, so the fourth and fifth slices use those
        // colors in that order.
        colors.add(resources.getColor(R.color.mp_android_chart_pie_color5));
        colors.add(resources.getColor(R.color.mp_android_chart_pie_color4));
        colors.add(resources.getColor(R.color.mp_android_chart_pie_color6));

        new PieChartManager(mPieChart).setPieChart(names, date, colors);
    }

    /**
     * Builds one report row: a time stamp, an explanation with day counts per level, a weekly pass
     * rate, a rate over recorded days, and a suggestion.
     */
    public void report(List<DataAnalysisBean> list) {
        bean = new ReportAnalysisWeekBean();
        reportList.clear();
        List<Float> fList = countLevel(list);
        /*计算各等级分别有几天*/
        int level1 = 0;
        int level2 = 0;
        int level3 = 0;
        int level4 = 0;
        int level5 = 0;


        String time = cu.obtainTime();
        bean.setTime(time);
        //解析图表数据
        for (int i = 0; i < list.size(); i++) {
            String level = list.get(i).getLevel();
            if ("1".equals(level)) {
                level1 = level1 + 1;
            } else if ("2".equals(level)) {
                level2 = level2 + 1;
            } else if ("3".equals(level)) {
                level3 = level3 + 1;
            } else if ("4".equals(level)) {
                level4 = level4 + 1;
            } else if ("5".equals(level)) {
                level5 = level5 + 1;
            }
        }
        bean.setExplain("本周已使用" + list.size() + "天，其中饮水过量" + level5 + "天，饮水偏多" + level4 + "天，合理饮水" + level3 + "天，饮水偏少" + level2 + "天，饮水不足" + level1 + "天");
        // The weekly rate is the level-3 fraction of 7 days, e.g. 3 days gives 0.43, shown as 43%.
        if (fList.get(2) == 0) {
            bean.setPassPercent("周达标率：0%");
        } else {
            bean.setPassPercent("周达标率：" + Math.round(fList.get(2) * 100) + "%");
        }

        String nowTime = "";
        // This rate uses the recorded days instead of 7, e.g. 3 level-3 days out of 4 records
        // gives round(75.0) = 75, shown as "75%".
        if (list.size() == 0) {
            bean.setNowPassPercent("0%");
        } else {
            nowTime = Math.round(level3 * 100f / list.size()) + "";
            if (nowTime == "0") {
                bean.setNowPassPercent("0%");
            } else {
                bean.setNowPassPercent(nowTime + "%");
            }
        }
        // Praise appears only when every recorded day is level 3. An empty list leaves nowTime as
        // "", so it also gets the advice to improve.
        if (!"100".equals(nowTime)) {
            bean.setSuggest("宝贝的饮水习惯不科学哦，请改善饮水习惯！");
        } else {
            bean.setSuggest("您的宝贝真棒，继续保持！");
        }

        reportList.add(bean);
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns six fractions of a 7-day week, in the order level 1 to level 5 and then the
     * remainder. Each fraction is rounded to two decimals.
     */
    public List<Float> countLevel(List<DataAnalysisBean> bean) {
        List<Float> fList = new ArrayList<>();
        int level1 = 0;
        int level2 = 0;
        int level3 = 0;
        int level4 = 0;
        int level5 = 0;
        for (int i = 0; i < bean.size(); i++) {
            String level = bean.get(i).getLevel();
            if ("1".equals(level)) {
                level1 = level1 + 1;
            } else if ("2".equals(level)) {
                level2 = level2 + 1;
            } else if ("3".equals(level)) {
                level3 = level3 + 1;
            } else if ("4".equals(level)) {
                level4 = level4 + 1;
            } else if ("5".equals(level)) {
                level5 = level5 + 1;
            }
        }
        // Locale.US keeps the decimal separator a dot, so Float.valueOf can parse the formatted
        // text. For values under 1, "#.00" gives text such as ".43", which parses to 0.43.
        DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
        // Example: 3 days gives 3/7 = 0.4286, formatted ".43", giving 0.43; 0 days gives ".00",
        // giving 0.0.
        float l1 = Float.valueOf(df.format(level1 / 7f));
        float l2 = Float.valueOf(df.format(level2 / 7f));
        float l3 = Float.valueOf(df.format(level3 / 7f));
        float l4 = Float.valueOf(df.format(level4 / 7f));
        float l5 = Float.valueOf(df.format(level5 / 7f));
        // The remainder covers days of the week with no level 1 to 5. For example, 3 level-3 days
        // and 1 level-1 day give 1 - 0.43 - 0.14 = 0.43.
        float other = 1 - l1 - l2 - l3 - l4 - l5;
        fList.add(l1);
        fList.add(l2);
        fList.add(l3);
        fList.add(l4);
        fList.add(l5);
        fList.add(other);
        return fList;
    }

}
