/*
 * Represents one user record that converts between three forms: a protobuf message (toProto and
 * initWithProto), a JSON object (toJSONObject, initWithJSON and the JSON constructor), and public
 * fields on this object. Three nested enums map gender, status and role to and from their protobuf
 * enum values. Each enum lookup falls back to a fixed constant when nothing matches, so decoding
 * never leaves those fields null. Roles also carry fixed permission flags, and isDelete derives
 * removal from status. fillMock fills every field with sample values so tests can build users.
 */
package com.bean.core.object;

import com.bean.core.json.UMSJSONObject;
import com.bean.core.sync.SyncObjectType;
import com.bean.proto.UMSCloudProto.UMSProtoUserGender;
import com.bean.proto.UMSCloudProto.UMSProtoUserObject;
import com.bean.proto.UMSCloudProto.UMSProtoUserRole;
import com.bean.proto.UMSCloudProto.UMSProtoUserStatus;
import com.google.protobuf.ProtocolMessageEnum;

import app.model.BaseModel;
import app.proto.ProtoEnumSupport;
import app.sync.SyncObject;
import app.util.AppStringUtils;
import app.util.ObjectIdGenerator;
import app.client.common.util.TextNormalizer;

import org.apache.commons.lang.RandomStringUtils;

public class UMSUser extends SyncObject<UMSProtoUserObject> {

	/**
	 * A zero-length array of users, kept as a ready-made empty result.
	 */
	public static UMSUser[] EMPTY_ARRAY = new UMSUser[0];

	/**
	 * Each constant wraps one protobuf gender value, and getNumber passes its wire number through.
	 */
	public enum Gender implements ProtoEnumSupport<UMSProtoUserGender> {
		NONE(UMSProtoUserGender.GENDER_NONE),
		MALE(UMSProtoUserGender.GENDER_MALE),
		FEMALE(UMSProtoUserGender.GENDER_FEMALE),
		;

		public UMSProtoUserGender pbType;

		private Gender (UMSProtoUserGender pbType){
			this.pbType = pbType;
		}

		public UMSProtoUserGender toProtoType() {
			return pbType;
		}

		public ProtocolMessageEnum toProto() {
			return toProtoType();
		}

		public int getNumber() {
			return pbType.getNumber();
		}

		/**
		 * Scans the three constants comparing wire numbers. An unmatched number such as 99 yields
		 * NONE rather than throwing.
		 */
		public static Gender valueOf (int number){
			for (Gender t : Gender.values()) {
				if (t.getNumber() == number)
					return t;
			}
			// 找不到，则返回 NONE
			return NONE;
		}

		/**
		 * Matches by identity on the protobuf constant, so a null argument matches nothing and
		 * also yields NONE.
		 */
		public static Gender valueOf(UMSProtoUserGender value) {
			for (Gender t : Gender.values()) {
				if (t.pbType == value)
					return t;
			}
			// 找不到，则返回 NONE
			return NONE;
		}

	};
	
	/**
	 * DISABLE and DELETED are both reported as deleted by isDelete.
	 */
	public enum UserStatus implements ProtoEnumSupport<UMSProtoUserStatus> {
		INACTIVE(UMSProtoUserStatus.USER_STATUS_INACTIVE),
		ACTIVE(UMSProtoUserStatus.USER_STATUS_ACTIVE),
		DISABLE(UMSProtoUserStatus.USER_STATUS_DISABLE),
		DELETED(UMSProtoUserStatus.USER_STATUS_DELETED),
		;
		
		public UMSProtoUserStatus pbType;
		
		private UserStatus (UMSProtoUserStatus pbType){
			this.pbType = pbType;
		}
		
		public UMSProtoUserStatus toProtoType() {
			return pbType;
		}

		public ProtocolMessageEnum toProto() {
			return toProtoType();
		}

		public int getNumber() {
			return pbType.getNumber();
		}

		/**
		 * An unmatched number falls back to INACTIVE. This also applies to initWithJSON's default
		 * of 0 when no constant has that number.
		 */
		public static UserStatus valueOf (int number){
			for (UserStatus t : UserStatus.values()) {
				if (t.getNumber() == number) 
					return t;
			}
			// 找不到，则放回 INACTIVE -- 不激活
			return INACTIVE;
		}
		
		public static UserStatus valueOf(UMSProtoUserStatus value) {
			for (UserStatus t : UserStatus.values()) {
				if (t.pbType == value) 
					return t;
			}
			// 找不到，则放回 INACTIVE -- 不激活
			return INACTIVE;
		}
		
	};
	
