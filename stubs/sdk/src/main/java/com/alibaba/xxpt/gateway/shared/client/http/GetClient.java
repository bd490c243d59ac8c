// Part of the gateway SDK stand-in: a GET call with query parameters.
package com.alibaba.xxpt.gateway.shared.client.http;

import org.apache.http.client.methods.CloseableHttpResponse;

public class GetClient extends ApiClient {

    GetClient(ExecutableClient client, String api) {
        super(client, api);
    }

    public String get() {
        return text("GET");
    }

    /** Returns the open response, for a binary body; the caller closes it. */
    public CloseableHttpResponse getB() {
        return execute("GET");
    }
}
