/*
 * Persists the items of sync folders as rows keyed by folder and item number, each with an object
 * ID, a JSON attribute string and an expiry flag, and turns them into SyncItem values for callers.
 * Queries built on select(folder) keep only the unexpired rows of one folder. Each row that
 * parseItem converts is registered in memoryCache under both its item-number key and its object-ID
 * key, each mapped to the row's database ID. Lookups by ID try that cache first and use
 * ActiveAndroid's entity cache to get the model back, and fall back to a query when either misses
 * or the model is marked expired. Writes and deletes remove or evict cache entries so that later
 * lookups read the database again.
 */
package com.mirotix.android.wahoo.db;

import androidx.annotation.NonNull;
import androidx.collection.LruCache;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.bean.core.json.UMSJSONObject;

import app.sync.SyncItem;
import app.sync.SyncObjectKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;

@Table(name = "grouk_sync_item")
public class SyncItemDB extends Model {
    /**
     * Maps the string keys built below to row IDs and holds no models itself, so a hit still needs
     * Cache.getEntity to return the model.
     */
    public static LruCache<String, Long>    memoryCache = new LruCache<>((int) (Runtime.getRuntime().maxMemory() / 8));
    /**
     * Key for a lookup by item number: folder "f" and item 5 give "I_f_5". The I_ and O_ prefixes
     * keep it apart from an object-ID key with the same text.
     */
    public static String                    getItemIDKey(String folderID,int itemID) {
        return "I_" + folderID + "_" + itemID;
    }
    public static String                    getObjectIDKey(String folderID,String objectID) {
        return "O_" + folderID + "_" + objectID;
    }
    /**
     * folder_id and item_id form one unique group with REPLACE on conflict, so saving a new model
     * with an existing folder and item number replaces the old row instead of failing.
     */
    @Column(name = "folder_id",index = true,onUniqueConflicts = Column.ConflictAction.REPLACE,uniqueGroups = "sync_item_unique_1",notNull = true)
    public String                           folderID;
    @Column(name = "item_id",index = true,onUniqueConflicts = Column.ConflictAction.REPLACE,uniqueGroups = "sync_item_unique_1",notNull = true)
    public int                              itemID;
    @Column(name = "object_id",index = true,notNull = true)
    public String                           objectID;
    @Column(name = "attributes")
    public String                           attributes;
    /**
     * Any nonzero value hides the row from every query built by select(folder), and
     * expireMessageBefore sets it to 1.
     */
    @Column(name = "expired")
    public int                              expired             = 0; // 消息过期标准

    /**
     * Matches folder_id against folder.toString(), which is the same string that saveOrUpdate
     * stores in folderID.
     */
    public static From select(@NonNull SyncObjectKey folder) {
        return new Select().from(SyncItemDB.class).where("folder_id=?",folder.toString()).and("expired = 0");//过期消息不加载
    }
  
    /**
     * Returns null when the key is missing or when ActiveAndroid's entity cache no longer holds a
     * model for the stored ID, and callers then query the database.
     */
    public static SyncItemDB loadFromCache(@NonNull SyncObjectKey folder, @NonNull String objectID) {
        Long l = memoryCache.get(getObjectIDKey(folder.toString(),objectID));
        if (l != null) {
            return (SyncItemDB) Cache.getEntity(SyncItemDB.class,l);
        }
        return null;
    }

    public static SyncItemDB loadFromCache(@NonNull SyncObjectKey folder, int itemID) {
        Long l = memoryCache.get(getItemIDKey(folder.toString(),itemID));
        if (l != null) {
            return (SyncItemDB) Cache.getEntity(SyncItemDB.class,l);
        }
        return null;
    }

    /**
     * Only saved models have an ID, so unsaved ones are not cached. Both keys point to the same
     * row ID, so either lookup finds it.
     */
    public static void saveCache(SyncItemDB item) {
        if (item.getId() != null) {
            memoryCache.put(getObjectIDKey(item.folderID,item.objectID), item.getId());
            memoryCache.put(getItemIDKey(item.folderID,item.itemID), item.getId());;
        }
    }

