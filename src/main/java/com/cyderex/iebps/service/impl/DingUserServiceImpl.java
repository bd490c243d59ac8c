/*
 * Carries out the gateway operations of IDingUserService through one shared executableClient. Most
 * methods build a request for a fixed API path, usually with the configured tenantId, send it, and
 * hand back the reply under a "data" map key, as a fastjson tree, or parsed as JSON. The client is
 * set up from comAppKey, comAppSecret and domainName once the fields are injected, and it is
 * destroyed on shutdown, so every call must come between those two hooks. The image methods read a
 * picture, shrink it to at most compressNum pixels wide through compressImage, and write it to the
 * servlet response as JPEG.
 */
package com.cyderex.iebps.service.impl;

import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.xxpt.gateway.shared.api.request.OapiMessageWorkNotificationRequest;
import com.alibaba.xxpt.gateway.shared.api.request.OapiMoziEmployeeGetEmployeeByCodeRequest;
import com.alibaba.xxpt.gateway.shared.api.request.OapiMoziEmployeeListEmployeesByCodesRequest;
import com.alibaba.xxpt.gateway.shared.api.request.OapiMoziOrganizationGetOrganizationEmployeeCountRequest;
import com.alibaba.xxpt.gateway.shared.api.request.OapiMoziOrganizationPageOrganizationEmployeeCodesRequest;
import com.alibaba.xxpt.gateway.shared.api.request.OapiMoziOrganizationPageSubOrganizationCodesRequest;
import com.alibaba.xxpt.gateway.shared.api.response.OapiMessageWorkNotificationResponse;
import com.alibaba.xxpt.gateway.shared.api.response.OapiMoziEmployeeGetEmployeeByCodeResponse;
import com.alibaba.xxpt.gateway.shared.api.response.OapiMoziEmployeeListEmployeesByCodesResponse;
import com.alibaba.xxpt.gateway.shared.api.response.OapiMoziOrganizationGetOrganizationEmployeeCountResponse;
import com.alibaba.xxpt.gateway.shared.api.response.OapiMoziOrganizationPageOrganizationEmployeeCodesResponse;
import com.alibaba.xxpt.gateway.shared.api.response.OapiMoziOrganizationPageSubOrganizationCodesResponse;
import com.alibaba.xxpt.gateway.shared.client.http.ExecutableClient;
import com.alibaba.xxpt.gateway.shared.client.http.GetClient;
import com.alibaba.xxpt.gateway.shared.client.http.IntelligentGetClient;
import com.alibaba.xxpt.gateway.shared.client.http.IntelligentPostClient;
import com.alibaba.xxpt.gateway.shared.client.http.PostClient;
import com.cyderex.iebps.beans.dataobject.DingUser;
import com.cyderex.iebps.exception.BusinessException;
import com.cyderex.iebps.service.IDingUserService;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletResponse;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;
import org.springframework.web.multipart.MultipartFile;

/**
 * Calls the gateway through one shared ExecutableClient, which is destroyed when the service stops.
 */
@Service
public class DingUserServiceImpl implements IDingUserService {

    /**
     * Together with appSecret, this key is only used to fetch the token in downloadFileByDing; the
     * gateway client itself is set up with comAppKey and comAppSecret.
     */
    @Value("${ding.appKey}")
    private String appkey;

    @Value("${ding.appSecret}")
    private String appSecret;

    /**
     * Host of the gateway; initExecutableClient pairs it with the https protocol.
     */
    @Value("${ding.domainName}")
    private String domainName;

    /**
     * Kept as text: the form-style requests send it as is, while the typed requests convert it
     * with Long.valueOf, so it must hold a number or those calls throw NumberFormatException.
     */
    @Value("${ding.tenantId}")
    private String tenantId;

    /**
     * This key and comAppSecret are the credentials the shared client is initialised with.
     */
    @Value("${ding.comAppKey}")
    private String comAppKey;

