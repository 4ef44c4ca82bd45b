/*
 * Describes a group photo album and converts it to and from a JSON object. Several keys use
 * snake_case (album_description, create_time, upload_type) while others stay camelCase, and
 * initWithJSON and toJSONObject use the same keys, so they round-trip.
 */
package app.model.group;

import com.bean.core.json.UMSJSONArray;
import com.bean.core.json.UMSJSONObject;

import app.model.JsonMessage;

/**
 * 群相册
 */
public class AlbumInfo implements JsonMessage {

	public String id;

	public String gid;

	/**
	 * 相册名称
	 */
	public String name;

	/**
	 * 相册封面URL
	 */
	public String cover;

	/**
	 * 相册描述
	 */
	public String albumDescription;

	/**
	 * 创建者ID
	 */
	public String creator;

	public String nickName;

	/**
	 * 状态
	 */
	public String status;

	/**
	 * Set to the construction time; initWithJSON replaces it with create_time, which it reads with
	 * getLong and no default.
	 */
	public long createTime = System.currentTimeMillis();

	/**
	 * 上传类型
	 */
	public Integer uploadType;

	/**
	 * 相册图片数量
	 */
	public Integer counts;

	public UMSJSONArray pictures;

	@Override
	public void initWithJSON(UMSJSONObject json) {
		this.id = json.getValueAsString("id");
		this.gid = json.getValueAsString("gid");
		this.name = json.getValueAsString("name");
		this.cover = json.getValueAsString("cover");
		this.albumDescription = json.getValueAsString("album_description");
		this.nickName = json.getValueAsString("nickName");
		this.creator = json.getValueAsString("creator");
		this.createTime = json.getLong("create_time");
		this.status = json.getString("status");
		this.counts = json.getInt("counts");
		this.uploadType = json.getInt("upload_type");
		this.pictures = json.getJSONArray("pictures");
	}

	@Override
	public UMSJSONObject toJSONObject() {
		UMSJSONObject json = new UMSJSONObject();
		json.put("id", this.id);
		json.put("gid", this.gid);
		json.put("name", this.name);
		json.put("cover", this.cover);
		json.put("album_description", this.albumDescription);
		json.put("creator", this.creator);
		json.put("nickName", this.nickName);
		json.put("create_time", this.createTime);
		json.put("status", this.status);
		json.put("upload_type", this.uploadType);
		json.put("counts", this.counts);
		// pictures is only written when set, so an album without a list produces no pictures key
		// instead of a null one; initWithJSON reads it back through getJSONArray either way.
		if (this.pictures != null) {
			json.put("pictures", this.pictures);
		}
		return json;
	}

	@Override
	public String toJSONString() {
		return this.toJSONObject().toJSONString();
	}
}
