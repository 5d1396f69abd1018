/*
 * Holds one report period as five formatted strings set one by one. No field is parsed, so
 * percentages keep whatever text, sign and rounding the caller gave them.
 */
package com.example.administrator.intelligentwatercup.bean;

/**
 * Week or month report row, built by the analysis fragments; every value is display text.
 */
public class ReportAnalysisWeekBean {
  private String time;
  private String explain;
  /**
   * passPercent and nowPassPercent are separate texts; nothing here compares them or derives one
   * from the other.
   */
  private String passPercent;
  private String nowPassPercent;
  private String suggest;

  public String getTime() {
    return time;
  }

  public void setTime(String time) {
    this.time = time;
  }

  public String getExplain() {
    return explain;
  }

  public void setExplain(String explain) {
    this.explain = explain;
  }

  public String getPassPercent() {
    return passPercent;
  }

  public void setPassPercent(String passPercent) {
    this.passPercent = passPercent;
  }

  public String getNowPassPercent() {
    return nowPassPercent;
  }

  public void setNowPassPercent(String nowPassPercent) {
    this.nowPassPercent = nowPassPercent;
  }

  public String getSuggest() {
    return suggest;
  }

  public void setSuggest(String suggest) {
    this.suggest = suggest;
  }
}
