/*
 * Wraps one CupInfoDeviceBean as its device property, which stays null until setDevice is called.
 */
package com.example.administrator.intelligentwatercup.bean;

public class CupInfoBean {
  private CupInfoDeviceBean device;

  public CupInfoDeviceBean getDevice() {
    return device;
  }

  public void setDevice(CupInfoDeviceBean device) {
    this.device = device;
  }
}
