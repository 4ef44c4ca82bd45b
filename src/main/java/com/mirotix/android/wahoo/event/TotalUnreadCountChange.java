/*
 * Carries one int count, set by the constructor and changeable later through a chaining setter.
 */
package com.mirotix.android.wahoo.event;

public class TotalUnreadCountChange {

  public int count;

  public TotalUnreadCountChange(int count) {
    this.count = count;
  }

  public int getCount() {
    return count;
  }

  public TotalUnreadCountChange setCount(int count) {
    this.count = count;
    return this;
  }
}
