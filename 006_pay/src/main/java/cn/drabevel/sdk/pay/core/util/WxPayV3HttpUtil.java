/*
 * Talks to the WeChat Pay v3 API for one configured merchant. config(...) stores the model and
 * parses its PEM key. The send methods then lazily build an HTTP client that signs each request
 * with the merchant serial and key and checks responses through a Verifier from
 * CertificatesManager. Each send closes that client afterwards, and analysisHttpResponse turns the
 * reply into a BaseResult. getCallbackData verifies and decrypts incoming notifications with the
 * same Verifier and merchant key, while signRSA and buildAuthorization sign with the private key.
 * A model must be configured first, because every path reads wxPayConfigModel.
 */
package cn.drabevel.sdk.pay.core.util;

import cn.drabevel.sdk.core.base.BaseResult;
import cn.drabevel.sdk.core.util.StringUtil;
import cn.drabevel.sdk.pay.core.model.zfb.WxPayConfigModel;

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
import com.wechat.pay.java.core.util.NonceUtil;
import com.wechat.pay.java.core.util.PemUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.time.Instant;
import java.util.Base64;

import javax.servlet.http.HttpServletRequest;

import org.apache.http.HttpStatus;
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
 * One instance per thread. Its key, client and config fields are that thread's state, so a
 * config() call for one merchant replaces the settings of that thread's later calls only. A
 * thread that has configured nothing starts from the merchant configured last on any thread.
 */
public class WxPayV3HttpUtil {

    /**
     * One text shared by both send methods, for the log entry and for the error result.
     */
    private static final String REQUEST_FAILED_MESSAGE = "微信支付V3请求失败";

    protected final static Logger LOGGER = LoggerFactory.getLogger(WxPayV3HttpUtil.class);

    /**
     * withInitial creates an unconfigured instance the first time each thread calls get().
     */
    private static final ThreadLocal<WxPayV3HttpUtil> wxPayV3HttpUtil = ThreadLocal.withInitial(WxPayV3HttpUtil::new);

    /**
     * 最近配置的微信商户配置
     */
    private static volatile WxPayConfigModel lastWxPayConfigModel;

    /**
     * 商户私钥
     */
    private PrivateKey privateKey;
    /**
     * 证书验证
     */
    private Verifier verifier;
    /**
     * HTTP客户端
     */
    private CloseableHttpClient httpClient;

    /**
     * 微信商户配置
     */
    private WxPayConfigModel wxPayConfigModel;


    /**
     * Private, so instances come only from the ThreadLocal.
     */
    private WxPayV3HttpUtil() {
    }

    /**
     * The calling thread's instance, so one thread's client is never closed under another.
     */
    public static WxPayV3HttpUtil getInstance() {
        WxPayV3HttpUtil instance = wxPayV3HttpUtil.get();
        // Only an unconfigured instance picks up the shared model. If thread A configures M1, a
        // new thread B starts on M1 and keeps it even after A switches to M2.
        if (null == instance.wxPayConfigModel && null != lastWxPayConfigModel) {
            instance.config(lastWxPayConfigModel);
        }
        return instance;
    }

    /**
     * Once this empty model is set, getInstance no longer fills the instance from
     * lastWxPayConfigModel, and any use of mchId or the key reads null.
     */
    public WxPayV3HttpUtil config() {
        this.wxPayConfigModel = new WxPayConfigModel();
        // The model was just created with every field null, so there is no private key to parse.
        privateKey = null;
        return this;
    }

    public WxPayV3HttpUtil config(WxPayConfigModel wxPayConfigModel) {
        this.wxPayConfigModel = wxPayConfigModel;
        // Publishing here is what lets threads that never configured anything start on this
        // merchant.
        lastWxPayConfigModel = wxPayConfigModel;
        // Parses the PEM text with the WeChat Pay Java core PemUtil; the cached key serves
        // signRSA, the client builder and verifier registration.
        privateKey = PemUtil.loadPrivateKeyFromString(wxPayConfigModel.getV3PrivateKey());
        return this;
    }

