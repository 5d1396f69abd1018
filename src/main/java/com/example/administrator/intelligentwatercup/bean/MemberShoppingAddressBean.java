/*
 * Holds one address as three text fields filled by setters. MemberShoppingAddressAdapter reads all
 * three for a row, where an unset field shows as null.
 */
package com.example.administrator.intelligentwatercup.bean;

/**
 * One delivery address: receiver name, phone and address.
 */
public class MemberShoppingAddressBean {
  private String nameReceive;
  /**
   * Kept as text, so no digit or length check happens here.
   */
  private String phoneReceive;
  private String addressReceive;

  public String getNameReceive() {
    return nameReceive;
  }

  public void setNameReceive(String nameReceive) {
    this.nameReceive = nameReceive;
  }

  public String getPhoneReceive() {
    return phoneReceive;
  }

  public void setPhoneReceive(String phoneReceive) {
    this.phoneReceive = phoneReceive;
  }

  public String getAddressReceive() {
    return addressReceive;
  }

  public void setAddressReceive(String addressReceive) {
    this.addressReceive = addressReceive;
  }
}
