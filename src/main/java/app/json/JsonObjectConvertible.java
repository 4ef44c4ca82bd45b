/*
 * Declares types that can render themselves as a UMSJSONObject.
 */
package app.json;

import com.bean.core.json.UMSJSONObject;

public interface JsonObjectConvertible {
  UMSJSONObject toJSONObject();

}
