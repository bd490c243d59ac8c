// Part of the gateway SDK stand-in: the parameters of one gateway call; each set field is sent.
package com.alibaba.xxpt.gateway.shared.api.request;

import com.alibaba.xxpt.gateway.shared.api.response.OapiMoziEmployeeGetEmployeeByCodeResponse;

public class OapiMoziEmployeeGetEmployeeByCodeRequest extends OapiRequest<OapiMoziEmployeeGetEmployeeByCodeResponse> {

    private String employeeCode;
    private Long tenantId;

    public void setEmployeeCode(String employeeCode) {
        this.employeeCode = employeeCode;
    }

    public void setTenantId(Long tenantId) {
        this.tenantId = tenantId;
    }
}
