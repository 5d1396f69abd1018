/*
 * Holds one bind request as three strings: a request code and the requesting user's phone and
 * name. It is Serializable, and because all three fields are Strings, an instance serializes with
 * nothing more needed.
 */
package com.example.administrator.intelligentwatercup.bean;

import java.io.Serializable;

public class CupListRequsetBean implements Serializable {
  private String requestCode;
  private String bindUserPhone;
  private String bindUserName;

  public String getRequestCode() {
    return requestCode;
  }

  public void setRequestCode(String requestCode) {
    this.requestCode = requestCode;
  }

  public String getBindUserPhone() {
    return bindUserPhone;
  }

  public void setBindUserPhone(String bindUserPhone) {
    this.bindUserPhone = bindUserPhone;
  }

  public String getBindUserName() {
    return bindUserName;
  }

  public void setBindUserName(String bindUserName) {
    this.bindUserName = bindUserName;
  }
}
