/*
 * Holds one FAQ entry as three text fields, each null until its setter runs; nothing here checks
 * or links them.
 */
package com.example.administrator.intelligentwatercup.bean;

/**
 * One FAQ entry: code, title and answer.
 */
public class QuestionBean {
  /**
   * Identifies the entry; nothing here enforces uniqueness across entries.
   */
  private String questionCode;
  private String questionTitle;
  private String questionAnswer;

  public String getQuestionCode() {
    return questionCode;
  }

  public void setQuestionCode(String questionCode) {
    this.questionCode = questionCode;
  }

  public String getQuestionTitle() {
    return questionTitle;
  }

  public void setQuestionTitle(String questionTitle) {
    this.questionTitle = questionTitle;
  }

  public String getQuestionAnswer() {
    return questionAnswer;
  }

  public void setQuestionAnswer(String questionAnswer) {
    this.questionAnswer = questionAnswer;
  }
}
