package com.example.administrator.intelligentwatercup.utils.callBackUtil;

import com.example.administrator.intelligentwatercup.bean.DayDataAnalysisBean;

import java.util.List;

import org.json.JSONArray;

/**
 * Holds one static listener per period; registering again replaces the old one, and null clears
 * it.
 */
public class CallBackMana {

    private static DayCallBackInterface daycallBackInterface;     //天回调接口
    private static WeekCallBackInterface weekCallBackInterface;   //周回调接口
    private static MonthCallBackInterface monthCallBackInterface;  //月回调接口

    /**
     * The listener stays referenced from this static field until replaced.
     */
    public static void setDayOnListener(DayCallBackInterface mInterface){
        daycallBackInterface = mInterface;
    }

    public static void setWeekOnListener(WeekCallBackInterface mInterface){
        weekCallBackInterface = mInterface;
    }

    public static void setMonthOnListener(MonthCallBackInterface mInterface){
        monthCallBackInterface = mInterface;
    }

    /**
     * 返回一天的饮水数据
     */
    public static void setDayData(List<DayDataAnalysisBean> list){

       // Data is dropped silently when no listener is set or the list is null.
       if(daycallBackInterface != null && list != null)
            daycallBackInterface.setDayData(list);

    }

    /**
     * 返回一周的饮水数据
     */
    public static void setWeekData(List<JSONArray> list){

        if(weekCallBackInterface != null && list != null)
            weekCallBackInterface.setWeekData(list);

    }

    /**
     * 返回一月的饮水数据
     */
    public static void setMonthData(List<JSONArray> list){

        if(monthCallBackInterface != null && list != null)
            monthCallBackInterface.setMonthData(list);

    }

}
