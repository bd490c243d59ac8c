/*
 * Registers TraceLogInterceptor as a bean and adds it to Spring MVC's interceptor chain with no
 * path patterns, so it sees every handled request.
 */
package com.cyderex.iebps.config;

import com.cyderex.iebps.interceptor.TraceLogInterceptor;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Configuration
public class WebConfigurerAdapter implements WebMvcConfigurer {

    @Bean
    public TraceLogInterceptor logInterceptor() {
        return new TraceLogInterceptor();
    }


    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        // Calling the @Bean method here goes through the configuration proxy, so the registered
        // interceptor is the same singleton bean.
        registry.addInterceptor(logInterceptor());
        //可以添加多个
    }

}
