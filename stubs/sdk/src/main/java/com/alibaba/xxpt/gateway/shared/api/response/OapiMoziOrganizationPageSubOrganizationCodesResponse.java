// Part of the gateway SDK stand-in: the reply to OapiMoziOrganizationPageSubOrganizationCodesRequest.
package com.alibaba.xxpt.gateway.shared.api.response;

public class OapiMoziOrganizationPageSubOrganizationCodesResponse extends OapiResponse {
}