    /**
     * Each model converted here is also cached. The attributes stay null when the column is null
     * and are otherwise parsed from the stored JSON string.
     */
    public static SyncItem parseItem(SyncItemDB item) {
        if (item != null) {
            saveCache(item);
            SyncItem si = new SyncItem(item.objectID,item.attributes == null ? null : UMSJSONObject.fromString(item.attributes));
            si.itemId = item.itemID;
            return si;
        }
        return null;
    }

    /**
     * Null entries are skipped. An empty or null list gives null rather than an empty list, and
     * the array-returning callers pass that null on.
     */
    public static List<SyncItem> parseItemList(List<SyncItemDB> items,boolean isReverse) {
        if (items != null && items.size() > 0) {
            List<SyncItem> result = new ArrayList<SyncItem>();
            for (SyncItemDB item : items) {
                if (item != null) result.add(parseItem(item));
            }
            // Reversing lets callers query newest-first with a limit and still return the items in
            // ascending item_id order.
            if (isReverse) Collections.reverse(result);
            return result;
        }
        return null;
    }

    //isReverse 是否反转
    public static SyncItem[] parseItems(List<SyncItemDB> items,boolean isReverse) {
        List<SyncItem> sl = parseItemList(items, isReverse);
        if (sl != null) return sl.toArray(new SyncItem[sl.size()]);
        return null;
    }

    /**
     * Returns items with item_id strictly between the bounds, in ascending order: 10 and 14 give
     * items 11, 12 and 13. Equal or inverted bounds give null without running a query.
     */
    public static SyncItem[] getList(SyncObjectKey folder,int lowerID,int upperID) {
        if (folder == null || lowerID >= upperID) return null;
        return parseItems(select(folder).where("item_id>?",lowerID).and("item_id<?",upperID).orderBy("item_id asc").execute(),false);
    }

    public static SyncItem[] getList(SyncObjectKey folder,int lowerID) {
        if (folder == null) return null;
        return parseItems(select(folder).where("item_id>?",lowerID).orderBy("item_id asc").execute(),false);
    }

    /**
     * Builds an array aligned with itemIds. Cached unexpired models are used directly, the
     * remaining IDs are fetched in one IN query, and each converted item is placed at the position
     * of its ID in itemIds.
     */
    public static SyncItem[] getList(@NonNull SyncObjectKey folder, List<Integer> itemIds) {
        if (itemIds != null && itemIds.size() > 0) {
            List<SyncItemDB> result = new ArrayList<>();
            List<Integer> needLoadIds = new ArrayList<>();
            for (Integer id : itemIds) {
                SyncItemDB it = loadFromCache(folder, id);
                if (it != null && it.expired == 0) {
                    result.add(it);
                } else {
                    needLoadIds.add(id);
                }
            }
            if (needLoadIds.size() > 0) {
                List<SyncItemDB> loadListResult = SyncItemDB.select(folder)
                        .where(new StringBuilder().append("item_id IN (").append(StringUtils.join(needLoadIds, ",")).append(")").toString())
                        .execute();
                if (loadListResult != null && loadListResult.size() > 0) result.addAll(loadListResult);
            }
            List<SyncItem> items = parseItemList(result, false);
            if (items != null) {
                // Slots stay null for IDs that have no unexpired row: itemIds [7, 3, 9] with no
                // row for 3 give [item7, null, item9]. When an ID appears twice, indexOf returns
                // its first position, so only that slot is filled.
                SyncItem[] result_is = new SyncItem[itemIds.size()];
                for (SyncItem item : items) {
                    if (item != null) {
                        int index = itemIds.indexOf(item.itemId);
                        if (index >= 0) result_is[index] = item;
                    }
                }
                return result_is;
            }
        }
        return null;
    }

