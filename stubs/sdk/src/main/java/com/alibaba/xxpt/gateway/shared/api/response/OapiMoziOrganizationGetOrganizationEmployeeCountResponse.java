// Part of the gateway SDK stand-in: the reply to OapiMoziOrganizationGetOrganizationEmployeeCountRequest.
package com.alibaba.xxpt.gateway.shared.api.response;

public class OapiMoziOrganizationGetOrganizationEmployeeCountResponse extends OapiResponse {
}
