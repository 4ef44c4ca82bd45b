/*
 * Models one user's membership in a group: group and user IDs, role, nickname, free-form props,
 * join time and an optional embedded user record. Instances are built from a sync item, from JSON
 * or from a protobuf message, and written back to JSON or protobuf by overriding BaseModel's
 * methods. The nested Role enum links roles to their proto constants and reads any unknown number
 * as NONMEMBER. The short JSON keys (gid, uid, gnName) must match between initWithJSON and
 * toJSONObject.
 */
package com.bean.core.object;

import com.bean.core.json.UMSJSONObject;
import com.bean.proto.UMSCloudProto.UMSProtoGroupUser;
import com.bean.proto.UMSCloudProto.UMSProtoGroupUserRole;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.ProtocolMessageEnum;

import app.model.BaseModel;
import app.proto.ProtoEnumSupport;
import app.sync.SyncItem;

import org.apache.commons.lang.RandomStringUtils;

/**
 * group:user mapping
 */
public class GroupUser extends BaseModel {
  /**
   * Membership role; valueOf(int) falls back to NONMEMBER, so an unknown role number reads as not
   * a member.
   */
  public enum Role implements ProtoEnumSupport<UMSProtoGroupUserRole> {

    CREATOR(UMSProtoGroupUserRole.GROUP_USER_ROLE_CREATOR),
    ADMIN(UMSProtoGroupUserRole.GROUP_USER_ROLE_ADMIN),
    MEMBER(UMSProtoGroupUserRole.GROUP_USER_ROLE_MEMBER),
    NONMEMBER(UMSProtoGroupUserRole.GROUP_USER_ROLE_NONMEMBER);

    public UMSProtoGroupUserRole pbRole;

    Role(UMSProtoGroupUserRole pbRole) {
      this.pbRole = pbRole;
    }

    @Override
    public int getNumber() {
      return pbRole.getNumber();
    }

    @Override
    public ProtocolMessageEnum toProto() {
      return toProtoValue();
    }

    public static Role valueOf(int value) {
      for (Role role : Role.values()) {
        if (role.getNumber() == value) {
          return role;
        }
      }
      return NONMEMBER;
    }

    public UMSProtoGroupUserRole toProtoValue() {
      return pbRole;
    }
  }

  ;

  public String groupId;
  public String userId;
  public UMSUser user;
  public Role role;
  public String groupNickname;
  public UMSJSONObject props; // user properties
  public long joinTime;

  public String getUserId() {
    return userId;
  }

  public GroupUser() {
  }

  /**
   * Creates a fresh membership stamped with the current time, with no user record or props
   * attached.
   */
  public GroupUser(String groupId, String userId, Role role) {
    this.groupId = groupId;
    this.userId = userId;
    this.user = null;
    this.role = role;
    this.joinTime = System.currentTimeMillis();
    this.props = null;
  }

  /**
   * Builds a membership from a sync item, whose objectId becomes the user ID. With no attributes,
   * join time is 0, role is NONMEMBER and props and nickname are null; otherwise the attributes
   * supply joinTime, role, props and nickName.
   */
  public GroupUser(String gid, SyncItem item) {
    this.groupId = gid;
    this.userId = item.objectId;
    this.joinTime = item.attributes == null ? 0 : item.attributes.getLong("joinTime");
    this.role = item.attributes == null ? GroupUser.Role.NONMEMBER : GroupUser.Role.valueOf(item.attributes.getValueAsInt("role", GroupUser.Role.NONMEMBER.getNumber()));
    this.props = item.attributes == null ? null : item.attributes.getJSONObject("props");
    // A deleted membership item means the user is no longer a member.
    if (item.isDelete()) this.role = GroupUser.Role.NONMEMBER;
    this.groupNickname = item.attributes == null ? null : item.attributes.getString("nickName");
  }