    /**
     * 设置 Verifier
     *
     * @throws HttpCodeException
     * @throws GeneralSecurityException
     * @throws IOException
     * @throws NotFoundException
     */
    private void setVerifier() throws HttpCodeException, GeneralSecurityException, IOException, NotFoundException {
        LOGGER.debug("开始设置证书验证器，商户ID: {}, 序列号: {}", wxPayConfigModel.getMchId(), wxPayConfigModel.getV3SerialNumber());

        // getInstance returns the library's shared manager, so a merchant id registered by one
        // thread is found by every thread.
        CertificatesManager certificatesManager = CertificatesManager.getInstance();
        try {
            // 尝试获取现有的验证器
            verifier = certificatesManager.getVerifier(wxPayConfigModel.getMchId());
            // Both branches return, so registration below runs only when getVerifier throws
            // NotFoundException.
            if (verifier == null) {
                return;
            } else {
                LOGGER.debug("证书验证器已存在，直接使用");
                return;
            }
        } catch (NotFoundException e) {
            // Falls through to register the merchant; the credentials pair the serial number with
            // the parsed key, and v3MchKey's bytes are used as the key for the downloaded
            // certificates.
            LOGGER.info("证书验证器不存在，开始配置商户证书");
            // 验证器不存在，继续执行配置
        }

        // 配置商户证书
        certificatesManager.putMerchant(wxPayConfigModel.getMchId(),
                new WechatPay2Credentials(
                        wxPayConfigModel.getMchId(),
                        new PrivateKeySigner(wxPayConfigModel.getV3SerialNumber(), privateKey)
                ),
                wxPayConfigModel.getV3MchKey().getBytes(StandardCharsets.UTF_8)
        );

        // 重新获取验证器
        verifier = certificatesManager.getVerifier(wxPayConfigModel.getMchId());
        // The verifier is fetched again after putMerchant so the validator and the callback parser
        // have it.
        LOGGER.info("商户证书配置完成，序列号: {}", wxPayConfigModel.getV3SerialNumber());
    }


    /**
     * 设置HttpClient
     */
    private void setHttpClient() throws GeneralSecurityException, IOException, NotFoundException, HttpCodeException {
        // 设置证书
        setVerifier();
        // 设置HTTP客户端
        WechatPayHttpClientBuilder builder = WechatPayHttpClientBuilder.create()
                .withMerchant(wxPayConfigModel.getMchId(), wxPayConfigModel.getV3SerialNumber(), privateKey)
                .withValidator(new WechatPay2Validator(verifier));
        // The client built here signs every request and validates every response with the verifier
        // that setVerifier has just set.
        httpClient = builder.build();
    }

    /**
     * 请求方式-POST
     *
     * @param url    url地址
     * @param params 参数
     * @return
     */
    public BaseResult sendPost(String url, JSONObject params) {
        try {
            // The finally block closes and clears the client, so every call builds a new one;
            // setVerifier finds the cached verifier from then on.
            if (httpClient == null) {
                this.setHttpClient();
            }
            HttpPost httpPost = new HttpPost(url);
            httpPost.addHeader("Accept", "application/json");
            httpPost.addHeader("Content-type", "application/json; charset=utf-8");
            // The JSON text is sent as UTF-8, matching the charset in the header.
            httpPost.setEntity(new StringEntity(params.toJSONString(), StandardCharsets.UTF_8));
            // 执行请求
            CloseableHttpResponse response = httpClient.execute(httpPost);
            // The response is read here, before finally closes the client.
            return analysisHttpResponse(response);
        } catch (Exception e) {
            // Any failure, from missing config to a network error, gives the same generic result;
            // the details go to the log only.
            LOGGER.error(REQUEST_FAILED_MESSAGE, e);
            return BaseResult.error(REQUEST_FAILED_MESSAGE);
        } finally {
            // Runs on success and on failure alike.
            this.closeWXClient();
        }
    }

    /**
     * 请求方式-Get
     *
     * @param url 地址
     * @return
     */
    public BaseResult sendGet(String url) {
        // Delegates with the header flag off.
        return this.sendGet(url, false);
    }

