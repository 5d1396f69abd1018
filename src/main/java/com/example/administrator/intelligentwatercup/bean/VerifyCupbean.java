package com.example.administrator.intelligentwatercup.bean;

/**
 * Reply of a cup check: flag (query succeeded), check (cup already bound) and msg.
 */
public class VerifyCupbean {
  private boolean flag;
  private boolean check;
  private String msg;

  public boolean isFlag() {
    return flag;
  }

  public void setFlag(boolean flag) {
    this.flag = flag;
  }

  public boolean isCheck() {
    return check;
  }

  public void setCheck(boolean check) {
    this.check = check;
  }

  public String getMsg() {
    return msg;
  }

  public void setMsg(String msg) {
    this.msg = msg;
  }
}