    @Value("${ding.comAppSecret}")
    private String comAppSecret;

    /**
     * Maximum width in pixels for compressImage; narrower images keep their size.
     */
    @Value("${ding.compressNum}")
    private Integer compressNum;


    /**
     * Assigned only in initExecutableClient, so it stays null until the container runs that hook.
     */
    private ExecutableClient executableClient;

    @PostConstruct
    public void initExecutableClient(){
        executableClient = ExecutableClient.getInstance();
        executableClient.setAccessKey(comAppKey);
        executableClient.setSecretKey(comAppSecret);
        executableClient.setDomainName(domainName);
        executableClient.setProtocal("https");
        executableClient.init();
    }

    @PreDestroy
    public void destroyExecutableClient(){
        // Releases the client when the container shuts the bean down.
        executableClient.destroy();
    }

    /**
     * Posts the code as organizationCode and unwraps the content node. When its success flag is
     * false, a BusinessException carrying responseMessage is thrown; otherwise only content.data
     * is returned, under the key "data".
     */
    @Override
    public Map getOrganizationByCode(String xzqdm) {
        Map map = new HashMap<>();
        String api = "/mozi/organization/getOrganizationByCode";
        PostClient postClient = executableClient.newPostClient(api);
        postClient.addParameter("organizationCode", xzqdm);
        postClient.addParameter("tenantId", tenantId);
        String apiResult = postClient.post();
        JSONObject content = JSONObject.parseObject(apiResult).getJSONObject("content");
        if (!content.getBoolean("success")) {
            throw new BusinessException(content.getString("responseMessage"));
        }
        map.put("data", content.get("data"));
        return map;
    }

    /**
     * Uses the typed SDK request and response objects. The whole response object goes into the map
     * without a success check, so callers must read its status themselves.
     */
    @Override
    public Map getEmployeeByCode(String employeeCode) {
        Map map = new HashMap<>();
        String api = "/mozi/employee/getEmployeeByCode";
        IntelligentGetClient intelligentGetClient = executableClient.newIntelligentGetClient(api);
        OapiMoziEmployeeGetEmployeeByCodeRequest oapiMoziEmployeeGetEmployeeByCodeRequest = new OapiMoziEmployeeGetEmployeeByCodeRequest();
        oapiMoziEmployeeGetEmployeeByCodeRequest.setEmployeeCode(employeeCode);
        oapiMoziEmployeeGetEmployeeByCodeRequest.setTenantId(Long.valueOf(tenantId));
        OapiMoziEmployeeGetEmployeeByCodeResponse apiResult = intelligentGetClient.get(oapiMoziEmployeeGetEmployeeByCodeRequest);
        map.put("data", apiResult);
        return map;
    }

    /**
     * Returns the raw reply string, not parsed, under "data".
     */
    @Override
    public Map scopesV2() {
        Map map = new HashMap<>();
        String api = "/auth/scopesV2";
        PostClient postClient = executableClient.newPostClient(api);
        postClient.addParameter("tenantId", tenantId);
        String apiResult = postClient.post();
        map.put("data", apiResult);
        return map;
    }

    /**
     * organizationCodes is sent only when it is non-empty, and msg is passed through as given, so
     * the caller supplies the full message body. A random UUID is generated for bizMsgId on each
     * call, so no two calls share one.
     */
    @Override
    public Map workNotification(String receiverIds, String text, String organizationCodes) {
        Map map = new HashMap();
        String api = "/message/workNotification";
        PostClient postClient = executableClient.newPostClient(api);
        if (!StringUtils.isEmpty(organizationCodes)) {
            postClient.addParameter("organizationCodes", organizationCodes);
        }
        postClient.addParameter("receiverIds", receiverIds);
        postClient.addParameter("tenantId", tenantId);
        postClient.addParameter("bizMsgId", UUID.randomUUID().toString());
        postClient.addParameter("msg", text);
        String apiResult = postClient.post();
        System.out.println(apiResult);
        map.put("data", apiResult);
        return map;
    }

