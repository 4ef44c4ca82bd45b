/*
 * Describes one stored file (id, creator, team, name, suffix, content type, size, etag and
 * free-form attributes). It converts that record to and from a camelCase UMSJSONObject and a
 * UMSProtoFileInfo message, and fillMockData produces a sample PNG record. initWithJSON copes with
 * missing keys by using defaults, while toProto needs the id, content type, name and suffix to be
 * non-null. equals and hashCode cover the same ten fields, and both leave out attributes.
 */
package app.sync.model;

import com.bean.core.json.UMSJSONObject;
import com.bean.core.sync.SyncObjectType;
import com.bean.proto.UMSCloudProto;
import com.google.protobuf.GeneratedMessage;

import app.ContentType;
import app.model.BaseModel;
import app.sync.SyncObject;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * 文件基础info
 */
public class FileObject extends SyncObject {

    public String objectId;
    /**
     * Both timestamps default to construction time, so a freshly created object has them set;
     * initWithJSON falls back to the clock again when a key is missing.
     */
    public long createTime = System.currentTimeMillis();
    public long updateTime = System.currentTimeMillis();
    public String creator;
    public String teamId;

    public String contentType;
    public String fileName;
    public String fileSuffix;
    public String etag;
    public long fileSize;
    /**
     * Stays null until it is parsed or mocked; toProto skips it while it is null.
     */
    public UMSJSONObject attributes;

    public static FileObject[] emptyArray = new FileObject[0];

    @Override
    public boolean isDelete() {
        return false;
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }

    @Override
    public long getUpdateTime() {
        return updateTime;
    }

    @Override
    public String getObjectID() {
        return objectId;
    }

    @Override
    public SyncObjectType getObjectType() {
        return SyncObjectType.FILE;
    }

    @Override
    public void initWithJSON(UMSJSONObject object) {
        objectId = object.getValueAsString("objectID");
        fileName = object.getValueAsString("fileName");
        fileSuffix = object.getValueAsString("fileSuffix");
        contentType = object.getValueAsString("contentType");
        teamId = object.getValueAsString("teamID");
        // A missing fileSize becomes 0.
        fileSize = object.getValueAsLong("fileSize", 0);;
        creator = object.getValueAsString("creator");
        // Missing timestamps become the current time, read separately for each key, so the two can
        // differ slightly.
        createTime = object.getValueAsLong("createTime", System.currentTimeMillis());
        updateTime = object.getValueAsLong("updateTime", System.currentTimeMillis());
        etag = object.getValueAsString("etag");
        attributes = object.getJSONObject("attributes");
    }

    @Override
    public void initWithProto(GeneratedMessage message) {
        // The cast throws ClassCastException for any other message type.
        UMSCloudProto.UMSProtoFileInfo file = (UMSCloudProto.UMSProtoFileInfo) message;
        objectId = file.getObjectID();
        contentType = file.getContentType();
        createTime = file.getCreateTime();
        updateTime = file.getUpdateTime();
        // Unset optional proto strings come back as empty strings, so the has-checks map them to
        // null instead; toProto skips nulls, which keeps unset and empty apart across a round
        // trip.
        creator = file.hasCreator() ? file.getCreator() : null;
        teamId = file.hasTeamID() ? file.getTeamID() : null;
        fileName = file.getFileName();
        fileSuffix = file.getFileSuffix();
        fileSize = file.getFileSize();
        etag = file.hasEtag() ? file.getEtag() : null;
        // Attributes are replaced only when present; otherwise the current value, possibly null,
        // stays.
        if (file.hasAttributes()) {
            attributes = UMSJSONObject.fromString(file.getAttributes());
        }
    }

    @Override
    public UMSJSONObject toJSONObject() {

        UMSJSONObject fileObject = UMSJSONObject.newObject()
                .append("objectID", objectId)
                .append("fileName", fileName)
                .append("fileSuffix", fileSuffix)
                .append("contentType", contentType)
                .append("teamID", teamId)
                .append("fileSize", fileSize)
                .append("creator", creator)
                .append("createTime", createTime)
                .append("updateTime", updateTime)
                .append("etag", etag)
                .append("attributes", attributes);

        return fileObject;
    }

