/*
 * Represents a team as a sync object of type TEAM, with id, domain, name, description, logo, two
 * timestamps, type, member count and three JSON payloads for settings, attributes and custom
 * menus. It converts between JSON, the UMSProtoTeamObject protobuf message and itself. In the
 * protobuf form the three payloads travel as JSON strings and are parsed back on read. Field
 * initializers give a new instance current timestamps, the normal type, zero members and empty
 * payloads, and the protobuf reader overwrites optional fields only when the message carries them.
 * isDelete always returns false, and mock and mockObject both go through fillMock.
 */
package app.sync.model;

import com.bean.core.json.UMSJSONArray;
import com.bean.core.json.UMSJSONObject;
import com.bean.core.object.TeamType;
import com.bean.core.sync.SyncObjectType;
import com.bean.proto.UMSCloudProto;
import com.bean.proto.UMSCloudProto.UMSProtoTeamObject;

import app.model.BaseModel;
import app.sync.SyncObject;
import app.util.ObjectIdGenerator;

import org.apache.commons.lang.RandomStringUtils;

public class TeamObject extends SyncObject<UMSProtoTeamObject> {

	public String objectId;//团队id
	public String domain;//团队域名
	public String name;//团队名称
	public String description;//团队描述
	public String logo;//团队logo
	/**
	 * Both timestamps start at construction time in epoch milliseconds, and both readers overwrite
	 * them unconditionally.
	 */
	public long createTime = System.currentTimeMillis();
	public long updateTime = System.currentTimeMillis();
	public TeamType type = TeamType.normal; //团队类型
	public UMSJSONObject settings = UMSJSONObject.newObject();   //团队配置项
	public UMSJSONObject attributes = UMSJSONObject.newObject(); //自定义属性
	public int members = 0; //成员数量
	public UMSJSONArray customMenus = UMSJSONArray.newArray();//自定义菜单数组

	public static TeamObject[] EMPTY_ARRAY = new TeamObject[]{};
	
	@Override
	public UMSProtoTeamObject toProto() {
		UMSCloudProto.UMSProtoTeamObject.Builder builder = UMSProtoTeamObject.newBuilder();
		// objectId and type are used without null checks, so both must be set before calling; the
		// nullable strings and payloads are guarded.
		builder.setObjectID(objectId);
		if(name != null)builder.setName(name);
		if(domain != null)builder.setDomain(domain);
		builder.setUpdateTime(updateTime);
		builder.setCreateTime(createTime);
		if(description != null)builder.setDescription(description);
		// Empty payloads are left out as well as null ones. On read, the missing field leaves a
		// fresh instance with its initial empty object, so an empty payload still comes back
		// empty.
		if(attributes != null && !attributes.isEmpty())builder.setAttributes(attributes.toJSONString());
		if(settings != null && !settings.isEmpty())builder.setSettings(settings.toJSONString());
		builder.setMembers(members);
		builder.setType(type.toProtoValue());		
		if(logo != null)builder.setLogo(logo);
		if(customMenus != null && !customMenus.isEmpty())builder.setCustomMenus(customMenus.toJSONString());
		return builder.build();
	}

	@Override
	public void initWithProto(UMSProtoTeamObject team) { 
		objectId = team.getObjectID(); 
		
		if(team.hasName())name = team.getName(); 
		createTime = team.getCreateTime(); 
		updateTime = team.getUpdateTime(); 
		if(team.hasDomain())domain = team.getDomain(); 
		if(team.hasAttributes())attributes = new UMSJSONObject(team.getAttributes());
		if(team.hasSettings())settings =new UMSJSONObject(team.getSettings()); 
		if(team.hasDescription())description = team.getDescription(); 
		members = team.getMembers(); 
		// type is replaced only when the message has it; otherwise it stays TeamType.normal on a
		// fresh instance.
		if(team.hasType())type = TeamType.valueOf(team.getType()); 
		if(team.hasLogo())logo = team.getLogo();
		if(team.hasCustomMenus())customMenus = UMSJSONArray.fromString(team.getCustomMenus());
	}
	
