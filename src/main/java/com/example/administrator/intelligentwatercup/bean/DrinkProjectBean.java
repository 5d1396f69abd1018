/*
 * Holds four int counts named for low, level 1, level 2 and high drinking, plus a list of object
 * arrays. Unset counts read 0.
 */
package com.example.administrator.intelligentwatercup.bean;

import java.util.List;

public class DrinkProjectBean {
  private int lowDrinkNum;
  private int level1Num;
  private int level2Num;
  private int highDrinkNum;
  /**
   * The elements are untyped Object arrays, so each reader casts the entries itself.
   * getWarnTimeList returns this same list, and it is null until set.
   */
  private List<Object[]> warnTimeList;

  public int getLowDrinkNum() {
    return lowDrinkNum;
  }

  public void setLowDrinkNum(int lowDrinkNum) {
    this.lowDrinkNum = lowDrinkNum;
  }

  public int getLevel1Num() {
    return level1Num;
  }

  public void setLevel1Num(int level1Num) {
    this.level1Num = level1Num;
  }

  public int getLevel2Num() {
    return level2Num;
  }

  public void setLevel2Num(int level2Num) {
    this.level2Num = level2Num;
  }

  public int getHighDrinkNum() {
    return highDrinkNum;
  }

  public void setHighDrinkNum(int highDrinkNum) {
    this.highDrinkNum = highDrinkNum;
  }

  public List<Object[]> getWarnTimeList() {
    return warnTimeList;
  }

  public void setWarnTimeList(List<Object[]> warnTimeList) {
    this.warnTimeList = warnTimeList;
  }
}