	/**
	 * The flags are fixed per constant in constructor order. NORMAL may log in, read, be viewed
	 * and restore, but not send messages, write or clear data. ADMIN and OWNER have every flag
	 * true, so the flags alone cannot tell those two apart.
	 */
	public enum UserRole implements ProtoEnumSupport<UMSProtoUserRole> {
		// 普通用户
		NORMAL(UMSProtoUserRole.ROLE_NORMAL, true, true, true, false, false, false,true),
		// 管理员
		ADMIN(UMSProtoUserRole.ROLE_ADMIN, true, true, true , true, true, true, true),
		//创建者
		OWNER (UMSProtoUserRole.ROLE_OWNER, true, true, true , true, true, true, true),
		;
		
		public UMSProtoUserRole pbType;
		// 是否允许登录
		public final boolean canLogin;
		// 是否可读
		public final boolean canRead;
		// 是否允许查找
		public final boolean canBeView;
		// 是否允许发消息
		public final boolean canSendMsg;
		// 是否可写
		public final boolean canWrite;
		// 可以清文件和资料的权限
		public final boolean clearData;
		//是否能恢复文件
		public final boolean canRestore;
		/**
		 * The seven boolean parameters share one type, so the argument order in the constant
		 * declarations must match this list exactly. Swapping two of them would compile but
		 * silently change permissions.
		 */
		private UserRole (UMSProtoUserRole pbType, boolean canLogin, boolean canRead, boolean canBeView, boolean canSendMsg, boolean canWrite, boolean clearData, boolean canRestore){
			this.pbType = pbType;
			this.canLogin = canLogin;
			this.canRead = canRead;
			this.canBeView = canBeView;
			this.canSendMsg = canSendMsg;
			this.canWrite = canWrite;
			this.clearData = clearData;
			this.canRestore = canRestore;
		}

		public boolean canBeView() {
			return canBeView;
		}

		public boolean canLogin() {
			return canLogin;
		}

		public boolean canRead() {
			return canRead;
		}

		public boolean canRestore() {
			return canRestore;
		}

		public boolean canSendMsg() {
			return canSendMsg;
		}

		public boolean canWrite() {
			return canWrite;
		}

		public boolean clearData() {
			return clearData;
		}
		
		public UMSProtoUserRole toProtoType() {
			return pbType;
		}

		public ProtocolMessageEnum toProto() {
			return toProtoType();
		}

		public int getNumber() {
			return pbType.getNumber();
		}

		/**
		 * An unmatched number falls back to NORMAL, the constant with the fewest permissions.
		 * Unrecognised input therefore yields the most limited role.
		 */
		public static UserRole valueOf (int number){
			for (UserRole t : UserRole.values()) {
				if (t.getNumber() == number)
					return t;
			}
			// 找不到，则放回 NORMAL -- 普通用户
			return NORMAL;
		}
		
		public static UserRole valueOf(UMSProtoUserRole value) {
			for (UserRole t : UserRole.values()) {
				if (t.pbType == value) 
					return t;
			}
			// 找不到，则放回 NORMAL -- 普通用户
			return NORMAL;
		}
		
	};
	
	/**
	 * Builds the message field by field. The id, enums, times and bot flag are always set, and the
	 * other strings only when non-null. Attributes are sent as a JSON string and only when
	 * non-empty.
	 */
	@Override
	public UMSProtoUserObject toProto() {
		UMSProtoUserObject.Builder builder = UMSProtoUserObject.newBuilder();
		String objectID = this.getObjectID();
		builder.setObjectID(objectID);
		
		// Set only when non-null, like the optional fields below. The same applies to teamID,
		// since protobuf builders reject null strings.
		String username = this.username;
		if (username != null) {
			builder.setUsername(username);
		}
		
		String avatar = this.avatar;
		if (avatar != null) {
			builder.setAvatar(avatar);
		}
		
		String email = this.email;
		if (email != null) {
			builder.setEmail(email);
		}
		
		String fullname = this.fullname;
		if (fullname != null) {
			builder.setFullname(fullname);
		}
		
		Gender gender = this.gender;
		// gender, role and status are dereferenced directly. They start with non-null defaults,
		// and the valueOf lookups that assign them never return null.
		builder.setGender(gender.toProtoType());
		
		UserRole role = this.role;
		builder.setRole(role.toProtoType());
		
		UserStatus status = this.status;
		builder.setStatus(status.toProtoType());
		
		String phones = this.phones;
		if (phones != null) {
			builder.setPhones(phones);
		}

		//team ID
		if (this.teamID != null) {
			builder.setTeamID(this.teamID);
		}


		long createTime = this.getCreateTime();
		builder.setCreateTime(createTime);
		
		long updateTime = this.getUpdateTime();
		builder.setUpdateTime(updateTime);
		
		builder.setIsBot(this.isBot);
		// An empty attributes object is left out of the message, so a fresh object decoding it
		// keeps its default empty attributes.
		if (this.attributes != null && !this.attributes.isEmpty()) {
			builder.setAttributes(this.attributes.toJSONString());
		}
		return builder.build();
	}

