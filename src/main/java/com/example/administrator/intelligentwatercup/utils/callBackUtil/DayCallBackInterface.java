/*
 * Receives one day's water-intake records as beans, pushed by CallBackMana.setDayData.
 */
package com.example.administrator.intelligentwatercup.utils.callBackUtil;

import com.example.administrator.intelligentwatercup.bean.DayDataAnalysisBean;

import java.util.List;

public interface DayCallBackInterface {

    void setDayData(List<DayDataAnalysisBean> list);

}
