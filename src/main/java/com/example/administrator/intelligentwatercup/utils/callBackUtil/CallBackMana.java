package com.example.administrator.intelligentwatercup.utils.callBackUtil;

import com.example.administrator.intelligentwatercup.bean.DayDataAnalysisBean;

import java.util.List;

import org.json.JSONArray;

/**
 * Holds one static listener per period; registering again replaces the old one, and null clears
 * it. The last data of each period is kept too and handed to a listener when it registers, so a
 * tab whose view is created after its data arrived still shows it.
 */
public class CallBackMana {

    private static DayCallBackInterface daycallBackInterface;     //天回调接口
    private static WeekCallBackInterface weekCallBackInterface;   //周回调接口
    private static MonthCallBackInterface monthCallBackInterface;  //月回调接口
    private static List<DayDataAnalysisBean> dayData;
    private static List<JSONArray> weekData;
    private static List<JSONArray> monthData;

    /**
     * The listener stays referenced from this static field until replaced.
     */
    public static void setDayOnListener(DayCallBackInterface mInterface){
        daycallBackInterface = mInterface;
        setDayData(dayData);
    }

    public static void setWeekOnListener(WeekCallBackInterface mInterface){
        weekCallBackInterface = mInterface;
        setWeekData(weekData);
    }

    public static void setMonthOnListener(MonthCallBackInterface mInterface){
        monthCallBackInterface = mInterface;
        setMonthData(monthData);
    }

    /**
     * 返回一天的饮水数据
     */
    public static void setDayData(List<DayDataAnalysisBean> list){

       // Kept for a listener that registers later; a null list is not passed on.
       dayData = list;
       if(daycallBackInterface != null && list != null)
            daycallBackInterface.setDayData(list);

    }

    /**
     * 返回一周的饮水数据
     */
    public static void setWeekData(List<JSONArray> list){

        weekData = list;
        if(weekCallBackInterface != null && list != null)
            weekCallBackInterface.setWeekData(list);

    }

    /**
     * 返回一月的饮水数据
     */
    public static void setMonthData(List<JSONArray> list){

        monthData = list;
        if(monthCallBackInterface != null && list != null)
            monthCallBackInterface.setMonthData(list);

    }

}
