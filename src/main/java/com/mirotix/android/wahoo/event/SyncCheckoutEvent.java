/*
 * Holds one SyncObjectKey in a final field set once by the constructor, and prints it in toString
 * for logging.
 */
package com.mirotix.android.wahoo.event;

import app.sync.SyncObjectKey;

public class SyncCheckoutEvent {

  public final SyncObjectKey folderID;

  public SyncCheckoutEvent(SyncObjectKey folderID) {
    this.folderID = folderID;
  }

  @Override
  public String toString() {
    return "SyncCheckoutEvent{"
        + "folderID=" + folderID
        + '}';
  }
}