  /**
   * Compares IDs, role, props, join time and nickname; the embedded user record is ignored.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof GroupUser)) return false;

    GroupUser groupUser = (GroupUser) o;

    if (joinTime != groupUser.joinTime) return false;
    if (groupId != null ? !groupId.equals(groupUser.groupId) : groupUser.groupId != null)
      return false;
    if (props != null ? !props.equals(groupUser.props) : groupUser.props != null) return false;
    if (role != groupUser.role) return false;
    if (userId != null ? !userId.equals(groupUser.userId) : groupUser.userId != null) return false;
    if (groupNickname != null ? !groupNickname.equals(groupUser.groupNickname) : groupUser.groupNickname != null)
      return false;
    return true;
  }

  /**
   * Hashes IDs, role, join time and props, all of which equals also compares, so equal memberships
   * hash alike.
   */
  @Override
  public int hashCode() {
    int result = groupId != null ? groupId.hashCode() : 0;
    result = 31 * result + (userId != null ? userId.hashCode() : 0);
    result = 31 * result + (role != null ? role.hashCode() : 0);
    result = 31 * result + (int) (joinTime ^ (joinTime >>> 32));
    result = 31 * result + (props != null ? props.hashCode() : 0);
    return result;
  }

  /**
   * Null input leaves the object unchanged. A role number with no match becomes NONMEMBER, and a
   * user record is built only when the user key holds an object.
   */
  @Override
  public void initWithJSON(UMSJSONObject obj) {
    if (obj != null) {
      groupId = obj.getValueAsString("gid");
      userId = obj.getValueAsString("uid");
      role = Role.valueOf(obj.getInt("role"));
      props = obj.getJSONObject("props");
      joinTime = obj.getLong("joinTime");
      groupNickname = obj.getString("gnName");
      UMSJSONObject info = obj.getJSONObject("user");
      if (info != null) {
        this.user = new UMSUser(info);
      }
    }
  }

  /**
   * Overwrites IDs and join time from the message; role, props and user are set only when present,
   * so earlier values otherwise stay. The proto form carries no nickname.
   */
  @Override
  public void initWithProto(GeneratedMessage message) {
    UMSProtoGroupUser gu = (UMSProtoGroupUser) message;
    if (gu != null) {
      groupId = gu.getGid();
      userId = gu.getUid();
      if (gu.hasRole()) {
        role = Role.valueOf(gu.getRole().getNumber());
      }
      if (gu.hasProps()) {
        props = UMSJSONObject.fromString(gu.getProps());
      }
      joinTime = gu.getJoinTime();
      if (gu.hasUser()) {
        this.user = new UMSUser();
        user.initWithProto(gu.getUser());
      }
    }
  }

  /**
   * Fills random test data: five-letter IDs, MEMBER role, the current time and a mock user; the
   * nickname is left as is.
   */
  @Override
  public BaseModel mock() {
    this.groupId = RandomStringUtils.randomAlphabetic(5);
    this.joinTime = System.currentTimeMillis();
    this.props = UMSJSONObject.mock();
    this.role = Role.MEMBER;
    this.userId = RandomStringUtils.randomAlphabetic(5);
    UMSUser user = new UMSUser();
    user.fillMock();
    this.user = user;
    return this;
  }

  /**
   * Expects role to be set, since its number is read directly; the user key is written only when a
   * user record is attached.
   */
  @Override
  public UMSJSONObject toJSONObject() {
    UMSJSONObject json = new UMSJSONObject();
    json.append("gid", groupId);
    json.append("uid", userId);
    json.append("role", role.getNumber());
    json.append("props", props);
    json.append("joinTime", joinTime);
    json.append("gnName", groupNickname);
    if (this.user != null) {
      json.append("user", user);
    }
    return json;
  }

  /**
   * Role, props and user are skipped when null; props travel as a JSON string, which initWithProto
   * parses back with UMSJSONObject.fromString.
   */
  @Override
  public GeneratedMessage toProto() {
    UMSProtoGroupUser.Builder builder = UMSProtoGroupUser.newBuilder();
    builder.setGid(groupId);
    builder.setUid(userId);
    if (this.role != null) {
      builder.setRole(role.toProtoValue());
    }
    if (props != null) {
      builder.setProps(props.toJSONString());
    }
    builder.setJoinTime(joinTime);
    if (user != null) {
      builder.setUser(user.toProto());
    }
    return builder.build();
  }
}
