package com.robot.common.api.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import f.d0;
import f.x;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import retrofit2.Converter;

public class GsonRequestBodyConverter<T> implements Converter<T, d0> {
    /**
     * The declared charset matches the UTF_8 writer below.
     */
    private static final x JSON_MEDIA_TYPE = x
            .b("application/json; charset=UTF-8");
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final Gson gson;
    private final TypeAdapter<T> typeAdapter;

    GsonRequestBodyConverter(Gson gson, TypeAdapter<T> typeAdapter) {
        this.gson = gson;
        this.typeAdapter = typeAdapter;
    }

    @Override
    public d0 convert(T value) throws IOException {
        g.c_2 buffer = new g.c_2();
        Writer writer = new OutputStreamWriter(buffer.L(), UTF_8);
        JsonWriter jsonWriter = gson.newJsonWriter(writer);
        typeAdapter.write(jsonWriter, value);
        // Closing flushes the OutputStreamWriter into the buffer. Reading the bytes before this
        // would drop buffered output.
        jsonWriter.close();
        return d0.create(JSON_MEDIA_TYPE, buffer.u());
    }
}
