/*
 * Abstract base for the payloads carried by sync items, tied to protobuf message type P, exposing
 * id, type, creation and update times and a delete flag; mock() delegates to mockObject.
 */
package app.sync;

import com.bean.core.sync.SyncObjectType;
import com.google.protobuf.GeneratedMessage;

import app.model.BaseModel;

public abstract class SyncObject<P extends GeneratedMessage> extends BaseModel<P> {

	public abstract long getCreateTime();

	public SyncObject getObject() {
		return this;
	}

	public abstract String getObjectID();

	public abstract SyncObjectType getObjectType();

	public abstract long getUpdateTime();

	public abstract boolean isDelete();

	@Override
	public BaseModel mock() {
		return mockObject();
	}

	public abstract SyncObject mockObject();
}
