/*
 * Gives each request a trace ID in the SLF4J MDC, taken from the incoming TRACE_ID header or newly
 * generated, so log lines for one request share it.
 */
package com.cyderex.iebps.interceptor;

import com.github.f4b6a3.ulid.UlidCreator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.MDC;
import org.springframework.lang.Nullable;
import org.springframework.util.StringUtils;
import org.springframework.web.servlet.HandlerInterceptor;

public class TraceLogInterceptor implements HandlerInterceptor {

    private static final String TRACE_ID = "TRACE_ID";

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) {
        // If the header is missing or empty, a new ULID is used instead. preHandle always returns
        // true, so the request is never blocked here.
        if(StringUtils.hasLength(request.getHeader(TRACE_ID))) {
            MDC.put(TRACE_ID, request.getHeader(TRACE_ID));
        } else {
            MDC.put(TRACE_ID, UlidCreator.getUlid().toString());
        }
        return true;
    }

    @Override
    public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler, @Nullable Exception ex) {
        // MDC values are bound to the thread, so the key is removed here to keep it from carrying
        // over to the next request served on the same thread.
        MDC.remove(TRACE_ID);
    }
}
