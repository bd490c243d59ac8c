// Stand-in for the government DingTalk gateway SDK's client (the real SDK is on no registry): signs
// each call with the app's access key and secret and sends it to protocal://domainName + api.
package com.alibaba.xxpt.gateway.shared.client.http;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;
import java.util.List;
import java.util.stream.Collectors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

public class ExecutableClient {

    private static final ExecutableClient INSTANCE = new ExecutableClient();

    private String accessKey;
    private String secretKey;
    private String domainName;
    private String protocal;
    private CloseableHttpClient httpClient;

    public static ExecutableClient getInstance() {
        return INSTANCE;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public void setProtocal(String protocal) {
        this.protocal = protocal;
    }

    /** Builds the pooled HTTP client; connections are opened by the calls themselves. */
    public void init() {
        httpClient = HttpClients.createDefault();
    }

    /** Shuts the HTTP client and its connection pool down; calls after this fail until init runs again. */
    public void destroy() {
        try {
            httpClient.close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public GetClient newGetClient(String api) {
        return new GetClient(this, api);
    }

    public PostClient newPostClient(String api) {
        return new PostClient(this, api);
    }

    public IntelligentGetClient newIntelligentGetClient(String api) {
        return new IntelligentGetClient(this, api);
    }

    public IntelligentPostClient newIntelligentPostClient(String api) {
        return new IntelligentPostClient(this, api);
    }

    CloseableHttpResponse execute(String method, String api, List<NameValuePair> parameters) {
        try {
            URIBuilder uri = new URIBuilder(protocal + "://" + domainName + api);
            HttpRequestBase request;
            if ("GET".equals(method)) {
                request = new HttpGet(uri.addParameters(parameters).build());
            } else {
                HttpPost post = new HttpPost(uri.build());
                post.setEntity(new UrlEncodedFormEntity(parameters, StandardCharsets.UTF_8));
                request = post;
            }
            request.setHeader("X-Access-Key", accessKey);
            request.setHeader("X-Signature", sign(method + "\n" + api + "\n" + parameters.stream()
                    .map(p -> p.getName() + "=" + p.getValue()).sorted().collect(Collectors.joining("&"))));
            return httpClient.execute(request);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private String sign(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
