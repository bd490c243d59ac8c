// Part of the gateway SDK stand-in: a POST call with form parameters.
package com.alibaba.xxpt.gateway.shared.client.http;

public class PostClient extends ApiClient {

    PostClient(ExecutableClient client, String api) {
        super(client, api);
    }

    public String post() {
        return text("POST");
    }
}
