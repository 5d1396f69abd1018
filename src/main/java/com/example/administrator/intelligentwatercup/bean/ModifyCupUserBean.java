/*
 * Collects the editable user details for one device: the device code plus image, name, sex, school
 * address, weight and birthday, all as strings. Weight and birthday are text with no format
 * enforced. Code that needs a number or a date from them must parse them and handle bad input.
 */
package com.example.administrator.intelligentwatercup.bean;

public class ModifyCupUserBean {
  /**
   * The only field not about the user; it is null until setDeviceCode is called.
   */
  private String deviceCode;
  private String usageImage;
  private String usageName;
  private String usageSex;
  private String usageSchoolAddress;
  private String usageWeight;
  private String strBirthday;

  public String getUsageImage() {
    return usageImage;
  }

  public void setUsageImage(String usageImage) {
    this.usageImage = usageImage;
  }

  public String getUsageName() {
    return usageName;
  }

  public void setUsageName(String usageName) {
    this.usageName = usageName;
  }

  public String getUsageSex() {
    return usageSex;
  }

  public void setUsageSex(String usageSex) {
    this.usageSex = usageSex;
  }

  public String getUsageSchoolAddress() {
    return usageSchoolAddress;
  }

  public void setUsageSchoolAddress(String usageSchoolAddress) {
    this.usageSchoolAddress = usageSchoolAddress;
  }

  public String getUsageWeight() {
    return usageWeight;
  }

  public void setUsageWeight(String usageWeight) {
    this.usageWeight = usageWeight;
  }

  public String getStrBirthday() {
    return strBirthday;
  }

  public void setStrBirthday(String strBirthday) {
    this.strBirthday = strBirthday;
  }

  public String getDeviceCode() {
    return deviceCode;
  }

  public void setDeviceCode(String deviceCode) {
    this.deviceCode = deviceCode;
  }
}
