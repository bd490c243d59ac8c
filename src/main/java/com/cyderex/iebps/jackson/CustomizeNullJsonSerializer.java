/*
 * Groups Jackson serializers that write a fixed empty value of one JSON type (array, string,
 * number, boolean or object) in place of a value. Every serialize method ignores the value it is
 * given and writes the same output.
 */
package com.cyderex.iebps.jackson;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

/**
 * Holds no state of its own and is never used as an object; it only namespaces the nested
 * serializer classes, which are referred to as CustomizeNullJsonSerializer.NullXxxJsonSerializer.
 */
public class CustomizeNullJsonSerializer {

    /**
     * 针对数组的null序列化， 输出 []
     */
    public static class NullArrayJsonSerializer extends JsonSerializer<Object> {

        @Override
        public void serialize(Object o, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException {

            // Start and end are written back to back so the generator's nesting stays balanced and
            // the output is exactly [].
            jsonGenerator.writeStartArray();
            jsonGenerator.writeEndArray();
        }
    }

    /**
     * 针对字符串类型的null序列化，输出 ""
     */
    public static class NullStringJsonSerializer extends JsonSerializer<Object> {

        @Override
        public void serialize(Object o, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException {
            jsonGenerator.writeString("");
        }
    }

        /**
     * 针对数值类型的null序列化，输出 0
     */
    public static class NullNumberJsonSerializer extends JsonSerializer<Object> {
        @Override
        public void serialize(Object o, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException {
            // The int overload is used, so the output is the integer 0 and not 0.0.
            jsonGenerator.writeNumber(0);
        }
    }

     /**
     * 针对布尔类型的null序列化，输出 false
     */
    public static class NullBooleanJsonSerializer extends JsonSerializer<Object> {
        @Override
        public void serialize(Object o, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException {
            jsonGenerator.writeBoolean(false);
        }
    }

    /**
     * 针对对象类型的null序列化，输出 {}
     */
    public static class NullObjectJsonSerializer extends JsonSerializer<Object> {
        @Override
        public void serialize(Object o, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException {
            // As with the array serializer, both calls are needed for balanced nesting; the result
            // is {}.
            jsonGenerator.writeStartObject();
            jsonGenerator.writeEndObject();
        }
    }
}
