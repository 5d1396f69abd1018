/*
 * Receives a month's intake data as JSON arrays from CallBackMana.
 */
package com.example.administrator.intelligentwatercup.utils.callBackUtil;

import java.util.List;

import org.json.JSONArray;

public interface MonthCallBackInterface {

    void setMonthData(List<JSONArray> list);

}
