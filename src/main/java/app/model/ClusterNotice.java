/*
 * Pairs a Notice with the set of device ids it is addressed to, and converts the pair between
 * JSON, the UMSProtoClusterNotice protobuf message and itself. The notice part is delegated to
 * Notice's own initWithJSON, initWithProto, toJSONObject and toProto. The ids are held in a Set,
 * so duplicate ids in the input collapse into one. The JSON key for the ids is "deviceIDs", and
 * null fields are skipped on output.
 */
package app.model;

import com.bean.core.json.UMSJSONArray;
import com.bean.core.json.UMSJSONObject;
import com.bean.proto.UMSCloudProto.UMSProtoClusterNotice;
import com.google.protobuf.GeneratedMessage;

import app.lib.core.common.collect.util.sets.CollectionUtils;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.RandomStringUtils;

public class ClusterNotice extends BaseModel {
	
	public Notice notice;//通知
	public Set<String>deviceIds;//设备ID列表
	
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof ClusterNotice))
			return false;

		ClusterNotice that = (ClusterNotice) o;

		if (notice != null ? !notice.equals(that.notice) : that.notice != null)
			return false;
		return deviceIds != null ? deviceIds.equals(that.deviceIds) : that.deviceIds == null;
	}

	@Override
	public int hashCode() {
		int result = notice != null ? notice.hashCode() : 0;
		result = 31 * result + (deviceIds != null ? deviceIds.hashCode() : 0);
		return result;
	}

	@Override
	public void initWithJSON(UMSJSONObject jsonObj) {
		// Unlike initWithProto, a Notice is created and assigned here whether or not the "notice"
		// key is present.
		UMSJSONObject noticeJson = jsonObj.getJSONObject("notice");
		Notice n = new Notice();
		n.initWithJSON(noticeJson);
		notice = n;
		
		UMSJSONArray list = jsonObj.getJSONArray("deviceIDs");
		// Without a "deviceIDs" array, deviceIds keeps its previous value, which is null on a
		// fresh instance.
		if(list != null) {
			deviceIds = CollectionUtils.newHashSet((List) list);
		}
		
	}

	@Override
	public void initWithProto(GeneratedMessage generatedMessage) {
		UMSProtoClusterNotice clusterNotice = (UMSProtoClusterNotice) generatedMessage;
		if(clusterNotice.hasNotice()){
			Notice n = new Notice();
			n.initWithProto(clusterNotice.getNotice());
			notice = n;
		}
		
		// An empty repeated field is treated like an absent one, so deviceIds is left unchanged
		// rather than set to an empty set.
		if(clusterNotice.getDeviceIDsCount() > 0){
			deviceIds = CollectionUtils.newHashSet(clusterNotice.getDeviceIDsList());
		}
		
	}

	@Override
	public BaseModel mock() {
		Notice n = new Notice();
		// The notice is filled by Notice.mockSyncChange, and deviceIds gets a single random
		// five-letter id.
		n.mockSyncChange();
		notice = n;
		
		String[] array = {RandomStringUtils.randomAlphabetic(5)};
		deviceIds = CollectionUtils.newHashSetWithSize(1);
		Collections.addAll(deviceIds, array);
		return this;
	}

	@Override
	public UMSJSONObject toJSONObject() {
		UMSJSONObject jsonObj = UMSJSONObject.newObject();

		if(notice != null)
		jsonObj.append("notice", notice.toJSONObject());
		if(deviceIds != null)
		jsonObj.append("deviceIDs", deviceIds);
		
		return jsonObj;
	}

	@Override
	public GeneratedMessage toProto() {
		UMSProtoClusterNotice.Builder builder = UMSProtoClusterNotice.newBuilder();
		
		if(notice != null)builder.setNotice(notice.toProto());
		if(deviceIds != null)builder.addAllDeviceIDs(deviceIds);
		
		return builder.build();
	}
	
}
