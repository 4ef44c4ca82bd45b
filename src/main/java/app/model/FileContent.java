/*
 * Abstract base for file content that carries a content type, file name, URL and free-form
 * attributes, and exposes the first two through FileData. Only the JSON output direction is
 * implemented here. Reading from JSON or protobuf throws UnsupportedOperationException, toProto
 * returns null, and getBytes is left to subclasses.
 */
package app.model;

import com.bean.core.json.UMSJSONObject;
import com.bean.proto.UMSCloudProto.UMSProtoFile;

import app.ContentType;

public abstract class FileContent extends BaseModel<UMSProtoFile> implements FileData {

	/**
	 * Starts as an empty object, so toJSONObject always writes an attributes entry even when
	 * nothing was added.
	 */
	public UMSJSONObject attributes = UMSJSONObject.newObject();
	public ContentType contentType;
	public String fileName;
	public String url;

	@Override
	public UMSProtoFile toProto() {
		return null;
	}

	@Override
	public void initWithProto(UMSProtoFile t) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof FileContent)) return false;

		FileContent that = (FileContent) o;

		if (attributes != null ? !attributes.equals(that.attributes) : that.attributes != null)
			return false;
		if (contentType != null ? !contentType.equals(that.contentType) : that.contentType != null)
			return false;
		if (fileName != null ? !fileName.equals(that.fileName) : that.fileName != null)
			return false;
		if (url != null ? !url.equals(that.url) : that.url != null) return false;

		return true;
	}

	@Override
	public int hashCode() {
		// Combines the same four fields that equals compares, in a different order; a null field
		// counts as 0.
		int result = contentType != null ? contentType.hashCode() : 0;
		result = 31 * result + (attributes != null ? attributes.hashCode() : 0);
		result = 31 * result + (fileName != null ? fileName.hashCode() : 0);
		result = 31 * result + (url != null ? url.hashCode() : 0);
		return result;
	}

	@Override
	public void initWithJSON(UMSJSONObject jsonObj) {
		throw new UnsupportedOperationException();
	}

	@Override
	public UMSJSONObject toJSONObject() {
		new UMSJSONObject();
		UMSJSONObject jsonObject = new UMSJSONObject();

		jsonObject.append("fileName", fileName);
		jsonObject.append("url", url);
		// Only contentType is guarded, because it is converted with toString; the other fields are
		// passed to append as they are.
		if(contentType != null)
		jsonObject.append("contentType", contentType.toString());
		jsonObject.append("attributes", attributes);
		return jsonObject;
	}

	@Override
	public ContentType getContentType() {
		return contentType;
	}

	@Override
	public String getFilename() {
		return fileName;
	}

}
