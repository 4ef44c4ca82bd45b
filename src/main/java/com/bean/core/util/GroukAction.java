package com.bean.core.util;

import com.bean.core.ErrorCode;
import com.bean.core.UMSException;
import com.bean.core.json.UMSJSONObject;

import app.util.AppStringUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public enum GroukAction {
	
	/** 入群审核 */
	GROUP_JOIN_APPROVE,
	
	/** 展示消息 */
	NEW_MESSAGE("conv_id"),
	JUMP_MESSAGE,
	JUMP_DISCUSS("discuss_id","conv_id","|locate_item_id"),
	
	/** 音视频回调 */
	VOICE_CALLBACK("uid");
	
	/**
	 * Keys that combineActionUrl demands, filled only by the constructor from each declared key
	 * without a leading "|".
	 */
	public Set<String> requiredKeys = new HashSet<String>();
	/**
	 * Keys added to the link only when present; they are stored with the "|" removed, so
	 * "|locate_item_id" becomes "locate_item_id".
	 */
	public Set<String> optionalKeys = new HashSet<String>();
	
	private GroukAction(String ... params){
		for(String param: params){
			if(!AppStringUtils.isNotBlank(param)){
				continue;
			}
			// 以"|"开头的为可选参数
			if(param.startsWith("|")){
				optionalKeys.add(param.substring(1));
			} else {
				requiredKeys.add(param);
			}
		}
	}
	
	/**
	 * 根据传入的参数构建Action url。
	 * 传入key不在action关联参数中的则被忽略。
	 * @param params 需要传入的参数
	 * @return 构建的action url
	 */
	public String combineActionUrl(UMSJSONObject params){
		HashMap<String,Object> validParams = params.filter(requiredKeys.toArray(new String[0]));
		// If the filter returns fewer entries than there are required keys, the call fails;
		// JUMP_DISCUSS given only conv_id gives 1 < 2 and throws.
		if(validParams.size()<requiredKeys.size()){
			throw new UMSException(ErrorCode.PARAM_ERROR, "lose requiredParams");
		}
		// Optional keys are merged only after the check, so they can never make up for a missing
		// required key.
		validParams.putAll(params.filter(optionalKeys.toArray(new String[0])));
		String url = "grouk-action://"+name().toLowerCase();
		StringBuffer query = new StringBuffer();
		// Pairs come out in HashMap iteration order, not in declaration order.
		Iterator<Map.Entry<String, Object>> iter = validParams.entrySet().iterator();
		while(iter.hasNext()){
			Map.Entry<String, Object> entry = iter.next();
			if(entry.getValue() instanceof String){
				query.append(entry.getKey()+"="+entry.getValue()+"&");
			} else {
				query.append(entry.getKey()+"="+entry.getValue().toString()+"&");
			}
		}
		AppStringUtils.removeTrailingChar(query, '&');
		String queryString = query.toString();
		if(queryString!=null){
			url = url + "?" + queryString;
		}
		return url;
	}
	
}
