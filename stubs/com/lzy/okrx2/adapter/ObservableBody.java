// Stand-in for OkRx2 (com.lzy.net:okrx2, not served): the request as an Observable of its converted body.
package com.lzy.okrx2.adapter;

import com.lzy.okgo.adapter.CallAdapter;
import com.lzy.okgo.request.base.Request;

import io.reactivex.Observable;

/** Each subscription runs the call on the subscribing thread, emits the body once and completes; failures go to onError. */
public class ObservableBody<T> implements CallAdapter<T, Observable<T>> {

    @Override
    public Observable<T> adapt(Request<T, ?> request) {
        return Observable.fromCallable(request::execute);
    }
}
