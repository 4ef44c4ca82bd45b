/*
 * Holds one Notice in a final field, so it is fixed at construction.
 */
package com.mirotix.android.wahoo.event;

import app.model.Notice;

public class NoticeEvent {

  public final Notice notice;

  public NoticeEvent(Notice notice) {
    this.notice = notice;
  }
}
