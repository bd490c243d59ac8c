/*
 * Exposes GET and POST endpoints under /api/ding that pass their request parameters straight to
 * IDingUserService and return whatever the service gives back as the response body. Parameters
 * without annotations are bound by name from the request and are null when absent. The two
 * download endpoints return nothing themselves, because the service writes the file into the
 * servlet response.
 */
package com.cyderex.iebps.controller;

import com.cyderex.iebps.service.IDingUserService;

import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * <p>
 * 钉钉接口 前端控制器
 * </p>
 */
@RestController
@RequestMapping(value = "/api/ding")
public class DingApiController {

    @Autowired
    private IDingUserService iDingUserService;

    @GetMapping(value = "/queryOrganizationByCode")
    public Object queryOrganizationByCode(String xzqdm) {
        return iDingUserService.getOrganizationByCode(xzqdm);
    }

    @GetMapping(value = "/scopesV2")
    public Object queryScopesV2() {
        return iDingUserService.scopesV2();
    }

    @GetMapping(value = "/queryAccessToken")
    public Object queryAccessToken(String key, String secret) {
        return iDingUserService.getAccessToken(key, secret);
    }

    @GetMapping(value = "/queryUserDing")
    public Object queryUserDing(String accessToken, String authCode) {
        return iDingUserService.getUserDing(accessToken, authCode);
    }

    @GetMapping(value = "/queryOrganizationEmployeeByCodes")
    public Object queryOrganizationEmployeeByCodes(String organizationCode, Integer pageNo) {
        return iDingUserService.queryOrganizationEmployeeCodes(organizationCode, pageNo);
    }

    @GetMapping(value = "/querySubOrganizationCodes")
    public Object querySubOrganizationCodes(String organizationCode, Integer pageNo) {
        return iDingUserService.pageSubOrganizationCodes(organizationCode, pageNo);
    }

    /**
     * employeeCodeArr is bound from repeated parameters or a comma-separated value; for example,
     * employeeCodeArr=a,b gives [a, b]. The array must be present, since Arrays.asList is called
     * on it directly.
     */
    @GetMapping(value = "queryEmployeesByCodes")
    public Object queryEmployeesByCodes(String[] employeeCodeArr) {
    	List<String> employeeCodes= Arrays.asList(employeeCodeArr);
        return iDingUserService.queryListEmployeesByCodes(employeeCodes);
    }

    @GetMapping(value = "/queryOrganizationEmployeeCount")
    public Object queryOrganizationEmployeeCount(String organizationCode) {
        return iDingUserService.getOrganizationEmployeeCount(organizationCode);
    }

    @GetMapping(value = "/queryEmployeeByCode")
    public Object queryEmployeeByCode(String employeeCode) {
        return iDingUserService.getEmployeeByCode(employeeCode);
    }

    /**
     * The service writes the media into servletResponse, so this handler has no return value of
     * its own.
     */
    @GetMapping(value = "/ding/file/download")
    public void downloadByDingFile(String mediaId, HttpServletResponse servletResponse){
        iDingUserService.downloadFileByDing(mediaId,servletResponse);
    }

    /**
     * file comes from a multipart POST form field named file and is handed to the service together
     * with the response, which the service writes the output into.
     */
    @PostMapping(value = "/test/file/download")
    public void downloadByTestFile( MultipartFile file, HttpServletResponse servletResponse){
        iDingUserService.downloadFileByTest(file,servletResponse);
    }

    @GetMapping(value = "/ding/img/compressNum")
    public Integer getCompressNumByImg(){
        return iDingUserService.getCompressNumByImg();
    }
}
