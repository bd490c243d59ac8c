// Part of the gateway SDK stand-in: the reply to OapiMoziEmployeeListEmployeesByCodesRequest.
package com.alibaba.xxpt.gateway.shared.api.response;

public class OapiMoziEmployeeListEmployeesByCodesResponse extends OapiResponse {
}
