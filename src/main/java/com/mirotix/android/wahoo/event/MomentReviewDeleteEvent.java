/*
 * Holds one review id string; there is no constructor, so the id starts null until the chaining
 * setter fills it.
 */
package com.mirotix.android.wahoo.event;

public class MomentReviewDeleteEvent {
  public String reviewId;

  public String getReviewId() {
    return reviewId;
  }

  public MomentReviewDeleteEvent setReviewId(String reviewId) {
    this.reviewId = reviewId;
    return this;
  }
}
