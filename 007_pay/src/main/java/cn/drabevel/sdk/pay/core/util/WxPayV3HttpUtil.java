/*
 * Signs and sends WeChat Pay V3 HTTP requests and verifies and decrypts callback notifications,
 * behind one shared instance. config loads the merchant private key. The platform certificate
 * verifier is fetched through CertificatesManager the first time it is needed and then kept. An
 * HTTP client that signs requests and validates responses with that verifier is built on the first
 * request and closed in the finally block of every sendPost and sendGet, so each request builds a
 * fresh one. Responses are read as JSON, and a body holding a "code" key is reported as an error
 * with its message. signRSA signs any text with the same private key.
 */
package cn.drabevel.sdk.pay.core.util;

import cn.drabevel.sdk.core.base.BaseResult;
import cn.drabevel.sdk.core.util.StringUtil;
import cn.drabevel.sdk.pay.core.config.WxPayV3Config;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.wechat.pay.contrib.apache.httpclient.WechatPayHttpClientBuilder;
import com.wechat.pay.contrib.apache.httpclient.auth.PrivateKeySigner;
import com.wechat.pay.contrib.apache.httpclient.auth.Signer;
import com.wechat.pay.contrib.apache.httpclient.auth.Verifier;
import com.wechat.pay.contrib.apache.httpclient.auth.WechatPay2Credentials;
import com.wechat.pay.contrib.apache.httpclient.auth.WechatPay2Validator;
import com.wechat.pay.contrib.apache.httpclient.cert.CertificatesManager;
import com.wechat.pay.contrib.apache.httpclient.exception.HttpCodeException;
import com.wechat.pay.contrib.apache.httpclient.exception.NotFoundException;
import com.wechat.pay.contrib.apache.httpclient.notification.Notification;
import com.wechat.pay.contrib.apache.httpclient.notification.NotificationHandler;
import com.wechat.pay.contrib.apache.httpclient.notification.NotificationRequest;
import com.wechat.pay.java.core.util.PemUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;

import javax.servlet.http.HttpServletRequest;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 微信支付V3HttpUtil工具类
 *
 */
public class WxPayV3HttpUtil {

    /**
     * Every request failure returns this single message, so callers see no details; the cause goes
     * only to the log.
     */
    private static final String REQUEST_FAILED_MESSAGE = "微信支付V3请求失败";

    protected static final Logger LOGGER = LoggerFactory.getLogger(WxPayV3HttpUtil.class);

    /**
     * 单例模式
     */
    private static WxPayV3HttpUtil wxPayV3HttpUtil;

    /**
     * Parsed from the PEM text in the config. It signs outgoing requests and is also used by
     * signRSA.
     */
    private PrivateKey privateKey;

    /**
     * Null until setVerifier runs, then reused by every later client build and callback parse.
     */
    private Verifier verifier;

    /**
     * Null between requests; sendPost and sendGet build it on demand and close it afterwards.
     */
    private CloseableHttpClient httpClient;

    private WxPayV3Config wxPayV3Config;

    private WxPayV3HttpUtil() {
    }

    /**
     * Lazily creates the single shared instance; it is synchronized so that concurrent first calls
     * cannot create two objects.
     */
    public synchronized static WxPayV3HttpUtil getInstance() {
        if (wxPayV3HttpUtil == null) {
            wxPayV3HttpUtil = new WxPayV3HttpUtil();
        }
        return wxPayV3HttpUtil;
    }

    /**
     * Uses a default-constructed WxPayV3Config and loads its private key. Neither config method
     * catches anything, so a key-loading failure reaches the caller.
     */
    public WxPayV3HttpUtil config() {
        this.wxPayV3Config = new WxPayV3Config();
        this.privateKey = PemUtil.loadPrivateKeyFromString(wxPayV3Config.getPrivateKey());
        return wxPayV3HttpUtil;
    }

    /**
     * Leaves verifier and httpClient as they are, so a verifier fetched under earlier settings
     * stays in use.
     */
    public WxPayV3HttpUtil config(WxPayV3Config wxPayV3Config) {
        this.wxPayV3Config = wxPayV3Config;
        this.privateKey = PemUtil.loadPrivateKeyFromString(wxPayV3Config.getPrivateKey());
        return wxPayV3HttpUtil;
    }

