// Part of the gateway SDK stand-in: the parameters of one gateway call; each set field is sent.
package com.alibaba.xxpt.gateway.shared.api.request;

import com.alibaba.xxpt.gateway.shared.api.response.OapiMoziEmployeeListEmployeesByCodesResponse;

import java.util.List;

public class OapiMoziEmployeeListEmployeesByCodesRequest extends OapiRequest<OapiMoziEmployeeListEmployeesByCodesResponse> {

    private List<String> employeeCodes;
    private Long tenantId;

    public void setEmployeeCodes(List<String> employeeCodes) {
        this.employeeCodes = employeeCodes;
    }

    public void setTenantId(Long tenantId) {
        this.tenantId = tenantId;
    }
}