    /**
     * Targets the same path as workNotification, but through the typed client, and builds the
     * message body here. msg becomes a JSON object whose msgtype is "text" and whose text.content
     * is the given content, so for "hi" the receivers get a plain text message reading hi.
     */
    @Override
    public Map sendDingMessageByText(String receiverIds, String content) {
        Map map = new HashMap();
        String api = "/message/workNotification";
        IntelligentGetClient intelligentGetClient = executableClient.newIntelligentGetClient(api);
        OapiMessageWorkNotificationRequest oapiMessageWorkNotificationRequest = new OapiMessageWorkNotificationRequest();
        oapiMessageWorkNotificationRequest.setReceiverIds(receiverIds);
        oapiMessageWorkNotificationRequest.setTenantId(tenantId);
        //组装bizMsgId
        oapiMessageWorkNotificationRequest.setBizMsgId(UUID.randomUUID().toString());
        //组装消息内容
        Map msg = new HashMap();
        msg.put("msgtype", "text");
        Map text = new HashMap();
        text.put("content", content);
        msg.put("text", text);
        oapiMessageWorkNotificationRequest.setMsg(JSONObject.toJSONString(msg));
        System.out.println("apiResult Start---------------------------------------");
        OapiMessageWorkNotificationResponse apiResult = intelligentGetClient.get(oapiMessageWorkNotificationRequest);
        System.out.println("apiResult---------------------------------------");
        System.out.println(apiResult);
        map.put("data", apiResult);
        return map;
    }

