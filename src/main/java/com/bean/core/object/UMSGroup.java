/*
 * Models a group as a sync object: identity, owning team, name, type, review status, member count,
 * avatar, description and two JSON blobs for attributes and settings. It loads from JSON or
 * protobuf, writes back to both, and reports its ID, GROUP object type, timestamps and deletion
 * state to the sync layer. The nested GroupStatus and GroupType enums tie status and type to proto
 * constants; the status lookups return null on a miss while the type lookups fall back to MUC. A
 * group counts as deleted exactly when its status is DELETE.
 */
package com.bean.core.object;

import com.bean.core.json.UMSJSONObject;
import com.bean.core.sync.SyncObjectType;
import com.bean.proto.UMSCloudProto.UMSProtoGroupObject;
import com.bean.proto.UMSCloudProto.UMSProtoGroupStatus;
import com.bean.proto.UMSCloudProto.UMSProtoGroupType;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.ProtocolMessageEnum;

import app.proto.ProtoEnumSupport;
import app.sync.SyncObject;

import org.apache.commons.lang.RandomStringUtils;

/**
 * Group Object
 */
public class UMSGroup extends SyncObject {
  /**
   * Shared zero-length array for returning no groups without allocating.
   */
  public static UMSGroup[] EMPTY_ARRAY = new UMSGroup[0];

  /**
   * 状态定义，决定enum取值
   *
   * @see UMSProtoGroupStatus
   */
  public enum GroupStatus {
    /**
     * Review status of a group; unlike GroupType it does not implement ProtoEnumSupport, and both
     * valueOf lookups return null when no constant matches.
     */
    DELETE(UMSProtoGroupStatus.STATUS_DELETE),
    REVIEW(UMSProtoGroupStatus.STATUS_REVIEW),
    APPROVED(UMSProtoGroupStatus.STATUS_APPROVED);

    public UMSProtoGroupStatus pbStatus;

    GroupStatus(UMSProtoGroupStatus status) {
      this.pbStatus = status;
    }

    public int getValue() {
      return this.pbStatus.getNumber();
    }

    public UMSProtoGroupStatus toProto() {
      return pbStatus;
    }

    public static GroupStatus valueOf(int value) {
      for (GroupStatus status : GroupStatus.values()) {
        if (status.getValue() == value) {
          return status;
        }
      }
      return null;
    }

    public static GroupStatus valueOf(UMSProtoGroupStatus pbStatus) {
      for (GroupStatus status : GroupStatus.values()) {
        if (status.pbStatus == pbStatus) {
          return status;
        }
      }
      return null;
    }
  }

  ;

  /**
   * Group kind with its search flag and member cap: only PUBLIC is searchable and every kind caps
   * at 500 members. Lookups that miss return MUC.
   */
  public enum GroupType implements ProtoEnumSupport<UMSProtoGroupType> {

    MUC(UMSProtoGroupType.GROUP_TYPE_MUC, false, 500L),
    PRIVATE(UMSProtoGroupType.GROUP_TYPE_PRIVATE, false, 500L),
    PUBLIC(UMSProtoGroupType.GROUP_TYPE_PUBLIC, true, 500L),;

    public UMSProtoGroupType pbType;

    public boolean canSearch;

    public long maxMembers;

    GroupType(UMSProtoGroupType pbType, boolean canSearch, long maxMembers) {
      this.pbType = pbType;
      this.canSearch = canSearch;
      this.maxMembers = maxMembers;
    }

    public long getMaxMembers() {
      return maxMembers;
    }

    @Override
    public int getNumber() {
      return pbType.getNumber();
    }

    /**
     * Same result as getNumber; toJSONObject writes this value.
     */
    public int getValue() {
      return pbType.getNumber();
    }

    public boolean isCanSearch() {
      return canSearch;
    }

    @Override
    public ProtocolMessageEnum toProto() {
      return toProtoValue();
    }

    public static GroupType valueOf(UMSProtoGroupType protoType) {
      for (GroupType type : GroupType.values()) {
        if (type.pbType == protoType) {
          return type;
        }
      }
      return MUC;
    }

    public UMSProtoGroupType toProtoValue() {
      return pbType;
    }

