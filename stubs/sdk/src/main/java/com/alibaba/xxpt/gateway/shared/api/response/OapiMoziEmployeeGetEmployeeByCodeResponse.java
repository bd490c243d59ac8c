// Part of the gateway SDK stand-in: the reply to OapiMoziEmployeeGetEmployeeByCodeRequest.
package com.alibaba.xxpt.gateway.shared.api.response;

public class OapiMoziEmployeeGetEmployeeByCodeResponse extends OapiResponse {
}
