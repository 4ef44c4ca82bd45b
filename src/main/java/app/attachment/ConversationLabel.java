/*
 * Holds a conversation type with two display names and picks one for a given sender. Equality
 * compares the concatenated toString form.
 */
package app.attachment;

import com.bean.core.message.UMSConvType;

import app.common.CommonUtils;

public class ConversationLabel {

	public ConversationLabel(UMSConvType convType, String directName, String fallbackName) {
		this.conversationType = convType;
		this.directName = directName;
		this.fallbackName = fallbackName;
	}

	public UMSConvType conversationType;
	public String directName;
	public String fallbackName;

	/**
	 * directName is returned only in a DIRECT conversation whose sender equals fallbackName. For
	 * example, with DIRECT, directName "x" and fallbackName "y", sender "y" gives "x" and sender
	 * "z" gives "y"; other types always give "y".
	 */
	public String resolve(String sender) {
		if (conversationType == UMSConvType.DIRECT && fallbackName.equals(sender)) {
			return directName;
		}
		else {
			return fallbackName;
		}
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof ConversationLabel)) return false;
		ConversationLabel that = (ConversationLabel) o;
		return toString().equals(that.toString());
	}

	@Override
	public int hashCode() {
		int result = conversationType != null ? conversationType.hashCode() : 0;
		result = 31 * result + (directName != null ? directName.hashCode() : 0);
		result = 31 * result + (fallbackName != null ? fallbackName.hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		return CommonUtils.concat(conversationType, directName, fallbackName);
	}
}
