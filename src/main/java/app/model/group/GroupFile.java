/*
 * Describes a file shared in a group and converts it to and from JSON. initWithFileJSON reads
 * fileName, fileUrl and fileSize, whereas initWithJSON reads name, url and size; toJSONObject
 * writes the short names, so its output round-trips only through initWithJSON. Both readers take
 * the remaining keys under the same names.
 */
package app.model.group;

import com.bean.core.json.UMSJSONObject;

import app.model.JsonMessage;

public class GroupFile implements JsonMessage {

	/**
	 * 文件存储ID
	 */
	public String id;

	/**
	 * 上传文件的群ID
	 */
	public String gid;

	/**
	 * 文件名称
	 */
	public String fileName;

	/**
	 * 上传文件的URL地址
	 */
	public String fileUrl;

	/**
	 * 上传文件的用户ID
	 */
	public String uid;

	/**
	 * 上传文件的用户昵称
	 */
	public String nickName;

	/**
	 * 状态字段
	 */
	public String status;

	/**
	 * 文件大小
	 */
	public Long fileSize;

	/**
	 * 创建时间戳
	 */
	public Long createTime = System.currentTimeMillis();

	/**
	 * 从使用 fileName/fileUrl/fileSize 字段的数据初始化
	 *
	 * @param json 要初始化的数据对象
	 */
	public void initWithFileJSON(UMSJSONObject json) {
		this.id = json.getValueAsString("id");
		this.gid = json.getValueAsString("gid");
		this.fileName = json.getValueAsString("fileName");
		this.fileUrl = json.getValueAsString("fileUrl");
		this.uid = json.getValueAsString("uid");
		this.nickName = json.getValueAsString("nickName");
		this.status = json.getValueAsString("status");
		// A missing fileSize becomes 0.
		this.fileSize = json.getValueAsLong("fileSize", 0L);
		// When create_time is absent the time of reading is used, so two reads of the same data
		// can give different timestamps; AlbumPicture instead defaults to 0, and AlbumInfo and
		// KeywordReply read it with no fallback.
		this.createTime = json.getValueAsLong("create_time", System.currentTimeMillis());
	}

	@Override
	public void initWithJSON(UMSJSONObject json) {
		this.id = json.getValueAsString("id");
		this.gid = json.getValueAsString("gid");
		this.fileName = json.getValueAsString("name");
		this.fileUrl = json.getValueAsString("url");
		this.uid = json.getValueAsString("uid");
		this.nickName = json.getValueAsString("nickName");
		this.status = json.getValueAsString("status");
		this.fileSize = json.getValueAsLong("size", 0L);
		this.createTime = json.getValueAsLong("create_time", System.currentTimeMillis());
	}

	@Override
	public UMSJSONObject toJSONObject() {
		UMSJSONObject json = new UMSJSONObject();
		json.put("id", this.id);
		json.put("gid", this.gid);
		json.put("name", this.fileName);
		json.put("url", this.fileUrl);
		json.put("uid", this.uid);
		json.put("nickName", this.nickName);
		json.put("status", this.status);
		json.put("size", this.fileSize);
		json.put("create_time", this.createTime);
		return json;
	}

	@Override
	public String toJSONString() {
		return this.toJSONObject().toJSONString();
	}

}
