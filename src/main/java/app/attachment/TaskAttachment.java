/*
 * Holds a task body (issue ID, URL, title, open flag, due and remind times) and converts it to and
 * from JSON and protobuf. A due or remind time of 0 means unset: JSON omits such times and reads
 * them back as 0, while the proto always carries them. valid accepts any body that names at least
 * one of issue ID, URL or title.
 */
package app.attachment;

import com.bean.core.json.UMSJSONObject;
import com.bean.proto.UMSCloudProto;
import com.google.protobuf.GeneratedMessage;

import app.model.BaseModel;

/**
 * Task body, JSON form:
 * {"issueID":"...","url":"...","title":"...","open":true,"due":0,"remind":0}
 */

public class TaskAttachment extends BodyModel {

    public String issueId;

    public String url;

    public String title;

    /**
     * Defaults to true, so a new or mocked task starts open.
     */
    public boolean open = true;

    public long dueTime;

    public long remindTime;

    @Override
    public BodyModel createDefault() {
        return new TaskAttachment();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TaskAttachment)) return false;

        TaskAttachment that = (TaskAttachment) o;

        if (open != that.open) return false;
        if (dueTime != that.dueTime) return false;
        if (remindTime != that.remindTime) return false;
        if (issueId != null ? !issueId.equals(that.issueId) : that.issueId != null) return false;
        if (url != null ? !url.equals(that.url) : that.url != null) return false;
        return !(title != null ? !title.equals(that.title) : that.title != null);

    }

    @Override
    public int hashCode() {
        int result = issueId != null ? issueId.hashCode() : 0;
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (open ? 1 : 0);
        // Each long is folded to an int by XORing its high and low 32 bits; for example, a dueTime
        // of 0 contributes 0.
        result = 31 * result + (int) (dueTime ^ (dueTime >>> 32));
        result = 31 * result + (int) (remindTime ^ (remindTime >>> 32));
        return result;
    }

    @Override
    public void initWithJSON(UMSJSONObject object) {
        issueId = object.getValueAsString("issueID");
        url = object.getValueAsString("url");
        title = object.getValueAsString("title");
        open = object.getValueAsBoolean("open");
        // A missing "due" or "remind" key yields 0, matching the values toJSONObject leaves out.
        dueTime = object.getValueAsLong("due", 0L);
        remindTime = object.getValueAsLong("remind", 0L);
    }


    @Override
    public void initWithProto(GeneratedMessage protoMessage) {
        UMSCloudProto.UMSProtoTaskAttachmentBody proto = (UMSCloudProto.UMSProtoTaskAttachmentBody) protoMessage;
        // The strings are copied only when present, so absent ones keep their prior value, while
        // open, due and remind are always overwritten.
        if (proto.hasIssueID()) {
            issueId = proto.getIssueID();
        }
        if (proto.hasUrl()) {
            url = proto.getUrl();
        }
        if (proto.hasTitle()) {
            title = proto.getTitle();
        }


        open = proto.getOpen();
        dueTime = proto.getDue();
        remindTime = proto.getRemind();
    }


    @Override
    public BaseModel mock() {
        // Returns a new default instance, which fails valid because all three strings are null.
        return new TaskAttachment();
    }

    @Override
    public UMSJSONObject toJSONObject() {

        UMSJSONObject object = UMSJSONObject.newObject();
        object.append("issueID", issueId);
        object.append("url", url);
        object.append("title", title);
        object.append("open", open);
        // Only positive times are written, so 0 or a negative time reads back from JSON as 0.
        if (dueTime > 0) {
            object.append("due", dueTime);
        }
        if (remindTime > 0) {
            object.append("remind", remindTime);
        }
        return object;
    }

    @Override
    public GeneratedMessage toProto() {
        UMSCloudProto.UMSProtoTaskAttachmentBody.Builder builder = UMSCloudProto.UMSProtoTaskAttachmentBody
                .newBuilder();

        if (issueId != null) {
            builder.setIssueID(issueId);
        }
        if (url != null) {
            builder.setUrl(url);
        }
        if (title != null) {
            builder.setTitle(title);
        }

        // These three are set even when 0 or false, unlike the optional strings above.
        builder.setOpen(open);
        builder.setDue(dueTime);
        builder.setRemind(remindTime);

        return builder.build();
    }


    @Override
    public boolean valid() {
        // One non-null field is enough; for example, a title alone with no issue ID or URL is
        // valid.
        return issueId != null || url != null || title != null;
    }
}
