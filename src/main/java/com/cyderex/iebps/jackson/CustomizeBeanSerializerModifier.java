/*
 * Gives each bean property a null serializer chosen by the property's declared type, so a null
 * value is written as a typed empty value instead of JSON null. Jackson calls changeProperties
 * while it builds a bean's serializer. The writers are changed in place, and the same list is
 * handed back.
 */
package com.cyderex.iebps.jackson;

import com.fasterxml.jackson.databind.BeanDescription;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializationConfig;
import com.fasterxml.jackson.databind.ser.BeanPropertyWriter;
import com.fasterxml.jackson.databind.ser.BeanSerializerModifier;

import java.util.List;

/**
 * 按属性声明的类型，为每个 bean 属性指定 CustomizeNullJsonSerializer 中的 null 序列化器
 */
public class CustomizeBeanSerializerModifier extends BeanSerializerModifier {

    @Override
    public List<BeanPropertyWriter> changeProperties(SerializationConfig config, BeanDescription beanDesc,
                                                     List<BeanPropertyWriter> beanProperties) {
        for (BeanPropertyWriter writer : beanProperties) {
            JavaType type = writer.getType();
            // This check comes first, so a String[] or List<String> property counts as an array
            // and gets [] rather than "".
            if (type.isArrayType() || type.isCollectionLikeType()) {
                writer.assignNullSerializer(new CustomizeNullJsonSerializer.NullArrayJsonSerializer());
            } else if (type.isTypeOrSubTypeOf(String.class)) {
                writer.assignNullSerializer(new CustomizeNullJsonSerializer.NullStringJsonSerializer());
            } else if (type.isTypeOrSubTypeOf(Number.class)) {
                // Long, Integer and BigDecimal all pass this check; primitive fields can't hold
                // null, so their null serializer is never used.
                writer.assignNullSerializer(new CustomizeNullJsonSerializer.NullNumberJsonSerializer());
            } else if (type.isTypeOrSubTypeOf(Boolean.class)) {
                writer.assignNullSerializer(new CustomizeNullJsonSerializer.NullBooleanJsonSerializer());
            } else {
                // Any other type, Object included, falls through to the object serializer;
                // nullPropertiesAreWrittenAsTypedEmpties expects {} for it.
                writer.assignNullSerializer(new CustomizeNullJsonSerializer.NullObjectJsonSerializer());
            }
        }
        return beanProperties;
    }
}
