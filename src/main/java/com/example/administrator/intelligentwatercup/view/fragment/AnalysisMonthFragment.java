/*
 * Shows the month drinking summary as a pie chart of how the days split across five levels plus
 * days without data, and a one-row report with counts, pass rates and advice. After registering
 * with CallBackMana, it receives setMonthData, parses the first JSONArray into DataAnalysisBean
 * records, then hands the same records to setData for the chart and to report for the list.
 * countLevel supplies the per-level shares of a 31-day month to both.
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
import com.example.administrator.intelligentwatercup.utils.callBackUtil.MonthCallBackInterface;
import com.example.administrator.intelligentwatercup.utils.myAndroidChartUtil.manager.PieChartManager;
import com.github.mikephil.charting.charts.PieChart;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class AnalysisMonthFragment extends Fragment implements MonthCallBackInterface{

    private PieChart month_pie_chart;
    private Resources  resources;
    private ListView month_analysis_listview;
    private ReportAnalysisWeekAdapter adapter;
    private ReportAnalysisWeekBean bean;
    /**
     * This is the backing list given to the adapter; report clears it and adds one new bean, so it
     * holds at most one row.
     */
    private List<ReportAnalysisWeekBean> reportList;
    private CommonUtils cu;

    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_analysis_month, null);
        initView();
        return view;
    }

    private void initView() {
        resources = getResources();
        month_pie_chart = (PieChart)view.findViewById(R.id.month_pie_chart);
        month_pie_chart.setCenterText("月饮水分析");

        month_analysis_listview = (ListView) view.findViewById(R.id.month_analysis_listview);
        bean = new ReportAnalysisWeekBean();
        reportList = new ArrayList<ReportAnalysisWeekBean>();
        adapter = new ReportAnalysisWeekAdapter(view.getContext(), reportList);
        month_analysis_listview.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        cu = new CommonUtils(view.getContext());
        // Registers this fragment so setMonthData is delivered here (at once, if the data already
        // arrived); it must run after the chart, the list and cu are set up.
        CallBackMana.setMonthOnListener(this);

    }

    @Override
    public void setMonthData(List<JSONArray> list) {
        //当相关的环境配制好了之后, 在调配器中获取相关数据的源
        if(list.size() > 0){
            //开始为饼状图做数据的填充
            //保存月数据类的集合数据
            List<DataAnalysisBean> mList = new ArrayList<DataAnalysisBean>();
            DataAnalysisBean bean = new DataAnalysisBean();

            //首先做好数组分解工作
            JSONArray jsonArray = list.get(0);
            // Each element is turned back into JSON text and parsed by fastjson; a JSONException
            // stops the loop, and the records parsed before it are still charted and reported.
            try {
                for(int i = 0; i< jsonArray.length();i++){
                    String json = jsonArray.get(i).toString();
                    bean = JSON.parseObject(json, DataAnalysisBean.class);
                    mList.add(bean);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            //生成饼状图所需的数据
            setData(mList);
            //为月报表做数据填充,向上汇报
            report(mList);

        }

    }

    /**
     * Slice values, names and colours line up by index: five levels from too little to too much,
     * then the remainder labelled as no drinking.
     */
    public void setData(List<DataAnalysisBean> list) {
        List<String> status = new ArrayList<String>();
        List<Float> fList = countLevel(list);

        List<String> names = new ArrayList<String>();
        names.add("太少");
        names.add("偏少");
        names.add("正好");
        names.add("偏多");
        names.add("过量");
        names.add("未饮水");

        List<Float> date = new ArrayList<Float>();

        for (int i = 0; i < fList.size(); i++) {
            date.add(fList.get(i));
        }

        List<Integer> colors = new ArrayList<Integer>();

        colors.add(resources.getColor(R.color.mp_android_chart_pie_color1));
        colors.add(resources.getColor(R.color.mp_android_chart_pie_color2));
        colors.add(resources.getColor(R.color.mp_android_chart_pie_color3));
        colors.add(resources.getColor(R.color.mp_android_chart_pie_color5));
        colors.add(resources.getColor(R.color.mp_android_chart_pie_color4));
        colors.add(resources.getColor(R.color.mp_android_chart_pie_color6));

        // A new manager is made on each call and fills the same chart view.
        PieChartManager pieChartManager = new PieChartManager(month_pie_chart);
        pieChartManager.setPieChart(names, date, colors);

    }
    //返回一个Float的列表集合
    public List<Float> countLevel(List<DataAnalysisBean> list){
        // Counts days per level "1" to "5" and divides each count by 31, not by the number of
        // records, so the shares are of a full month; other level values are not counted.
        List<Float> fList = new ArrayList<Float>();
        //次数统计
        int level1 = 0;
        int level2 = 0;
        int level3 = 0;
        int level4 = 0;
        int level5 = 0;
        for(int i = 0; i< list.size();i++){
            String level = list.get(i).getLevel();
            if("1".equals(level)){
                level1++;
            }else if("2".equals(level)){
                level2++;
            }else if("3".equals(level)){
                level3++;
            }else if("4".equals(level)){
                level4++;
            }else if("5".equals(level)){
                level5++;
            }
        }
        //按月取出的数据,最后为转饼状图做准备
        DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
        float f1 = Float.valueOf(df.format((float)level1/31));
        float f2 = Float.valueOf(df.format((float)level2/31));
        float f3 = Float.valueOf(df.format((float)level3/31));
        float f4 = Float.valueOf(df.format((float)level4/31));
        float f5 = Float.valueOf(df.format((float)level5/31));

        // Whatever is left of 1 becomes the no-drinking share, so days missing from the data and
        // records with another level both land there. For example, 2 days at level 1 (.06) and 8
        // at level 3 (.26) leave 0.68.
        float f6 = 1-f1-f2-f3-f4-f5;
        fList.add(f1);
        fList.add(f2);
        fList.add(f3);
        fList.add(f4);
        fList.add(f5);
        fList.add(f6);
        return fList;
    }

//具体显示情况
    public void report(List<DataAnalysisBean> list){
        // A fresh bean is made per call, so nothing from an earlier month report carries over.
        bean = new ReportAnalysisWeekBean();
        reportList.clear();
        List<String> status = new ArrayList<String>();
        List<Float> fList = countLevel(list);
        //时间
        String str = cu.obtainTime();
        bean.setTime(str);
        //计次
        int level1 = 0;
        int level2 = 0;
        int level3 = 0;
        int level4 = 0;
        int level5 = 0;
        // This repeats countLevel's level counting because the explanation needs whole day counts
        // rather than shares.
        for(int i = 0; i< list.size();i++){
            String level = list.get(i).getLevel();
            if("1".equals(level)){
                level1++;
            }else if("2".equals(level)){
                level2++;
            }else if("3".equals(level)){
                level3++;
            }else if("4".equals(level)){
                level4++;
            }else if("5".equals(level)){
                level5++;
            }
        }
        //设置描述
        bean.setExplain("本月已使用"+list.size()+"天，"+"其中饮水过量"+level5+"天，饮水偏多"+level4+"天，合理饮水"+level3+"天，饮水偏少"+level2+"天，饮水不足"+level1+"天");
        // The month pass rate is the level-3 share of 31 days as a percentage, so 0.26 gives 26%.
        if(fList.get(2) == 0){
            bean.setPassPercent("月达标率："+0+"%");
        }
        else{
            bean.setPassPercent("月达标率："+Math.round(fList.get(2)*100)+"%");
        }

        String percent = null;
        if(list.size() == 0){
            bean.setNowPassPercent(0 + "%");
        }
        else {
            // The current pass rate uses the level-3 share of the parsed records instead, so 8 of
            // 10 records gives 80%; an empty list shows 0% and leaves percent null.
            percent = "" + Math.round(level3 * 100.0F / list.size());
            if(percent == "0"){
                bean.setNowPassPercent(0 + "%");
            }
            else {
                bean.setNowPassPercent(percent + "%");
            }
        }

        //饮水量状态建议
        if (!"100".equals(percent)) {
            // The praise text is chosen only when percent is exactly "100", meaning every parsed
            // record is level 3; an empty list, with percent null, gets this advice.
            bean.setSuggest("宝贝的饮水习惯不科学哦，请改善饮水习惯！");
        } else {
            bean.setSuggest("您的宝贝真棒，继续保持！");
        }
        reportList.add(bean);
        // Notifying after the add redraws the single row through the adapter that holds
        // reportList.
        adapter.notifyDataSetChanged();
    }
}