    public BaseResult sendGet(String url, Boolean authorizationHeader) {
        try {
            if (httpClient == null) {
                this.setHttpClient();
            }
            // A malformed URL throws URISyntaxException, which the catch below turns into the
            // generic error.
            URIBuilder uriBuilder = new URIBuilder(url);
            HttpGet httpGet = new HttpGet(uriBuilder.build());
            httpGet.addHeader("Accept", "application/json");
            if (Boolean.TRUE.equals(authorizationHeader)) {
            }

            CloseableHttpResponse response = httpClient.execute(httpGet);
            return analysisHttpResponse(response);
        } catch (Exception e) {
            LOGGER.error(REQUEST_FAILED_MESSAGE, e);
            return BaseResult.error(REQUEST_FAILED_MESSAGE);
        } finally {
            this.closeWXClient();
        }
    }

    public void closeWXClient() {
        // Clearing the field after closing makes the next send build a fresh client instead of
        // reusing a closed one.
        if (httpClient != null) {
            try {
                httpClient.close();
                httpClient = null;
            } catch (IOException e) {
                LOGGER.error("发生异常", e);
            }

        }

    }


    /**
     * 解析返回值
     *
     * @param response
     * @return BaseResult
     * @throws IOException
     */
    public BaseResult analysisHttpResponse(CloseableHttpResponse response) throws IOException {
        // Defaults the body charset to UTF-8.
        return this.analysisHttpResponse(response, "UTF-8");
    }

    /**
     * 解析返回值
     *
     * @param response
     * @throws IOException
     */
    public BaseResult analysisHttpResponse(CloseableHttpResponse response, String charset) throws IOException {
        // A response without an entity yields a null body.
        String bodyAsString = response.getEntity() == null ? null : EntityUtils.toString(response.getEntity(), charset);
        LOGGER.info("--------->微信返回的内容：" + bodyAsString);
        // Example: a 204 with no body gives ok(), while a 200 with an empty body gives an error.
        if (StringUtil.isNullOrEmpty(bodyAsString)) {
            // 204 No Content (closing an order, for example) is a success without a body.
            return response.getStatusLine().getStatusCode() == HttpStatus.SC_NO_CONTENT ? BaseResult.ok()
                    : BaseResult.error("没有返回响应内容");
        }
        JSONObject bodyAsJson = JSON.parseObject(bodyAsString);
        // Any reply body with a code key counts as an error and reports its message value; a body
        // without code is returned whole as the ok data.
        if (bodyAsJson.containsKey("code")) {
            return BaseResult.error(bodyAsJson.getString("message"));
        }
        return BaseResult.ok(bodyAsJson);
    }

    /**
     * 解析异步回调数据
     *
     * @param request
     * @return
     */
    public BaseResult getCallbackData(HttpServletRequest request) {
        try {
            // The verifier must exist before the handler below can check the signature.
            this.setVerifier();
            // These four headers feed NotificationRequest together with the raw body.
            String wechatPaySerial = request.getHeader("Wechatpay-Serial");
            String nonce = request.getHeader("Wechatpay-Nonce");
            String timestamp = request.getHeader("Wechatpay-Timestamp");
            String signature = request.getHeader("Wechatpay-Signature");
            // 获取原始报文的body数据
            BufferedReader reader = request.getReader();
            StringBuilder inputString = new StringBuilder();
            char[] buffer = new char[1024];
            int length;
            // The body is read as it came, line breaks included, because its signature covers it.
            while ((length = reader.read(buffer)) != -1) {
                inputString.append(buffer, 0, length);
            }
            String body = inputString.toString();
            // The reader is closed only after the whole body has been read.
            reader.close();
            // 构建request，传入必要参数
            NotificationRequest notificationRequest = new NotificationRequest.Builder().withSerialNumber(wechatPaySerial)
                    .withNonce(nonce)
                    .withTimestamp(timestamp)
                    .withSignature(signature)
                    .withBody(body).build();
            // The handler checks the signature with the verifier, then decrypts the resource with
            // the v3MchKey bytes.
            NotificationHandler handler = new NotificationHandler(verifier,
                    wxPayConfigModel.getV3MchKey().getBytes(StandardCharsets.UTF_8));
            // A bad signature or a decryption failure throws, and the catch turns it into the
            // callback-failed result.
            Notification notification = handler.parse(notificationRequest);
            LOGGER.info("回调通知数据：" + notification.toString());
            String decryptData = notification.getDecryptData();
            LOGGER.info("回调解析数据：" + decryptData);
            // A notification that checks out but decrypts to nothing is still reported as an
            // error.
            if (StringUtil.isNullOrEmpty(decryptData)) {
                return BaseResult.error("回调通知验签与解密没有任何内容");
            }
            // The decrypted text must be JSON, or parsing throws into the catch.
            return BaseResult.ok(JSON.parseObject(decryptData));
        } catch (Exception e) {
            LOGGER.error("微信支付V3回调失败", e);
            return BaseResult.error("微信支付V3回调失败");
        }
    }