    public static SyncItem[] getTailList(@NonNull SyncObjectKey folder) {
        if (folder == null) return null;
        return parseItems(select(folder).orderBy("item_id desc").execute(),true);
    }

    /**
     * Takes the count highest item_ids and reverses them: items 1 to 10 with count 3 are read as
     * 10, 9, 8 and returned as 8, 9, 10.
     */
    public static SyncItem[] getTailList(@NonNull SyncObjectKey folder,int count) {
        if (folder == null || count < 1) return null;
        return parseItems(select(folder).orderBy("item_id desc").limit(count).execute(),true);
    }

    /**
     * Returns the count lowest item_ids in ascending order, with no reversal needed.
     */
    public static SyncItem[] getHeadList(@NonNull SyncObjectKey folder,int count) {
        if (folder == null || count < 1 ) return null;
        return parseItems(select(folder).orderBy("item_id asc").limit(count).execute(),false);
    }

    /**
     * A negative itemID gives null. A cached model marked expired triggers a new query, which
     * leaves expired rows out, so an expired item comes back as null.
     */
    public static SyncItem getByItemID(@NonNull SyncObjectKey folder,int itemID) {
        if (folder == null || itemID < 0) return null;
        SyncItemDB item = loadFromCache(folder, itemID);
        if (item == null || item.expired != 0) {
            item = select(folder).where("item_id=?", itemID).executeSingle();
        }
        if (item != null) return parseItem(item);
        return null;
    }

    /**
     * Tries the object-ID cache key first and queries by object_id when it misses or the cached
     * model is expired.
     */
    public static SyncItem getByObjectID(@NonNull SyncObjectKey folder,@NonNull String objectID) {
        if (folder == null || objectID == null) return null;
        SyncItemDB item = loadFromCache(folder, objectID);
        if (item == null || item.expired != 0) {
            item = select(folder).where("object_id=?", objectID).executeSingle();
        }
        if (item != null) return parseItem(item);
        return null;
    }

    /**
     * Returns the item with the highest item_id, or null when the folder has no such row.
     */
    public static SyncItem getLatest(@NonNull SyncObjectKey folder) {
        if (folder == null) return null;
        SyncItemDB result = select(folder).orderBy("item_id desc").executeSingle();
        if (result != null) return parseItem(result);
        return null;
    }

    /**
     * Deletes only this folder's rows, but evicts the whole cache and so drops the keys of every
     * folder.
     */
    public static void clear(@NonNull SyncObjectKey folder) {
        new Delete().from(SyncItemDB.class).where("folder_id=?",folder.toString()).execute();
        memoryCache.evictAll();
    }

    /**
     * Writes only the attributes column. Both cache keys are then removed because the cached model
     * still holds the old attributes, so the next lookup reads the row again.
     */
    public static void update(@NonNull SyncObjectKey folder,SyncItem item) {
        if (folder == null || item == null) return;
        new Update(SyncItemDB.class)
                .set("attributes=?",item.attributes)
                .where("folder_id=? and item_id=?",folder.toString(),item.itemId)
                .execute();
        SyncItemDB cached = loadFromCache(folder, item.itemId);
        if (cached != null) {
            memoryCache.remove(getObjectIDKey(cached.folderID, cached.objectID));
            memoryCache.remove(getItemIDKey(cached.folderID, cached.itemID));
        }
    }

