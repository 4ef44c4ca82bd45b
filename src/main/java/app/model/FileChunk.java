/*
 * Models one slice of a file for transfer and converts it between a protobuf UMSProtoFile, a JSON
 * object and its own fields. initWithProto and initWithJSON fill the fields from an incoming
 * message, and toProto and toJSONObject build outgoing ones. On the protobuf side, optional values
 * are copied only when present on input and written only when non-null on output. The raw slice
 * bytes travel as a protobuf bytes field or as a Base64 string under the JSON key data. equals and
 * hashCode cover the same fields and add them to the superclass result, so chunks that compare
 * equal also hash alike.
 */
package app.model;

import com.bean.core.json.UMSJSONObject;
import com.bean.proto.UMSCloudProto.UMSProtoFile;
import com.google.protobuf.ByteString;

import java.util.Arrays;

import app.ContentType;
import app.util.Base64Codec;

import org.apache.commons.lang.RandomStringUtils;

/**
 * fileName, contentType, attributes and url are inherited rather than declared here, yet they are
 * filled and written alongside the slice fields below.
 */
public class FileChunk extends FileContent {

    /**
     * 目标文件id
     */
    public String fid;

    /**
     * 分片id
     */
    public int sliceID;

    /**
     * 分片总数
     */
    public int sliceCount;

    /**
     * 文件分片的sum
     */
    public String sliceSum;

    /**
     * 文件大小
     */
    public long fileSize;

    /**
     * 文件的sum，就是文件内容的sum值
     */
    public String fileSum;

    /**
     * 文件分片的内容转换成byte数组
     */
    public byte[] sliceData;


    public FileChunk() {
    }

    /**
     * Returns the slice array itself, not a copy, so a caller that changes it changes this chunk.
     */
    @Override
    public byte[] getBytes() {
        return this.sliceData;
    }

    /**
     * Optional strings and bytes are copied only when the matching has method reports them, so
     * absent ones keep whatever this object held before. sliceID, sliceCount and fileSize are read
     * without a presence check and take the message defaults when absent.
     */
    @Override
    public void initWithProto(UMSProtoFile protoFile) {

        if (protoFile.hasFileName()) {
            fileName = protoFile.getFileName();
        }
        if (protoFile.hasType()) {
            contentType = ContentType.fromProto(protoFile.getType());
        }
        if (protoFile.hasAttributes()) {
            attributes = UMSJSONObject.fromObject(protoFile.getAttributes());
        }
        if (protoFile.hasFid()) {
            fid = protoFile.getFid();
        }
        this.sliceID = protoFile.getSliceID();
        this.sliceCount = protoFile.getSliceCount();
        this.fileSize = protoFile.getFileSize();
        if (protoFile.hasSliceSum()) {
            sliceSum = protoFile.getSliceSum();
        }
        if (protoFile.hasFileSum()) {
            fileSum = protoFile.getFileSum();
        }
        if (protoFile.hasSliceData()) {
            // toByteArray gives a fresh array, so the chunk does not share memory with the
            // protobuf message.
            this.sliceData = protoFile.getSliceData().toByteArray();
        }
        if (protoFile.hasUrl()) {
            this.url = protoFile.getUrl();
        }
    }

    /**
     * Each reference field is skipped when null because protobuf builders reject null values,
     * while the three numeric fields are always written.
     */
    @Override
    public UMSProtoFile toProto() {

        final UMSProtoFile.Builder builder = UMSProtoFile.newBuilder();
        if (contentType != null) {
            builder.setType(contentType.toProto());
        }
        if (fileName != null) {
            builder.setFileName(fileName);
        }
        if (fid != null) {
            builder.setFid(fid);
        }
        // attributes may be null here. A chunk whose JSON or proto lacked attributes could
        // leave it null.
        if (attributes != null && !attributes.isEmpty()) {
            builder.setAttributes(attributes.toJSONString());
        }
        if (sliceSum != null) {
            builder.setSliceSum(sliceSum);
        }
        if (fileSum != null) {
            builder.setFileSum(fileSum);
        }
        if (sliceData != null) {
            // ByteString.copyFrom copies the array, so later changes to sliceData do not alter the
            // built message.
            builder.setSliceData(ByteString.copyFrom(sliceData));
        }
        builder.setSliceID(sliceID);
        builder.setSliceCount(sliceCount);
        builder.setFileSize(fileSize);
        if (url != null) {
            builder.setUrl(url);
        }
        return builder.build();
    }

