/*
 * Gson type-adapter factory that supplies StringNullAdapter for String and IntegerNullAdapter for
 * Integer. It returns null for every other type, so Gson moves on to its other factories.
 */
package com.selmedor.communicate.global.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

// 将String、Integer类型的null值交给对应的Adapter处理
public class NullStringToEmptyAdapterFactory implements TypeAdapterFactory {
    @SuppressWarnings("unchecked")//抑制未检查类型转换的告警
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        Class<T> rawType = (Class<T>) type.getRawType();
        if (rawType == String.class) {
            return (TypeAdapter<T>) new StringNullAdapter();
        }
        // The raw-type test matches only the boxed Integer; a primitive int field has raw type
        // int.class and is not handled here.
        if (rawType == Integer.class) {
            return (TypeAdapter<T>) new IntegerNullAdapter();
        }
        return null;
    }
}
