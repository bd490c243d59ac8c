// Part of the gateway SDK stand-in: the parameters of one gateway call; each set field is sent.
package com.alibaba.xxpt.gateway.shared.api.request;

import com.alibaba.xxpt.gateway.shared.api.response.OapiMessageWorkNotificationResponse;

public class OapiMessageWorkNotificationRequest extends OapiRequest<OapiMessageWorkNotificationResponse> {

    private String receiverIds;
    private String tenantId;
    private String bizMsgId;
    private String msg;

    public void setReceiverIds(String receiverIds) {
        this.receiverIds = receiverIds;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public void setBizMsgId(String bizMsgId) {
        this.bizMsgId = bizMsgId;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
