/*
 * Holds a table body as a flat list of cell strings plus a column count, converting it to and from
 * JSON and protobuf; valid reports whether it has content to show.
 */
package app.attachment;

import com.bean.core.json.UMSJSONObject;
import com.bean.proto.UMSCloudProto;
import com.google.protobuf.GeneratedMessage;

import app.model.BaseModel;

import java.util.List;

/**
 * Table body, JSON form:
 * {"cell":["...","..."],"cols":n}
 */

public class TableAttachment extends BodyModel {

    public List<String> cells;

    public int columns;

    @Override
    public BodyModel createDefault() {
        return new TableAttachment();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TableAttachment)) return false;

        TableAttachment that = (TableAttachment) o;

        if (columns != that.columns) return false;
        return !(cells != null ? !cells.equals(that.cells) : that.cells != null);

    }

    @Override
    public int hashCode() {
        int result = cells != null ? cells.hashCode() : 0;
        result = 31 * result + columns;
        return result;
    }

    @Override
    public void initWithJSON(UMSJSONObject object) {
        // The JSON array is cast unchecked to a list of strings, so its elements keep whatever
        // types the JSON holds.
        cells = (List) object.getJSONArray("cell");
        columns = object.getValueAsInt("cols", 0);
    }


    @Override
    public void initWithProto(GeneratedMessage protoMessage) {
        UMSCloudProto.UMSProtoTableAttachmentBody proto = (UMSCloudProto.UMSProtoTableAttachmentBody) protoMessage;
        // An empty cell list in the proto leaves cells as it was (null on a new instance) rather
        // than setting an empty list.
        if (proto.getCellCount() > 0) {
            cells = proto.getCellList();
        }
        columns = proto.getCols();
    }


    @Override
    public BaseModel mock() {
        // Returns a new empty instance rather than this one, and that instance fails valid.
        return new TableAttachment();
    }

    @Override
    public UMSJSONObject toJSONObject() {

        UMSJSONObject object = UMSJSONObject.newObject();
        if (cells != null) {
            object.append("cell", cells);
        }
        object.append("cols", columns);
        return object;
    }

    @Override
    public GeneratedMessage toProto() {
        UMSCloudProto.UMSProtoTableAttachmentBody.Builder builder = UMSCloudProto.UMSProtoTableAttachmentBody
                .newBuilder();

        builder.setCols(columns);
        if (cells != null) {
            builder.addAllCell(cells);
        }
        return builder.build();
    }


    @Override
    public boolean valid() {
        // Both a positive column count and at least one cell are required; for example, cols 0
        // with two cells is invalid.
        return columns > 0 && cells != null && cells.size() > 0;
    }
}
