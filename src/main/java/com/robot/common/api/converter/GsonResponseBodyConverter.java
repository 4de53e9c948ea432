/*
 * Parses a response body with a Gson type adapter. When the result is a BaseResponse, the
 * converter acts on its code: 603 triggers an address refresh, and 601, 602 and 401 log the user
 * out. The parsed object is still returned, so callbacks see these codes too.
 */
package com.robot.common.api.converter;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.robot.common.api.AddressTracker;
import com.robot.common.api.ResultCode;
import com.robot.common.frame.BaseApp;
import com.robot.common.net.respEntity.BaseResponse;

import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;

import java.io.IOException;

import retrofit2.Converter;

public class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final TypeAdapter<T> typeAdapter;

    GsonResponseBodyConverter(Gson gson, TypeAdapter<T> typeAdapter) {
        this.gson = gson;
        this.typeAdapter = typeAdapter;
    }

    @Override
    public T convert(@NotNull ResponseBody value) throws IOException {
        JsonReader jsonReader = gson.newJsonReader(value.charStream());
        try {
            T result = typeAdapter.read(jsonReader);
            if (result instanceof BaseResponse) {
                // The refresh or logout runs during conversion, before any callback sees the
                // result.
                switch (((BaseResponse) result).code) {
                    case ResultCode.ERROR_603:
                        AddressTracker.getInstance().refresh();
                        break;
                    case ResultCode.ERROR_602:
                    case ResultCode.ERROR_601:
                        BaseApp.getInstance().logout();
                        break;
                    case ResultCode.UNAUTHORIZED:
                        BaseApp.getInstance().logout();
                        break;
                }
            }
            // Any content after the first JSON value fails the conversion, but a code-driven
            // refresh or logout has already run by then.
            if (jsonReader.peek() != JsonToken.END_DOCUMENT) {
                throw new JsonIOException("JSON document was not fully consumed.");
            }
            return result;
        } finally {
            // The body is closed on both the normal and the throwing path.
            value.close();
        }
    }
}
