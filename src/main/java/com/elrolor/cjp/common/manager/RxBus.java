/*
 * App-wide event bus built on one RxJava subject. post always delivers on the main thread,
 * switching to it when called from another thread. toObservable gives subscribers only the events
 * of one class. The subscriptions list lets callers keep track of their bus subscriptions and
 * unsubscribe them through removeSubscription.
 */
package com.elrolor.cjp.common.manager;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

public class RxBus {

    private static RxBus instance;

    private RxBus() {

    }

    /**
     * Checks twice so the lock is taken only while the instance is still null.
     */
    public static RxBus getInstance() {
        if (instance == null) {
            synchronized (RxBus.class) {
                if (instance == null) {
                    instance = new RxBus();
                }
            }
        }
        return instance;
    }

    /**
     * Serialized so onNext calls from several threads do not overlap; being a PublishSubject, it
     * gives each subscriber only the events posted after it subscribed.
     */
    private final  Subject<Object, Object> bus = new SerializedSubject<>(PublishSubject.create());

    List<Subscription> subscriptions = new ArrayList<>();

    /**
     * 发送事件，非主线程时切换到主线程发送
     */
    public void post(final Object object) {
        // From a background thread, the event is re-emitted through a one-item Observable observed
        // on the main thread before it reaches the bus.
        if(Looper.myLooper() != Looper.getMainLooper()){
            Observable.create(new Observable.OnSubscribe() {
                @Override
                public void call(Object o) {
                    emit((Subscriber)o);
                }

                public void emit(Subscriber<? super Object> subscriber) {
                    subscriber.onNext(object);
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
                @Override
                public void call(Object o) {
                    bus.onNext(o);
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    handleError(throwable);
                }

                public void handleError(Throwable e) {
                    // If that hop fails, the event is still put on the bus directly.
                    bus.onNext(object);
                }
            });
        }else{
            bus.onNext(object);
        }
    }

    /**
     * 根据传递的 eventType 类型返回特定类型(eventType)的 被观察者
     */
    public <T> Observable<T> toObservable(Class<T> eventType) {
        // Filters by runtime type, so subclasses of eventType also pass.
        return bus.ofType(eventType);
    }

    public void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    /**
     * Unsubscribes only if still active, then drops it from the list; a null or unknown
     * subscription is ignored.
     */
    public void removeSubscription(Subscription subscription) {
        if(subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }

        if(subscriptions != null && subscriptions.size() > 0) {
            subscriptions.remove(subscription);
        }
    }
}