    public static GroupType valueOf(int value) {
      for (GroupType type : GroupType.values()) {
        if (type.getValue() == value) {
          return type;
        }
      }
      return MUC;
    }
  }

  ;

  public String objectId; // 群组
  public String teamId;
  public String name;
  public String customId;
  /**
   * The chained assignment gives both timestamps the same construction time, so a new group starts
   * with createTime equal to updateTime.
   */
  public long createTime, updateTime = createTime = System.currentTimeMillis();
  /**
   * A new group starts as MUC under REVIEW status.
   */
  public GroupType type = GroupType.MUC;
  public GroupStatus status = GroupStatus.REVIEW;
  public int memberCount;
  public String avatar, description;

  /**
   * These start as empty objects rather than null, so toProto's emptiness checks apply before
   * anything is loaded.
   */
  public UMSJSONObject attributes = UMSJSONObject.newObject();
  public UMSJSONObject settings = UMSJSONObject.newObject();

  /**
   * Reads every field from the JSON keys that toJSONObject writes. A missing type defaults to 0
   * and a missing status to 1; each then goes through valueOf, so type falls back to MUC while an
   * unmatched status leaves status null. Attributes and settings are replaced by whatever the JSON
   * holds, discarding the empty defaults.
   */
  @Override
  public void initWithJSON(UMSJSONObject obj) {
    objectId = obj.getString("objectID");
    name = obj.getString("name");
    type = GroupType.valueOf(obj.getValueAsInt("type", 0));
    teamId = obj.getString("teamID");
    attributes = obj.getJSONObject("attributes");
    settings = obj.getJSONObject("settings");
    createTime = obj.getLong("createTime");
    updateTime = obj.getLong("updateTime");
    status = GroupStatus.valueOf(obj.getValueAsInt("status", 1));
    memberCount = obj.getValueAsInt("members", 0);
    description = obj.getValueAsString("description");
    avatar = obj.getValueAsString("avatar");
    customId = obj.getValueAsString("customID");
  }

  /**
   * Casts and delegates, so passing any other message type throws ClassCastException.
   */
  @Override
  public void initWithProto(GeneratedMessage pbMessage) {
    initWithProto((UMSProtoGroupObject) pbMessage);
  }

  /**
   * Required fields are copied straight; attributes, settings, avatar, description and custom ID
   * change only when the message has them, so earlier or default values otherwise remain.
   * Attributes and settings arrive as JSON strings and are parsed into objects.
   */
  public void initWithProto(UMSProtoGroupObject pbGroup) {
    objectId = pbGroup.getObjectID();
    teamId = pbGroup.getTeamID();
    name = pbGroup.getName();
    type = GroupType.valueOf(pbGroup.getType());
    if (pbGroup.hasAttributes()) {
      attributes = new UMSJSONObject(pbGroup.getAttributes());
    }
    if (pbGroup.hasSettings()) {
      settings = new UMSJSONObject(pbGroup.getSettings());
    }
    updateTime = pbGroup.getUpdateTime();
    createTime = pbGroup.getCreateTime();
    memberCount = pbGroup.getMembers();
    if (pbGroup.hasAvatar()) {
      avatar = pbGroup.getAvatar();
    }
    if (pbGroup.hasDescription()) {
      description = pbGroup.getDescription();
    }
    status = GroupStatus.valueOf(pbGroup.getStatus());
    if (pbGroup.hasCustomID()) {
      customId = pbGroup.getCustomID();
    }
  }

  @Override
  public String getObjectID() {
    return this.objectId;
  }

  @Override
  public SyncObjectType getObjectType() {
    return SyncObjectType.GROUP;
  }

  @Override
  public long getCreateTime() {
    return this.createTime;
  }

  @Override
  public long getUpdateTime() {
    return this.updateTime;
  }

  /**
   * The sync layer's deletion flag follows status alone; REVIEW and APPROVED groups are live.
   */
  @Override
  public boolean isDelete() {
    return this.status == GroupStatus.DELETE;
  }