	@Override
	public SyncObjectType getObjectType() {
		return SyncObjectType.USER;
	}


	@Override
	public boolean isDelete() {
		// 禁用或删除，都视为删除
		return status == UserStatus.DISABLE || status == UserStatus.DELETED;
	}

	/**
	 * The id, team, username, enums and times are copied unconditionally. Optional fields are
	 * copied only when present, so an absent avatar, email, fullname, phones or attributes keeps
	 * whatever this object already held rather than being cleared.
	 */
	@Override
	public void initWithProto(UMSProtoUserObject proto) {
		//user id
		this.objectID = proto.getObjectID();

		//team ID
		this.teamID = proto.getTeamID();

		//username
		this.username = proto.getUsername();

		//status
		this.status = UserStatus.valueOf(proto.getStatus());

		//role
		this.role = UserRole.valueOf(proto.getRole());

		//gender
		this.gender = Gender.valueOf(proto.getGender());

		this.updateTime = proto.getUpdateTime();

		this.createTime = proto.getCreateTime();

		// isBot is reset explicitly when absent, unlike the optional fields below, so reusing an
		// object cannot carry over an old true value.
		if (proto.hasIsBot()) {
			this.isBot = proto.getIsBot();
		}else {
			this.isBot = false;
		}

		//attributes
		if (proto.hasAttributes()) {
			this.attributes = new UMSJSONObject(proto.getAttributes());
		}

		//avatar
		if (proto.hasAvatar()) {
			this.avatar = proto.getAvatar();
		}

		//email
		if (proto.hasEmail()) {
			this.email = proto.getEmail();
		}

		//fullname
		if (proto.hasFullname()) {
			this.fullname = proto.getFullname();
		}

		//phones
		if (proto.hasPhones()) {
			this.phones = proto.getPhones();
		}
	}

	// 用户相关字段定义
	public String objectID;			// 用户的id
	public String username;			// 用户登录名
	public String email;				// 邮箱
	public String fullname;			// 全称
	public Gender gender = Gender.NONE;			// 性别
	public String phones;				// 手机, 多个逗号分隔
	public String avatar;				// 头像url
	public String teamID;
	// 用户身份: 普通用户, 管理员, 所有者
	public UserRole role = UserRole.NORMAL;
	// 用户状态: 未激活, 已激活, 禁用(暂停使用), 删除
	public UserStatus status = UserStatus.INACTIVE;
	public boolean isBot;

	/**
	 * fillMock sets these fields from System.currentTimeMillis, so they hold epoch milliseconds
	 * there.
	 */
	public long createTime;
	public long updateTime;

	// 模型的其他参数
	public UMSJSONObject attributes = UMSJSONObject.newObject();

	public UMSUser() {
	}

	@Override
	public String getObjectID() {
		return objectID;
	}

	/**
	 * When no username is set, the email is run through TextNormalizer.normalize, lower-cased and
	 * returned in its place.
	 */
	public String getUsername() {
	    return username == null? TextNormalizer.normalize(this.email).toLowerCase() : username;
	}

	/**
	 * The name to show: the full name, or the login name when there is none.
	 */
	public String getName() {
		// This reads the username field directly, not getUsername. With a blank fullname and a
		// null username it therefore returns null rather than the email fallback.
		return AppStringUtils.isNotBlank(fullname) ? fullname : username;
	}

	public String getUserId() {
		return objectID;
	}

	@Override
	public long getCreateTime() {
		return createTime;
	}

	@Override
	public long getUpdateTime() {
		return updateTime;
	}

	/**
	 * A null attributes field is replaced with a new empty object that is stored on this user.
	 * Changes a caller makes to the returned object are therefore kept.
	 */
	public UMSJSONObject getAttributes() {
		if (attributes == null) {
			attributes = UMSJSONObject.newObject();
		}
		return attributes;
	}

