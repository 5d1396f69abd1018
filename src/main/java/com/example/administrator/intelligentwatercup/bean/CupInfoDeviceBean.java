/*
 * Holds one device's readings and settings as plain mutable fields: time lengths, drink totals,
 * temperature, coordinates, codes and status text, plus a nested usage bean and a list of fence
 * beans. Every getter returns the field as stored, and every setter overwrites it without checks.
 * Range and null rules are therefore left to whoever fills or reads the object. Unset numbers read
 * 0 and unset references read null.
 */
package com.example.administrator.intelligentwatercup.bean;

import java.util.List;

public class CupInfoDeviceBean {
  //上传数据时间长度
  private int uploadTimeLength;
  //预警喝水时间长度
  private int warnDrinkTimeLength;
  /**
   * The list is null until setDeviceFences is called, so callers must check it before iterating.
   */
  private List<CupInfoDeviceFencesBean> deviceFences;
  //设备日喝水量
  private float toDaySumDrink;
  //设备累计喝水量
  private float deviceSumDrink;
  /**
   * Nested usage bean; it stays null until setDeviceUsage is called.
   */
  private CupInfoDeviceUsageBean deviceUsage;
  private String seriesCode;
  /**
   * The temperature is stored as a double, while the drink totals above and below use float.
   */
  private double deviceTemp;
  private String provinceCode;
  //用量等级
  private String drinkLevel;
  //设备状态
  private String deviceStatus;
  private String wm2Code;
  /**
   * Latitude and longitude default to 0.0 when unset, and this class cannot tell that apart from a
   * real zero coordinate.
   */
  private double deviceLatitude;
  private double deviceLongitude;

  public int getUploadTimeLength() {
    return uploadTimeLength;
  }

  public void setUploadTimeLength(int uploadTimeLength) {
    this.uploadTimeLength = uploadTimeLength;
  }

  public int getWarnDrinkTimeLength() {
    return warnDrinkTimeLength;
  }

  public void setWarnDrinkTimeLength(int warnDrinkTimeLength) {
    this.warnDrinkTimeLength = warnDrinkTimeLength;
  }

  /**
   * Returns the stored list itself rather than a copy, so any change a caller makes to it shows up
   * in this bean.
   */
  public List<CupInfoDeviceFencesBean> getDeviceFences() {
    return deviceFences;
  }

  /**
   * Keeps the caller's list reference, so later changes to that list are visible here.
   */
  public void setDeviceFences(List<CupInfoDeviceFencesBean> deviceFences) {
    this.deviceFences = deviceFences;
  }

  public float getToDaySumDrink() {
    return toDaySumDrink;
  }

  public void setToDaySumDrink(float toDaySumDrink) {
    this.toDaySumDrink = toDaySumDrink;
  }

  public String getSeriesCode() {
    return seriesCode;
  }

  public void setSeriesCode(String seriesCode) {
    this.seriesCode = seriesCode;
  }

  public double getDeviceTemp() {
    return deviceTemp;
  }

  public void setDeviceTemp(double deviceTemp) {
    this.deviceTemp = deviceTemp;
  }

  public String getProvinceCode() {
    return provinceCode;
  }

  public void setProvinceCode(String provinceCode) {
    this.provinceCode = provinceCode;
  }

  public String getDrinkLevel() {
    return drinkLevel;
  }

  public void setDrinkLevel(String drinkLevel) {
    this.drinkLevel = drinkLevel;
  }

  public String getDeviceStatus() {
    return deviceStatus;
  }

  public void setDeviceStatus(String deviceStatus) {
    this.deviceStatus = deviceStatus;
  }

  public String getWm2Code() {
    return wm2Code;
  }

  public void setWm2Code(String wm2Code) {
    this.wm2Code = wm2Code;
  }

  public double getDeviceLatitude() {
    return deviceLatitude;
  }

  public void setDeviceLatitude(double deviceLatitude) {
    this.deviceLatitude = deviceLatitude;
  }

  public double getDeviceLongitude() {
    return deviceLongitude;
  }

  public void setDeviceLongitude(double deviceLongitude) {
    this.deviceLongitude = deviceLongitude;
  }

  public float getDeviceSumDrink() {
    return deviceSumDrink;
  }

  public void setDeviceSumDrink(float deviceSumDrink) {
    this.deviceSumDrink = deviceSumDrink;
  }

  public CupInfoDeviceUsageBean getDeviceUsage() {
    return deviceUsage;
  }

  public void setDeviceUsage(CupInfoDeviceUsageBean deviceUsage) {
    this.deviceUsage = deviceUsage;
  }
}