    public FileChunk mockFile() {
        sliceData = new byte[10];
        fid = RandomStringUtils.randomAlphabetic(5);
        fileSize = 10;
        fileSum = RandomStringUtils.randomAlphabetic(10);
        sliceCount = 2;
        sliceID = 1;
        sliceSum = RandomStringUtils.randomAlphabetic(10);
        attributes = UMSJSONObject.mock();
        contentType = ContentType.PDF;
        fileName = RandomStringUtils.randomAlphabetic(5) + "pdf";
        url = "http://" + fid;
        return this;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (fid != null ? fid.hashCode() : 0);
        result = 31 * result + sliceID;
        result = 31 * result + sliceCount;
        result = 31 * result + (sliceSum != null ? sliceSum.hashCode() : 0);
        // Folds the long into an int by XOR of its high and low halves. For fileSize 2^32 + 5 the
        // halves are 1 and 5, giving 4.
        result = 31 * result + (int) (fileSize ^ (fileSize >>> 32));
        result = 31 * result + (fileSum != null ? fileSum.hashCode() : 0);
        // Arrays.hashCode hashes by content, which matches the Arrays.equals check in equals.
        result = 31 * result + (sliceData != null ? Arrays.hashCode(sliceData) : 0);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FileChunk)) return false;
        // Inherited state is compared by the superclass; url is not compared in this method.
        if (!super.equals(o)) return false;

        FileChunk fileChunk = (FileChunk) o;

        if (fileSize != fileChunk.fileSize) return false;
        if (sliceCount != fileChunk.sliceCount) return false;
        if (sliceID != fileChunk.sliceID) return false;
        // Compares contents element by element, and two null arrays count as equal.
        if (!Arrays.equals(sliceData, fileChunk.sliceData)) return false;
        if (fid != null ? !fid.equals(fileChunk.fid) : fileChunk.fid != null)
            return false;
        if (fileSum != null ? !fileSum.equals(fileChunk.fileSum) : fileChunk.fileSum != null)
            return false;
        return sliceSum != null ? sliceSum.equals(fileChunk.sliceSum) : fileChunk.sliceSum == null;

    }

    /**
     * Unlike initWithProto, this overwrites every field except sliceData. Missing numeric keys
     * fall back to 0, and missing strings take whatever getValueAsString returns for an absent
     * key. sliceData stays unchanged when data is absent.
     */
    @Override
    public void initWithJSON(UMSJSONObject json) {
        contentType = ContentType.fromString(json.getString("contentType"));
        attributes = json.getJSONObject("attributes");
        fileName = json.getValueAsString("fileName");
        url = json.getString("url");
        fid = json.getValueAsString("fid");
        sliceID = json.getValueAsInt("sliceID", 0);
        sliceCount = json.getValueAsInt("sliceCount", 0);
        sliceSum = json.getValueAsString("sliceSum");
        fileSize = json.getValueAsLong("fileSize", 0);
        fileSum = json.getValueAsString("fileSum");
        String base64content = json.getValueAsString("data");
        if (base64content != null) {
            // The data value is Base64 text, the same encoding toJSONObject writes.
            sliceData = Base64Codec.decode(base64content);
        }
    }

    @Override
    public BaseModel mock() {
        return mockFile();
    }

    @Override
    public UMSJSONObject toJSONObject() {

        // For a JSON round trip, the parent output has to carry the contentType, attributes,
        // fileName and url keys that initWithJSON reads.
        UMSJSONObject json = super.toJSONObject();
        json.append("fid", fid);
        json.append("sliceID", sliceID);
        json.append("sliceCount", sliceCount);
        json.append("sliceSum", sliceSum);
        json.append("fileSize", fileSize);
        json.append("fileSum", fileSum);
        // Skipped when null, so a reader using initWithJSON keeps its existing sliceData.
        if (sliceData != null) {
            json.append("data", Base64Codec.encode(sliceData));
        }
        return json;
    }

    /**
     * Builds a chunk straight from a received protobuf message; fields absent from it keep their
     * Java defaults.
     */
    public FileChunk(UMSProtoFile protoFile) {
        initWithProto(protoFile);
    }

}