    /**
     * 获取签名
     *
     * @param message 数据内容
     * @return BaseResult
     */
    public BaseResult signRSA(String message) {
        // Signs with the key cached by config(...); after the no-argument config() that key is
        // null and the catch returns the error result.
        try {
            // 创建签名生成器
            Signer signer = new PrivateKeySigner(wxPayConfigModel.getV3SerialNumber(), privateKey);
            // 使用私钥对消息进行签名
            Signer.SignatureResult signature = signer.sign(message.getBytes(StandardCharsets.UTF_8));
            return BaseResult.ok(signature.getSign());
        } catch (Exception e) {
            LOGGER.error("微信支付v3 RSA签名签名失败", e);
            return BaseResult.error("微信支付v3 RSA签名签名失败");
        }
    }

    /**
     * 构造签名对象
     *
     * @param method
     * @param url
     * @return
     * @throws Exception
     */
    public String buildAuthorization(String method, String url) throws Exception {
        // The same 32-character nonce and the epoch-second timestamp appear in both the signed
        // message and the header.
        String nonceStr = NonceUtil.createNonce(32);
        long timestamp = Instant.now().getEpochSecond();
        String message = buildMessage(method, url, timestamp, nonceStr);
        // sign() parses the key again from the PEM string rather than using the cached field.
        String signature = sign(message);
        // The result has the form WECHATPAY2-SHA256-RSA2048
        // mchid="…",nonce_str="…",signature="…",timestamp="…",serial_no="…" with values from the
        // model.
        return String.format("WECHATPAY2-SHA256-RSA2048 mchid=\"%s\",nonce_str=\"%s\",signature" +
                        "=\"%s\",timestamp=\"%d\",serial_no=\"%s\"",
                wxPayConfigModel.getMchId(), nonceStr, signature, timestamp,
                wxPayConfigModel.getV3SerialNumber());
    }

    /**
     * 构造签名串
     *
     * @param method    请求方法
     * @param url       请求链接
     * @param timestamp 时间戳
     * @param nonceStr  随机字符串
     * @return String
     */
    private static String buildMessage(String method, String url, long timestamp, String nonceStr) {
        // Each field ends with a newline, including the empty body line. For example:
        // "GET\n/v3/x\n1700000000\nabc\n\n".
        return method + "\n" +
                url + "\n" +
                timestamp + "\n" +
                nonceStr + "\n" +
                "\n";
    }

    /**
     * sha256WithRSA签名
     *
     * @param message
     * @return
     * @throws Exception
     */
    private String sign(String message) throws Exception {
        // Each call parses the PEM text again.
        PrivateKey privateKey = getPrivateKey(wxPayConfigModel.getV3PrivateKey());
        // SHA256withRSA over the UTF-8 bytes, returned as standard Base64.
        Signature sign = Signature.getInstance("SHA256withRSA");
        sign.initSign(privateKey);
        sign.update(message.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(sign.sign());
    }

    private static PrivateKey getPrivateKey(String key) throws Exception {
        // The regex drops the dashed BEGIN and END lines and each \n, and what remains is decoded
        // as PKCS#8. A \r left in the text makes the basic Base64 decoder throw
        // IllegalArgumentException.
        return KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder()
                        .decode(key.replaceAll("-----.*-----|\n", ""))));
    }
}
