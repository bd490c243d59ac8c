// Part of the gateway SDK stand-in: the reply to OapiMessageWorkNotificationRequest.
package com.alibaba.xxpt.gateway.shared.api.response;

public class OapiMessageWorkNotificationResponse extends OapiResponse {
}
