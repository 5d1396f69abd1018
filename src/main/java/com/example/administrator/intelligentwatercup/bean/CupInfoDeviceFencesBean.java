/*
 * Holds one fence as mutable fields filled through setters. Nothing checks the values, so unset
 * coordinates and radius read 0.0 and an unset summary reads null.
 */
package com.example.administrator.intelligentwatercup.bean;

/**
 * One electronic fence of a cup (CupInfoDeviceBean.deviceFences): centre, radius in metres
 * (length) and summary.
 */
public class CupInfoDeviceFencesBean {
  /**
   * Latitude and longitude are plain doubles with no range check against ±90 and ±180.
   */
  private double pointLatitude;
  private double pointLongitude;
  /**
   * Stored as given; no check keeps it positive.
   */
  private double length;
  private String fenceSummary;

  public double getPointLatitude() {
    return pointLatitude;
  }

  public void setPointLatitude(double pointLatitude) {
    this.pointLatitude = pointLatitude;
  }

  public double getPointLongitude() {
    return pointLongitude;
  }

  public void setPointLongitude(double pointLongitude) {
    this.pointLongitude = pointLongitude;
  }

  public double getLength() {
    return length;
  }

  public void setLength(double length) {
    this.length = length;
  }

  public String getFenceSummary() {
    return fenceSummary;
  }

  public void setFenceSummary(String fenceSummary) {
    this.fenceSummary = fenceSummary;
  }
}
