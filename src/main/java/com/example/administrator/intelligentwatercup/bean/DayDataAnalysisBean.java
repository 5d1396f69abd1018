/*
 * Holds one day's high, low and total drink amounts as doubles, along with a level string and a
 * list of untyped object arrays. The getters and setters pass values through unchanged.
 */
package com.example.administrator.intelligentwatercup.bean;

import java.util.List;

public class DayDataAnalysisBean {
  private double highDrink;
  private double lowDrink;
  private double toDaySumDrink;
  private String level;
  /**
   * Each element is an Object array whose layout this class does not fix, so readers must cast
   * every entry. The list itself is shared with the caller, not copied.
   */
  private List<Object[]>timeAdviseDrink;

  public double getHighDrink() {
    return highDrink;
  }

  public void setHighDrink(double highDrink) {
    this.highDrink = highDrink;
  }

  public double getLowDrink() {
    return lowDrink;
  }

  public void setLowDrink(double lowDrink) {
    this.lowDrink = lowDrink;
  }

  public double getToDaySumDrink() {
    return toDaySumDrink;
  }

  public void setToDaySumDrink(double toDaySumDrink) {
    this.toDaySumDrink = toDaySumDrink;
  }

  public String getLevel() {
    return level;
  }

  public void setLevel(String level) {
    this.level = level;
  }

  public List<Object[]> getTimeAdviseDrink() {
    return timeAdviseDrink;
  }

  public void setTimeAdviseDrink(List<Object[]> timeAdviseDrink) {
    this.timeAdviseDrink = timeAdviseDrink;
  }
}
