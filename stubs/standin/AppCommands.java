/* Part of the server stand-in (a replacement for the real server, which is not part of this project): the app
 * version table (empty at start, so no version is newer than the app) and pegasus_app.version, which answers the
 * newest published version above the client's build. */
package standin;

import com.bean.pagasus.core.AppTypeEnums;

import java.util.ArrayList;
import java.util.List;

import app.model2.AppVersion;

public class AppCommands {
    private final List<AppVersion> versions = new ArrayList<>();

    public void register(CommandRegistry registry) {
        registry.add("pegasus_app.version", false, this::version);
    }

    /** Adds a version to the table (id and createTime are set here) and returns it. */
    public synchronized AppVersion publish(AppVersion version) {
        version.id = String.valueOf(versions.size() + 1);
        version.createTime = System.currentTimeMillis();
        versions.add(version);
        Log.info("app version %s (build %s) published for %s", version.version, version.buildNum, version.appType);
        return version;
    }

    /** {appType, buildNum} -> the published AppVersion of that app type with the highest buildNum above buildNum, or null. */
    synchronized Object version(CommandRequest request) {
        AppTypeEnums appType = AppTypeEnums.valueOf(request.integer("appType"));
        int buildNum = request.integer("buildNum");
        AppVersion newest = null;
        for (AppVersion version : versions) {
            if (version.appType == appType && version.buildNum != null && version.buildNum > buildNum
                    && (newest == null || version.buildNum > newest.buildNum)) {
                newest = version;
            }
        }
        return newest;
    }
}
