/*
 * Describes one cup entry in a list: its code, a boolean status, an admin user, nested admin,
 * series, volume and usage beans, and a list of bind requests. It implements Serializable, so
 * instances can go through Java serialization. That succeeds only if every nested object it
 * references at that moment is serializable too.
 */
package com.example.administrator.intelligentwatercup.bean;

import java.io.Serializable;
import java.util.List;

public class CupListBean implements Serializable{
  private CupListAdminBean adminAppUsers;
  /**
   * Here the device status is a boolean, unlike the String status in the other device beans; when
   * unset it reads false.
   */
  private boolean  deviceStatus;
  private String  deviceCode;
  private CupListDeviceSeriesBean deviceSeries;
  private String  adminUser;
  private CupListVolumeBean deviceVolume;
  /**
   * The field is named deviceUsage but typed CupListUserBean, so the usage getter and setter
   * exchange that type.
   */
  private CupListUserBean deviceUsage;
  /**
   * Null until set, and getBindRequests returns this same list rather than a copy.
   */
  private List<CupListRequsetBean> bindRequests;

  public CupListAdminBean getAdminAppUsers() {
    return adminAppUsers;
  }

  public void setAdminAppUsers(CupListAdminBean adminAppUsers) {
    this.adminAppUsers = adminAppUsers;
  }

  public boolean isDeviceStatus() {
    return deviceStatus;
  }

  public void setDeviceStatus(boolean deviceStatus) {
    this.deviceStatus = deviceStatus;
  }

  public String getDeviceCode() {
    return deviceCode;
  }

  public void setDeviceCode(String deviceCode) {
    this.deviceCode = deviceCode;
  }

  public CupListDeviceSeriesBean getDeviceSeries() {
    return deviceSeries;
  }

  public void setDeviceSeries(CupListDeviceSeriesBean deviceSeries) {
    this.deviceSeries = deviceSeries;
  }

  public String getAdminUser() {
    return adminUser;
  }

  public void setAdminUser(String adminUser) {
    this.adminUser = adminUser;
  }

  public CupListUserBean getDeviceUsage() {
    return deviceUsage;
  }

  public void setDeviceUsage(CupListUserBean deviceUsage) {
    this.deviceUsage = deviceUsage;
  }

  public List<CupListRequsetBean> getBindRequests() {
    return bindRequests;
  }

  public void setBindRequests(List<CupListRequsetBean> bindRequests) {
    this.bindRequests = bindRequests;
  }

  public CupListVolumeBean getDeviceVolume() {
    return deviceVolume;
  }

  public void setDeviceVolume(CupListVolumeBean deviceVolume) {
    this.deviceVolume = deviceVolume;
  }
}
