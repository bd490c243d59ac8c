/*
 * Declares the operations against the remote gateway: organization and employee lookups, work
 * notifications, token and user lookups, and image download with compression. The implementation
 * returns raw gateway replies as maps, JSON trees or parsed objects, so callers must read the
 * gateway's own success fields.
 */
package com.cyderex.iebps.service;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.springframework.web.multipart.MultipartFile;

/**
 * 获取钉钉
 */
public interface IDingUserService {
    //获取企业信息
    Map getOrganizationByCode(String orgCode);

    //获取用户信息
    Map getEmployeeByCode(String code);

    //获取用户权限
    Map scopesV2();

    //推送钉钉消息
    Map workNotification(String receiverIds, String text, String organizationCodes);

    //发送钉钉消息
    Map sendDingMessageByText(String receiverIds, String text);

    //获取部门成员Code
    Object queryOrganizationEmployeeCodes(String organizationCodes, Integer pageNo);

    //查询员工详情
    Object queryListEmployeesByCodes(List<String> employeeCodes);

    //企业成员数量
    Object getOrganizationEmployeeCount(String organizationCode);

    /**
     * Lists the sub-organization codes of organizationCode one page at a time; pageNo picks the
     * page.
     */
    Object pageSubOrganizationCodes(String organizationCode, Integer pageNo);

    /**
     * Returns the parsed token reply unchecked; the token itself sits at content.data.accessToken.
     */
    JSONObject getAccessToken(String appKey, String appSecret);

    /**
     * Returns the parsed reply for the auth code without checking its success flag.
     */
    JSONObject getUserDing(String accessToken, String authCode);

    //通过ding下载图片
    void downloadFileByDing(String mediaId, HttpServletResponse response);

    //通过文件下载图片
    void downloadFileByTest(MultipartFile file, HttpServletResponse response);

    /**
     * Returns the configured maximum width used when images are compressed.
     */
    Integer getCompressNumByImg();
}
