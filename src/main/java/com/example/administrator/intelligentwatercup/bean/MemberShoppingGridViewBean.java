/*
 * Holds one shopping grid item as three strings: a picture value, a name and a price. The price is
 * text, so it must be parsed before any calculation. The snake_case field names carry over into
 * the getter and setter names.
 */
package com.example.administrator.intelligentwatercup.bean;

public class MemberShoppingGridViewBean {
  private String shopping_picture;
  private String shopping_name;
  private String shopping_price;

  public String getShopping_picture() {
    return shopping_picture;
  }

  public void setShopping_picture(String shopping_picture) {
    this.shopping_picture = shopping_picture;
  }

  public String getShopping_name() {
    return shopping_name;
  }

  public void setShopping_name(String shopping_name) {
    this.shopping_name = shopping_name;
  }

  public String getShopping_price() {
    return shopping_price;
  }

  public void setShopping_price(String shopping_price) {
    this.shopping_price = shopping_price;
  }
}