  /**
   * Fills random test data with a fresh GROUP object ID, an avatar path built from that ID,
   * APPROVED status, PUBLIC type and ten members.
   */
  public UMSGroup fillMockData() {
    this.attributes = UMSJSONObject.mock();
    this.objectId = SyncObjectType.GROUP.newObjectID();
    this.avatar = "/avatar/g/" + this.objectId;
    this.createTime = System.currentTimeMillis();
    this.customId = RandomStringUtils.randomAlphabetic(5);
    this.description = RandomStringUtils.randomAlphabetic(10);
    this.memberCount = 10;
    this.name = RandomStringUtils.randomAlphabetic(5);
    this.settings = UMSJSONObject.mock();
    this.status = GroupStatus.APPROVED;
    this.teamId = RandomStringUtils.randomAlphabetic(5);
    this.type = GroupType.PUBLIC;
    this.updateTime = System.currentTimeMillis();
    return this;
  }

  /**
   * Type and status go out as their proto numbers, which initWithJSON maps back via valueOf;
   * status must be non-null here.
   */
  @Override
  public UMSJSONObject toJSONObject() {
    UMSJSONObject json = new UMSJSONObject();
    json.append("objectID", this.objectId);
    json.append("name", this.name);
    json.append("type", this.type.getValue());
    json.append("createTime", this.createTime);
    json.append("updateTime", this.updateTime);
    json.append("members", this.memberCount);
    json.append("teamID", this.teamId);
    json.append("attributes", this.attributes);
    json.append("settings", this.settings);
    json.append("description", this.description);
    json.append("avatar", this.avatar);
    json.append("status", this.status.getValue());
    json.append("customID", this.customId);
    return json;
  }

  /**
   * Object ID, team ID, times, status, type and member count are always set; name, avatar,
   * description and custom ID are skipped when null, and attributes and settings when null or
   * empty, so an empty object is not sent.
   */
  @Override
  public GeneratedMessage toProto() {
    UMSProtoGroupObject.Builder builder = UMSProtoGroupObject.newBuilder();
    builder.setObjectID(this.objectId);
    builder.setTeamID(teamId);
    if (this.name != null)
      builder.setName(this.name);
    builder.setUpdateTime(updateTime);
    builder.setCreateTime(createTime);
    builder.setStatus(status.toProto());

    if (this.attributes != null && !this.attributes.isEmpty()) {
      builder.setAttributes(this.attributes.toJSONString());
    }
    if (this.settings != null && !this.settings.isEmpty()) {
      builder.setSettings(this.settings.toJSONString());
    }
    builder.setType(this.type.toProtoValue());
    builder.setMembers(this.memberCount);
    if (this.avatar != null)
      builder.setAvatar(this.avatar);
    if (this.description != null)
      builder.setDescription(this.description);
    if (this.customId != null)
      builder.setCustomID(this.customId);
    return builder.build();
  }

  /**
   * Compares every field except status; two groups that differ only in status are equal.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof UMSGroup)) return false;

    UMSGroup umsGroup = (UMSGroup) o;

    if (createTime != umsGroup.createTime) return false;
    if (memberCount != umsGroup.memberCount) return false;
    if (updateTime != umsGroup.updateTime) return false;
    if (attributes != null ? !attributes.equals(umsGroup.attributes) : umsGroup.attributes != null)
      return false;
    if (avatar != null ? !avatar.equals(umsGroup.avatar) : umsGroup.avatar != null) return false;
    if (description != null ? !description.equals(umsGroup.description) : umsGroup.description != null)
      return false;
    if (objectId != null ? !objectId.equals(umsGroup.objectId) : umsGroup.objectId != null)
      return false;
    if (name != null ? !name.equals(umsGroup.name) : umsGroup.name != null) return false;
    if (settings != null ? !settings.equals(umsGroup.settings) : umsGroup.settings != null)
      return false;
    if (teamId != null ? !teamId.equals(umsGroup.teamId) : umsGroup.teamId != null) return false;
    if (customId != null ? !customId.equals(umsGroup.customId) : umsGroup.customId != null)
      return false;
    return type == umsGroup.type;

  }

  /**
   * Hashes objectId alone; equal groups share objectId, so this stays consistent with equals.
   */
  @Override
  public int hashCode() {
    return this.objectId.hashCode();
  }

  public String getAvatar() {
    return avatar;
  }

  /**
   * Gives the sync layer a mock by filling this instance in place.
   */
  @Override
  public SyncObject mockObject() {
    return fillMockData();
  }
}
