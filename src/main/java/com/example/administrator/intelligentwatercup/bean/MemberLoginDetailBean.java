/*
 * Pairs a loginSum string with an array of MemberDetailUserBean. An empty result is a zero-length
 * array while an unset one is null, and readers must handle both.
 */
package com.example.administrator.intelligentwatercup.bean;

public class MemberLoginDetailBean {
  private String loginSum;
  private MemberDetailUserBean[] appusersPoints;

  public String getLoginSum() {
    return loginSum;
  }

  public void setLoginSum(String loginSum) {
    this.loginSum = loginSum;
  }

  public MemberDetailUserBean[] getAppusersPoints() {
    return appusersPoints;
  }

  public void setAppusersPoints(MemberDetailUserBean[] appusersPoints) {
    this.appusersPoints = appusersPoints;
  }
}
