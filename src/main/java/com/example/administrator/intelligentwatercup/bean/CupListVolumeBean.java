/*
 * Holds a cup volume as two strings, a number and a unit. Because the number is text, callers must
 * parse it themselves and handle a null or non-numeric value.
 */
package com.example.administrator.intelligentwatercup.bean;

import java.io.Serializable;

public class CupListVolumeBean implements Serializable {
  private String volumeNumber;
  private String volumeUnit;

  public String getVolumeNumber() {
    return volumeNumber;
  }

  public void setVolumeNumber(String volumeNumber) {
    this.volumeNumber = volumeNumber;
  }

  public String getVolumeUnit() {
    return volumeUnit;
  }

  public void setVolumeUnit(String volumeUnit) {
    this.volumeUnit = volumeUnit;
  }
}
