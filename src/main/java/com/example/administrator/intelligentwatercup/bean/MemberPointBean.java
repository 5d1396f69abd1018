/*
 * Holds four totals, for points, logins, standards and groups, each as a String rather than a
 * number. Any arithmetic on them needs a parse first, and a null or non-numeric value must be
 * handled at that point.
 */
package com.example.administrator.intelligentwatercup.bean;

public class MemberPointBean {
  private String  pointSum;
  private String  loginSum;
  private String  standardSum;
  private String  groupsSum;

  public String getPointSum() {
    return pointSum;
  }

  public void setPointSum(String pointSum) {
    this.pointSum = pointSum;
  }

  public String getLoginSum() {
    return loginSum;
  }

  public void setLoginSum(String loginSum) {
    this.loginSum = loginSum;
  }

  public String getStandardSum() {
    return standardSum;
  }

  public void setStandardSum(String standardSum) {
    this.standardSum = standardSum;
  }

  public String getGroupsSum() {
    return groupsSum;
  }

  public void setGroupsSum(String groupsSum) {
    this.groupsSum = groupsSum;
  }
}
