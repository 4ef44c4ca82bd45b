/*
 * Decodes change-set objects from JSON or protobuf bytes as DelegateSyncObject instances tagged
 * with the object type of the inherited folderKey, and compares change sets by content.
 */
package app.sync.delegate;

import com.bean.core.json.UMSJSONArray;
import com.bean.core.sync.DelegateSyncObject;
import com.google.protobuf.ByteString;

import app.sync.SyncChangeSet;
import app.sync.SyncObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DelegateObjectParser extends SyncChangeSet {

	/**
	 * folderKey must be set before decoding; null or empty input yields the immutable
	 * Collections.emptyList().
	 */
	@Override
	public List<SyncObject> decodeObjectsJson(UMSJSONArray jsonArray) {
		if (jsonArray == null || jsonArray.isEmpty()) {
			return Collections.emptyList();
		} else {
			List<SyncObject> objects = new ArrayList<SyncObject>(jsonArray.size());
			for (int i = 0; i < jsonArray.size(); i++) {
				objects.add(new DelegateSyncObject(folderKey.objectType, jsonArray.getJSONObject(i)));
			}
			return objects;
		}
	}

	@Override
	public List<SyncObject> decodeObjectsProto(List<ByteString> protoList) {
		if (protoList == null || protoList.isEmpty()) {
			return Collections.emptyList();
		} else {
			List<SyncObject> objects = new ArrayList<SyncObject>(protoList.size());
			for (ByteString protoItem : protoList) {
				objects.add(new DelegateSyncObject(folderKey.objectType, protoItem));
			}
			return objects;
		}
	}

	@Override
	public boolean equals(Object other) {
		if (other == this) {
			return true;
		}

		// Accepts any SyncChangeSet, not only this subclass, and compares changes, then folderKey,
		// then the object maps.
		if (!(other instanceof SyncChangeSet)) {
			return false;
		}

		SyncChangeSet changeSet = (SyncChangeSet) other;
		if (!changes.equals(changeSet.changes)) {
			return false;
		}
		if (!folderKey.equals(changeSet.folderKey)) {
			return false;
		}

		Map<String, SyncObject> objectMapA = getObjects();

		Map<String, SyncObject> objectMapB = changeSet.getObjects();

		// Key sets must match first, which also gives both arrays below the same length for the
		// loop.
		if (!objectMapA.keySet().equals(objectMapB.keySet())) {
			return false;
		}

		// Values are paired by position in each map's iteration order and compared through
		// getObject(), which base SyncObject returns as itself.
		SyncObject[] listA = objectMapA.values().toArray(new SyncObject[0]);
		SyncObject[] listB = objectMapB.values().toArray(new SyncObject[0]);

		for (int i = 0; i < listA.length; i++) {
			if (!listA[i].getObject().equals(listB[i].getObject())) {
				return false;
			}
		}

		return true;
	}

}
