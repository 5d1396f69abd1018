/*
 * Receives a week's intake data as JSON arrays from CallBackMana.
 */
package com.example.administrator.intelligentwatercup.utils.callBackUtil;

import java.util.List;

import org.json.JSONArray;

public interface WeekCallBackInterface {

    void setWeekData(List<JSONArray> list);

}
