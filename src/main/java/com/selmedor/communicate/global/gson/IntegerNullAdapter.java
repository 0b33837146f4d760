package com.selmedor.communicate.global.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

// Integer的null值（或空串）读成0
public class IntegerNullAdapter extends TypeAdapter<Integer> {
    @Override
    public Integer read(JsonReader reader) throws IOException {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return 0;
        }
        String value = reader.nextString();
        return value.isEmpty() ? 0 : Integer.valueOf(value);
    }

    @Override
    public void write(JsonWriter writer, Integer value) throws IOException {
        writer.value(value == null ? 0 : value);
    }
}
