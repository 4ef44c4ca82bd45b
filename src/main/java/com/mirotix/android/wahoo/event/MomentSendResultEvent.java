/*
 * Wraps one boolean result, set by the constructor and changeable later through a setter that
 * returns the same instance.
 */
package com.mirotix.android.wahoo.event;

public class MomentSendResultEvent {
  public boolean result;

  public MomentSendResultEvent(boolean result) {
    this.result = result;
  }

  public boolean isResult() {
    return result;
  }

  public MomentSendResultEvent setResult(boolean result) {
    this.result = result;
    return this;
  }
}
