/*
 * Carries a usage code and four daily water amounts as floats, each with a plain getter and
 * setter. Nothing here checks that the low, level 1, level 2 and high amounts rise in that order.
 * A reader comparing a total against them must not assume that order.
 */
package com.example.administrator.intelligentwatercup.bean;

public class CupInfoDeviceUsageBean {
  /**
   * Null until setUsageCode is called, while the float amounts default to 0.
   */
  private String usageCode ;
  //日均最低饮水量
  private float usageAdviseLowWater;
  //日均等级1饮水量
  private float usageAdviseLevel1Water;
  //日均等级2饮水量
  private float usageAdviseLevel2Water;
  //日均最高饮水量
  private float usageAdviseHighWater;

  public float getUsageAdviseLowWater() {
    return usageAdviseLowWater;
  }

  public void setUsageAdviseLowWater(float usageAdviseLowWater) {
    this.usageAdviseLowWater = usageAdviseLowWater;
  }

  public float getUsageAdviseLevel1Water() {
    return usageAdviseLevel1Water;
  }

  public void setUsageAdviseLevel1Water(float usageAdviseLevel1Water) {
    this.usageAdviseLevel1Water = usageAdviseLevel1Water;
  }

  public float getUsageAdviseLevel2Water() {
    return usageAdviseLevel2Water;
  }

  public void setUsageAdviseLevel2Water(float usageAdviseLevel2Water) {
    this.usageAdviseLevel2Water = usageAdviseLevel2Water;
  }

  public float getUsageAdviseHighWater() {
    return usageAdviseHighWater;
  }

  public void setUsageAdviseHighWater(float usageAdviseHighWater) {
    this.usageAdviseHighWater = usageAdviseHighWater;
  }

  public String getUsageCode() {
    return usageCode;
  }

  public void setUsageCode(String usageCode) {
    this.usageCode = usageCode;
  }
}
