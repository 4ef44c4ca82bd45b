package com.bean.pagasus.core;

 /**
  * 是否可见：1指定成员，2全部可见
 */
public enum MomentViewTypeEnums {

	PERSONAL(1),//个人
	ALL(2); //全部可见

	public int type;

	private MomentViewTypeEnums(int type) {
		this.type = type;
	}
	/**
	 * 
	 * @return 可见范围的类型
	 */
	public int getType() {
		return type;
	}

	/**
	 * 
	 * @param type 可见范围的类型
	 * @return 对应的枚举，未匹配时为 ALL
	 */
	public static MomentViewTypeEnums valueOf(int type) {
		for (MomentViewTypeEnums at : MomentViewTypeEnums.values()) {
			if (type == at.getType()) {
				return at;
			}
		}
		// Unmatched numbers become ALL, so unknown input widens visibility.
		return ALL;
	}
}
