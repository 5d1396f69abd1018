/*
 * Holds a group member's image value, name, school address and birthday, every one a String. The
 * birthday is kept as text with no format enforced, so any code turning it into a date must parse
 * it and handle bad input.
 */
package com.example.administrator.intelligentwatercup.bean;

public class GroupInfoUserBean {
  private String usageImage;
  private String usageName;
  private String usageSchoolAddress;
  private String strBirthday;

  public String getStrBirthday() {
    return strBirthday;
  }

  public void setStrBirthday(String strBirthday) {
    this.strBirthday = strBirthday;
  }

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
