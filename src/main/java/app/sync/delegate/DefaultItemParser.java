/*
 * Decodes sync items from a JSON array or a protobuf list into DelegateSyncItem instances, so each
 * item's payload becomes a DelegateSyncObject rather than a type-specific object.
 */
package app.sync.delegate;

import com.bean.core.json.UMSJSONArray;
import com.bean.proto.UMSCloudProto.UMSProtoSyncItem;

import app.sync.SyncCheckout;
import app.sync.SyncItem;

import java.util.ArrayList;
import java.util.List;

public class DefaultItemParser extends SyncCheckout {

	@Override
	public SyncItem[] decodeItemsJson(UMSJSONArray jsonArray) {
		if (jsonArray == null || jsonArray.isEmpty()) {
			// Null and empty input both give a new zero-length array; otherwise there is one item
			// per element, in input order.
			return new DelegateSyncItem[0];
		} else {
			List<SyncItem> items = new ArrayList<SyncItem>(jsonArray.size());
			for (int i = 0; i < jsonArray.size(); i++) {
				SyncItem item = new DelegateSyncItem();
				item.initWithJSON(jsonArray.getJSONObject(i));
				items.add(item);
			}
			return items.toArray(new SyncItem[items.size()]);
		}
	}

	@Override
	public SyncItem[] decodeItemsProto(List<UMSProtoSyncItem> protoList) {
		if (protoList == null || protoList.isEmpty()) {
			return new DelegateSyncItem[0];
		} else {
			List<SyncItem> items = new ArrayList<SyncItem>(protoList.size());
			for (UMSProtoSyncItem protoItem : protoList) {
				SyncItem item = new DelegateSyncItem();
				item.initWithProto(protoItem);
				items.add(item);
			}
			return items.toArray(new SyncItem[items.size()]);
		}
	}

}
