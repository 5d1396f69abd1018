package com.example.administrator.intelligentwatercup.bean;

import java.io.Serializable;

/**
 * Admin of a cup (CupListBean.adminAppUsers); Serializable because CupListBean holds it.
 */
public class CupListAdminBean implements Serializable {
  private String userName;

  public String getUserName() {
    return userName;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }
}
