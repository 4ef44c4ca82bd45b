package app.api.common;

import com.google.android.gms.common.annotation.KeepForSdk;

/**
 * 选项的基础类.
 */
@KeepForSdk
public class ApiOptionsBase<O extends Api.ApiOptions> {
}
