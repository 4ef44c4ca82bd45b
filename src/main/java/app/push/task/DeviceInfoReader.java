/*
 * Returns the region held in the PushPreferences settings for the context given at construction.
 */
package app.push.task;

import android.content.Context;

public class DeviceInfoReader {
    public Context context;

    public DeviceInfoReader(Context context) {
        this.context = context;
    }

    public String getRegion() {
        return PushPreferences.getInstance(this.context).settings.region;
    }
}