    /**
     * Always inserts a new model and relies on the REPLACE rule of the folder and item group to
     * overwrite an existing row, which also resets expired to 0. Returns true only when save()
     * produced an ID, and in that case both cache keys are set to that ID.
     */
    public static boolean saveOrUpdate(@NonNull SyncObjectKey folder,SyncItem item) {
        if (folder == null || item == null) return false;
        SyncItemDB syncItem    = new SyncItemDB();
        syncItem.folderID      = folder.toString();
        syncItem.itemID        = item.itemId;
        syncItem.objectID      = item.objectId;

        UMSJSONObject attributes = item.attributes;
        if (attributes == null){//都要创建时间这个字段
            attributes = UMSJSONObject.newObject()
                    .append("createTime", System.currentTimeMillis());
        }

        // Only null attributes get a createTime. Attributes passed in are stored as they are, and
        // a row without createTime is never expired by expireMessageBefore.
        syncItem.attributes    = attributes.toJSONString();

        Long itemDBID = syncItem.save();
        if (itemDBID != null) saveCache(syncItem);
        return itemDBID != null;
    }

    /**
     * Has the same effect as clear(folder), including evicting the whole cache.
     */
    public static void deleteFolder(@NonNull SyncObjectKey folder){
        new Delete().from(SyncItemDB.class).where("folder_id=?",folder.toString()).execute();
        memoryCache.evictAll();
    }
    
    /**
     * Returns the unexpired rows of every folder whose ID matches the pattern 1/%/1. They come
     * back as models rather than SyncItems and are not cached.
     */
    public static List<SyncItemDB> searchAllMessage(){
        return new Select().from(SyncItemDB.class).where("folder_id like ?","1/%/1").and("expired = 0").execute();
    }
    
    /**
     * Deletes the same set of rows whatever their expiry and evicts the whole cache.
     */
    public static void deleteAllMessage(){
        new Delete().from(SyncItemDB.class).where("folder_id like ?","1/%/1").execute();
        memoryCache.evictAll();
    }
    
    /**
     * Marks rows in the matching folders as expired when their createTime is more than expiredDays
     * days old, inside one transaction. An exception rolls the whole batch back and gives false.
     */
    public static boolean expireMessageBefore(int expiredDays){
        boolean isSuccess = true;
        ActiveAndroid.beginTransaction();
        try {
            List<SyncItemDB> chatSyncItemList = new Select().from(SyncItemDB.class).where("folder_id like ?","1/%/1").and("expired = 0").execute();
            if(chatSyncItemList != null && !chatSyncItemList.isEmpty()){
                UMSJSONObject attributes;
                long createTime;
                long nTime = System.currentTimeMillis();
                for(int i = 0;i<chatSyncItemList.size();i++){
                    SyncItemDB chatSyncItemDB = chatSyncItemList.get(i);
                    attributes = chatSyncItemDB.attributes==null?null:UMSJSONObject.fromString(chatSyncItemDB.attributes);
                    if(attributes!=null){
                        createTime = attributes.getValueAsLong("createTime",0L);
                        // With expiredDays 7 the window is 7*24*60*60*1000 = 604,800,000 ms, so a
                        // row created before now minus that is marked. The 24L keeps the product
                        // in long arithmetic. A createTime of 0, which is also the default when
                        // the key is missing, never expires.
                        if(createTime>0L&&(createTime+expiredDays*24L*60*60*1000 < nTime)){
                            chatSyncItemDB.expired = 1;
                        }
                        // Each row with parsed attributes is saved whether or not it changed, and
                        // rows without attributes are left alone.
                        chatSyncItemDB.save();
                    }
                }
            } else {
                // nothing to check: the transaction ends without being marked successful
                return true;
            }
            // Reached only after rows were checked, so endTransaction commits the saves.
            ActiveAndroid.setTransactionSuccessful();
        }catch (Exception e){
            isSuccess = false;
            e.printStackTrace();
        }finally {
            ActiveAndroid.endTransaction();
        }
        return isSuccess;
    }
    
    /**
     * Returns true whenever no unexpired row with this objectID exists in the matching folders,
     * which includes an objectID that was never stored.
     */
    public static boolean isExpired(String objectID){
        return !new Select().from(SyncItemDB.class).where("folder_id like ?","1/%/1").and("object_id = ?",objectID).and("expired = 0").exists();
    }
}