	/**
	 * Compares every field, while hashCode uses only objectId. Equal teams always share objectId,
	 * so the two stay consistent, and teams that differ only in other fields merely share a hash.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)	return true;
		if (!(o instanceof TeamObject))	return false;
		
		TeamObject that = (TeamObject) o;
		if (createTime != that.createTime) return false;
		if (updateTime != that.updateTime) return false;
		if (members != that.members) return false;
		if (objectId != null ? !objectId.equals(that.objectId) : that.objectId != null)
			return false;
		if (domain != null ? !domain.equals(that.domain) : that.domain != null)
			return false;
		if (name != null ? !name.equals(that.name) : that.name != null)
			return false;
		if (description != null ? !description.equals(that.description)
				: that.description != null)
			return false;
		if (type != that.type)
			return false;
		if (settings != null ? !settings.equals(that.settings) : that.settings != null)
			return false;
		if (logo != null ? !logo.equals(that.logo) : that.logo != null)
			return false;
		
		if (customMenus != null ? !customMenus.equals(that.customMenus)
				: that.customMenus != null)
			return false;
		
		return attributes != null ? attributes.equals(that.attributes) : that.attributes == null;
	}

	@Override
	public int hashCode() {
		return objectId != null ? objectId.hashCode() : 0;
	}

	@Override
	public void initWithJSON(UMSJSONObject teamJsonObj) {
		// Unlike initWithProto, every field is assigned from the JSON, so the initial defaults are
		// replaced even for absent keys. Only members and type have explicit fallbacks.
		objectId = teamJsonObj.getString("objectID");
		name = teamJsonObj.getString("name");
		createTime = teamJsonObj.getLong("createTime");
		updateTime = teamJsonObj.getLong("updateTime");
		domain = teamJsonObj.getString("domain");
		description = teamJsonObj.getString("description");
		members = teamJsonObj.getValueAsInt("members", 0);
		attributes = teamJsonObj.getJSONObject("attributes");
		settings = teamJsonObj.getJSONObject("settings");
		// type falls back to the number of TeamType.normal. It is read through TeamType.valueOf,
		// the reverse of the getNumber value that toJSONObject writes.
		type = TeamType.valueOf(teamJsonObj.getValueAsInt("type", TeamType.normal.getNumber()));
		logo = teamJsonObj.getValueAsString("logo");
		this.customMenus = teamJsonObj.getJSONArray("customMenus");
	}
	
	@Override
	public long getCreateTime() { 
		return createTime;
	}
	
	@Override
	public String getObjectID() { 
		return objectId;
	}
	
	@Override
	public SyncObjectType getObjectType() { 
		return SyncObjectType.TEAM;
	}
	
	@Override
	public long getUpdateTime() { 
		return updateTime;
	}

	@Override
	public boolean isDelete() {
		return false;
	}

	/**
	 * Fills every field except logo and customMenus, which keep their current values; createTime
	 * and updateTime are reset to the current time.
	 */
	public TeamObject fillMock() {
		attributes = UMSJSONObject.mock();
		createTime = System.currentTimeMillis();
		description = RandomStringUtils.randomAlphabetic(20);
		domain = "test.com";
		members = 10;
		name = "team";
		objectId = ObjectIdGenerator.newTeamId();
		settings = UMSJSONObject.mock();
		updateTime = System.currentTimeMillis();
		type = TeamType.normal;
		return this;
	}

	@Override
	public UMSJSONObject toJSONObject() {
		UMSJSONObject teamJsonObj = new UMSJSONObject();

		teamJsonObj.append("objectID", objectId);
		teamJsonObj.append("name", name);
		teamJsonObj.append("domain", domain);
		teamJsonObj.append("createTime", createTime);
		teamJsonObj.append("updateTime", updateTime);
		teamJsonObj.append("attributes", attributes);
		teamJsonObj.append("settings", settings);
		teamJsonObj.append("members", members);
		teamJsonObj.append("description", description);
		teamJsonObj.append("type", type.getNumber());
		teamJsonObj.append("logo", logo);
		teamJsonObj.append("customMenus", customMenus);
		
		return teamJsonObj;
	}

	@Override
	public BaseModel mock() {
		return fillMock();
	}

	/**
	 * Returns this same instance after fillMock, exactly as mock does.
	 */
	@Override
	public SyncObject mockObject() {
		return fillMock();
	}

}
