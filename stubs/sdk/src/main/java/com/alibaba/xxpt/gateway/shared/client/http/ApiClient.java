// Part of the gateway SDK stand-in: one call to one api, with the parameters added to it.
package com.alibaba.xxpt.gateway.shared.client.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.xxpt.gateway.shared.api.request.OapiRequest;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

abstract class ApiClient {

    private final ExecutableClient client;
    private final String api;
    private final List<NameValuePair> parameters = new ArrayList<>();

    ApiClient(ExecutableClient client, String api) {
        this.client = client;
        this.api = api;
    }

    public void addParameter(String name, String value) {
        parameters.add(new BasicNameValuePair(name, value));
    }

    CloseableHttpResponse execute(String method) {
        return client.execute(method, api, parameters);
    }

    /** Sends the call and returns the reply's body as UTF-8 text. */
    String text(String method) {
        try (CloseableHttpResponse response = execute(method)) {
            return EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Sends each set field of the request as a parameter, a collection as one parameter per item,
     * and parses the reply into the request's response class. */
    <R> R call(String method, OapiRequest<R> request) {
        try {
            for (Field field : request.getClass().getDeclaredFields()) {
                field.setAccessible(true);
                Object value = field.get(request);
                if (value instanceof Collection) {
                    ((Collection<?>) value).forEach(item -> addParameter(field.getName(), String.valueOf(item)));
                } else if (value != null) {
                    addParameter(field.getName(), String.valueOf(value));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        ParameterizedType type = (ParameterizedType) request.getClass().getGenericSuperclass();
        return JSON.parseObject(text(method), type.getActualTypeArguments()[0]);
    }
}
