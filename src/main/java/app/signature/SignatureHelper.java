/*
 * Builds a request Signature for this device from a JSON payload and writes it into HTTP headers.
 * A single shared instance keeps the DeviceInfo, which must be assigned before either method is
 * called, because both read deviceInfo.udid. Callers first call buildSignature, then pass its
 * result to addHeaders.
 */
package app.signature;

import com.bean.core.json.UMSJSONArray;
import com.bean.core.json.UMSJSONObject;
import com.bean.core.packages.DeviceInfo;
import com.bean.core.signature.Signature;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

public class SignatureHelper {
    public DeviceInfo deviceInfo;
    public static SignatureHelper instance = new SignatureHelper();

    public Signature buildSignature(UMSJSONObject json) {
        Signature.SignatureBuilder builder = new Signature.SignatureBuilder(deviceInfo.udid);
        // A null or empty payload yields a signature built from the udid alone, with no extra
        // data.
        if(json == null || json.size() == 0) {
            return builder.build();
        }

        // Sorting the keys fixes the order of the extra data, so equal payloads give the same
        // string whatever their insertion order.
        TreeSet<String> keySet = new TreeSet<>(String::compareTo);
        keySet.addAll(json.keySet());
        UMSJSONArray array = new UMSJSONArray();
        for(String itr : keySet) {
            Object value = json.get(itr);
            boolean isBaseType = value instanceof Integer || value instanceof Long
                    || value instanceof Short || value instanceof Byte
                    || value instanceof String || value instanceof Float
                    || value instanceof Double || value instanceof Boolean
                    || value instanceof Enum;

            // Nested objects, arrays and nulls are skipped, so only top-level scalar and enum
            // values are signed.
            if(!isBaseType) {
                continue;
            }

            UMSJSONObject attachNode = new UMSJSONObject(itr, value);
            array.add(attachNode);
        }

        builder.extra = array.toJSONString();
        return builder.build();
    }

    public Map<String,String> addHeaders(Map<String,String> headers, Signature signature) {
        // A null map is replaced by a new HashMap, and a given map is changed in place and
        // returned.
        headers = headers == null?new HashMap<>():headers;
        headers.put("X-Chat-Signature", signature.toString());
        headers.put("X-CHAT-UDID", deviceInfo.udid);

        return headers;
    }
}
