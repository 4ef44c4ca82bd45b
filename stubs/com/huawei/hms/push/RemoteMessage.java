/* Stand-in for Huawei HMS Core (push), written for this project: a data message of the stand-in channel, read from
 * the start intent's extras; the data is JSON object text, its map the top-level fields as strings. The channel
 * sends no notification part, so getNotification() is null. */
package com.huawei.hms.push;

import android.net.Uri;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RemoteMessage {
    static final String MESSAGE_ID = "message_id";
    static final String DATA = "data";
    static final String TO = "to";
    static final String SENT_TIME = "sent_time";
    public static final int URGENCY_NORMAL = 2;

    private final Bundle extras;

    RemoteMessage(Bundle extras) {
        this.extras = extras;
    }

    public String getMessageId() {
        return extras.getString(MESSAGE_ID);
    }

    public String getData() {
        return extras.getString(DATA);
    }

    public Map<String, String> getDataOfMap() {
        Map<String, String> map = new HashMap<>();
        try {
            JSONObject json = new JSONObject(getData());
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, json.optString(key));
            }
        } catch (JSONException | NullPointerException e) {
            // not JSON object text: no data fields
        }
        return map;
    }

    public String getCollapseKey() {
        return null;
    }

    public String getFrom() {
        return null;
    }

    public String getTo() {
        return extras.getString(TO);
    }

    /**
     * Always normal urgency here, where HMS reports the urgency the message was sent and delivered
     * with.
     */
    public int getOriginalUrgency() {
        return URGENCY_NORMAL;
    }

    public int getUrgency() {
        return URGENCY_NORMAL;
    }

    public long getSentTime() {
        return extras.getLong(SENT_TIME);
    }

    public String getMessageType() {
        return null;
    }

    /**
     * A fixed 86400 here, whatever the sender asked; in HMS the message carries its own time to
     * live.
     */
    public int getTtl() {
        return 86400;
    }

    public Notification getNotification() {
        return null;
    }

    public static class Notification {
        private Notification() {
        }

        public Uri getImageUrl() { return null; }

        public String getTitle() { return null; }

        public String getTitleLocalizationKey() { return null; }

        public String[] getTitleLocalizationArgs() { return null; }

        public String getBody() { return null; }

        public String getBodyLocalizationKey() { return null; }

        public String[] getBodyLocalizationArgs() { return null; }

        public Uri getIcon() { return null; }

        public String getSound() { return null; }

        public String getTag() { return null; }

        public String getColor() { return null; }

        public String getClickAction() { return null; }

        public String getChannelId() { return null; }

        public Uri getLink() { return null; }

        public int getNotifyId() { return 0; }
    }
}
