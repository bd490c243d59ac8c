// Part of the gateway SDK stand-in: the parameters of one gateway call; each set field is sent.
package com.alibaba.xxpt.gateway.shared.api.request;

import com.alibaba.xxpt.gateway.shared.api.response.OapiMoziOrganizationGetOrganizationEmployeeCountResponse;

public class OapiMoziOrganizationGetOrganizationEmployeeCountRequest extends OapiRequest<OapiMoziOrganizationGetOrganizationEmployeeCountResponse> {

    private String organizationCode;
    private Long tenantId;

    public void setOrganizationCode(String organizationCode) {
        this.organizationCode = organizationCode;
    }

    public void setTenantId(Long tenantId) {
        this.tenantId = tenantId;
    }
}
