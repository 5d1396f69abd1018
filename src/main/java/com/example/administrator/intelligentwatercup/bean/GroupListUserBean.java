/*
 * Carries only the group owner's user name, which is null until setUserName is called.
 */
package com.example.administrator.intelligentwatercup.bean;

/**
 * Owner of a group (GroupListBean.appUsers).
 */
public class GroupListUserBean {
  private String userName;

  public String getUserName() {
    return userName;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }
}
