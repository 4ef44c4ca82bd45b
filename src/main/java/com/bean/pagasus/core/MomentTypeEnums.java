package com.bean.pagasus.core;

 /**
  * @message 0 文字 1 图片 2 视频 
 */
public enum MomentTypeEnums {

	TEXT(0),
	IMG(1),
	VIDEO(2);

	public int type;

	private MomentTypeEnums(int type) {
		this.type = type;
	}
	/**
	 * 
	 * @return 朋友圈内容的类型
	 */
	public int getType() {
		return type;
	}

	/**
	 * 
	 * @param type 朋友圈内容的类型
	 * @return 对应的枚举，未匹配时为 TEXT
	 */
	public static MomentTypeEnums valueOf(int type) {
		for (MomentTypeEnums at : MomentTypeEnums.values()) {
			if (type == at.getType()) {
				return at;
			}
		}
		// Unmatched numbers become TEXT.
		return TEXT;
	}
}
