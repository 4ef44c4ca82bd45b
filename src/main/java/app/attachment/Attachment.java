/*
 * Models one message attachment: a type, optional text, fallback and color strings, a free-form
 * JSON attribute map, and a typed body. It converts to and from both JSON and protobuf. In both
 * directions the body's concrete class is resolved through the AttachmentType, so the type must be
 * known before a body is decoded. Image dimensions live in the attribute map under a "dimensions"
 * object that setDimensions writes and getWidth/getHeight read. valid() requires the body's class
 * to be exactly the class the type names.
 */
package app.attachment;

import com.bean.core.json.UMSJSONObject;
import com.bean.core.message.AttachmentType;
import com.bean.proto.UMSCloudProto;

import app.model.BaseModel;
import app.util.AppStringUtils;
import app.util.ClassUtils;

import org.apache.commons.lang.RandomStringUtils;

/**
 * 消息附件
 * field1 附件类型 AttachmentType
 */
public class Attachment extends BaseModel<UMSCloudProto.UMSProtoAttachment> {

	public AttachmentType                type;
	public String                        text;
	public UMSJSONObject                 attributes;
	public String                        fallback;
	public BodyModel                     body;
	public String                        color;

	public Attachment() {
	}

	public Attachment(AttachmentType type) {
		this.type = type;
	}

	public Attachment(AttachmentType type, String text) {
		this.type = type;
		this.text = text;
	}

	public Attachment(UMSJSONObject json) {
		initWithJSON(json);
	}

	/**
	 * Copies the scalar fields, and builds attributes as a new UMSJSONObject from the source's
	 * map. body is the same object reference, so changes to the body show in both attachments.
	 */
	public Attachment(Attachment attachment) {
		this.type = attachment.type;
		this.text = attachment.text;
		this.attributes = attachment.attributes == null ? null : new UMSJSONObject(attachment.attributes);
		this.fallback = attachment.fallback;
		this.body = attachment.body;
		this.color = attachment.color;
	}

	public BodyModel getBody() {
		return body;
	}

	public int getHeight() {
		// Returns -1 when there are no attributes, no "dimensions" object or no "height" key;
		// after setDimensions(640, 480) it returns 480.
		UMSJSONObject dimension = attributes == null ? null : attributes.getJSONObject("dimensions");
		return dimension == null ? -1 : dimension.getValueAsInt("height", -1);
	}

	public int getWidth() {
		UMSJSONObject dimension = attributes == null ? null : attributes.getJSONObject("dimensions");
		return dimension == null ? -1 : dimension.getValueAsInt("width", -1);
	}

	public Attachment(UMSCloudProto.UMSProtoAttachment attachment) {
		initWithProto(attachment);
	}

