package com.example.administrator.intelligentwatercup.bean;

/**
 * One points record of the member detail lists: when it was earned and how many points.
 */
public class MemberDetailUserBean {
  private String createTime;
  private String point;

  public String getCreateTime() {
    return createTime;
  }

  public void setCreateTime(String createTime) {
    this.createTime = createTime;
  }

  public String getPoint() {
    return point;
  }

  public void setPoint(String point) {
    this.point = point;
  }
}
