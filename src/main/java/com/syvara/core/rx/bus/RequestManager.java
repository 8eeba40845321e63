/*
 * A process-wide event bus built on one serialized PublishSubject: post() pushes an object into it
 * and the observe methods filter it by class. A subscriber receives only events posted after it
 * subscribed, and instances of a subclass also reach a superclass subscription.
 */
package com.syvara.core.rx.bus;

import com.syvara.core.app.net.base.BaseResponse;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * The app's one event bus: posted objects reach every subscriber of their type.
 */
public class RequestManager {

    private static final RequestManager INSTANCE = new RequestManager();

    /**
     * toSerialized() lets post() be called from several threads while subscribers still get one
     * event at a time.
     */
    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    public static RequestManager getInstance() {
        return INSTANCE;
    }

    public static RequestManager getDefault() {
        return INSTANCE;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    public void postResponse(BaseResponse response) {
        post(response);
    }

    public <T> Observable<T> toObservable(Class<T> type) {
        return bus.ofType(type);
    }

    public <T> Observable<T> observe(Class<T> type) {
        return toObservable(type);
    }

    public <T> Observable<T> register(Class<T> type) {
        return toObservable(type);
    }

    public <T> Observable<T> onRequest(Class<T> type) {
        return toObservable(type);
    }
}
