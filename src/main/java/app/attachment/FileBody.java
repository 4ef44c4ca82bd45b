/*
 * File attachment body carrying a filename, file URL, optional thumbnail URL, content type and
 * size. It converts to and from JSON and protobuf, dropping blank or null optional fields on the
 * way out. valid() demands a content type, a URL and a positive size.
 */
package app.attachment;

import com.bean.core.json.UMSJSONObject;
import com.bean.proto.UMSCloudProto;
import com.google.protobuf.GeneratedMessage;

import app.ContentType;
import app.model.BaseModel;
import app.util.AppStringUtils;

import org.apache.commons.lang.RandomStringUtils;

public class FileBody extends BodyModel {

	public String      filename;
	public String      url;
	public String      thumbnailUrl;
	public ContentType contentType;
	public long        fileSize;

	public FileBody() {
	}

	@Override
	public BodyModel createDefault() {
		return fillDefaults();
	}

	public String getUrl() {
		return url;
	}

	public FileBody fillDefaults() {
		this.contentType = ContentType.IMAGE_PNG;
		// The filename is five random letters followed by "png" without a dot, e.g. "abcdepng".
		// All these values are sample data that pass valid().
		this.filename = RandomStringUtils.randomAlphabetic(5) + "png";
		this.fileSize = 10;
		this.thumbnailUrl = "http://thumb";
		this.url = "http://url";
		return this;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof FileBody)) return false;

		FileBody fileBody = (FileBody) o;

		// Compares all five fields; hashCode below combines the same five, so equal bodies hash
		// alike.
		if (fileSize != fileBody.fileSize) return false;
		if (contentType != null ? !contentType.equals(fileBody.contentType) : fileBody.contentType != null)
			return false;
		if (filename != null ? !filename.equals(fileBody.filename) : fileBody.filename != null) return false;
		if (thumbnailUrl != null ? !thumbnailUrl.equals(fileBody.thumbnailUrl) : fileBody.thumbnailUrl != null)
			return false;
		return !(url != null ? !url.equals(fileBody.url) : fileBody.url != null);
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public ContentType getContentType() {
		return contentType;
	}

	@Override
	public int hashCode() {
		int result = filename != null ? filename.hashCode() : 0;
		result = 31 * result + (url != null ? url.hashCode() : 0);
		result = 31 * result + (thumbnailUrl != null ? thumbnailUrl.hashCode() : 0);
		result = 31 * result + (int) (fileSize ^ (fileSize >>> 32));
		result = 31 * result + (contentType != null ? contentType.hashCode() : 0);
		return result;
	}

	@Override
	public void initWithJSON(UMSJSONObject json) {
		this.filename = json.getValueAsString("filename");
		this.url = json.getString("url");
		this.thumbnailUrl = json.getValueAsString("thumbnailUrl");
		this.contentType = ContentType.fromString(json.getValueAsString("contentType"));
		// A missing fileSize defaults to 0, which makes valid() false until a size is set.
		this.fileSize = json.getValueAsLong("fileSize", 0);
	}

	@Override
	public void initWithProto(GeneratedMessage protoMessage) {
		UMSCloudProto.UMSProtoFileAttachmentBody fileAttachmentBody = (UMSCloudProto.UMSProtoFileAttachmentBody) protoMessage;

		// Each optional field is assigned only when present, so an absent field keeps the value
		// this object already had. fileSize is always taken from the getter.
		if (fileAttachmentBody.hasFilename()) {
			this.filename = fileAttachmentBody.getFilename();
		}

		if (fileAttachmentBody.hasUrl()) {
			this.url = fileAttachmentBody.getUrl();
		}

		if (fileAttachmentBody.hasThumbnailUrl()) {
			this.thumbnailUrl = fileAttachmentBody.getThumbnailUrl();
		}

		if (fileAttachmentBody.hasContentType()) {
			this.contentType = ContentType.fromProto(fileAttachmentBody.getContentType());
		}

		this.fileSize = fileAttachmentBody.getFileSize();
	}

	@Override
	public BaseModel mock() {
		fillDefaults();
		return this;
	}

	@Override
	public UMSJSONObject toJSONObject() {
		UMSJSONObject json = UMSJSONObject.newObject();

		//filename, url(file), contentType和filesize
		json.append("filename", this.filename);

		// filename is appended even when null, but url only when non-blank and thumbnailUrl only
		// when non-null.
		if (AppStringUtils.isNotBlank(this.url)) {
			json.append("url", this.url);
		}

		if (this.thumbnailUrl != null) {
			json.append("thumbnailUrl", this.thumbnailUrl);
		}

		json.append("fileSize", this.fileSize);

		if (this.contentType != null) {
			json.append("contentType", this.contentType.toString());
		}

		return (json);
	}

	@Override
	public GeneratedMessage toProto() {
		UMSCloudProto.UMSProtoFileAttachmentBody.Builder builder = UMSCloudProto.UMSProtoFileAttachmentBody.newBuilder();

		//filename, url, contentType和filesize
		if (AppStringUtils.isNotBlank(this.filename)) {
			builder.setFilename(this.filename);
		}

		// Unlike toJSONObject, this method also skips filename when it is blank; url follows the
		// same non-blank rule in both methods.
		if (AppStringUtils.isNotBlank(this.url)) {
			builder.setUrl(this.url);
		}

		if (this.thumbnailUrl != null) {
			builder.setThumbnailUrl(this.thumbnailUrl);
		}

		if (this.contentType != null) {
			builder.setContentType(this.contentType.toProto());
		}

		// fileSize is always set, including zero or negative values.
		builder.setFileSize(this.fileSize);

		return builder.build();
	}

	@Override
	public boolean valid() {
		// Requires a non-null contentType and url and a size above zero; filename and thumbnail
		// are optional.
		return this.contentType != null && this.url != null && this.fileSize > 0;
	}
}