	/**
	 * Every field is compared, including the times and attributes. Two snapshots of the same user
	 * that differ only in updateTime are not equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof UMSUser))
			return false;

		UMSUser user = (UMSUser) o;

		if (createTime != user.createTime)
			return false;
		if (updateTime != user.updateTime)
			return false;
		if (isBot != user.isBot)
			return false;
		if (attributes != null ? !attributes.equals(user.attributes) : user.attributes != null)
			return false;
		if (avatar != null ? !avatar.equals(user.avatar) : user.avatar != null)
			return false;
		if (email != null ? !email.equals(user.email) : user.email != null)
			return false;
		if (fullname != null ? !fullname.equals(user.fullname) : user.fullname != null)
			return false;
		if (gender != user.gender)
			return false;
		if (objectID != null ? !objectID.equals(user.objectID) : user.objectID != null)
			return false;
		if (phones != null ? !phones.equals(user.phones) : user.phones != null)
			return false;
		if (role != user.role)
			return false;
		if (status != user.status)
			return false;
		if (teamID != null ? !teamID.equals(user.teamID) : user.teamID != null)
			return false;
		if (username != null ? !username.equals(user.username) : user.username != null)
			return false;

		return true;
	}

    /**
     * Only objectID is hashed. equals also compares objectID, so equal users get equal hashes,
     * while versions of one user with the same id share a bucket without being equal.
     */
    @Override
    public int hashCode() {
        return objectID != null ? objectID.hashCode() : 0;
    }
    
    /**
     * Runs the superclass constructor first, then fills every field from the given JSON.
     */
    public UMSUser(UMSJSONObject json) {
    	super();
    	this.initWithJSON(json);
    }

	/**
	 * Unlike initWithProto, every field is overwritten, attributes included. A missing enum key
	 * reads as 0 and then goes through the valueOf fallbacks, for example NORMAL for an unmatched
	 * role.
	 */
	@Override
	public void initWithJSON(UMSJSONObject json) {
		this.objectID = json.getString("objectID");
		this.teamID = json.getString("teamID");
		this.username = json.getValueAsString("username");
		this.email = json.getString("email");
		this.fullname = json.getString("fullname");
		int gender = json.getValueAsInt("gender", 0);
		this.gender = Gender.valueOf(gender);
		this.phones = json.getValueAsString("phones");
		this.avatar = json.getValueAsString("avatar");
		int role = json.getValueAsInt("role", 0);
		this.role = UserRole.valueOf(role);
		int status = json.getValueAsInt("status", 0);
		this.status = UserStatus.valueOf(status);
		boolean isBot = json.getValueAsBoolean("isBot");
		this.isBot = isBot;
		long createTime = json.getLong("createTime");
		this.createTime = createTime;
		long updateTime = json.getLong("updateTime");
		this.updateTime = updateTime;
		UMSJSONObject attributes = json.getJSONObject("attributes");
		this.attributes = attributes;
	}

	@Override
	public UMSJSONObject toJSONObject() {
		// Enums are written as wire numbers, which initWithJSON reads back with getValueAsInt, so
		// a JSON round-trip keeps gender, role and status.
		UMSJSONObject json = UMSJSONObject.newObject()
				.append("objectID", this.getObjectID())
				.append("teamID", this.teamID)
				.append("username", this.username)
		        .append("email", this.email)
		        .append("fullname", this.fullname)
		        .append("gender", this.gender.getNumber())
		        .append("phones", this.phones)
		        .append("avatar", this.avatar)
		        .append("role", this.role.getNumber())
		        .append("status", this.status.getNumber())
		        .append("createTime", this.getCreateTime())
		        .append("updateTime", this.getUpdateTime())
		        .append("isBot", this.isBot)
		        .append("attributes", this.attributes);

		return json;
	}

	/**
	 * Overwrites every field with sample data and returns this for chaining. The username is ten
	 * random letters, and the email and avatar path are derived from the username and the new id
	 * respectively.
	 */
	public UMSUser fillMock(){
		this.role = UMSUser.UserRole.NORMAL;
		this.objectID = ObjectIdGenerator.newUserId();
		this.teamID = ObjectIdGenerator.newObjectId(SyncObjectType.TEAM);
		this.attributes = UMSJSONObject.mock();
		this.avatar = "/avatar/u/"+this.objectID;
		this.createTime = System.currentTimeMillis();
		this.fullname = "fullname";
		this.gender = UMSUser.Gender.FEMALE;
		this.phones = "18500000000,18500000000";
		this.updateTime = System.currentTimeMillis();
		this.username = RandomStringUtils.randomAlphabetic(10);
		this.email = this.username + "@test.com";
		this.isBot = false;
		this.status = UMSUser.UserStatus.ACTIVE;
		return this;
	}

	/**
	 * mock and mockObject both delegate to fillMock and return this same filled instance under
	 * their two return types.
	 */
	@Override
	public BaseModel mock() {
		return this.fillMock();
	}

	@Override
	public SyncObject mockObject() {
		return  this.fillMock();
	}
}
