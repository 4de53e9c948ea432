/*
 * OkHttp interceptor that copies the common parameter map onto each outgoing request as headers
 * before passing it down the chain.
 */
package com.robot.common.api;

import com.robot.common.net.reqEntity.CommParams;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the common parameters (CommParams) to every request as headers.
 */
public class RequestInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        for (Map.Entry<String, String> entry : CommParams.get().getMap().entrySet()) {
            // Null values are skipped because OkHttp rejects a null header value.
            if (entry.getValue() != null) {
                // header() replaces any header of the same name already on the request, including
                // one set through @HeaderMap.
                builder.header(entry.getKey(), entry.getValue());
            }
        }
        return chain.proceed(builder.build());
    }
}
