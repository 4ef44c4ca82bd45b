/*
 * Implements SyncDelegate by sending named commands through GroukClient and adapting the replies
 * to sync types. Each method builds a UMSJSONObject of parameters, calls execute, and in most
 * cases pipes the promise through a Transform. Most transforms only retype the result, returning a
 * parser object as a SyncCheckout, SyncItem[] or SyncChangeSet. fetchObject alone decodes a raw
 * ResponseMessage, reading JSON or protobuf bodies into DelegateSyncObject instances. getBurnList
 * and getReadList hand back the JSON response without a transform.
 */
package com.im.android.sdk.sync;

import com.bean.core.UMSException;
import com.bean.core.UnsupportedContentTypeException;
import com.bean.core.concurrent.UMSPromise;
import com.bean.core.json.UMSJSONArray;
import com.bean.core.json.UMSJSONObject;
import com.bean.core.sync.DelegateSyncObject;
import com.bean.core.sync.SyncObjectType;
import com.bean.proto.UMSCloudProto;
import com.google.protobuf.ByteString;
import com.im.android.sdk.session.GroukClient;
import com.im.android.sdk.session.RequestStrategy;

import app.ContentType;
import app.call.Transform;
import app.model.ResponseMessage;
import app.promise.Promise;
import app.sync.SyncChangeSet;
import app.sync.SyncCheckout;
import app.sync.SyncItem;
import app.sync.SyncObject;
import app.sync.SyncObjectKey;
import app.sync.delegate.DefaultItemParser;
import app.sync.delegate.DelegateObjectParser;
import app.sync.delegate.DelegateSyncItem;
import app.util.AppStringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ClientSyncDelegate implements SyncDelegate {

    public GroukClient client;
    /**
     * Set to SHORT by the constructor. It is public and is read on every execute call, so changing
     * it affects all later requests.
     */
    public RequestStrategy requestStrategy;

    public ClientSyncDelegate(GroukClient client) {
        this.client = client;
        this.requestStrategy = RequestStrategy.SHORT;
    }

    /**
     * Every command goes through this helper with the same fixed true flag as the last argument to
     * client.execute.
     */
    private <T> UMSPromise<T> execute(String command, UMSJSONObject parameter, Class<T> responseType) {
        return client.execute(command, parameter, responseType, requestStrategy, true);
    }

    @Override
    public UMSPromise<SyncCheckout> checkout(SyncObjectKey folderId, int limit) {
        UMSJSONObject parameter = new UMSJSONObject();
        parameter.append("folderID", folderId.toString());
        parameter.append("limit", limit);

        // The cast needs client.execute to return a Promise instance; pipe is called on Promise,
        // not on UMSPromise.
        Promise<DefaultItemParser> promise = (Promise<DefaultItemParser>) execute("sync.checkout", parameter, DefaultItemParser.class);
        return promise.pipe(new Transform<DefaultItemParser, SyncCheckout>() {
            @Override
            public SyncCheckout apply(DefaultItemParser parser) throws Exception {
                // The parser is itself the SyncCheckout, so the transform only changes the
                // promise's element type.
                return parser;
            }
        });
    }

    @Override
    public UMSPromise<SyncItem[]> fetch(SyncObjectKey folderId, int startId, int endId, boolean includeItem) {
        UMSJSONObject parameter = new UMSJSONObject();
        parameter.append("folderID", folderId.toString());
        parameter.append("startID", startId);
        parameter.append("endID", endId);
        // The includeItem argument travels under the server key "withObject".
        parameter.append("withObject", includeItem);

        Promise<DelegateSyncItem[]> promise = (Promise<DelegateSyncItem[]>) execute("sync.fetch", parameter, DelegateSyncItem[].class);
        return promise.pipe(new Transform<DelegateSyncItem[], SyncItem[]>() {
            @Override
            public SyncItem[] apply(DelegateSyncItem[] items) throws Exception {
                return items;
            }
        });
    }

    @Override
    public UMSPromise<SyncItem[]> fetch(SyncObjectKey folderId, List<Integer> itemIds, boolean refresh) {
        UMSJSONObject parameter = new UMSJSONObject();
        parameter.append("folderID", folderId.toString());
        // The id list is appended as-is, and the refresh flag below is sent as "withObject".
        parameter.append("itemIDs", itemIds);
        parameter.append("withObject", refresh);

        Promise<DelegateSyncItem[]> promise = (Promise<DelegateSyncItem[]>) execute("sync.fetch_by_ids", parameter, DelegateSyncItem[].class);
        return promise.pipe(new Transform<DelegateSyncItem[], SyncItem[]>() {
            @Override
            public SyncItem[] apply(DelegateSyncItem[] items) throws Exception {
                return items;
            }
        });
    }

    @Override
    public UMSPromise<SyncObject[]> fetchObject(SyncObjectType objectType, Set<String> objectIds) {
        // A null or empty set resolves at once with an empty array and makes no request.
        if (objectIds == null || objectIds.size() == 0) {
            Promise<SyncObject[]> promise = new Promise<>();
            promise.resolve(new DelegateSyncObject[0]);
            return promise;
        }

        UMSJSONObject parameter = new UMSJSONObject();
        // The type is sent as its enum number, not its name.
        parameter.append("type", objectType.getNumber());
        parameter.append("objectIDs", objectIds);

        Promise<ResponseMessage> promise = (Promise<ResponseMessage>) execute("sync.fetch_object", parameter, ResponseMessage.class);
        return promise.pipe(new Transform<ResponseMessage, SyncObject[]>() {
            @Override
            public SyncObject[] apply(ResponseMessage message) throws Exception {
                List<SyncObject> list = new ArrayList<>();

                // A JSON body must be an object whose "result" array holds one JSON object per
                // item. If the parse fails or "result" is missing, the method yields an empty
                // array rather than an error.
                if (ContentType.JSON.equals(message.contentType)) {
                    UMSJSONObject parser = UMSJSONObject.fromString(AppStringUtils.bytesToString(message.body));
                    if (parser != null) {
                        UMSJSONArray array = parser.getJSONArray("result");
                        if (array != null) {
                            for (int i = 0; i < array.size(); i++) {
                                UMSJSONObject object = array.getJSONObject(i);
                                SyncObject obj = new DelegateSyncObject(objectType, object);
                                list.add(obj);
                            }
                        }
                    }
                } else if (ContentType.PROTOBUF.equals(message.contentType)) {
                    // A protobuf body is a command result. Any code above zero throws
                    // UMSException, with the resultInfo bytes as its text. Code zero or below is
                    // success, and resultInfo is then parsed as a UMSProtoList whose items each
                    // become an object.
                    UMSCloudProto.UMSProtoCommandResult result = UMSCloudProto.UMSProtoCommandResult.parseFrom(message.body);
                    if (result != null) {
                        int code = result.getCode();
                        if (code > 0) {
                            throw new UMSException(code, AppStringUtils.bytesToString(result.getResultInfo().toByteArray()));
                        }

                        UMSCloudProto.UMSProtoList protoList = UMSCloudProto.UMSProtoList.parseFrom(result.getResultInfo());
                        if (protoList != null) {
                            List<ByteString> items = protoList.getItemsList();
                            if (items != null) {
                                for (ByteString item : items) {
                                    SyncObject obj = new DelegateSyncObject(objectType, item);
                                    list.add(obj);
                                }
                            }
                        }
                    }
                } else {
                    //MARK: obj can not parse
                    throw new UnsupportedContentTypeException(message.contentType);
                }

                // Objects keep the order the response gave them. Any content type other than JSON
                // or protobuf throws UnsupportedContentTypeException in the branch above.
                return list.toArray(new SyncObject[list.size()]);
            }
        });
    }

    @Override
    public UMSPromise<UMSJSONObject> getBurnList(String msgId) {
        UMSJSONObject parameter = new UMSJSONObject();
        // The single id is sent under the plural key "messageIds" as one string.
        parameter.append("messageIds", msgId);

        return execute("message.burnReadList", parameter, UMSJSONObject.class);
    }

    @Override
    public UMSPromise<SyncChangeSet> getChanges(SyncObjectKey folderId, int startVersion, int endVersion, boolean withObject) {
        UMSJSONObject parameter = new UMSJSONObject();
        parameter.append("folderID", folderId.toString());
        parameter.append("startVersion", startVersion);
        parameter.append("endVersion", endVersion);
        parameter.append("withObject", withObject);

        // Both getChanges overloads use the same "sync.changes" command; this one bounds the range
        // with endVersion.
        Promise<DelegateObjectParser> promise = (Promise<DelegateObjectParser>) execute("sync.changes", parameter, DelegateObjectParser.class);
        return promise.pipe(new Transform<DelegateObjectParser, SyncChangeSet>() {
            @Override
            public SyncChangeSet apply(DelegateObjectParser parser) throws Exception {
                return parser;
            }
        });
    }

    @Override
    public UMSPromise<SyncChangeSet> getChanges(SyncObjectKey folderId, int startVersion, boolean refresh) {
        // This overload leaves out endVersion, and the refresh flag is sent as "withObject".
        UMSJSONObject parameter = new UMSJSONObject();
        parameter.append("folderID", folderId.toString());
        parameter.append("startVersion", startVersion);
        parameter.append("withObject", refresh);

        Promise<DelegateObjectParser> promise = (Promise<DelegateObjectParser>) execute("sync.changes", parameter, DelegateObjectParser.class);
        return promise.pipe(new Transform<DelegateObjectParser, SyncChangeSet>() {
            @Override
            public SyncChangeSet apply(DelegateObjectParser parser) throws Exception {
                return parser;
            }
        });
    }

    @Override
    public UMSPromise<UMSJSONArray> getReadList(SyncObjectKey folderId, int startId, int endId) {
        UMSJSONObject parameter = new UMSJSONObject();
        // "message.readList" uses "folderId", "startId" and "endId" casing, unlike the "folderID"
        // key sent with the sync.* commands.
        parameter.append("folderId", folderId.toString());
        parameter.append("startId", startId);
        parameter.append("endId", endId);

        return execute("message.readList", parameter, UMSJSONArray.class);
    }
}
