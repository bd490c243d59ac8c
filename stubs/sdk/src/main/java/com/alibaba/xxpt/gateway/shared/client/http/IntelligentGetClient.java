// Part of the gateway SDK stand-in: a GET call made from a request object.
package com.alibaba.xxpt.gateway.shared.client.http;

import com.alibaba.xxpt.gateway.shared.api.request.OapiRequest;

public class IntelligentGetClient extends GetClient {

    IntelligentGetClient(ExecutableClient client, String api) {
        super(client, api);
    }

    public <R> R get(OapiRequest<R> request) {
        return call("GET", request);
    }
}
