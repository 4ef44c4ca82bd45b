package app.utils.common.helper;

import com.blankj.utilcode.util.GsonUtils;

public class JsonUtils {

    /** Fields are filled by name from the JSON text. */
    public static <T> T fromJson(String json, Class<T> type) {
        return GsonUtils.fromJson(json, type);
    }
}
