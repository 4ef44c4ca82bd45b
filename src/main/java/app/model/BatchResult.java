/*
 * Holds the outcome of a batch request as two id lists, one for successes and one for failures,
 * plus an optional JSON extra. It converts between JSON, the UMSBatchRequestResult protobuf
 * message and itself, using the JSON keys "success", "fail" and "extra". In the protobuf form the
 * extra object travels as a JSON string and is parsed back with UMSJSONObject.fromObject. Null
 * fields are left out of both outputs, and mock fills every field with random data.
 */
package app.model;

import com.bean.core.json.UMSJSONObject;
import com.bean.proto.UMSCloudProto.UMSBatchRequestResult;
import com.google.protobuf.GeneratedMessage;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.RandomStringUtils;

public class BatchResult extends BaseModel {

	public List<String> successIds;//记录成功的Id列表
	public List<String> failIds;//记录失败的Id列表
	public UMSJSONObject extra;//扩展JSON数据
	
	/**
	 * Compares extra, then failIds, then successIds, treating two nulls as equal; hashCode uses
	 * the same three fields, so the two stay consistent.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)	return true;
		if (!(o instanceof BatchResult))	return false;
		
		BatchResult that = (BatchResult) o;
		
		if (extra != null ? !extra.equals(that.extra) : that.extra != null)
			return false;
		if (failIds != null ? !failIds.equals(that.failIds) : that.failIds != null)
			return false;
		
		return successIds != null ? successIds.equals(that.successIds) : that.successIds == null;
	}

	@Override
	public int hashCode() {
		// A null field counts as 0; with only successIds set the result is successIds.hashCode()
		// times 961 (31 squared), since each later step multiplies by 31 and adds 0.
		int result = successIds != null ? successIds.hashCode() : 0;
		result = 31 * result + (failIds != null ? failIds.hashCode() : 0);
		result = 31 * result + (extra != null ? extra.hashCode() : 0);
		return result;
	}

	@Override
	public void initWithJSON(UMSJSONObject jsonObj) {
		// The raw List cast makes no copy, so the fields refer to the array objects that
		// getJSONArray returned.
		successIds = (List) jsonObj.getJSONArray("success");
		failIds = (List) jsonObj.getJSONArray("fail");
		extra = jsonObj.getJSONObject("extra");
	}

	@Override
	public void initWithProto(GeneratedMessage generatedMessage) {
		UMSBatchRequestResult result = (UMSBatchRequestResult) generatedMessage;
		successIds = result.getSuccessList();
		failIds = result.getFailList();
		
		// extra is only replaced when the message carries it; otherwise any earlier value on this
		// instance stays.
		if(result.hasExtra()){
			extra = UMSJSONObject.fromObject(result.getExtra());
		}
	}

	@Override
	public BaseModel mock() {
		extra = UMSJSONObject.mock();
		failIds = new ArrayList<String>();
		failIds.add(RandomStringUtils.randomAlphabetic(5));
		
		successIds = new ArrayList<String>();
		successIds.add(RandomStringUtils.randomAlphabetic(5));
		return this;
	}

	@Override
	public UMSJSONObject toJSONObject() {
		UMSJSONObject jsonObj = UMSJSONObject.newObject();

		if(successIds != null)
		jsonObj.append("success", successIds);
		if(failIds != null)
		jsonObj.append("fail", failIds);
		if(extra != null)
		jsonObj.append("extra", extra);
		
		return jsonObj;
	}

	@Override
	public GeneratedMessage toProto() {
		UMSBatchRequestResult.Builder builder = UMSBatchRequestResult.newBuilder();
		
		if(successIds != null )
		builder.addAllSuccess(successIds);
		if(failIds != null )
		builder.addAllFail(failIds);
		// extra is flattened to its JSON string, the form initWithProto parses back.
		if(extra != null)
		builder.setExtra(extra.toJSONString());
		return builder.build();
	}

}
