/*
 * Holds one MomentDetail reference, set by the constructor; the public field stays writable
 * afterwards.
 */
package com.mirotix.android.wahoo.event;

import app.friend.bean.MomentDetail;

public class MomentUpdateEvent {

  public MomentDetail item;

  public MomentUpdateEvent(MomentDetail item) {
    this.item = item;
  }

  public MomentDetail getItem() {
    return item;
  }
}
