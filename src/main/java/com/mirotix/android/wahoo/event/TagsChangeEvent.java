package com.mirotix.android.wahoo.event;

import com.bean.pagasus.core.TagTypeEnums;

/**
 * Carries a target id, a tag type and the tags as one comma-joined string, which getTagsArray
 * splits on demand.
 */
public class TagsChangeEvent {
  public String targetId;


  public TagTypeEnums tagTypeEnums;

  public String tags;


  /**
   * The parameters come in the order id, tags, type, which differs from the order of the fields.
   */
  public TagsChangeEvent(String targetId, String tags,TagTypeEnums tagTypeEnums) {
    this.targetId = targetId;
    this.tags = tags;
    this.tagTypeEnums = tagTypeEnums;
  }

  public TagTypeEnums getTagTypeEnums() {
    return tagTypeEnums;
  }

  public String getTags() {
    return tags;
  }

  /**
   * String.split drops trailing empties, so "a,b," gives {"a","b"}, while ",a" gives {"","a"}; a
   * null tags string gives null, not an empty array.
   */
  public String[] getTagsArray() {
    return tags == null ? null : tags.split(",");
  }

  public String getTargetId() {
    return targetId;
  }

  public TagsChangeEvent setTagTypeEnums(TagTypeEnums tagTypeEnums) {
    this.tagTypeEnums = tagTypeEnums;
    return this;
  }

  public TagsChangeEvent setTags(String tags) {
    this.tags = tags;
    return this;
  }

  public TagsChangeEvent setTargetId(String targetId) {
    this.targetId = targetId;
    return this;
  }
}
