package com.welnoto.classcard.api;

import com.google.gson.Gson;
import com.lzy.okgo.convert.Converter;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Parses the response body as JSON into T, taken from the anonymous subclass that names it:
 * {@code new JsonConvert<LslResponse<X>>() {}}. A non-zero code is left to the caller.
 */
public class JsonConvert<T> implements Converter<T> {
    private static final Gson GSON = new Gson();

    @Override
    public T convertResponse(Response response) throws Exception {
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        try (ResponseBody body = response.body()) {
            return GSON.fromJson(body.charStream(), type);
        }
    }
}
