/*
 * Describes one picture in a group album. Two readers accept different key sets: initWithJSON
 * expects id and url, while initWithAlbumJSON takes the id from albumId and the URL from picUrl.
 * toJSONObject writes the id/url form, so its output only round-trips through initWithJSON.
 */
package app.model.group;

import com.bean.core.json.UMSJSONObject;

import app.model.JsonMessage;

/**
 * 相册图片
 */
public class AlbumPicture implements JsonMessage {

	public String id;

	public String aid;

	public String uid;

	public String nickName;

	public String picUrl;

	/**
	 * 状态字段
	 */
	public String status;

	public Long createTime = System.currentTimeMillis();

	@Override
	public int hashCode() {
		if (id != null) {
			return id.hashCode();
		}
		return 0;
	}

	/**
	 * 从使用 albumId/picUrl 字段的数据初始化
	 *
	 * @param json 要初始化的数据对象
	 */
	public void initWithAlbumJSON(UMSJSONObject json) {
		this.id = json.getValueAsString("albumId");
		this.aid = json.getValueAsString("aid");
		this.uid = json.getValueAsString("uid");
		this.nickName = json.getValueAsString("nickName");
		this.picUrl = json.getValueAsString("picUrl");
		this.status = json.getValueAsString("status");
		// A missing create_time sets 0, replacing the construction timestamp.
		this.createTime = json.getValueAsLong("create_time", 0L);
	}

	@Override
	public void initWithJSON(UMSJSONObject json) {
		this.id = json.getValueAsString("id");
		this.aid = json.getValueAsString("aid");
		this.uid = json.getValueAsString("uid");
		this.nickName = json.getValueAsString("nickName");
		this.picUrl = json.getValueAsString("url");
		this.status = json.getValueAsString("status");
		this.createTime = json.getValueAsLong("create_time", 0L);
	}

	@Override
	public UMSJSONObject toJSONObject() {
		UMSJSONObject json = new UMSJSONObject();
		json.put("id", this.id);
		json.put("aid", this.aid);
		json.put("uid", this.uid);
		json.put("nickName", this.nickName);
		json.put("url", this.picUrl);
		json.put("status", this.status);
		json.put("create_time", this.createTime);
		return json;
	}

	@Override
	public String toJSONString() {
		return this.toJSONObject().toJSONString();
	}

}
