// Part of the gateway SDK stand-in: the reply to OapiMoziOrganizationPageOrganizationEmployeeCodesRequest.
package com.alibaba.xxpt.gateway.shared.api.response;

public class OapiMoziOrganizationPageOrganizationEmployeeCodesResponse extends OapiResponse {
}