    /**
     * 设置verifier
     *
     * @throws HttpCodeException        HttpCodeException
     * @throws GeneralSecurityException GeneralSecurityException
     * @throws IOException              IOException
     * @throws NotFoundException        NotFoundException
     */
    private void setVerifier() throws HttpCodeException, GeneralSecurityException, IOException, NotFoundException {
        // Registering the merchant's credentials and API v3 key lets the manager obtain the
        // platform certificates. getVerifier then returns the verifier for that merchant id, and
        // any of the declared exceptions may come from these steps.
        CertificatesManager certificatesManager = CertificatesManager.getInstance();
        certificatesManager.putMerchant(wxPayV3Config.getMchId(), new WechatPay2Credentials(wxPayV3Config.getMchId(),
                        new PrivateKeySigner(wxPayV3Config.getSerialNumber(), privateKey)),
                wxPayV3Config.getMchKey().getBytes(StandardCharsets.UTF_8));
        this.verifier = certificatesManager.getVerifier(wxPayV3Config.getMchId());
    }

    /**
     * 设置HttpClient.
     *
     * @throws GeneralSecurityException GeneralSecurityException
     * @throws IOException              IOException
     * @throws NotFoundException        NotFoundException
     * @throws HttpCodeException        HttpCodeException
     */
    private void setHttpClient() throws GeneralSecurityException, IOException, NotFoundException, HttpCodeException {
        // The response validator needs the verifier, so it is fetched first if absent.
        if (verifier == null) {
            setVerifier();
        }

        // The built client signs each outgoing request with the merchant id, serial number and
        // private key, and checks each response through the validator.
        WechatPayHttpClientBuilder builder = WechatPayHttpClientBuilder.create()
                .withMerchant(wxPayV3Config.getMchId(), wxPayV3Config.getSerialNumber(), privateKey)
                .withValidator(new WechatPay2Validator(verifier));

        this.httpClient = builder.build();
    }


    /**
     * sendPost.
     *
     * @param url    url
     * @param params params
     * @return BaseResult
     */
    public synchronized BaseResult sendPost(String url, JSONObject params) {
        try {
            // The client is created lazily because closeWXClient clears it after every call; the
            // method is synchronized, so no other call closes it meanwhile.
            if (httpClient == null) {
                setHttpClient();
            }
            HttpPost httpPost = new HttpPost(url);
            httpPost.addHeader("Accept", "application/json");
            httpPost.addHeader("Content-type", "application/json; charset=utf-8");
            // The body is the JSON text of params, encoded as UTF-8 to match the content-type
            // header. A null params throws here and becomes the generic failure result.
            httpPost.setEntity(new StringEntity(params.toJSONString(), StandardCharsets.UTF_8));
            CloseableHttpResponse response = httpClient.execute(httpPost);
            // The body is parsed before the finally block closes the client, so the read happens
            // while the connection is still usable.
            return analysisHttpResponse(response);
        } catch (Exception e) {
            LOGGER.error(REQUEST_FAILED_MESSAGE, e);
            return BaseResult.error(REQUEST_FAILED_MESSAGE);
        } finally {
            // Runs on success and on failure alike, so no client outlives a request.
            closeWXClient();
        }
    }

    /**
     * sendGet.
     *
     * @param url url
     * @return BaseResult
     */
    public synchronized BaseResult sendGet(String url) {
        try {
            if (httpClient == null) {
                setHttpClient();
            }
            // URIBuilder parses the URL, so a malformed one throws here and becomes the generic
            // failure result.
            URIBuilder uriBuilder = new URIBuilder(url);

            HttpGet httpGet = new HttpGet(uriBuilder.build());

            httpGet.addHeader("Accept", "application/json");
            CloseableHttpResponse response = httpClient.execute(httpGet);
            return analysisHttpResponse(response);
        } catch (Exception e) {
            LOGGER.error(REQUEST_FAILED_MESSAGE, e);
            return BaseResult.error(REQUEST_FAILED_MESSAGE);
        } finally {
            closeWXClient();
        }
    }

    /**
     * Does nothing when no client is open. A failure to close is only logged, and the field is
     * cleared either way.
     */
    public void closeWXClient() {
        if (httpClient != null) {
            try {
                httpClient.close();
            }
            catch (IOException e) {
                LOGGER.error("发生异常", e);
            }
            // 关闭后置空，下次请求时重新创建
            httpClient = null;
        }
    }

