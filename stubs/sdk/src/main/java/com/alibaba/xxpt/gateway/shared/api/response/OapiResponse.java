// Part of the gateway SDK stand-in: the gateway's reply, {"success":..,"content":{"success":..,"data":..,..}}.
package com.alibaba.xxpt.gateway.shared.api.response;

public class OapiResponse {

    public Boolean success;
    public Content content;

    public Content getContent() {
        return content;
    }

    public static class Content {
        public Boolean success;
        public Object data;
        public String responseMessage;
        public Integer pageNo;
        public Integer pageSize;
        public Long totalSize;

        public Object getData() {
            return data;
        }
    }
}
