/*
 * Carries one nullable Long account id through a plain getter and setter.
 */
package com.cyderex.iebps.beans.dataobject;

/**
 * 钉钉登录用户，网关答复的 content.data
 */
public class DingUser {

    private Long accountId;

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }
}
