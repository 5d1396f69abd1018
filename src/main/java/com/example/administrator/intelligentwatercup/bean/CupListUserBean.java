/*
 * Holds three strings for the user shown on a cup list entry: an image value, a name and a school
 * address. CupListBean stores it under deviceUsage, and because every field is a String it
 * serializes along with that bean.
 */
package com.example.administrator.intelligentwatercup.bean;

import java.io.Serializable;

public class CupListUserBean implements Serializable {
  private  String usageImage;
  private  String usageName;
  private  String usageSchoolAddress;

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

  public String getUsageSchoolAddress() {
    return usageSchoolAddress;
  }

  public void setUsageSchoolAddress(String usageSchoolAddress) {
    this.usageSchoolAddress = usageSchoolAddress;
  }
}
