/* Stand-in for the HeyTap (OPPO) push SDK, written for this project: the results of HeytapPushManager's calls. */
package com.heytap.msp.push.callback;

public interface ICallBackResultService {
    void onRegister(int responseCode, String registerID);

    void onUnRegister(int responseCode);

    /**
     * HeytapPushManager here has no status or push-time calls, so these three callbacks are never
     * invoked.
     */
    void onGetPushStatus(int responseCode, int status);

    void onGetNotificationStatus(int responseCode, int status);

    void onSetPushTime(int responseCode, String pushTime);
}
