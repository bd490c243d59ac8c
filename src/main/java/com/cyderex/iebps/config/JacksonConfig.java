package com.cyderex.iebps.config;

import com.cyderex.iebps.jackson.CustomizeBeanSerializerModifier;
import com.fasterxml.jackson.databind.Module;
import com.fasterxml.jackson.databind.module.SimpleModule;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class JacksonConfig {

    /**
     * Spring Boot 把 Module bean 注册到它为 MVC 配置的 ObjectMapper 上：null 按类型写出 ""、0、false、[] 或 {}
     */
    @Bean
    public Module nullJsonModule() {
        // Jackson calls the modifier once per bean type, when it builds that type's serializer,
        // and it covers every property of the bean.
        return new SimpleModule().setSerializerModifier(new CustomizeBeanSerializerModifier());
    }
}
