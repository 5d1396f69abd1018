/*
 * Wraps one String value, judgeMD5, with a getter and setter; it is null until set.
 */
package com.example.administrator.intelligentwatercup.bean;

public class JudgeMD5Bean {
  private String  judgeMD5;

  public String getJudgeMD5() {
    return judgeMD5;
  }

  public void setJudgeMD5(String judgeMD5) {
    this.judgeMD5 = judgeMD5;
  }
}
