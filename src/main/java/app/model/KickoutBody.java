/*
 * Carries a single force flag and converts it between JSON under the key "force", the
 * UMSProtoKickoutBody protobuf message and itself.
 */
package app.model;

import com.bean.core.json.UMSJSONObject;
import com.bean.proto.UMSCloudProto.UMSProtoKickoutBody;
import com.google.protobuf.GeneratedMessage;

public class KickoutBody extends BaseModel{
	public boolean force = false;
	
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof KickoutBody))
			return false;

		KickoutBody that = (KickoutBody) o;

		return force == that.force;
	}

	@Override
	public int hashCode() {
		// Maps true to 1 and false to 0, which is consistent with equals comparing only force.
		return (force ? 1 : 0);
	}

	@Override
	public void initWithJSON(UMSJSONObject jsonObj) {
		force = jsonObj.getValueAsBoolean("force");
	}

	@Override
	public void initWithProto(GeneratedMessage generatedMessage) {
		// Casts and delegates to the typed overload at the end of the class, so both protobuf
		// entry points share one reading rule.
		initWithProto((UMSProtoKickoutBody) generatedMessage);
	}

	@Override
	public BaseModel mock() {
		force = true;
		return this;
	}

	@Override
	public UMSJSONObject toJSONObject() {
		UMSJSONObject jsonObj = new UMSJSONObject();

		jsonObj.append("force", force);
		
		return jsonObj;
	}

	@Override
	public GeneratedMessage toProto() {
		UMSProtoKickoutBody.Builder builder = UMSProtoKickoutBody.newBuilder();
		
		builder.setForce(force);
		
		return builder.build();
	}

	public void initWithProto(UMSProtoKickoutBody body){
		// An unset force field in the message yields false, the same value as the field's initial
		// value.
		force = body.hasForce() && body.getForce();
	}
}
