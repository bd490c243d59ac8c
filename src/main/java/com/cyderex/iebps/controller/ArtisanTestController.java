/*
 * Handles GET /testTrace by logging at info and error level from the handler and two nested
 * private methods, then returns a greeting.
 */
package com.cyderex.iebps.controller;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.util.HtmlUtils;

@RestController
public class ArtisanTestController {

    private static final Logger log = LoggerFactory.getLogger(ArtisanTestController.class);

    @GetMapping(value = "/testTrace")
    public String testTrace(@RequestParam(value = "name") String name) throws InterruptedException {
        log.info("testTrace  name={}", name);

        doSomething1();

        log.info("testTrace Call Over name={}", name);

        // name is HTML-escaped before it goes into the response, so markup comes back as text; for
        // example, name=<b> gives Hello,&lt;b&gt;.
        return "Hello,"  + HtmlUtils.htmlEscape(name);
    }

    private void doSomething1(){
        log.info("doSomething1  info  log");
        doSomething2();
        log.error("doSomething1 error log");
    }

    private void doSomething2(){
        log.info("doSomething2  info log");
    }

}
