// Stand-in for OkGo 3 (not served): turns a request into the form the caller subscribes to.
package com.lzy.okgo.adapter;

import com.lzy.okgo.request.base.Request;

public interface CallAdapter<T, R> {
    R adapt(Request<T, ?> request);
}
