/*
 * Starts the Spring Boot application from main. As a SpringBootServletInitializer subclass it can
 * also run inside a servlet container, and it switches on async methods and caching.
 */
package com.cyderex.iebps;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.web.servlet.support.SpringBootServletInitializer;
import org.springframework.cache.annotation.EnableCaching;
import org.springframework.scheduling.annotation.EnableAsync;

@EnableAsync // 异步请求
@SpringBootApplication
@EnableCaching   //开启缓存配置
public class IebpsApplication extends SpringBootServletInitializer {

    public static void main(String[] args) {
        SpringApplication.run(IebpsApplication.class, args);
    }
}
