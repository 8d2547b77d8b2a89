// Stand-in for OkGo 3 (not served): a request builder run on OkGo's OkHttpClient.
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.adapter.CallAdapter;
import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.model.HttpParams;

import java.io.IOException;

import okhttp3.Response;

public abstract class Request<T, R extends Request<T, R>> {

    protected final String url;
    protected final HttpParams params = new HttpParams();
    protected Converter<T> converter;

    protected Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R params(HttpParams httpParams) {
        params.put(httpParams);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R converter(Converter<T> converter) {
        this.converter = converter;
        return (R) this;
    }

    public <E> E adapt(CallAdapter<T, E> adapter) {
        return adapter.adapt(this);
    }

    protected abstract okhttp3.Request generateRequest();

    /** Runs the call on this thread; 404 and 5xx answers are errors, other answers go to the converter. */
    public T execute() throws Exception {
        // OkGo's own execute() hands back the raw okhttp3 Response; this one closes the response
        // and returns the converter's result instead.
        Response response = OkGo.getInstance().getOkHttpClient().newCall(generateRequest()).execute();
        try {
            int code = response.code();
            if (code == 404 || code >= 500) {
                throw new IOException("HTTP " + code + " " + response.message() + ": " + url);
            }
            return converter.convertResponse(response);
        } finally {
            response.close();
        }
    }
}
