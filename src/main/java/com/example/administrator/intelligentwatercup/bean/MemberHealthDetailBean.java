/*
 * Same shape as the login and group detail beans, but with a standardSum string. The
 * appusersPoints array is stored and returned without copying, and it is null until set.
 */
package com.example.administrator.intelligentwatercup.bean;

public class MemberHealthDetailBean {
  private String standardSum;
  private MemberDetailUserBean[] appusersPoints;

  public String getStandardSum() {
    return standardSum;
  }

  public void setStandardSum(String standardSum) {
    this.standardSum = standardSum;
  }

  public MemberDetailUserBean[] getAppusersPoints() {
    return appusersPoints;
  }

  public void setAppusersPoints(MemberDetailUserBean[] appusersPoints) {
    this.appusersPoints = appusersPoints;
  }
}
