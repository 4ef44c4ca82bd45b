/*
 * Combines the JSON conversion interfaces with a method that fills an object from parsed JSON.
 */
package app.model;

import com.bean.core.json.UMSJSONObject;

import app.json.JsonObjectConvertible;
import app.json.JsonSerializable;

public interface JsonMessage extends JsonObjectConvertible,JsonSerializable {

	void initWithJSON(UMSJSONObject jsonObject);
}
