package com.example.administrator.intelligentwatercup.bean;

/**
 * Current notice of a group (GroupListBean.groupNotice).
 */
public class GroupListNoticeBean {
  private String content;

  public String getContent() {
    return content;
  }

  public void setContent(String content) {
    this.content = content;
  }
}
