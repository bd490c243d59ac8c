// Part of the gateway SDK stand-in: a POST call made from a request object.
package com.alibaba.xxpt.gateway.shared.client.http;

import com.alibaba.xxpt.gateway.shared.api.request.OapiRequest;

public class IntelligentPostClient extends PostClient {

    IntelligentPostClient(ExecutableClient client, String api) {
        super(client, api);
    }

    public <R> R post(OapiRequest<R> request) {
        return call("POST", request);
    }
}
