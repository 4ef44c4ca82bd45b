/*
 * Supplies the contact list to the UI in three ways: reading stored Friend rows, syncing the list
 * from the SDK into the local database, and grouping stored friends into letter sections. The
 * database reads go through RxUtils, which runs the work on the io scheduler and delivers it on
 * the main thread. The sync instead uses the SDK promise's done and fail callbacks and switches to
 * the UI thread with ThreadUtils. Results reach the caller through OnContactSycFinished or a
 * supplied Observer.
 */
package com.mirotix.android.wahoo.utils.rxjava;

import com.activeandroid.ActiveAndroid;
import com.bean.core.concurrent.UMSPromise;
import com.blankj.utilcode.util.ThreadUtils;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.db.Friend;
import com.mirotix.android.wahoo.widget.SlideBar;

import app.promise.DoneCallback;
import app.promise.Promise;
import app.friend.model.FriendInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class ContactRxUtils {
    /**
     * A null listener is allowed and simply ignored. When getAllLocal returns null, only onLast is
     * called, never callBack.
     */
    public static void getFriendsLocal(final OnContactSycFinished onContactSycFinished) {
        RxUtils accessDbUtils = new RxUtils<>(
                new ObservableOnSubscribe<List<Friend>>() {
                    public void subscribe(ObservableEmitter<List<Friend>> e) {

                        List<Friend> result = Friend.getAllLocal();
                        if (result != null) {
                            e.onNext(result);
                        }

                        e.onComplete();
                    }
                },
                new Observer<List<Friend>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(List<Friend> fris) {
                        if (onContactSycFinished != null) {
                            onContactSycFinished.callBack(fris);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (onContactSycFinished != null) {
                            onContactSycFinished.error(e);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (onContactSycFinished != null) {
                            onContactSycFinished.onLast();
                        }
                    }
                });

        accessDbUtils.doSomeWork();
    }


    /**
     * getFriendsLocal calls callBack then onLast; syncContactList calls callBack or error and
     * never onLast.
     */
    public interface OnContactSycFinished {
        void callBack(List<Friend> result);

        void error(Throwable e);

        void onLast();
    }

    /**
     * Starts the SDK fetch and returns at once; the result arrives later through the promise
     * callbacks.
     */
    public static void syncContactList(final OnContactSycFinished onContactSycFinished) {
        UMSPromise<FriendInfo[]> result = GroukSdk.getInstance().checkOutContactList();
        Promise<FriendInfo[]> pro = (Promise<FriendInfo[]>) result;
        DoneCallback<FriendInfo[]> dc = new DoneCallback<FriendInfo[]>() {

            public void onDone(FriendInfo[] result) {
                // All saves run inside a single transaction. If saveOrUpdate throws, nothing of it
                // is kept.
                if (null != result) {
                    // Each returned FriendInfo is saved or updated in turn; a null result skips
                    // saving but still reports the stored list.
                    ActiveAndroid.beginTransaction();
                    try {
                        for (int i = 0; i < result.length; i++) {
                            Friend.saveOrUpdate(result[i]);
                        }
                        ActiveAndroid.setTransactionSuccessful();
                    } finally {
                        ActiveAndroid.endTransaction();
                    }
                }
                // Reads the whole local table after the transaction ends, so callBack gets every
                // stored friend, not only the ones just synced.
                List<Friend> allLocal = Friend.getAllLocal();
                if (onContactSycFinished != null) {
                    ThreadUtils.runOnUiThread(() -> onContactSycFinished.callBack(allLocal));
                }
            }

        };

        pro.done(dc);
        // Failures skip the database and go to error on the UI thread.
        pro.fail(e -> {
            if (onContactSycFinished != null) {
                ThreadUtils.runOnUiThread(() -> onContactSycFinished.error(e));
            }
        });
    }

    /**
     * Emits an ordered map: the star section first if any friend is starred, then one key per
     * letter A to Z in the order first seen in getAllLocal, then "#" for all other first letters.
     * Friends with first letters b, Z and 1 give keys B, Z, #.
     */
    public static void formartFriendsBySections(final Observer<LinkedHashMap<String, List<Friend>>> rxObserver) {
        RxUtils accessDbUtils = new RxUtils<>(
                new ObservableOnSubscribe<LinkedHashMap<String, List<Friend>>>() {
                    public void subscribe(ObservableEmitter<LinkedHashMap<String, List<Friend>>> e) {
                        List<Friend> stars = Friend.searchStarMarkedFriend();
                        LinkedHashMap<String, List<Friend>> result = new LinkedHashMap<>();
                        if (stars != null && stars.size() > 0) {
                            result.put(SlideBar.getStarKey(), stars);
                        }
                        List<Friend> fris = Friend.getAllLocal();
                        if (fris != null) {
                            for (int i = 0; i < fris.size(); i++) {
                                // Upper-cased, so a lower-case "b" lands in section "B".
                                String letter = fris.get(i).getFirstLetter().toUpperCase();
                                if (letter.compareToIgnoreCase("A") >= 0 && letter.compareToIgnoreCase("Z") <= 0) {
                                    if (!result.containsKey(letter)) {
                                        result.put(letter, new ArrayList<>());
                                    }
                                    // Skips a friend already in that letter's list; the "#" pass
                                    // adds without this check.
                                    if (!result.get(letter).contains(fris.get(i))) {
                                        result.get(letter).add(fris.get(i));
                                    }

                                }
                            }

                            // A second pass is needed so "#" is inserted after every letter key
                            // and stays last in the map.
                            for (int i = 0; i < fris.size(); i++) {
                                String letter = fris.get(i).getFirstLetter().toUpperCase();
                                if (letter.compareToIgnoreCase("A") < 0 || letter.compareToIgnoreCase("Z") > 0) {
                                    if (!result.containsKey("#")) {
                                        result.put("#", new ArrayList<>());
                                    }
                                    result.get("#").add(fris.get(i));
                                }
                            }
                        }
                        // A map is always emitted, empty when there are no friends or stars.
                        e.onNext(result);
                        e.onComplete();
                    }
                },
                rxObserver);
        accessDbUtils.doSomeWork();
    }
}