    /**
     * Requests 20 codes per page and asks for the total size, so callers page through the results:
     * 45 members, for example, fill three pages holding 20, 20 and 5 codes. Status "TOTAL" is sent
     * as employeePositionStatus.
     */
    @Override
    public Object queryOrganizationEmployeeCodes(String organizationCode, Integer pageNo) {
        String api = "/mozi/organization/pageOrganizationEmployeeCodes";
        IntelligentGetClient intelligentGetClient = executableClient.newIntelligentGetClient(api);
        OapiMoziOrganizationPageOrganizationEmployeeCodesRequest oapiMoziOrganizationPageOrganizationEmployeeCodesRequest =
                new OapiMoziOrganizationPageOrganizationEmployeeCodesRequest();
        oapiMoziOrganizationPageOrganizationEmployeeCodesRequest.setReturnTotalSize(true);
        oapiMoziOrganizationPageOrganizationEmployeeCodesRequest.setPageSize(20);
        oapiMoziOrganizationPageOrganizationEmployeeCodesRequest.setOrganizationCode(organizationCode);
        oapiMoziOrganizationPageOrganizationEmployeeCodesRequest.setPageNo(pageNo);
        oapiMoziOrganizationPageOrganizationEmployeeCodesRequest.setEmployeePositionStatus("TOTAL");
        oapiMoziOrganizationPageOrganizationEmployeeCodesRequest.setTenantId(Long.valueOf(tenantId));
        OapiMoziOrganizationPageOrganizationEmployeeCodesResponse apiResult =
                intelligentGetClient.get(oapiMoziOrganizationPageOrganizationEmployeeCodesRequest);
        System.out.println("queryOrganizationEmployeeCodes~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
        System.out.println(tenantId);
        System.out.println(apiResult.getContent().getData());
        System.out.println(JSONObject.toJSON(apiResult));
        // JSONObject.toJSON turns the response bean into a fastjson tree, so callers get generic
        // JSON rather than the SDK type.
        return JSONObject.toJSON(apiResult);
    }

    /**
     * The only method that uses the typed POST client. The code list is sent as given, and the
     * reply is returned as a JSON tree without a success check.
     */
    @Override
    public Object queryListEmployeesByCodes(List<String> employeeCodes) {
        String api = "/mozi/employee/listEmployeesByCodes";
        IntelligentPostClient intelligentPostClient = executableClient.newIntelligentPostClient(api);
        OapiMoziEmployeeListEmployeesByCodesRequest oapiMoziEmployeeListEmployeesByCodesRequest =
                new OapiMoziEmployeeListEmployeesByCodesRequest();
        oapiMoziEmployeeListEmployeesByCodesRequest.setEmployeeCodes(employeeCodes);
        oapiMoziEmployeeListEmployeesByCodesRequest.setTenantId(Long.valueOf(tenantId));
        OapiMoziEmployeeListEmployeesByCodesResponse apiResult = intelligentPostClient.post(oapiMoziEmployeeListEmployeesByCodesRequest);
        System.out.println("queryListEmployeesByCodes~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
        System.out.println(apiResult.getContent().getData());
        System.out.println(JSONObject.toJSON(apiResult));
        return JSONObject.toJSON(apiResult);
    }

    /**
     * Sends only the organization code and the tenant, and returns the whole converted reply, not
     * just the count.
     */
    @Override
    public Object getOrganizationEmployeeCount(String organizationCode) {
        String api = "/mozi/organization/getOrganizationEmployeeCount";
        IntelligentGetClient intelligentGetClient = executableClient.newIntelligentGetClient(api);
        OapiMoziOrganizationGetOrganizationEmployeeCountRequest oapiMoziOrganizationGetOrganizationEmployeeCountRequest =
                new OapiMoziOrganizationGetOrganizationEmployeeCountRequest();
        oapiMoziOrganizationGetOrganizationEmployeeCountRequest.setOrganizationCode(organizationCode);
        oapiMoziOrganizationGetOrganizationEmployeeCountRequest.setTenantId(Long.valueOf(tenantId));
        OapiMoziOrganizationGetOrganizationEmployeeCountResponse apiResult =
                intelligentGetClient.get(oapiMoziOrganizationGetOrganizationEmployeeCountRequest);
        System.out.println("getOrganizationEmployeeCount~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
        System.out.println(apiResult.getContent().getData());
        System.out.println(JSONObject.toJSON(apiResult));
        return JSONObject.toJSON(apiResult);
    }

    /**
     * Unlike queryOrganizationEmployeeCodes, no page size is set, so the request carries whatever
     * default the request object holds. Status "TOTAL" goes in the status field.
     */
    @Override
    public Object pageSubOrganizationCodes(String organizationCode, Integer pageNo) {
        String api = "/mozi/organization/pageSubOrganizationCodes";
        IntelligentGetClient intelligentGetClient = executableClient.newIntelligentGetClient(api);
        OapiMoziOrganizationPageSubOrganizationCodesRequest oapiMoziOrganizationPageSubOrganizationCodesRequest =
                new OapiMoziOrganizationPageSubOrganizationCodesRequest();
        oapiMoziOrganizationPageSubOrganizationCodesRequest.setReturnTotalSize(true);
        oapiMoziOrganizationPageSubOrganizationCodesRequest.setOrganizationCode(organizationCode);
        oapiMoziOrganizationPageSubOrganizationCodesRequest.setPageNo(pageNo);
        oapiMoziOrganizationPageSubOrganizationCodesRequest.setStatus("TOTAL");
        oapiMoziOrganizationPageSubOrganizationCodesRequest.setTenantId(Long.valueOf(tenantId));
        OapiMoziOrganizationPageSubOrganizationCodesResponse apiResult =
                intelligentGetClient.get(oapiMoziOrganizationPageSubOrganizationCodesRequest);
        System.out.println("getOrganizationEmployeeCount~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
        System.out.println(apiResult.getContent().getData());
        System.out.println(JSONObject.toJSON(apiResult));
        return JSONObject.toJSON(apiResult);
    }

    /**
     * Takes the key pair as arguments instead of reading the fields, so it can serve any app. The
     * reply is parsed but not checked; downloadFileByDing reads content.data.accessToken from it.
     */
    @Override
    public JSONObject getAccessToken(String key, String Secret) {
        String api = "/gettoken.json";
        GetClient getClient = executableClient.newGetClient(api);
        getClient.addParameter("appkey", key);
        getClient.addParameter("appsecret", Secret);
        String apiResult = getClient.get();
        System.out.println("getAccessToken~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
        return JSONObject.parseObject(apiResult);
    }

    /**
     * Public variant that returns the parsed reply unchecked. The private overload below checks
     * the success flag and maps the data to DingUser.
     */
    @Override
    public JSONObject getUserDing(String accessToken, String authCode) {
        String api = "/rpc/oauth2/dingtalk_app_user.json";
        PostClient postClient = executableClient.newPostClient(api);
        postClient.addParameter("access_token", accessToken);
        postClient.addParameter("auth_code", authCode);
        String apiResult = postClient.post();
        JSONObject result = JSONObject.parseObject(apiResult);
        System.out.println("getAccessToken~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
        System.out.println(result);
        return result;
    }

    /**
     * The token lookup checks content, data and accessToken for null one level at a time. If any
     * of them is missing, token stays empty and the method returns without writing anything to the
     * response.
     */
    @Override
    public void downloadFileByDing(String mediaId, HttpServletResponse response) {
        JSONObject jsonObject = getAccessToken(appkey, appSecret);
        String token = "";
        if (ObjectUtil.isNotNull(jsonObject.getJSONObject("content"))
                && ObjectUtil.isNotNull(jsonObject.getJSONObject("content").getJSONObject("data"))
                && ObjectUtil.isNotNull(jsonObject.getJSONObject("content").getJSONObject("data").getString("accessToken"))) {
            token = jsonObject.getJSONObject("content").getJSONObject("data").getString("accessToken");
        }
        if (org.apache.commons.lang3.StringUtils.isNotEmpty(token)) {
            CloseableHttpResponse closeableHttpResponse  = null;
            try {
                String api = "/media/download";
                GetClient getClient = executableClient.newGetClient(api);
                getClient.addParameter("access_token", token);
                getClient.addParameter("media_id", mediaId);
                // getB() yields the raw HTTP response, whose body stream is read directly. The
                // variable is declared outside try so that finally can close it.
                closeableHttpResponse = getClient.getB();
                HttpEntity entity = closeableHttpResponse.getEntity();
                InputStream is = entity.getContent();
                //压缩到宽度1200后以jpg写出
                BufferedImage bufferedImage = compressImage(is, compressNum);
                // Always writes JPEG whatever the source format; if ImageIO cannot read the media,
                // compressImage fails and the request ends in an error.
                ImageIO.write(bufferedImage, "jpg", response.getOutputStream());
            } catch (Exception e) {
                // Any failure, including IOException from reading or writing the image, is
                // rethrown unchecked with the cause kept.
                throw new IllegalStateException(e);
            } finally {
                if (closeableHttpResponse != null) {
                    try {
                        // A failure to close is only printed, so it does not replace an exception
                        // already thrown from the try block.
                        closeableHttpResponse.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }

    }

    /**
     * try-with-resources closes the upload stream whether or not compression succeeds; IOException
     * is rethrown as UncheckedIOException.
     */
    @Override
    public void downloadFileByTest(MultipartFile file, HttpServletResponse response) {
        try (InputStream inputStream = file.getInputStream()) {
            // Uses the same compressNum width limit and JPEG output as downloadFileByDing.
            BufferedImage bufferedImage = compressImage(inputStream, compressNum);
            ImageIO.write(bufferedImage, "jpg", response.getOutputStream());
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    /**
     * Exposes the configured width so callers can see the limit applied to images.
     */
    @Override
    public Integer getCompressNumByImg() {
        return compressNum;
    }

    //获取用户资料
    private DingUser getTinkerUserDing(String key, String Secret, String code, int codeType) {
        // The token comes from the private overload, which takes it straight out of the reply.
        // codeType 1 then exchanges an auth_code; any other value goes through getuserinfo_bycode.
        String accessToken = getAccessToken(executableClient, key, Secret);
        DingUser userDing;
        if (codeType == 1) {
            userDing = getUserDing(executableClient, accessToken, code);
        } else {
            userDing = getUserDingByCode(executableClient, accessToken, code);
        }
        return userDing;
    }

    /**
     * Unlike the public overload, this one reads content.data.accessToken directly, so a reply
     * lacking any of these levels ends in a NullPointerException rather than an empty token.
     */
    private String getAccessToken(ExecutableClient executableClient, String key, String Secret) {
        String api = "/gettoken.json";
        GetClient getClient = executableClient.newGetClient(api);
        getClient.addParameter("appkey", key);
        getClient.addParameter("appsecret", Secret);
        String apiResult = getClient.get();
        return JSONObject.parseObject(apiResult).getJSONObject("content").getJSONObject("data").get("accessToken").toString();
    }

    /**
     * Sends the token with auth_code. A false success flag throws BusinessException with
     * responseMessage; otherwise content.data is mapped to DingUser.
     */
    private DingUser getUserDing(ExecutableClient executableClient, String accessToken, String authCode) {
        String api = "/rpc/oauth2/dingtalk_app_user.json";
        PostClient postClient = executableClient.newPostClient(api);
        postClient.addParameter("access_token", accessToken);
        postClient.addParameter("auth_code", authCode);
        String apiResult = postClient.post();
        JSONObject content = JSONObject.parseObject(apiResult).getJSONObject("content");
        if (!content.getBoolean("success")) {
            throw new BusinessException(content.getString("responseMessage"));
        }
        DingUser data = content.getObject("data", DingUser.class);
        System.out.println(data.getAccountId() + "=========AccountId");
        return data;
    }

    /**
     * Same check and mapping as getUserDing, but on a different path, and the value is sent as
     * code.
     */
    private DingUser getUserDingByCode(ExecutableClient executableClient, String accessToken, String code) {
        String api = "/rpc/oauth2/getuserinfo_bycode.json";
        PostClient postClient = executableClient.newPostClient(api);
        postClient.addParameter("access_token", accessToken);
        postClient.addParameter("code", code);
        String apiResult = postClient.post();
        JSONObject content = JSONObject.parseObject(apiResult).getJSONObject("content");
        if (!content.getBoolean("success")) {
            throw new BusinessException(content.getString("responseMessage"));
        }
        return content.getObject("data", DingUser.class);
    }

    /**
     * Only shrinks, keeping the aspect ratio. For a 3000x2000 image and width 1000, nW is 1000 and
     * nH is 1000*2000/3000 = 666, because integer division truncates. An 800-pixel-wide image
     * keeps its size but is still redrawn.
     */
    public static BufferedImage compressImage(InputStream inputStream, int width) throws IOException {
        BufferedImage originalImage = ImageIO.read(inputStream);
        int nW=originalImage.getWidth(), nH=originalImage.getHeight();
        if(originalImage.getWidth() > width) {
            nW = width;
            nH = (nW * originalImage.getHeight()) / originalImage.getWidth();
        }
        // SCALE_SMOOTH asks for a smoother result in preference to speed.
        Image compressedImage = originalImage.getScaledInstance(nW, nH, Image.SCALE_SMOOTH);
        // TYPE_INT_RGB has no alpha channel, so transparency in the source is not kept in the
        // output.
        BufferedImage outputImage = new BufferedImage(nW, nH, BufferedImage.TYPE_INT_RGB);
        outputImage.createGraphics().drawImage(compressedImage, 0, 0, null);
        return outputImage;
    }

}