    /**
     * 解析响应内容
     *
     * @param response CloseableHttpResponse
     * @return BaseResult
     * @throws IOException IOException
     */
    public BaseResult analysisHttpResponse(CloseableHttpResponse response) throws IOException {
        // Defaults the charset to UTF-8.
        return analysisHttpResponse(response, "UTF-8");
    }

    /**
     * 解析响应内容
     *
     * @param response CloseableHttpResponse
     * @param charset  charset
     * @return BaseResult
     * @throws IOException IOException
     */
    public BaseResult analysisHttpResponse(CloseableHttpResponse response, String charset) throws IOException {
        String bodyAsString = EntityUtils.toString(response.getEntity(), charset);
        LOGGER.info("--------->微信返回的内容：" + bodyAsString);
        if (StringUtil.isNullOrEmpty(bodyAsString)) {
            return BaseResult.error("没有返回响应内容");
        }
        // A body that is not a JSON object throws here, and the caller's catch turns that into the
        // generic failure result.
        JSONObject bodyAsJson = JSON.parseObject(bodyAsString);
        // Success or failure is decided from the body alone: any object with a "code" key is an
        // error. For example, {"code":"X","message":"m"} gives an error with message "m".
        if (bodyAsJson.containsKey("code")) {
            return BaseResult.error(bodyAsJson.getString("message"));
        }
        return  BaseResult.ok(bodyAsJson);
    }

    /**
     * 回调请求中验签与解密获取信息
     * @param request HttpServletRequest
     * @return
     */
    public BaseResult getCallbackData(HttpServletRequest request) {
        try {
            // Callbacks can arrive before any request has been sent, so the verifier may still
            // need fetching here.
            if (verifier == null) {
                setVerifier();
            }
            // These four headers, together with the raw body, make up what the handler verifies.
            String wechatPaySerial = request.getHeader("Wechatpay-Serial");

            String nonce = request.getHeader("Wechatpay-Nonce");

            String timestamp = request.getHeader("Wechatpay-Timestamp");

            String signature = request.getHeader("Wechatpay-Signature");

            // The body is read line by line, and the lines are appended without their terminators.
            BufferedReader reader = request.getReader();
            StringBuilder inputString = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                inputString.append(line);
            }
            String body = inputString.toString();
            reader.close();

            NotificationRequest notificationRequest = new NotificationRequest.Builder().withSerialNumber(wechatPaySerial)
                    .withNonce(nonce).withTimestamp(timestamp).withSignature(signature).withBody(body).build();

            // The handler checks the signature with the verifier and decrypts the resource with
            // the API v3 key bytes.
            NotificationHandler handler = new NotificationHandler(verifier,
                    wxPayV3Config.getMchKey().getBytes(StandardCharsets.UTF_8));

            // 验签和解析请求体
            Notification notification = handler.parse(notificationRequest);
            LOGGER.info("回调通知数据：" + notification.toString());

            // An empty plaintext is an error; otherwise the plaintext is parsed as a JSON object
            // for the caller.
            String decryptData = notification.getDecryptData();
            LOGGER.info("回调解析数据：" + decryptData);
            if (StringUtil.isNullOrEmpty(decryptData)) {
                return BaseResult.error("回调通知验签与解密没有任何内容");
            }
            return BaseResult.ok(JSON.parseObject(decryptData));
        }
        catch (Exception e) {
            // A failure in fetching the verifier, checking the signature, decrypting or parsing
            // gives one fixed error message.
            LOGGER.error("微信支付V3回调失败", e);
            return BaseResult.error("微信支付V3回调失败");
        }
    }

    /**
     * 微信支付v3 RSA签名
     *
     * @param message 签名报文
     * @return {@link BaseResult <String>}
     */
    public BaseResult signRSA(String message) {
        try {
            // Signs the UTF-8 bytes with the merchant private key and serial number. getSign gives
            // the signature text, which WxPayV3Util uses as the JSAPI paySign.
            Signer signer = new PrivateKeySigner(wxPayV3Config.getSerialNumber(), privateKey);
            Signer.SignatureResult signature = signer.sign(message.getBytes(StandardCharsets.UTF_8));
            return BaseResult.ok(signature.getSign());
        } catch (Exception e) {
            LOGGER.error("微信支付v3 RSA签名签名失败", e);
            return BaseResult.error("微信支付v3 RSA签名签名失败");
        }


    }
}
