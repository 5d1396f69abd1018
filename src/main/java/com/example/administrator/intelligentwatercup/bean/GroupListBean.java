/*
 * Describes one group: a name, a code, a creation time in two string fields, the creator, a wm2
 * value, and nested notice and user beans. All fields are plain references with getters and
 * setters that pass values straight through.
 */
package com.example.administrator.intelligentwatercup.bean;

public class GroupListBean {
  private GroupListNoticeBean groupNotice;
  /**
   * createTime and strCreateTime are separate strings, and nothing here keeps them in step;
   * setting one leaves the other unchanged.
   */
  private String createTime;
  private String name;
  private String code;
  private String strCreateTime;
  private String wm2;
  /**
   * The appUsers property holds a single GroupListUserBean, not a collection, and it is null until
   * set.
   */
  private GroupListUserBean appUsers;
  private String creater;

  public String getCreater() {
    return creater;
  }

  public void setCreater(String creater) {
    this.creater = creater;
  }

  public GroupListUserBean getAppUsers() {
    return appUsers;
  }

  public void setAppUsers(GroupListUserBean appUsers) {
    this.appUsers = appUsers;
  }

  public String getStrCreateTime() {
    return strCreateTime;
  }

  public void setStrCreateTime(String strCreateTime) {
    this.strCreateTime = strCreateTime;
  }

  public String getWm2() {
    return wm2;
  }

  public void setWm2(String wm2) {
    this.wm2 = wm2;
  }

  public String getCode() {
    return code;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public GroupListNoticeBean getGroupNotice() {
    return groupNotice;
  }

  public void setGroupNotice(GroupListNoticeBean groupNotice) {
    this.groupNotice = groupNotice;
  }

  public String getCreateTime() {
    return createTime;
  }

  public void setCreateTime(String createTime) {
    this.createTime = createTime;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }
}
