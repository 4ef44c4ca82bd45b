/*
 * Holds the result of a sync checkout: the latest change and the items checked out with it. The
 * result is read from JSON or a UMSProtoSyncCheckoutResult and written back to either form. Both
 * decode helpers build a SyncItem array from a list of items and share one empty array when there
 * is nothing to decode. The generic initWithProto casts its argument, so only checkout result
 * messages are accepted.
 */
package app.sync;

import com.bean.core.json.UMSJSONArray;
import com.bean.core.json.UMSJSONObject;
import com.bean.core.sync.SyncObjectType;
import com.bean.core.sync.SyncOperation;
import com.bean.proto.UMSCloudProto;
import com.google.protobuf.GeneratedMessage;

import app.model.BaseModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @description 签出(校验)的数据，和Change的大致结构是一样的
 */
public class SyncCheckout extends BaseModel {
    /**
     * The newest change covered by this checkout.
     */
    public SyncChange latestChange;
    public SyncItem[] items;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SyncCheckout)) return false;

        SyncCheckout that = (SyncCheckout) o;

        // Items are compared element by element in array order, and latestChange may be null on
        // either side.
        if (!Arrays.equals(items, that.items)) return false;
        return latestChange != null ? latestChange.equals(that.latestChange) : that.latestChange == null;
    }

    @Override
    public int hashCode() {
        int result = latestChange != null ? latestChange.hashCode() : 0;
        result = 31 * result + (items != null ? Arrays.hashCode(items) : 0);
        return result;
    }

    @Override
    public void initWithJSON(UMSJSONObject jsonObject) {
        // latestChange is always constructed, even when the "latestChange" key is missing; in that
        // case the SyncChange is built from whatever getJSONObject returns.
        latestChange = new SyncChange(jsonObject.getJSONObject("latestChange"));
        items = decodeItemsJson( jsonObject.getJSONArray("items") );
    }


    /**
     * A null or empty array gives the shared SyncItem.EMPTY_ARRAY. Otherwise each element is
     * decoded in order, so three JSON entries give a three-item array.
     */
    public SyncItem[] decodeItemsJson(UMSJSONArray itemsJSONArray) {
        SyncItem[] returnItems;
        if( itemsJSONArray == null || itemsJSONArray.isEmpty() ) {
            returnItems = SyncItem.EMPTY_ARRAY;
        }else {
            List<SyncItem> items = new ArrayList<>( itemsJSONArray.size() );
            for (int i = 0; i < itemsJSONArray.size(); i++) {
                SyncItem item = new SyncItem();
                item.initWithJSON(itemsJSONArray.getJSONObject(i));
                items.add(item);
            }
            returnItems = items.toArray(new SyncItem[items.size()]);
        }
        return returnItems;
    }

    /**
     * Same rule as the JSON path: no items maps to EMPTY_ARRAY, and otherwise each proto item
     * becomes one SyncItem in order.
     */
    public SyncItem[] decodeItemsProto(List<UMSCloudProto.UMSProtoSyncItem> items) {
        SyncItem[] returnItems;
        if( items == null || items.isEmpty() ) {
            returnItems = SyncItem.EMPTY_ARRAY;
        }else {
            List<SyncItem> returnArray = new ArrayList<>( items.size() );
            for (UMSCloudProto.UMSProtoSyncItem itr : items) {
                returnArray.add(new SyncItem(itr));
            }
            returnItems = returnArray.toArray(new SyncItem[items.size()]);
        }
        return returnItems;
    }

    @Override
    public void initWithProto(GeneratedMessage proto) {
        // The cast throws ClassCastException for any other message type.
        UMSCloudProto.UMSProtoSyncCheckoutResult checkoutResult = (UMSCloudProto.UMSProtoSyncCheckoutResult)proto;
        latestChange = new SyncChange( checkoutResult.getLatestChange());
        items = decodeItemsProto( checkoutResult.getItemsList());
    }

    @Override
    public BaseModel mock() {
        SyncChange change = new SyncChange();
        change.fillMock(SyncObjectType.MESSAGE, SyncOperation.ADD_ITEM);
        SyncItem[] returnItems = new SyncItem[1];
        SyncItem item = new SyncItem();
        item.fillMockData();
        returnItems[0] = item;

        latestChange = change;
        items = returnItems;

        return this;
    }

    @Override
    public UMSJSONObject toJSONObject() {
        UMSJSONObject json = new UMSJSONObject();
        // Both fields are used directly here, so latestChange and items must be set.
        json.append("latestChange", latestChange.toJSONObject());
        json.append("items", new UMSJSONArray( items ));
        return json;
    }

    @Override
    public GeneratedMessage toProto() {
        UMSCloudProto.UMSProtoSyncCheckoutResult.Builder builder = UMSCloudProto.UMSProtoSyncCheckoutResult.newBuilder();
        builder.setLatestChange( latestChange.toProto() );
        // Items are added in array order, which keeps their order in the proto.
        for (SyncItem itr : items) {
            builder.addItems( itr.toProto() );
        }
        return builder.build();
    }
}
