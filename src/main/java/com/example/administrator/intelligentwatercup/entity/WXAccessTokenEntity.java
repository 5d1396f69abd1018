package com.example.administrator.intelligentwatercup.entity;

/**
 * Reply of WeChat's sns/oauth2/access_token, with WeChat's own field names (only those used).
 */
public class WXAccessTokenEntity {
  private String access_token;
  private String openid;

  public String getAccess_token() {
    return access_token;
  }

  public void setAccess_token(String access_token) {
    this.access_token = access_token;
  }

  public String getOpenid() {
    return openid;
  }

  public void setOpenid(String openid) {
    this.openid = openid;
  }
}