	@Override
	@SuppressWarnings("SimplifiableIfStatement")
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof Attachment)) return false;

		Attachment that = (Attachment) o;

		if (type != that.type) return false;
		if (text != null ? !text.equals(that.text) : that.text != null) return false;
		if (attributes != null ? !attributes.equals(that.attributes) : that.attributes != null) return false;
		if (fallback != null ? !fallback.equals(that.fallback) : that.fallback != null) return false;
		if (body != null ? !body.equals(that.body) : that.body != null) return false;
		return color != null ? color.equals(that.color) : that.color == null;

	}

	/**
	 * Fills every field with test data. The body is created reflectively from the type's class and
	 * then given its createDefault values, and color is "#" plus six random digits, such as
	 * "#123456".
	 */
	public Attachment fillMock(AttachmentType type) {
		this.attributes = UMSJSONObject.mock();
		this.body = ((BodyModel) ClassUtils.newInstanceOf(type.getTypeClass())).createDefault();
		this.color = new StringBuilder("#")
							.append(RandomStringUtils.randomNumeric(6))
							.toString();
		this.fallback = "fallback";
		this.text = RandomStringUtils.randomAlphabetic(10);
		this.type = type;
		return this;
	}

	public void setBody(BodyModel body) {
		// Rejects a body whose class is not exactly the type's class, so a subclass also fails.
		// While type is still null any body is accepted, so set type first if the check matters.
		if (type != null && !type.getTypeClass().equals(body.getClass())) {
			throw new IllegalArgumentException(
					new StringBuilder("attachment body:")
							.append(body.getClass().getName())
							.append(" and type:").append(type.name()).append(" miss match.").toString());
		}

		this.body = body;
	}

	/**
	 * Replaces any earlier "dimensions" entry and creates the attribute map when it is null,
	 * leaving other attributes intact.
	 */
	public void setDimensions(int width, int height) {
		UMSJSONObject dime = UMSJSONObject.newObject()
											.append("height", height)
											.append("width", width);

		if (this.attributes == null) {
			this.attributes = UMSJSONObject.newObject();
		}

		this.attributes.put("dimensions", dime);
	}

	@Override
	public int hashCode() {
		int result = type != null ? type.hashCode() : 0;
		result = 31 * result + (text != null ? text.hashCode() : 0);
		result = 31 * result + (attributes != null ? attributes.hashCode() : 0);
		result = 31 * result + (fallback != null ? fallback.hashCode() : 0);
		result = 31 * result + (body != null ? body.hashCode() : 0);
		result = 31 * result + (color != null ? color.hashCode() : 0);
		return result;
	}

	@Override
	public UMSCloudProto.UMSProtoAttachment toProto() {
		UMSCloudProto.UMSProtoAttachment.Builder builder = UMSCloudProto.UMSProtoAttachment.newBuilder();

		// type is written unconditionally; the optional fields below are set only when non-null,
		// so absent fields stay unset in the message.
		builder.setType(this.type.toProto());

		if (this.text != null) {
			builder.setText(this.text);
		}

		if (this.fallback != null) {
			builder.setFallback(this.fallback);
		}

		if (this.attributes != null) {
			builder.setAttributes(this.attributes.toJSONString());
		}

		if (this.body != null) {
			// The body is nested as its own serialized proto bytes, which initWithProto turns back
			// into a body through type.decodeFromProto.
			builder.setBody(((BaseModel)this.body).toProto().toByteString());
		}

		if (this.color != null) {
			builder.setColor(this.color);
		}

		return builder.build();
	}

	@Override
	public void initWithJSON(UMSJSONObject json) {
		// A missing "type" key falls back to 0. type is assigned before the body because
		// decodeFromJSON is called on it below.
		this.type = AttachmentType.valueOf(json.getValueAsInt("type", 0));
		this.text = json.getString("text");
		this.fallback = json.getString("fallback");
		this.attributes = json.getJSONObject("attributes");
		this.color = json.getValueAsString("color");

		UMSJSONObject bodyJSON = json.getJSONObject("body");

		if (bodyJSON != null) {
			this.body = type.decodeFromJSON(bodyJSON);
		}
	}

	@Override
	public BaseModel mock() {
		fillMock(AttachmentType.FILE);
		return this;
	}

	@Override
	public UMSJSONObject toJSONObject() {
		UMSJSONObject json = UMSJSONObject.newObject();

		json.append("type", type.getNumber());

		// Blank text and fallback are left out of the JSON, whereas attributes and color are
		// appended as they are.
		if (AppStringUtils.isNotBlank(this.text)) {
			json.append("text", this.text);
		}

		if (AppStringUtils.isNotBlank(this.fallback)) {
			json.append("fallback", this.fallback);
		}

		json.append("attributes", this.attributes);
		json.append("color", this.color);

		if (this.body != null) {
			json.append("body", this.body);
		}

		return json;
	}

	@Override
	public void initWithProto(UMSCloudProto.UMSProtoAttachment protoAttachment) {
		// type is set first because body decoding below goes through it. Fields whose has-check
		// fails are not touched and keep whatever value this object already held.
		this.type = AttachmentType.valueOf(protoAttachment.getType());

		if (protoAttachment.hasText()) {
			this.text = protoAttachment.getText();
		}

		if (protoAttachment.hasFallback()) {
			this.fallback = protoAttachment.getFallback();
		}

		if (protoAttachment.hasAttributes()) {
			this.attributes = UMSJSONObject.fromString(protoAttachment.getAttributes());
		}

		if (protoAttachment.hasBody()) {
			this.body = type.decodeFromProto(protoAttachment.getBody());
		}

		if (protoAttachment.hasColor()) {
			this.color = protoAttachment.getColor();
		}
	}

	@Override
	public boolean valid() {
		// Needs both type and body, an exact class match between them, and the body's own valid()
		// rules.
		return type != null && body != null && type.getTypeClass().equals(body.getClass()) && body.valid();
	}
}
