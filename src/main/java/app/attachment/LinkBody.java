/*
 * Link preview attachment body: author name, link and icon, a title with its link, and an image
 * URL. The JSON and protobuf conversions treat every field as optional. valid() requires only the
 * title and its link, so author and image data may be absent.
 */
package app.attachment;

import com.bean.core.json.UMSJSONObject;
import com.bean.proto.UMSCloudProto;
import com.google.protobuf.GeneratedMessage;

import app.model.BaseModel;

import org.apache.commons.lang.RandomStringUtils;

public class LinkBody extends BodyModel {

	public String authorName;
	public String authorLink;
	public String authorIcon;
	public String title;
	public String titleLink;
	public String imageUrl;

	public LinkBody() {
	}

	/**
	 * createDefault and mock both route to fillDefaults, so the two give the same sample values.
	 */
	@Override
	public BodyModel createDefault() {
		return fillDefaults();
	}

	/**
	 * Sample data: fixed placeholder URLs plus a random five-letter author name and title, which
	 * together satisfy valid().
	 */
	public LinkBody fillDefaults() {
		this.authorIcon = "http://icon";
		this.authorLink = "http://link";
		this.authorName = RandomStringUtils.randomAlphabetic(5);
		this.imageUrl = "http://img";
		this.title = RandomStringUtils.randomAlphabetic(5);
		this.titleLink = "http://title";
		return this;
	}

	@Override
	@SuppressWarnings("SimplifiableIfStatement")
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof LinkBody)) return false;
		LinkBody linkBody = (LinkBody) o;

		// All six fields take part in equality, matching the six combined in hashCode.
		if (authorIcon != null ? !authorIcon.equals(linkBody.authorIcon) : linkBody.authorIcon != null) return false;
		if (authorLink != null ? !authorLink.equals(linkBody.authorLink) : linkBody.authorLink != null) return false;
		if (authorName != null ? !authorName.equals(linkBody.authorName) : linkBody.authorName != null) return false;
		if (imageUrl != null ? !imageUrl.equals(linkBody.imageUrl) : linkBody.imageUrl != null) return false;
		if (title != null ? !title.equals(linkBody.title) : linkBody.title != null) return false;
		return !(titleLink != null ? !titleLink.equals(linkBody.titleLink) : linkBody.titleLink != null);
	}

	@Override
	public int hashCode() {
		int result = authorName != null ? authorName.hashCode() : 0;
		result = 31 * result + (authorLink != null ? authorLink.hashCode() : 0);
		result = 31 * result + (authorIcon != null ? authorIcon.hashCode() : 0);
		result = 31 * result + (title != null ? title.hashCode() : 0);
		result = 31 * result + (titleLink != null ? titleLink.hashCode() : 0);
		result = 31 * result + (imageUrl != null ? imageUrl.hashCode() : 0);
		return result;
	}

	@Override
	public void initWithJSON(UMSJSONObject json) {
		// Every field is assigned on each call, unlike initWithProto, which skips fields the
		// message lacks.
		this.authorName = json.getString("authorName");
		this.authorIcon = json.getString("authorIcon");
		this.authorLink = json.getString("authorLink");
		this.title = json.getString("title");
		this.titleLink = json.getString("titleLink");
		this.imageUrl = json.getString("imageUrl");
	}

	@Override
	public void initWithProto(GeneratedMessage protoMessage) {
		UMSCloudProto.UMSProtoLinkAttachmentBody linkAttachmentBody = (UMSCloudProto.UMSProtoLinkAttachmentBody) protoMessage;

		// A field is set only when the message has it, so absent fields keep their prior values;
		// on a fresh LinkBody they stay null.
		if (linkAttachmentBody.hasAuthorName()) {
			this.authorName = linkAttachmentBody.getAuthorName();
		}
		if (linkAttachmentBody.hasAuthorIcon()) {
			this.authorIcon = linkAttachmentBody.getAuthorIcon();
		}
		if (linkAttachmentBody.hasAuthorLink()) {
			this.authorLink = linkAttachmentBody.getAuthorLink();
		}

		if (linkAttachmentBody.hasTitle()) {
			this.title = linkAttachmentBody.getTitle();
		}

		if (linkAttachmentBody.hasTitleLink()) {
			this.titleLink = linkAttachmentBody.getTitleLink();
		}

		if (linkAttachmentBody.hasImageUrl()) {
			this.imageUrl = linkAttachmentBody.getImageUrl();
		}
	}

	@Override
	public BaseModel mock() {
		fillDefaults();
		return this;
	}

	@Override
	public UMSJSONObject toJSONObject() {
		UMSJSONObject json = UMSJSONObject.newObject();

		// The five author and title keys are written only when non-null.
		if (this.authorName != null) {
			json.append("authorName", this.authorName);
		}

		if (this.authorIcon != null) {
			json.append("authorIcon", this.authorIcon);
		}

		if (this.authorLink != null) {
			json.append("authorLink", this.authorLink);
		}

		if (this.title != null) {
			json.append("title", this.title);
		}

		if (this.titleLink != null) {
			json.append("titleLink", this.titleLink);
		}

		// imageUrl is appended unconditionally, even when null, unlike the keys above.
		json.append("imageUrl", this.imageUrl);

		return json;
	}

	@Override
	public GeneratedMessage toProto() {
		UMSCloudProto.UMSProtoLinkAttachmentBody.Builder builder = UMSCloudProto.UMSProtoLinkAttachmentBody.newBuilder();

		// Protobuf builder setters reject null, so each field, imageUrl included, is set only when
		// non-null and absent ones remain unset.
		if (this.authorName != null) {
			builder.setAuthorName(this.authorName);
		}

		if (this.authorIcon != null) {
			builder.setAuthorIcon(this.authorIcon);
		}

		if (this.authorLink != null) {
			builder.setAuthorLink(this.authorLink);
		}

		if (this.title != null) {
			builder.setTitle(this.title);
		}

		if (this.titleLink != null) {
			builder.setTitleLink(this.titleLink);
		}
		if (this.imageUrl != null) {
			builder.setImageUrl(this.imageUrl);
		}

		return builder.build();
	}

	@Override
	public boolean valid() {
		// title and titleLink must be non-null; empty strings still count as present.
		return this.titleLink != null && this.title != null;
	}
}
