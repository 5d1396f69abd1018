/*
 * Shows the day drinking report as a bar chart of recommended minimum and maximum intake per time
 * slot, plus a one-row list with today's total, the range for the current slot, the level and its
 * advice. After the view is built, the fragment registers with CallBackMana, which delivers
 * setDayData, and only the first element of the delivered list is read. setData fills the chart
 * from that element's slot pairs, while setDayData fills the shared bean and refreshes the
 * adapter.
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

import com.example.administrator.intelligentwatercup.R;
import com.example.administrator.intelligentwatercup.adapter.ReportAnalysisDayAdapter;
import com.example.administrator.intelligentwatercup.bean.DayDataAnalysisBean;
import com.example.administrator.intelligentwatercup.bean.ReportAnalysisDayBean;
import com.example.administrator.intelligentwatercup.utils.CommonUtils;
import com.example.administrator.intelligentwatercup.utils.callBackUtil.CallBackMana;
import com.example.administrator.intelligentwatercup.utils.callBackUtil.DayCallBackInterface;
import com.example.administrator.intelligentwatercup.utils.myAndroidChartUtil.manager.BarChartManager;
import com.github.mikephil.charting.charts.BarChart;

import java.util.ArrayList;
import java.util.List;

public class AnalysisDayFragment extends Fragment implements DayCallBackInterface {
    private BarChartManager barChartManager;
    private BarChart barChart;

    private CommonUtils cu;
    private Resources resources;

    private ListView day_analysis_listview;
    private ReportAnalysisDayAdapter adapter;
    /**
     * A single row object reused on each delivery; its fields are overwritten rather than rebuilt,
     * so any value a later call does not set keeps its previous contents.
     */
    private ReportAnalysisDayBean bean;
    private List<ReportAnalysisDayBean> dayList;

    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //加载页面的模块
        view = inflater.inflate(R.layout.fragment_analysis_day, null);
        initView();
        return view;
    }

    private void initView() {
        resources = getResources();
        barChart = (BarChart) view.findViewById(R.id.bar_chart);
        barChartManager = new BarChartManager(barChart, view.getContext());

        day_analysis_listview = (ListView) view.findViewById(R.id.day_analysis_listview);
        bean = new ReportAnalysisDayBean();
        dayList = new ArrayList<ReportAnalysisDayBean>();
        adapter = new ReportAnalysisDayAdapter(view.getContext(), dayList);
        day_analysis_listview.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        cu = new CommonUtils(view.getContext());
        // Registers this fragment so setDayData is delivered here (at once, if the data already
        // arrived); it must run after barChartManager, the list and cu exist.
        CallBackMana.setDayOnListener(this);
    }

    @Override
    public void setDayData(List<DayDataAnalysisBean> list) {
        //当相关环境配置好了之后, 在适配器中获取相关数据的源
        if (list.size() > 0) {
            //填充柱状图和日报列表
            List<Object[]> mList = list.get(0).getTimeAdviseDrink();
            // Each Object[] is one time slot holding the low value at index 0 and the high value
            // at index 1, as both setData and the slot lookup below read them.
            setData(mList);
            //设置数据(就是做好日饮水报表相关数据的设置)
            String str = cu.obtainTime();
            bean.setTime(str); //存储从系统中取出的时间显示到用户界面(上报)

            //今日总饮水量,取整后转成字符串
            bean.setTotalDrink("" + Math.round(list.get(0).getToDaySumDrink()));
            //按当前小时取出此时段的建议值
            int hour = Integer.parseInt(str.substring(12, 14));
            // This is the same list as mList; the hour ranges below decide which slot's pair is
            // shown, and hours before 6 or from 23 on show a toast instead, leaving the bean's
            // current-slot values as they were.
            List<Object[]> oList = new ArrayList<Object[]>();
            oList = list.get(0).getTimeAdviseDrink();
            // The hour comes from characters 12 and 13 of the obtainTime string, so this depends
            // on that format. Slots map to indices 0 to 8 in two-hour steps from 6:00, except
            // 14:00 to 15:00, which is one hour. For example, hour 16 falls in 15 to 17 and reads
            // oList.get(5), and each bound is rounded, so 812.6 becomes "813".
            if(hour >= 6 && hour < 8){
                bean.setNowLowDrink(""+Math.round(Float.parseFloat(oList.get(0)[0]+"")));
                bean.setNowHighDrink(""+Math.round(Float.parseFloat(oList.get(0)[1]+"")));
            }
            else if(hour >= 8 && hour < 10){
                bean.setNowLowDrink(""+Math.round(Float.parseFloat(oList.get(1)[0]+"")));
                bean.setNowHighDrink(""+Math.round(Float.parseFloat(oList.get(1)[1]+"")));
            }
            else if(hour >= 10 && hour < 12){
                bean.setNowLowDrink(""+Math.round(Float.parseFloat(oList.get(2)[0]+"")));
                bean.setNowHighDrink(""+Math.round(Float.parseFloat(oList.get(2)[1]+"")));
            }
            else if(hour >= 12 && hour < 14){
                bean.setNowLowDrink(""+Math.round(Float.parseFloat(oList.get(3)[0]+"")));
                bean.setNowHighDrink(""+Math.round(Float.parseFloat(oList.get(3)[1]+"")));
            }
            else if(hour >= 14 && hour < 15){
                bean.setNowLowDrink(""+Math.round(Float.parseFloat(oList.get(4)[0]+"")));
                bean.setNowHighDrink(""+Math.round(Float.parseFloat(oList.get(4)[1]+"")));
            }
            else if(hour >= 15 && hour < 17){
                bean.setNowLowDrink(""+Math.round(Float.parseFloat(oList.get(5)[0]+"")));
                bean.setNowHighDrink(""+Math.round(Float.parseFloat(oList.get(5)[1]+"")));
            }
            else if(hour >= 17 && hour < 19){
                bean.setNowLowDrink(""+Math.round(Float.parseFloat(oList.get(6)[0]+"")));
                bean.setNowHighDrink(""+Math.round(Float.parseFloat(oList.get(6)[1]+"")));
            }
            else if(hour >= 19 && hour < 21){
                bean.setNowLowDrink(""+Math.round(Float.parseFloat(oList.get(7)[0]+"")));
                bean.setNowHighDrink(""+Math.round(Float.parseFloat(oList.get(7)[1]+"")));
            }
            else if(hour >= 21 && hour < 23){
                bean.setNowLowDrink(""+Math.round(Float.parseFloat(oList.get(8)[0]+"")));
                bean.setNowHighDrink(""+Math.round(Float.parseFloat(oList.get(8)[1]+"")));
            }
            else {
                //弹出提示,不在此时段
                cu.toast(resources.getString(R.string.drink_little));
            }

            //得到日饮水标准偏差及时跟新标准建议垂直布局填充设置
            String level = list.get(0).getLevel();
            // Level is a string from "1" to "5", from least to most drinking; any other value sets
            // no new suggestion, so the previous text stays.
            bean.setLevel(level);

            //饮水标准偏差状态(Ex:饮食量偏少)
            if ("1".equals(level)) {
                bean.setSuggest("饮水量过少，建议及时补水。");
            } else if ("2".equals(level)) {
                bean.setSuggest("饮水量偏少，建议及时补水。");
            } else if ("3".equals(level)) {
                bean.setSuggest("太棒了，饮水情况健康，棒棒哒。");
            } else if ("4".equals(level)) {
                bean.setSuggest("饮水量偏多，控制一下，稍后再喝。");
            } else if ("5".equals(level)) {
                bean.setSuggest("饮水量过多，控制一下，再喝就醉啦。");
            }
            //日饮水标准
            bean.setLowDrink("" + Math.round(list.get(0).getLowDrink()));
            // The whole-day recommended range is rounded to integers, like the other amounts.
            bean.setHignDrink("" + Math.round(list.get(0).getHighDrink()));

            // The report is one row: a repeated delivery (every page change) replaces it.
            dayList.clear();
            dayList.add(bean);
            // The adapter was given dayList itself, so changing the list in place and notifying is
            // enough to redraw the row.
            adapter.notifyDataSetChanged();

        }

    }

    /**
     * Builds two bar series, minimum and maximum, with one bar per slot, and pushes them to the
     * chart with fixed axes.
     */
    private void setData(List<Object[]> mList) {
        //先填充X,Y轴的数据源
        ArrayList<Float> xValues = new ArrayList<Float>();
        // The ten X positions are always 0 to 9, whatever the size of mList.
        for (int i = 0; i < 10; i++) {
            xValues.add((float) i);
        }

        List<List<Float>> yValues = new ArrayList<List<Float>>();
        for (int j = 0; j < 2; j++) {
            List<Float> yValue = new ArrayList<Float>();
            for (int i = 0; i < mList.size(); i++) {
                // Values are read through toString, so both Number and numeric String entries
                // work; a non-numeric entry throws NumberFormatException.
                yValue.add(Float.valueOf(mList.get(i)[j].toString()));
            }
            yValues.add(yValue);
        }

        // Colours and names match the two series by position: pink for the minimum, blue for the
        // maximum.
        List<Integer> colours = new ArrayList<Integer>();
        colours.add(resources.getColor(R.color.light_pink));
        colours.add(resources.getColor(R.color.barchart_blue));

        List<String> names = new ArrayList<String>();
        names.add("推荐最低饮水量");
        names.add("推荐最高饮水量");

        barChartManager.showBarChart(xValues, yValues, names, colours);

        //设置数值轴范围

        barChartManager.setXAxis(10f, 0f, 10);
        // Axis ranges are fixed rather than taken from the data: X is bounded by 0 and 10, Y by 0
        // and 4000.
        barChartManager.setYAxis(4000f, 0f, 10);

    }

}
