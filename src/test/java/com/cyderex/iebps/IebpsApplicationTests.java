/*
 * Boots the application on a random port with stdout captured and checks three things from
 * outside. The first is the trace ids printed on ArtisanTestController log lines for /testTrace.
 * The second is the id seen inside a @TraceLog method, and the third is how the context's
 * ObjectMapper writes null properties.
 */
package com.cyderex.iebps;

import static org.assertj.core.api.Assertions.assertThat;

import com.cyderex.iebps.annotations.TraceLog;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.slf4j.MDC;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.TestConfiguration;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.context.annotation.Bean;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@ExtendWith(OutputCaptureExtension.class)
class IebpsApplicationTests {

    /**
     * Group 1 is the bracketed text just before the logger name, so "[abc]
     * c.c.i.controller.ArtisanTestController ..." yields abc.
     */
    private static final Pattern TRACE_ID = Pattern.compile("\\[([^\\]]*)\\] c\\.c\\.i\\.controller\\.ArtisanTestController");

    @Autowired
    private TestRestTemplate rest;

    @Autowired
    private TracedWork tracedWork;

    @Autowired
    private ObjectMapper objectMapper;

    @Test
    void testTraceTagsItsLogLinesWithTheHeaderOrOneFreshUlid(CapturedOutput output) {
        HttpHeaders headers = new HttpHeaders();
        headers.set("TRACE_ID", "abc");
        String answer = rest.exchange("/testTrace?name={name}", HttpMethod.GET, new HttpEntity<>(headers), String.class, "<b>x</b>").getBody();
        assertThat(answer).isEqualTo("Hello,&lt;b&gt;x&lt;/b&gt;");
        // Each /testTrace call is expected to log five controller lines, all tagged here with the
        // abc sent in the TRACE_ID header.
        assertThat(traceIds(output.getOut())).hasSize(5).containsOnly("abc");

        // Keeps the output length so far, so the second request's lines are read apart from the
        // first's.
        int before = output.getOut().length();
        assertThat(rest.getForObject("/testTrace?name=Ann", String.class)).isEqualTo("Hello,Ann");
        List<String> fresh = traceIds(output.getOut().substring(before));
        // Without the header, each id must be 26 Crockford base-32 characters (no I, L, O or U),
        // the ULID form, and one id is shared by all five lines.
        assertThat(fresh).hasSize(5).allMatch(id -> id.matches("[0-9A-HJKMNP-TV-Z]{26}"));
        assertThat(fresh.stream().distinct()).hasSize(1);

        assertThat(rest.getForEntity("/testTrace", String.class).getStatusCode()).isEqualTo(HttpStatus.BAD_REQUEST);
    }

    @Test
    void traceLogMethodRunsWithATraceIdAndLeavesNoneBehind() {
        // The id is read from the MDC while the @TraceLog method runs; once the method returns,
        // the TRACE_ID key must be gone.
        assertThat(tracedWork.traceId()).matches("[0-9A-HJKMNP-TV-Z]{26}");
        assertThat(MDC.get("TRACE_ID")).isNull();
    }

    @Test
    void nullPropertiesAreWrittenAsTypedEmpties() throws Exception {
        // Nulls has one field per branch of CustomizeBeanSerializerModifier, so this string covers
        // every null serializer.
        assertThat(objectMapper.writeValueAsString(new Nulls()))
                .isEqualTo("{\"text\":\"\",\"number\":0,\"flag\":false,\"list\":[],\"array\":[],\"other\":{}}");
    }

    /**
     * Splits on \n and keeps group 1 of the first match on each line; lines without a match are
     * dropped.
     */
    private static List<String> traceIds(String out) {
        return Arrays.stream(out.split("\n")).map(TRACE_ID::matcher).filter(Matcher::find)
                .map(m -> m.group(1)).collect(Collectors.toList());
    }

    static class Nulls {
        public String text;
        public Long number;
        public Boolean flag;
        public List<String> list;
        public int[] array;
        public Object other;
    }

    static class TracedWork {
        @TraceLog
        public String traceId() {
            return MDC.get("TRACE_ID");
        }
    }

    @TestConfiguration
    static class TracedWorkConfig {
        @Bean
        TracedWork tracedWork() {
            return new TracedWork();
        }
    }
}
