/*
 * SyncItem whose decode hooks wrap every payload in a DelegateSyncObject carrying the type
 * resolved from the object id, in place of the type's own decoding; DefaultItemParser creates
 * these.
 */
package app.sync.delegate;

import com.bean.core.json.UMSJSONObject;
import com.bean.core.sync.DelegateSyncObject;
import com.bean.core.sync.SyncObjectType;
import com.google.protobuf.ByteString;

import app.sync.SyncItem;
import app.sync.SyncObject;

public class DelegateSyncItem extends SyncItem {

	@Override
	public SyncObject decodeObjectFromJSON(SyncObjectType type, UMSJSONObject jsonObject) {
		return new DelegateSyncObject(type, jsonObject);
	}

	@Override
	public SyncObject decodeObjectFromProto(SyncObjectType type, ByteString data) {
		return new DelegateSyncObject(type, data);
	}

}
