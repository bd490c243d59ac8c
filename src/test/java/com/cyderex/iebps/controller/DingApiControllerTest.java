/*
 * Starts a GatewayServer on a free loopback port that serves stubs/gateway/directory.json and a
 * temporary media folder, and points ding.domainName at it. It then checks the JSON or image that
 * each /api/ding endpoint returns, so the expected codes, counts and account ids all come from
 * that data file. The registered property value is a lambda, read only when the context resolves
 * it, which happens after startGateway has bound the port.
 */
package com.cyderex.iebps.controller;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.xxpt.gateway.shared.api.response.OapiResponse;
import com.cyderex.iebps.service.IDingUserService;
import com.cyderex.iebps.service.impl.DingUserServiceImpl;
import com.cyderex.iebps.stubs.gateway.GatewayServer;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.HttpStatus;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.util.LinkedMultiValueMap;

/**
 * Every /api/ding job, through the running service and the gateway stand-in with the shipped data file.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class DingApiControllerTest {

    @TempDir
    static Path media;

    private static HttpsServer gateway;

    @Autowired
    private TestRestTemplate rest;

    @Autowired
    private IDingUserService dingUserService;

    @BeforeAll
    static void startGateway() throws Exception {
        // photo.png, 3000 by 2000, is the only media file; dingFileDownloadCompressesTheMedia
        // fetches it by name.
        ImageIO.write(new BufferedImage(3000, 2000, BufferedImage.TYPE_INT_RGB), "png", media.resolve("photo.png").toFile());
        // Port 0 binds a free port; the data file path is resolved against the working directory.
        gateway = GatewayServer.start(Path.of("stubs/gateway/directory.json"), media, 0);
    }

    @AfterAll
    static void stopGateway() {
        gateway.stop(0);
    }

    @DynamicPropertySource
    static void gatewayAddress(DynamicPropertyRegistry registry) {
        registry.add("ding.domainName", () -> "localhost:" + gateway.getAddress().getPort());
    }

    private JSONObject get(String path) {
        // Endpoints wrap their answers differently, so each caller picks data, content or
        // data.content from the parsed body itself.
        return JSON.parseObject(rest.getForObject("/api/ding/" + path, String.class));
    }

    @Test
    void organizationByCodeAndUnknownCode() {
        assertThat(get("queryOrganizationByCode?xzqdm=GO_330100").getJSONObject("data").getString("organizationName"))
                .isEqualTo("杭州市自然资源局");
        // GO_999999 is not in the data file; here that is expected to end in a 500, while the
        // wrong secret below comes back inside content.
        assertThat(rest.getForEntity("/api/ding/queryOrganizationByCode?xzqdm=GO_999999", String.class).getStatusCode())
                .isEqualTo(HttpStatus.INTERNAL_SERVER_ERROR);
    }

    @Test
    void scopesV2AnswersTheGatewayText() {
        // data holds the gateway's answer as JSON text, so it is parsed a second time; the scopes
        // come from the calling app's entry.
        JSONObject reply = JSON.parseObject(get("scopesV2").getString("data"));
        assertThat(reply.getJSONObject("content").getJSONObject("data").getJSONArray("deptVisibleScopes")).containsExactly("GO_330000");
    }

    @Test
    void accessTokenSignedInUserAndRefusedSecret() {
        // A token is fetched first because the gateway's user lookup refuses tokens it did not
        // issue; auth-023 maps to the employee with account 10023.
        String token = get("queryAccessToken?key=iebps_app&secret=iebps-app-secret").getJSONObject("content").getJSONObject("data").getString("accessToken");
        assertThat(get("queryUserDing?accessToken=" + token + "&authCode=auth-023").getJSONObject("content").getJSONObject("data").getLong("accountId"))
                .isEqualTo(10023L);

        // A wrong secret still gives a normal reply, which carries the gateway's success false and
        // its reason in responseMessage.
        JSONObject refused = get("queryAccessToken?key=iebps_app&secret=wrong").getJSONObject("content");
        assertThat(refused.getBoolean("success")).isFalse();
        assertThat(refused.getString("responseMessage")).isNotEmpty();
    }

    @Test
    void organizationEmployeeCodesComeTwentyToAPage() {
        // Twenty per page matches GatewayServer's default page size, and totalSize is present only
        // when returnTotalSize=true reaches the gateway.
        JSONObject first = get("queryOrganizationEmployeeByCodes?organizationCode=GO_330100&pageNo=1").getJSONObject("content");
        assertThat(first.getJSONArray("data")).hasSize(20).startsWith("GE_001");
        assertThat(first.getLong("totalSize")).isEqualTo(22L);
        // Page 2 skips (2 - 1) * 20 = 20 codes, leaving the last two of 22.
        assertThat(get("queryOrganizationEmployeeByCodes?organizationCode=GO_330100&pageNo=2").getJSONObject("content").getJSONArray("data"))
                .containsExactly("GE_021", "GE_022");
    }

    @Test
    void subOrganizationCodes() {
        // These are the organizations whose parentCode is GO_330000, in data-file order.
        assertThat(get("querySubOrganizationCodes?organizationCode=GO_330000&pageNo=1").getJSONObject("content").getJSONArray("data"))
                .containsExactly("GO_330100", "GO_330200", "GO_330300");
    }

    @Test
    void employeesByCodes() {
        List<JSONObject> employees = get("queryEmployeesByCodes?employeeCodeArr=GE_001,GE_023").getJSONObject("content")
                .getJSONArray("data").toJavaList(JSONObject.class);
        // The two employees sit in different organizations, and the reply keeps the order of the
        // requested codes.
        assertThat(employees).extracting(e -> e.getString("organizationCode")).containsExactly("GO_330100", "GO_330200");
    }

    @Test
    void organizationEmployeeCount() {
        // This is the count of employees whose organizationCode is GO_330100, matching the
        // totalSize above.
        assertThat(get("queryOrganizationEmployeeCount?organizationCode=GO_330100").getJSONObject("content").getIntValue("data")).isEqualTo(22);
    }

    @Test
    void employeeByCode() {
        // This endpoint nests the gateway answer under data.content rather than under content.
        JSONObject content = get("queryEmployeeByCode?employeeCode=GE_002").getJSONObject("data").getJSONObject("content");
        assertThat(content.getJSONObject("data").getLong("accountId")).isEqualTo(10002L);
    }

    @Test
    void dingFileDownloadCompressesTheMedia() throws Exception {
        // photo.png is 3000 wide, so a 1200-wide JPEG shows the file was shrunk and re-encoded.
        BufferedImage image = jpeg(rest.getForObject("/api/ding/ding/file/download?mediaId=photo.png", byte[].class));
        assertThat(image.getWidth()).isEqualTo(1200);
    }

    @Test
    void testFileDownloadCompressesTheUpload() throws Exception {
        LinkedMultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        // A filename is needed so the part is sent as a file; a plain ByteArrayResource has none.
        form.add("file", new ByteArrayResource(png(1600, 1000).readAllBytes()) {
            @Override
            public String getFilename() {
                return "upload.png";
            }
        });
        BufferedImage image = jpeg(rest.postForObject("/api/ding/test/file/download", form, byte[].class));
        assertThat(image.getWidth()).isEqualTo(1200);
        // The height keeps the ratio: 1000 * 1200 / 1600 = 750.
        assertThat(image.getHeight()).isEqualTo(750);
    }

    @Test
    void compressImageNarrowsOnlyWiderImages() throws Exception {
        BufferedImage wide = DingUserServiceImpl.compressImage(png(3000, 2000), 1200);
        // The height is 2000 * 1200 / 3000 = 800, keeping the 3:2 ratio.
        assertThat(new int[] {wide.getWidth(), wide.getHeight()}).containsExactly(1200, 800);
        // 800 is already within 1200, so the size is left alone.
        BufferedImage narrow = DingUserServiceImpl.compressImage(png(800, 600), 1200);
        assertThat(new int[] {narrow.getWidth(), narrow.getHeight()}).containsExactly(800, 600);
    }

    @Test
    void workNotificationsReachTheirReceivers() {
        // Calls the service bean directly; 10001 and 10002 must be known account ids, or the
        // gateway refuses the message.
        JSONObject posted = JSON.parseObject((String) dingUserService.workNotification("10001,10002", "巡查任务", "GO_330100").get("data"));
        assertThat(posted.getJSONObject("content").getJSONObject("data").getString("msgId")).isNotEmpty();
        // Unlike workNotification, data here holds the SDK response object itself, hence the cast.
        OapiResponse sent = (OapiResponse) dingUserService.sendDingMessageByText("10003", "复垦验收").get("data");
        assertThat(sent.content.success).isTrue();
    }

    private static ByteArrayInputStream png(int width, int height) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", png);
        return new ByteArrayInputStream(png.toByteArray());
    }

    /** Reads a reply body that must be a JPEG, which starts with the bytes FF D8. */
    private static BufferedImage jpeg(byte[] body) throws Exception {
        assertThat(body).startsWith((byte) 0xFF, (byte) 0xD8);
        return ImageIO.read(new ByteArrayInputStream(body));
    }
}
