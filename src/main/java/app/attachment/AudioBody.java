/*
 * Audio attachment body holding a URL, duration, byte size and content type, with JSON and
 * protobuf conversions that mirror each other. In both forms the duration travels under the key
 * and proto field named "during". createDefault and mock fill fixed sample values.
 */
package app.attachment;

import com.bean.core.json.UMSJSONObject;
import com.bean.proto.UMSCloudProto;
import com.google.protobuf.GeneratedMessage;

import app.ContentType;
import app.model.BaseModel;

public class AudioBody extends BodyModel {

	public int         duration;
	public String      url;
	public long        fileSize;
	public ContentType contentType;

	@Override
	public BodyModel createDefault() {
		// Sample values: a relative AMR path, duration 100 and size 1024, which are enough to pass
		// valid().
		this.url = "/f/fid.amr";
		this.duration = 100;
		this.fileSize = 1024;
		this.contentType = ContentType.AUDIO_AMR;
		return this;
	}

	@Override
	@SuppressWarnings("SimplifiableIfStatement")
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof AudioBody)) return false;

		AudioBody audioBody = (AudioBody) o;

		if (duration != audioBody.duration) return false;
		if (fileSize != audioBody.fileSize) return false;
		if (url != null ? !url.equals(audioBody.url) : audioBody.url != null) return false;
		return !(contentType != null ? !contentType.equals(audioBody.contentType) : audioBody.contentType != null);

	}

	@Override
	public int hashCode() {
		int result = url != null ? url.hashCode() : 0;
		result = 31 * result + duration;
		// Folds the 64-bit fileSize into an int by xoring its high and low halves.
		result = 31 * result + (int) (fileSize ^ (fileSize >>> 32));
		result = 31 * result + (contentType != null ? contentType.hashCode() : 0);
		return result;
	}

	@Override
	public void initWithJSON(UMSJSONObject json) {
		url = json.getValueAsString("url");
		// fileSize is read as an int with -1 as its default. A missing "during" key leaves
		// duration at -1, which valid() rejects.
		fileSize = json.getValueAsInt("fileSize", -1);
		contentType = ContentType.fromString(json.getValueAsString("contentType"));
		duration = json.getValueAsInt("during", -1);
	}

	@Override
	public void initWithProto(GeneratedMessage protoMessage) {
		UMSCloudProto.UMSProtoAudioAttachmentBody audioAttachmentBody = (UMSCloudProto.UMSProtoAudioAttachmentBody)protoMessage;

		this.url = audioAttachmentBody.hasUrl() ? audioAttachmentBody.getUrl() : null;
		// fileSize and duration are taken straight from the getters, while url and contentType
		// become null when the message lacks them.
		this.fileSize = audioAttachmentBody.getFileSize();
		this.contentType = audioAttachmentBody.hasContentType() ? ContentType.fromProto(audioAttachmentBody.getContentType()) : null;
		this.duration = audioAttachmentBody.getDuring();
	}

	@Override
	public BaseModel mock() {
		createDefault();
		return this;
	}

	@Override
	public UMSJSONObject toJSONObject() {
		UMSJSONObject json = new UMSJSONObject();

		json.append("url", this.url);
		json.append("fileSize", this.fileSize);

		if (this.contentType != null) {
			json.append("contentType", this.contentType.toString());
		}
		json.append("during", this.duration);

		return json;
	}

	@Override
	public GeneratedMessage toProto() {
		UMSCloudProto.UMSProtoAudioAttachmentBody.Builder builder = UMSCloudProto.UMSProtoAudioAttachmentBody.newBuilder();

		if (this.contentType != null) {
			builder.setContentType(this.contentType.toProto());
		}

		if (this.url != null) {
			builder.setUrl(this.url);
		}

		builder.setDuring(this.duration);
		builder.setFileSize(this.fileSize);
		return builder.build();
	}

	@Override
	public boolean valid() {
		// Only url and a positive duration are required; fileSize and contentType are not checked.
		return this.url != null && this.duration > 0;
	}
}
