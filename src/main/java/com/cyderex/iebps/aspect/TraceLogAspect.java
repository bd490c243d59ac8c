/*
 * Puts a fresh ULID under TRACE_ID in the SLF4J MDC before each TraceLog-annotated method runs and
 * removes it afterwards, so log lines from that call share one id.
 */
package com.cyderex.iebps.aspect;

import com.github.f4b6a3.ulid.UlidCreator;

import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.slf4j.MDC;
import org.springframework.stereotype.Component;

@Aspect
@Component
public class TraceLogAspect {
    private static final String TRACE_ID = "TRACE_ID";

    // 在方法执行之前添加TRACE_ID到日志
    @Before("@annotation(com.cyderex.iebps.annotations.TraceLog)")
    public void beforeMethodExecution() {
        MDC.put(TRACE_ID, UlidCreator.getUlid().toString());
    }

    // 在方法执行之后清理MDC
    @After("@annotation(com.cyderex.iebps.annotations.TraceLog)")
    public void afterMethodExecution() {
        // @After runs whether the method returns or throws, so the id is not left on the thread
        // for later work.
        MDC.remove(TRACE_ID);
    }


}
