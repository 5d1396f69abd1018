/*
 * Holds one day's report as eight strings: a time, a total, two high and two low drink values, a
 * level and a suggestion. Every value is text, so numeric comparisons need a parse first. Unset
 * fields read null.
 */
package com.example.administrator.intelligentwatercup.bean;

public class ReportAnalysisDayBean {
  private String time;
  private String totalDrink;
  /**
   * nowHighDrink and nowLowDrink are separate from hignDrink and lowDrink, and setting one pair
   * leaves the other untouched.
   */
  private String nowHighDrink;
  private String nowLowDrink;
  /**
   * The getter and setter keep the hign spelling, so callers use getHignDrink and setHignDrink.
   */
  private String hignDrink;
  private String lowDrink;
  private String level;
  private String suggest;

  public String getTime() {
    return time;
  }

  public void setTime(String time) {
    this.time = time;
  }

  public String getTotalDrink() {
    return totalDrink;
  }

  public void setTotalDrink(String totalDrink) {
    this.totalDrink = totalDrink;
  }

  public String getNowHighDrink() {
    return nowHighDrink;
  }

  public void setNowHighDrink(String nowHighDrink) {
    this.nowHighDrink = nowHighDrink;
  }

  public String getNowLowDrink() {
    return nowLowDrink;
  }

  public void setNowLowDrink(String nowLowDrink) {
    this.nowLowDrink = nowLowDrink;
  }

  public String getHignDrink() {
    return hignDrink;
  }

  public void setHignDrink(String hignDrink) {
    this.hignDrink = hignDrink;
  }

  public String getLowDrink() {
    return lowDrink;
  }

  public void setLowDrink(String lowDrink) {
    this.lowDrink = lowDrink;
  }

  public String getLevel() {
    return level;
  }

  public void setLevel(String level) {
    this.level = level;
  }

  public String getSuggest() {
    return suggest;
  }

  public void setSuggest(String suggest) {
    this.suggest = suggest;
  }
}
