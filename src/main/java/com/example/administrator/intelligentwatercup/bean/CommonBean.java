package com.example.administrator.intelligentwatercup.bean;

/**
 * Common reply of the server: flag ("true"/"false"), msg and check, all as text.
 */
public class CommonBean {
  private String flag;
  private String msg;
  private String check;

  public String getFlag() {
    return flag;
  }

  public void setFlag(String flag) {
    this.flag = flag;
  }

  public String getMsg() {
    return msg;
  }

  public void setMsg(String msg) {
    this.msg = msg;
  }

  public String getCheck() {
    return check;
  }

  public void setCheck(String check) {
    this.check = check;
  }
}
