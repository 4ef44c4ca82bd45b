/*
 * Location attachment body with longitude, latitude and an optional address and title. Coordinates
 * start at 181 and 91, just outside the ranges valid() accepts. Both decoders fall back to the
 * same numbers when a coordinate is missing, so a body without real coordinates stays invalid.
 */
package app.attachment;

import com.bean.core.json.UMSJSONObject;
import com.bean.proto.UMSCloudProto;
import com.google.protobuf.GeneratedMessage;

import app.model.BaseModel;

import org.apache.commons.lang.math.NumberUtils;

public class LocationBody extends BodyModel {

	public double longitude = Double.valueOf(181);
	public double latitude = Double.valueOf(91);
	public String address;
	public String title;

	public LocationBody() {
	}

	public LocationBody(double longitude, double latitude, String address, String title) {
		this.longitude = longitude;
		this.latitude = latitude;
		this.address = address;
		this.title = title;
	}

	@Override
	public BodyModel createDefault() {
		// 180 and 90 sit on the inclusive upper bounds, so this sample passes valid().
		this.longitude = 180;
		this.latitude = 90;
		return this;
	}

	@Override
	@SuppressWarnings("SimplifiableIfStatement")
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof LocationBody)) return false;

		LocationBody that = (LocationBody) o;

		// Only the coordinates are compared, using Double.compare, so NaN equals NaN and 0.0
		// differs from -0.0. address and title affect neither equality nor hashCode.
		if (Double.compare(that.longitude, longitude) != 0) return false;
		return Double.compare(that.latitude, latitude) == 0;

	}

	@Override
	public int hashCode() {
		long temp;
		temp = Double.doubleToLongBits(longitude);
		int result = (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(latitude);
		result = 31 * result + (int) (temp ^ (temp >>> 32));
		return result;
	}

	@Override
	public void initWithJSON(UMSJSONObject json) {
		this.longitude = json.getValueAsDouble("longitude", 181);
		this.latitude = json.getValueAsDouble("latitude", 91);
		this.address = json.getValueAsString("address");
		this.title = json.getValueAsString("title");
	}

	@Override
	public void initWithProto(GeneratedMessage protoMessage) {
		UMSCloudProto.UMSProtoLocationAttachmentBody locationAttachmentBody = (UMSCloudProto.UMSProtoLocationAttachmentBody) protoMessage;

		//address和title为可选
		this.longitude = locationAttachmentBody.hasLongitude() ? locationAttachmentBody.getLongitude() : 181;
		this.latitude = locationAttachmentBody.hasLatitude() ? locationAttachmentBody.getLatitude() : 91;
		// address and title become null when the message lacks them, so a reused object does not
		// keep old values.
		this.address = locationAttachmentBody.hasAddress() ? locationAttachmentBody.getAddress() : null;
		this.title = locationAttachmentBody.hasTitle() ? locationAttachmentBody.getTitle() : null;
	}

	@Override
	public BaseModel mock() {
		// Sets the same values as createDefault, directly rather than by calling it.
		this.longitude = 180;
		this.latitude = 90;
		return this;
	}

	@Override
	public UMSJSONObject toJSONObject() {
		UMSJSONObject json = new UMSJSONObject();

		json.append("longitude", this.longitude);
		json.append("latitude", this.latitude);
		json.append("address", this.address);
		json.append("title", this.title);

		return json;
	}

	@Override
	public GeneratedMessage toProto() {
		// Coordinates are always written, even the 181/91 defaults; address and title are written
		// only when non-null.
		UMSCloudProto.UMSProtoLocationAttachmentBody.Builder builder = UMSCloudProto.UMSProtoLocationAttachmentBody.newBuilder()
																													 .setLongitude(this.longitude)
																													 .setLatitude(this.latitude);

		if (this.address != null) {
			builder.setAddress(this.address);
		}

		if (this.title != null) {
			builder.setTitle(this.title);
		}

		return builder.build();
	}

	@Override
	public boolean valid() {
		// Inclusive range checks keep longitude in [-180, 180] and latitude in [-90, 90]. For
		// example, longitude 181 gives compare(180, 181) = -1 and fails.
		return NumberUtils.compare(180, this.longitude) >= 0 &&
					 (NumberUtils.compare(this.longitude, -180) >= 0) &&
					 (NumberUtils.compare(90, this.latitude) >= 0) &&
					 (NumberUtils.compare(this.latitude, -90) >= 0);
	}
}
