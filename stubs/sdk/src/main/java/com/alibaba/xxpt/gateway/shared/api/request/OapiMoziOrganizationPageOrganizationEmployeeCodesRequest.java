// Part of the gateway SDK stand-in: the parameters of one gateway call; each set field is sent.
package com.alibaba.xxpt.gateway.shared.api.request;

import com.alibaba.xxpt.gateway.shared.api.response.OapiMoziOrganizationPageOrganizationEmployeeCodesResponse;

public class OapiMoziOrganizationPageOrganizationEmployeeCodesRequest extends OapiRequest<OapiMoziOrganizationPageOrganizationEmployeeCodesResponse> {

    private Boolean returnTotalSize;
    private Integer pageSize;
    private String organizationCode;
    private Integer pageNo;
    private String employeePositionStatus;
    private Long tenantId;

    public void setReturnTotalSize(Boolean returnTotalSize) {
        this.returnTotalSize = returnTotalSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public void setOrganizationCode(String organizationCode) {
        this.organizationCode = organizationCode;
    }

    public void setPageNo(Integer pageNo) {
        this.pageNo = pageNo;
    }

    public void setEmployeePositionStatus(String employeePositionStatus) {
        this.employeePositionStatus = employeePositionStatus;
    }

    public void setTenantId(Long tenantId) {
        this.tenantId = tenantId;
    }
}
