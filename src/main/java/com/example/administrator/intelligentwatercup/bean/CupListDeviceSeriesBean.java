package com.example.administrator.intelligentwatercup.bean;

import java.io.Serializable;

/**
 * Product series of a cup (CupListBean.deviceSeries); Serializable because CupListBean holds it.
 */
public class CupListDeviceSeriesBean implements Serializable {
  private String seriesName;

  public String getSeriesName() {
    return seriesName;
  }

  public void setSeriesName(String seriesName) {
    this.seriesName = seriesName;
  }
}
