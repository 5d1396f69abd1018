/*
 * Pairs a text data field and a level string with a daily drink total stored as a double. When
 * unset, the total reads 0.0 and both strings read null.
 */
package com.example.administrator.intelligentwatercup.bean;

public class DataAnalysisBean {
  private String data;
  private double toDaySumDrink;
  private String level;

  public String getData() {
    return data;
  }

  public void setData(String data) {
    this.data = data;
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
}
