/*
 * Five independent text fields, each null until set. Nothing here validates the phone or ties the
 * request code to the cup code.
 */
package com.example.administrator.intelligentwatercup.bean;

/**
 * One pending bind request row: cup code, cup owner, requester name and phone, request code.
 */
public class RequestBindBean {
  private String code;
  private String user;
  private String bindName;
  /**
   * The phone stays text, so leading zeros or a plus sign survive.
   */
  private String bindPhone;
  /**
   * Kept apart from code, which names the cup; this one names the request.
   */
  private String requestCode;

  public String getCode() {
    return code;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public String getUser() {
    return user;
  }

  public void setUser(String user) {
    this.user = user;
  }

  public String getBindName() {
    return bindName;
  }

  public void setBindName(String bindName) {
    this.bindName = bindName;
  }

  public String getBindPhone() {
    return bindPhone;
  }

  public void setBindPhone(String bindPhone) {
    this.bindPhone = bindPhone;
  }

  public String getRequestCode() {
    return requestCode;
  }

  public void setRequestCode(String requestCode) {
    this.requestCode = requestCode;
  }
}
