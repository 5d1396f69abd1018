/*
 * Pairs a group count kept as a String with an array of MemberDetailUserBean. The getter returns
 * the stored array itself, so edits to it change this bean.
 */
package com.example.administrator.intelligentwatercup.bean;

public class MemberGroupDetailBean {
  private String groupSum;
  private MemberDetailUserBean[] appusersPoints;

  public String getGroupSum() {
    return groupSum;
  }

  public void setGroupSum(String groupSum) {
    this.groupSum = groupSum;
  }

  public MemberDetailUserBean[] getAppusersPoints() {
    return appusersPoints;
  }

  public void setAppusersPoints(MemberDetailUserBean[] appusersPoints) {
    this.appusersPoints = appusersPoints;
  }
}
