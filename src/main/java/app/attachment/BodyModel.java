/*
 * Abstract base for attachment bodies; mock() delegates to each subclass's createDefault().
 */
package app.attachment;

import com.google.protobuf.GeneratedMessage;

import app.model.BaseModel;

abstract public class BodyModel<P extends GeneratedMessage> extends BaseModel<P> {

	abstract public BodyModel createDefault();

	@Override
	public BaseModel mock() {
		return createDefault();
	}
}
