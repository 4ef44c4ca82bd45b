/*
 * Maps group search settings to the codes 1 to 3; valueOf turns an unknown code into ALL instead
 * of null.
 */
package com.bean.group.model;

public enum GroupFindTypeEnums {
	ALL(1),
	BY_NAME(2),
	NONE(3);
	public int type;

	private GroupFindTypeEnums(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public static GroupFindTypeEnums valueOf(int type) {
		for (GroupFindTypeEnums at : GroupFindTypeEnums.values()) {
			if (type == at.getType()) {
				return at;
			}
		}
		return ALL;
	}
}
