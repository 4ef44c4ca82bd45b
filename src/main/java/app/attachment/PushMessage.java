/*
 * Holds a push notification (alert text, badge count, sound, folder key and string attributes) and
 * converts it to and from protobuf and JSON through the BaseModel hooks. The generic initWithProto
 * casts its argument and hands off to the typed overload, and mock fills sample values through
 * populateSample. Absent optional strings become null on read and are skipped on proto write.
 * Reading always produces an attributes map, possibly empty, while the badge default depends on
 * the source format.
 */
package app.attachment;

import com.bean.core.json.UMSJSONObject;
import com.bean.core.sync.SyncObjectType;
import com.bean.core.util.GroukAction;
import com.bean.proto.UMSCloudProto;
import com.google.protobuf.GeneratedMessage;

import app.model.BaseModel;
import app.common.CommonUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.RandomStringUtils;

public class PushMessage extends BaseModel {
    public String alert;
    public int badge;
    public String sound;
    public Map<String, String> attributes;
    /**
     * The folder, as SyncObjectKey text, whose read state this push reports.
     */
    public String folderKey;

    /**
     * A missing badge becomes 1 here, while initWithJSON uses 0, so the same message without a
     * badge reads differently by format. A missing attributes block yields an empty map, never
     * null.
     */
    public void initWithProto(UMSCloudProto.UMSProtoPushMessage message) {
        alert = message.getAlert();
        badge = message.hasBadge() ? message.getBadge() : 1;
        sound = message.hasSound() ? message.getSound() : null;
        folderKey = message.hasFolderKey() ? message.getFolderKey() : null;
        attributes = message.hasAttributes() ? CommonUtils.attributesToMap(message.getAttributes()) : new HashMap<String, String>();
    }

    public PushMessage populateSample() {
        // Ten random alphanumeric characters make each sample alert differ from the last.
        alert = "alert:" + RandomStringUtils.randomAlphanumeric(10);
        badge = 1;
        sound = "sound";
        attributes = new HashMap<>();

        //push message attributes
        attributes.put("key", "value");

        //add client href
        UMSJSONObject params = UMSJSONObject.newObject();
        // The href points a client at a new-message action whose conv_id is built from a freshly
        // generated user object ID.
        params.append("conv_id", "h32_" + SyncObjectType.USER.newObjectID());
        String messageNewUrl = GroukAction.NEW_MESSAGE.combineActionUrl(params);
        if (attributes == null) {
            attributes = new HashMap<>();
        }
        attributes.put("href", messageNewUrl);
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PushMessage)) return false;

        PushMessage that = (PushMessage) o;

        if (badge != that.badge) return false;
        if (alert != null ? !alert.equals(that.alert) : that.alert != null) return false;
        if (attributes != null ? !attributes.equals(that.attributes) : that.attributes != null) return false;
        if (folderKey != null ? !folderKey.equals(that.folderKey) : that.folderKey != null) return false;
        return !(sound != null ? !sound.equals(that.sound) : that.sound != null);
    }

    @Override
    public int hashCode() {
        // folderKey is left out of the hash while equals still compares it, so messages differing
        // only in folderKey share a hash yet are unequal, which the equals/hashCode contract
        // permits.
        int result = alert != null ? alert.hashCode() : 0;
        result = 31 * result + badge;
        result = 31 * result + (sound != null ? sound.hashCode() : 0);
        result = 31 * result + (attributes != null ? attributes.hashCode() : 0);
        return result;
    }

    @Override
    public void initWithJSON(UMSJSONObject object) {
        alert = object.getValueAsString("alert");
        badge = object.getValueAsInt("badge", 0);
        sound = object.getValueAsString("sound");
        folderKey = object.getValueAsString("folderKey");
        // A fresh map is always created, so attributes is non-null after reading JSON even when
        // the "attributes" key is absent.
        attributes = new HashMap<>();
        UMSJSONObject attributeJSONObject = object.getJSONObject("attributes");
        if (attributeJSONObject != null) {
            Set<Map.Entry<String, Object>> entries = attributeJSONObject.entrySet();
            for (Map.Entry<String, Object> entry : entries) {
                // Values are stored through toString, so a JSON number 5 becomes the string "5".
                attributes.put(entry.getKey(), entry.getValue().toString());
            }
        }
    }

    @Override
    public void initWithProto(GeneratedMessage protoMessage) {
        // Any other message type throws ClassCastException here.
        this.initWithProto((UMSCloudProto.UMSProtoPushMessage) protoMessage);
    }

    @Override
    public BaseModel mock() {
        this.populateSample();
        return this;
    }

    @Override
    public UMSJSONObject toJSONObject() {
        return UMSJSONObject.newObject()
                .append("alert", alert)
                .append("badge", badge)
                .append("sound", sound)
                .append("folderKey", folderKey)
                .append("attributes", attributes == null ? null : new UMSJSONObject(attributes));
    }

    @Override
    public GeneratedMessage toProto() {
        UMSCloudProto.UMSProtoPushMessage.Builder pushMessageBuilder = UMSCloudProto.UMSProtoPushMessage.newBuilder();
        // alert and badge are always written; protobuf builders reject null strings, so alert must
        // be set before this call.
        pushMessageBuilder.setAlert(alert);
        pushMessageBuilder.setBadge(badge);

        if (sound != null) {
            pushMessageBuilder.setSound(sound);
        }
        if (folderKey != null) {
            pushMessageBuilder.setFolderKey(folderKey);
        }
        // An empty map is skipped like a null one, and initWithProto rebuilds either as an empty
        // map.
        if (attributes != null && !attributes.isEmpty()) {
            pushMessageBuilder.setAttributes(CommonUtils.mapToAttributes(this.attributes));
        }
        return pushMessageBuilder.build();
    }
}
