/*
 * Models one sync entry: an item id, the id of the object it refers to, JSON attributes and an
 * optional decoded payload, convertible to and from protobuf and JSON. Both init paths resolve the
 * payload's SyncObjectType from objectId and decode it through the two decode hooks, which
 * subclasses can override. Identity is objectId plus itemId, and the deleted flag lives in the
 * attributes.
 */
package app.sync;

import com.bean.core.json.UMSJSONObject;
import com.bean.core.message.UMSMessage;
import com.bean.core.sync.SyncObjectType;
import com.bean.proto.UMSCloudProto.UMSProtoSyncItem;
import com.google.protobuf.ByteString;

import app.model.BaseModel;

public class SyncItem extends BaseModel<UMSProtoSyncItem> {

	public static SyncItem[] EMPTY_ARRAY = new SyncItem[0];

	public String objectId;

	public int itemId;

	public UMSJSONObject attributes;

	public SyncObject object;

	public SyncItem() {

	}

	public SyncObject decodeObjectFromJSON(SyncObjectType type, UMSJSONObject jsonObject) {
		return type.decodeFromJSON(jsonObject);
	}

	public SyncObject decodeObjectFromProto(SyncObjectType type, ByteString data) {
		return type.decodeFromProto(data);
	}

	@Override
	public void initWithProto(UMSProtoSyncItem info) {
		itemId = info.getItemID();
		objectId = info.getObjectID();
		// Absent proto fields leave attributes and object as they were, null on a fresh
		// instance.
		if (info.hasAttributes()) {
			this.attributes = new UMSJSONObject(info.getAttributes());
		}
		if (info.hasObject()) {
			// The payload type is looked up from objectId, so objectId must be assigned first, as
			// it is above.
			this.object = decodeObjectFromProto(
					SyncObjectType.getObjectTypeByID(objectId), info.getObject());
		}
	}

	public SyncItem fillMockData() {
		this.attributes = UMSJSONObject.mock();
		this.itemId = 1;
		this.object = new UMSMessage().mock();
		// objectId is copied from the mock payload so the item and payload ids agree.
		this.objectId = object.getObjectID();
		return this;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof SyncItem))
			return false;
		SyncItem item = (SyncItem) obj;
		// objectId must be non-null here; hashCode hashes it alone, which stays consistent with
		// equals because equal items share objectId.
		if (!objectId.equals(item.objectId)) {
			return false;
		}
		return itemId == item.itemId;
	}

	@Override
	public UMSProtoSyncItem toProto() {
		UMSProtoSyncItem.Builder builder = UMSProtoSyncItem.newBuilder();
		builder.setItemID(itemId);
		// Protobuf builder setters reject null, so objectId must be set before converting.
		builder.setObjectID(objectId);

		if (attributes != null) {
			builder.setAttributes(attributes.toJSONString());
		}
		if (object != null) {
			builder.setObject(object.toProto().toByteString());
		}

		return builder.build();
	}

	@Override
	public int hashCode() {
		return objectId.hashCode();
	}

	@Override
	public void initWithJSON(UMSJSONObject obj) {
		// A missing itemID becomes 0.
		this.itemId = obj.getValueAsInt("itemID", 0);
		this.objectId = obj.getString("objectID");
		this.attributes = obj.getJSONObject("attributes");
		UMSJSONObject objValue = obj.getJSONObject("object");

		SyncObjectType objectType = SyncObjectType.getObjectTypeByID(objectId);

		if (objValue != null) {
			object = decodeObjectFromJSON(objectType, objValue);
		}
	}

	public boolean isDelete() {
		// True only when attributes exist and their "deleted" value reads as true.
		return attributes != null && attributes.getValueAsBoolean("deleted");
	}

	@Override
	public BaseModel mock() {
		return fillMockData();
	}

	/**
	 * Creates the attributes object on first use; both setters synchronize on this item so
	 * creation and writes do not interleave.
	 */
	public synchronized void setAttribute(String name, Object value) {
		if (attributes == null) {
			attributes = new UMSJSONObject();
		}
		attributes.put(name, value);
	}

	public synchronized void setAttributes(UMSJSONObject data) {
		if (attributes == null) {
			attributes = new UMSJSONObject();
		}
		// Null data still leaves attributes non-null, since the empty object is created first.
		if (data == null)
			return;
		attributes.putAll(data);
	}

	@Override
	public UMSJSONObject toJSONObject() {
		UMSJSONObject result = new UMSJSONObject();
		result.append("itemID", itemId);
		result.append("objectID", objectId);
		result.append("attributes", attributes);

		if (object != null) {
			result.append("object", object.toJSONObject());
		}
		return result;
	}

	public SyncItem(UMSProtoSyncItem info) {
		// initWithProto runs inside the constructor, so an overriding decode hook runs before
		// subclass field initializers.
		initWithProto(info);
	}

	public SyncItem(int itemId, String objectId) {
		this.itemId = itemId;
		this.objectId = objectId;
	}

	public SyncItem(String objectId, UMSJSONObject attributes) {
		this.objectId = objectId;
		this.attributes = attributes;
	}
}
