package com.example.administrator.intelligentwatercup.entity;

/**
 * WeChat SDK auth response, as serialised from SendAuth.Resp; only the code is used.
 */
public class WXBaseRespEntity {
  private String code;

  public String getCode() {
    return code;
  }

  public void setCode(String code) {
    this.code = code;
  }
}