    @Override
    public GeneratedMessage toProto() {
        // These seven fields are set unconditionally. Protobuf setters throw NullPointerException
        // on a null String, so objectId, contentType, fileName and fileSuffix must be non-null
        // here.
        UMSCloudProto.UMSProtoFileInfo.Builder builder = UMSCloudProto.UMSProtoFileInfo.newBuilder()
                .setObjectID(objectId)
                .setContentType(contentType)
                .setCreateTime(createTime)
                .setUpdateTime(updateTime)
                .setFileName(fileName)
                .setFileSuffix(fileSuffix)
                .setFileSize(fileSize);
        if (creator != null) {
            builder.setCreator(creator);
        }
        if (teamId != null) {
            builder.setTeamID(teamId);
        }
        if (etag != null) {
            builder.setEtag(etag);
        }
        if (attributes != null) {
            // Serialized as a JSON string, the form that initWithProto parses back with
            // fromString.
            builder.setAttributes(attributes.toJSONString());
        }

        return builder.build();
    }

    @Override
    public BaseModel mock() {
        this.fillMockData();
        return this;
    }

    public FileObject fillMockData() {
        // Ids come from newObjectID on the matching SyncObjectType. The etag is the MD5 hex of the
        // fixed file name, so every mock has the same etag.
        objectId = SyncObjectType.FILE.newObjectID();
        fileName = "testfile";
        fileSuffix = "png";
        contentType = ContentType.IMAGE_PNG.toString();
        teamId = SyncObjectType.TEAM.newObjectID();
        creator = SyncObjectType.USER.newObjectID();
        fileSize = 1024;
        updateTime = System.currentTimeMillis();
        createTime = System.currentTimeMillis();
        etag = DigestUtils.md5Hex(fileName);
        // Existing attributes are kept and only gain the att1 entry; a fresh object gets a new map
        // first.
        if (attributes == null) {
            attributes = new UMSJSONObject();
        }
        attributes.put("att1", "value1");
        return this;
    }

    @Override
    public SyncObject mockObject() {
        this.fillMockData();
        return this;
    }

    @Override
    public int hashCode() {
        // Builds the hash with the multiplier 31 over the same fields that equals compares, with
        // null strings contributing 0.
        int result = objectId != null ? objectId.hashCode() : 0;
        result = 31 * result + (fileName != null ? fileName.hashCode() : 0);
        result = 31 * result + (fileSuffix != null ? fileSuffix.hashCode() : 0);
        result = 31 * result + (contentType != null ? contentType.hashCode() : 0);
        result = 31 * result + (teamId != null ? teamId.hashCode() : 0);
        // Folds the 64-bit value into 32 bits the way Long.hashCode does; for example, fileSize
        // 1024 has zero high bits and contributes 1024.
        result = 31 * result + (int) (fileSize ^ (fileSize >>> 32));
        result = 31 * result + (creator != null ? creator.hashCode() : 0);
        result = 31 * result + (int) (createTime ^ (createTime >>> 32));
        result = 31 * result + (int) (updateTime ^ (updateTime >>> 32));
        result = 31 * result + (etag != null ? etag.hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FileObject)) return false;

        FileObject that = (FileObject) o;

        // Primitive fields are compared directly. String fields then use the rule that null
        // matches only null.
        if (fileSize != that.fileSize) return false;
        if (createTime != that.createTime) return false;
        if (updateTime != that.updateTime) return false;
        if (objectId != null ? !objectId.equals(that.objectId) : that.objectId != null) return false;
        if (fileName != null ? !fileName.equals(that.fileName) : that.fileName != null) return false;
        if (fileSuffix != null ? !fileSuffix.equals(that.fileSuffix) : that.fileSuffix != null) return false;
        if (contentType != null ? !contentType.equals(that.contentType) : that.contentType != null) return false;
        if (teamId != null ? !teamId.equals(that.teamId) : that.teamId != null) return false;
        if (creator != null ? !creator.equals(that.creator) : that.creator != null) return false;
        return !(etag != null ? !etag.equals(that.etag) : that.etag != null);

    }
}
