/*
 * Pairs a SyncObjectKey with a SyncChangeSet in final fields that the constructor sets once and
 * nothing changes afterwards.
 */
package com.mirotix.android.wahoo.event;

import app.sync.SyncChangeSet;
import app.sync.SyncObjectKey;

public class SyncChangeEvent {

  public final SyncObjectKey folderID;
  public final SyncChangeSet changeSet;

  public SyncChangeEvent(SyncObjectKey folderID, SyncChangeSet changeSet) {
    this.folderID = folderID;
    this.changeSet = changeSet;
  }


  @Override
  public String toString() {
    // Builds the text from each field's own toString, so a null field prints as "null" instead of
    // failing.
    return "SyncChangeEvent{"
        + "folderID=" + folderID
        + ", changeSet=" + changeSet
        + '}';
  }
}
