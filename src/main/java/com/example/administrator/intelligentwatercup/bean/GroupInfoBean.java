/*
 * Describes one device as seen in a group: its code, drink level, status, today's total and admin
 * user, all as strings, plus a nested user bean. The daily total is text here, so code comparing
 * it with the float total in CupInfoDeviceBean must parse it first.
 */
package com.example.administrator.intelligentwatercup.bean;

public class GroupInfoBean {
  private String deviceCode;
  private String drinkLevel;
  private String deviceStatus;
  private String toDaySumDrink;
  private String adminUser;
  /**
   * Null until setDeviceUsage is called, so callers of getDeviceUsage must check it before reading
   * the user's fields.
   */
  private GroupInfoUserBean deviceUsage;

  public String getDeviceCode() {
    return deviceCode;
  }

  public void setDeviceCode(String deviceCode) {
    this.deviceCode = deviceCode;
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

  public String getToDaySumDrink() {
    return toDaySumDrink;
  }

  public void setToDaySumDrink(String toDaySumDrink) {
    this.toDaySumDrink = toDaySumDrink;
  }

  public String getAdminUser() {
    return adminUser;
  }

  public void setAdminUser(String adminUser) {
    this.adminUser = adminUser;
  }

  public GroupInfoUserBean getDeviceUsage() {
    return deviceUsage;
  }

  public void setDeviceUsage(GroupInfoUserBean deviceUsage) {
    this.deviceUsage = deviceUsage;
  }
}
