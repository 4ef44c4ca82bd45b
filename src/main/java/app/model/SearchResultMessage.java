/*
 * Carries one page of search results: a total count, the next page number, the matched users,
 * groups and messages, and an extra object, all held as JSON values. initWithJSON and toJSONObject
 * move these as JSON fields. The protobuf form sends the two numbers directly and each list or
 * object as its JSON text, which is parsed back on read. Both writers leave out null or empty
 * lists, so an empty list comes back as null after a round trip and then no longer equals the
 * original.
 */
package app.model;

import com.bean.core.json.UMSJSONArray;
import com.bean.core.json.UMSJSONObject;
import com.bean.core.message.UMSMessage;
import com.bean.core.object.UMSGroup;
import com.bean.core.object.UMSUser;
import com.bean.proto.UMSCloudProto;
import com.google.protobuf.GeneratedMessage;

public class SearchResultMessage extends BaseModel {
    public int totalNum;
    /**
     * -1 is the starting value and also the fallback initWithJSON uses when nextPage is missing.
     */
    public int nextPage = -1;
    public UMSJSONArray user;
    public UMSJSONArray group;
    public UMSJSONArray message;
    public UMSJSONObject other;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SearchResultMessage)) return false;

        SearchResultMessage that = (SearchResultMessage) o;

        if (nextPage != that.nextPage) return false;
        if (totalNum != that.totalNum) return false;
        if (group != null ? !group.equals(that.group) : that.group != null) return false;
        if (message != null ? !message.equals(that.message) : that.message != null) return false;
        if (other != null ? !other.equals(that.other) : that.other != null) return false;
        if (user != null ? !user.equals(that.user) : that.user != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Uses the 31-multiplier hash over the same six fields that equals compares, so equal
        // results hash alike.
        int result = totalNum;
        result = 31 * result + nextPage;
        result = 31 * result + (other != null ? other.hashCode() : 0);
        result = 31 * result + (user != null ? user.hashCode() : 0);
        result = 31 * result + (group != null ? group.hashCode() : 0);
        result = 31 * result + (message != null ? message.hashCode() : 0);
        return result;
    }

    @Override
    public void initWithJSON(UMSJSONObject object) {
        // Missing counts fall back to 0 and -1, matching the field defaults.
        totalNum = object.getValueAsInt("totalNum", 0);
        nextPage = object.getValueAsInt("nextPage", -1);
        message = object.getJSONArray("message");
        user = object.getJSONArray("user");
        group = object.getJSONArray("group");
        other = object.getJSONObject("other");
    }

    @Override
    public void initWithProto(GeneratedMessage proto) {
        UMSCloudProto.UMSProtoSearchResult msg = (UMSCloudProto.UMSProtoSearchResult) proto;
        // Both numbers are read without presence checks, so an unset field yields the generated
        // getter's default.
        totalNum = msg.getTotalNum();
        nextPage = msg.getNextPage();
        // Unset list fields leave the current values untouched rather than clearing them, so
        // reusing an object can keep old lists.
        if (msg.hasUser()) {
            user = UMSJSONArray.fromString(msg.getUser());
        }
        if (msg.hasGroup()) {
            group = UMSJSONArray.fromString(msg.getGroup());
        }
        if (msg.hasMessage()) {
            message = UMSJSONArray.fromString(msg.getMessage());
        }
        if (msg.hasOther()) {
            other = UMSJSONObject.fromString(msg.getOther());
        }
    }

    @Override
    public BaseModel mock() {
        // Sets fixed counts and gives each list one mock element, plus a mock extra object.
        totalNum = 2;
        nextPage = 1;
        UMSJSONArray users = UMSJSONArray.newArray();
        UMSUser user = new UMSUser();
        user.fillMock();
        this.user = users.append(user.toJSONObject());
        UMSJSONArray groups = UMSJSONArray.newArray();
        UMSGroup group = new UMSGroup();
        group.fillMockData();
        this.group = groups.append(group.toJSONObject());

        this.message = UMSJSONArray.newArray().append(new UMSMessage().mock().toJSONObject());
        this.other = UMSJSONObject.mock();
        return this;
    }

    @Override
    public UMSJSONObject toJSONObject() {
        UMSJSONObject jsonObject = UMSJSONObject.newObject();
        // Both counts are always written, even when they are 0 or -1.
        jsonObject.append("totalNum", totalNum);
        jsonObject.append("nextPage", nextPage);
        if (user != null && !user.isEmpty()) {
            jsonObject.append("user", user);
        }
        if (group != null && !group.isEmpty()) {
            jsonObject.append("group", group);
        }
        if (message != null && !message.isEmpty()) {
            jsonObject.append("message", message);
        }
        if (other != null && !other.isEmpty()) {
            jsonObject.append("other", other);
        }
        return jsonObject;
    }

    @Override
    public GeneratedMessage toProto() {
        UMSCloudProto.UMSProtoSearchResult.Builder msgBuilder = UMSCloudProto.UMSProtoSearchResult.newBuilder();
        // As in toJSONObject, the counts are always sent and only non-empty lists or objects are
        // added.
        msgBuilder.setTotalNum(totalNum);
        msgBuilder.setNextPage(nextPage);
        if (user != null && !user.isEmpty()) {
            msgBuilder.setUser(user.toJSONString());
        }
        if (group != null && !group.isEmpty()) {
            msgBuilder.setGroup(group.toJSONString());
        }
        if (message != null && !message.isEmpty()) {
            msgBuilder.setMessage(message.toJSONString());
        }
        if (other != null && !other.isEmpty()) {
            msgBuilder.setOther(other.toJSONString());
        }
        return msgBuilder.build();
    }
}
