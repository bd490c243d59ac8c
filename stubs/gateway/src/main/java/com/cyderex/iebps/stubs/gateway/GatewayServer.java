// Stand-in for the government DingTalk gateway server, which can't be had here: serves over HTTPS
// on localhost the paths that the service calls, each answer computed from one data file (tenant,
// apps, organizations, employees, auth codes) and a folder of media files.
package com.cyderex.iebps.stubs.gateway;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class GatewayServer {

    private static final char[] KEYSTORE_PASSWORD = "changeit".toCharArray();
    private static final int DEFAULT_PAGE_SIZE = 20;

    private final JSONObject directory;
    private final Path mediaFolder;
    /** Access tokens handed out by /gettoken.json, each to the app key that asked for it. */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();

    private GatewayServer(JSONObject directory, Path mediaFolder) {
        this.directory = directory;
        this.mediaFolder = mediaFolder;
    }

    /** Arguments: the data file, the media folder and the port (8443 when left out). */
    public static void main(String[] args) throws Exception {
        HttpsServer server = start(Path.of(args[0]), Path.of(args[1]), args.length > 2 ? Integer.parseInt(args[2]) : 8443);
        System.out.println("Gateway stand-in on https://localhost:" + server.getAddress().getPort());
    }

    /** Starts the gateway on the loopback address; port 0 takes a free one. */
    public static HttpsServer start(Path dataFile, Path mediaFolder, int port) throws IOException, GeneralSecurityException {
        GatewayServer gateway = new GatewayServer(JSON.parseObject(Files.readString(dataFile)), mediaFolder);
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = GatewayServer.class.getResourceAsStream("/localhost.p12")) {
            keyStore.load(in, KEYSTORE_PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, KEYSTORE_PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", gateway::handle);
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, List<String>> params = new TreeMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        String path = exchange.getRequestURI().getPath();
        JSONObject app = find("apps", "key", exchange.getRequestHeaders().getFirst("X-Access-Key"));
        if (app == null || !sign(app.getString("secret"), exchange.getRequestMethod(), path, params)
                .equals(exchange.getRequestHeaders().getFirst("X-Signature"))) {
            reply(exchange, 401, "{\"success\":false,\"errorMsg\":\"unknown access key or bad signature\"}");
            return;
        }
        JSONObject content = new JSONObject();
        try {
            String tenantId = first(params, "tenantId");
            if (tenantId != null && !tenantId.equals(directory.getString("tenantId"))) {
                throw new IllegalArgumentException("unknown tenant " + tenantId);
            }
            switch (path) {
                case "/gettoken.json":
                    content.put("data", token(first(params, "appkey"), first(params, "appsecret")));
                    break;
                case "/rpc/oauth2/dingtalk_app_user.json":
                    content.put("data", user(first(params, "access_token"), first(params, "auth_code")));
                    break;
                case "/rpc/oauth2/getuserinfo_bycode.json":
                    content.put("data", user(first(params, "access_token"), first(params, "code")));
                    break;
                case "/mozi/organization/getOrganizationByCode":
                    content.put("data", organization(first(params, "organizationCode")));
                    break;
                case "/mozi/employee/getEmployeeByCode":
                    content.put("data", employee(first(params, "employeeCode")));
                    break;
                case "/mozi/employee/listEmployeesByCodes":
                    content.put("data", params.getOrDefault("employeeCodes", List.of()).stream().map(this::employee).collect(Collectors.toList()));
                    break;
                case "/mozi/organization/getOrganizationEmployeeCount":
                    content.put("data", members(first(params, "organizationCode")).size());
                    break;
                case "/mozi/organization/pageOrganizationEmployeeCodes":
                    page(content, members(first(params, "organizationCode")), "employeeCode", params);
                    break;
                case "/mozi/organization/pageSubOrganizationCodes":
                    organization(first(params, "organizationCode"));
                    page(content, select("organizations", "parentCode", first(params, "organizationCode")), "organizationCode", params);
                    break;
                case "/auth/scopesV2":
                    content.put("data", app.get("scopes"));
                    break;
                case "/message/workNotification":
                    content.put("data", notification(params));
                    break;
                case "/media/download":
                    requireToken(first(params, "access_token"));
                    String mediaId = first(params, "media_id");
                    Path file = mediaFolder.resolve(String.valueOf(mediaId));
                    if (mediaId == null || !file.getParent().equals(mediaFolder) || !Files.isRegularFile(file)) {
                        throw new IllegalArgumentException("unknown media " + mediaId);
                    }
                    exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
                    exchange.sendResponseHeaders(200, Files.size(file));
                    try (exchange) {
                        Files.copy(file, exchange.getResponseBody());
                    }
                    return;
                default:
                    reply(exchange, 404, "{\"success\":false,\"errorMsg\":\"no such api " + path + "\"}");
                    return;
            }
            content.put("success", true);
        } catch (IllegalArgumentException e) {
            content.put("success", false);
            content.put("responseMessage", e.getMessage());
        }
        JSONObject answer = new JSONObject();
        answer.put("success", true);
        answer.put("content", content);
        reply(exchange, 200, answer.toJSONString());
    }

    private JSONObject token(String appKey, String appSecret) {
        JSONObject app = find("apps", "key", appKey);
        if (app == null || !app.getString("secret").equals(appSecret)) {
            throw new IllegalArgumentException("wrong appkey or appsecret");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, appKey);
        JSONObject data = new JSONObject();
        data.put("accessToken", token);
        data.put("expiresIn", 7200);
        return data;
    }

    private void requireToken(String accessToken) {
        if (accessToken == null || !tokens.containsKey(accessToken)) {
            throw new IllegalArgumentException("invalid access token");
        }
    }

    /** The signed-in user that an auth code stands for. */
    private JSONObject user(String accessToken, String code) {
        requireToken(accessToken);
        String employeeCode = directory.getJSONObject("authCodes").getString(code);
        if (employeeCode == null) {
            throw new IllegalArgumentException("invalid auth code " + code);
        }
        return employee(employeeCode);
    }

    private JSONObject organization(String code) {
        JSONObject organization = find("organizations", "organizationCode", code);
        if (organization == null) {
            throw new IllegalArgumentException("organization not found: " + code);
        }
        return organization;
    }

    private JSONObject employee(String code) {
        JSONObject employee = find("employees", "employeeCode", code);
        if (employee == null) {
            throw new IllegalArgumentException("employee not found: " + code);
        }
        return employee;
    }

    private List<JSONObject> members(String organizationCode) {
        organization(organizationCode);
        return select("employees", "organizationCode", organizationCode);
    }

    /** Accepts a message for receivers that are known account ids, prints it and answers its id. */
    private JSONObject notification(Map<String, List<String>> params) {
        for (String receiver : String.valueOf(first(params, "receiverIds")).split(",")) {
            if (find("employees", "accountId", receiver) == null) {
                throw new IllegalArgumentException("receiver not found: " + receiver);
            }
        }
        if (first(params, "organizationCodes") != null) {
            for (String organizationCode : first(params, "organizationCodes").split(",")) {
                organization(organizationCode);
            }
        }
        JSONObject data = new JSONObject();
        data.put("msgId", UUID.randomUUID().toString());
        System.out.println("work notification " + data.get("msgId") + " to " + first(params, "receiverIds") + ": " + first(params, "msg"));
        return data;
    }

    private void page(JSONObject content, List<JSONObject> items, String codeField, Map<String, List<String>> params) {
        int pageNo = first(params, "pageNo") == null ? 1 : Integer.parseInt(first(params, "pageNo"));
        int pageSize = first(params, "pageSize") == null ? DEFAULT_PAGE_SIZE : Integer.parseInt(first(params, "pageSize"));
        content.put("data", items.stream().skip((long) Math.max(pageNo - 1, 0) * pageSize).limit(pageSize)
                .map(item -> item.getString(codeField)).collect(Collectors.toList()));
        content.put("pageNo", pageNo);
        content.put("pageSize", pageSize);
        if ("true".equals(first(params, "returnTotalSize"))) {
            content.put("totalSize", items.size());
        }
    }

    private JSONObject find(String list, String field, String value) {
        List<JSONObject> found = select(list, field, value);
        return found.isEmpty() ? null : found.get(0);
    }

    private List<JSONObject> select(String list, String field, String value) {
        JSONArray items = directory.getJSONArray(list);
        List<JSONObject> selected = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (value != null && value.equals(items.getJSONObject(i).getString(field))) {
                selected.add(items.getJSONObject(i));
            }
        }
        return selected;
    }

    private static String first(Map<String, List<String>> params, String name) {
        return params.containsKey(name) ? params.get(name).get(0) : null;
    }

    private static void parse(String query, Map<String, List<String>> params) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            String[] nameValue = pair.split("=", 2);
            params.computeIfAbsent(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8), name -> new ArrayList<>())
                    .add(nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
        }
    }

    /** The SDK's signature: HMAC-SHA256 with the app's secret over method, path and the sorted parameters. */
    private static String sign(String secret, String method, String path, Map<String, List<String>> params) {
        String sorted = params.entrySet().stream().flatMap(e -> e.getValue().stream().map(v -> e.getKey() + "=" + v))
                .sorted().collect(Collectors.joining("&"));
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal((method + "\n" + path + "\n" + sorted).getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        try (exchange) {
            exchange.getResponseBody().write(body);
        }
    }
}
