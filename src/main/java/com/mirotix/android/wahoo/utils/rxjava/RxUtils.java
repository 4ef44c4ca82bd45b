/*
 * Runs an ObservableOnSubscribe source on the io scheduler and hands its results to an Observer on
 * the Android main thread. doSomeWork does this for the stored pair, and the static helper runs a
 * String source entirely on io with an observer that ignores everything.
 */
package com.mirotix.android.wahoo.utils.rxjava;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class RxUtils<T> {

    public ObservableOnSubscribe<T> observable;
    public Observer<T> observer;

    public RxUtils(ObservableOnSubscribe<T> observable, Observer<T> observer) {
        this.observable = observable;
        this.observer = observer;
    }


    /**
     * Each call creates a new Observable and subscribes again, so the source runs once per call.
     */
    public void doSomeWork() {
        Observable.create(observable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }


    /**
     * Fire-and-forget: values, errors and completion all go to empty handlers, so the caller never
     * learns the outcome.
     */
    public static void doSomeThingWithCallBallNull(ObservableOnSubscribe<String> observable) {
        Observable.create(observable)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
