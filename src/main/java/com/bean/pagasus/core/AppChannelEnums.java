/*
 * Maps user source channels to the codes 1 and 2, which getNumber returns for ProtoEnumSupport.
 */
package com.bean.pagasus.core;

import com.google.protobuf.ProtocolMessageEnum;

import app.proto.ProtoEnumSupport;

/** @message 用户来源*/
public enum AppChannelEnums implements ProtoEnumSupport{
	
	I_TALK(1), 
	WA_HOO(2);

	public int channel;
	private AppChannelEnums(int channel) {
		this.channel = channel;
	}
	public int getNumber() {
		return this.channel;
	}
	
	/**
	 * Compares the field directly and returns null when no channel matches, for example for 0.
	 */
	public static AppChannelEnums valueOf(int channel){
		for(AppChannelEnums at : AppChannelEnums.values()){
			if(at.channel==channel) {
				return at;
			}
		}
		return null;
	}
	@Override
	public ProtocolMessageEnum toProto() {
		return null;
	}
}
