/*
 * Builds WeChat Pay V3 order, query and refund calls on top of WxPayV3HttpUtil, behind one shared
 * instance. config must run first: it stores the settings, reconfigures the shared WxPayV3HttpUtil
 * with them and builds an RSAAutoCertificateConfig. Request beans are turned into JSON objects
 * with fastjson and sent to fixed API URLs, and failure results from the HTTP layer are passed
 * back unchanged. For JSAPI, the prepay id is combined with a timestamp and a nonce and signed, so
 * the front end receives everything it needs to start the payment.
 */
package cn.drabevel.sdk.pay.core.util;

import cn.drabevel.sdk.core.base.BaseResult;
import cn.drabevel.sdk.core.util.StringUtil;
import cn.drabevel.sdk.pay.core.config.WxPayV3Config;
import cn.drabevel.sdk.pay.core.model.PayBillDownloadModel;
import cn.drabevel.sdk.pay.core.model.wx.WxPrepay;
import cn.drabevel.sdk.pay.core.model.wx.WxRefund;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.wechat.pay.java.core.Config;
import com.wechat.pay.java.core.RSAAutoCertificateConfig;
import com.wechat.pay.java.core.util.NonceUtil;

import java.time.Instant;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 微信支付V3工具类.
 */
public class WxPayV3Util {
    /**
     * 日志
     */
    protected static final Logger LOGGER = LoggerFactory.getLogger(WxPayV3Util.class);

    /**
     * 单例模式
     */
    private static WxPayV3Util wxPayV3Util;

    /**
     * 微信支付配置信息
     */
    private WxPayV3Config wxPayV3Config;

    /**
     * This is the process-wide WxPayV3HttpUtil singleton, so configuring either class changes what
     * the other sends with.
     */
    private WxPayV3HttpUtil wxPayV3HttpUtil;

    /**
     * 微信支付V3配置
     */
    private Config config;

    private WxPayV3Util() {
    }

    public synchronized static WxPayV3Util getInstance() {
        if (wxPayV3Util == null) {
            wxPayV3Util = new WxPayV3Util();
        }
        return wxPayV3Util;
    }

    /**
     * The settings and HTTP util are assigned before createWxConfig runs, so if building the
     * Config throws, they stay in place.
     */
    public WxPayV3Util config(WxPayV3Config wxPayV3Config) {
        this.wxPayV3Config = wxPayV3Config;
        this.wxPayV3HttpUtil = createWxHttp();
        this.config = createWxConfig();
        return wxPayV3Util;
    }

    /**
     * 扫码支付
     *
     * @param wxPrepay V3支付下单入参
     * @return
     */
    public BaseResult doQrCodePay(WxPrepay wxPrepay) {
        LOGGER.info("-----------------进入微信v3扫码支付-----------------------");
        // Serializing and reparsing turns the bean into the JSONObject that sendPost takes, using
        // fastjson's field names for it.
        JSONObject bodyJSON = JSON.parseObject(JSON.toJSONString(wxPrepay));
        BaseResult baseResult = wxPayV3HttpUtil.sendPost("https://api.mch.weixin.qq.com/v3/pay/transactions/native",
                bodyJSON);
        if (!baseResult.isSuccess()) {
            return baseResult;
        }
        // On success, analysisHttpResponse always stores a JSONObject, so this cast holds; only
        // code_url is handed back.
        JSONObject json = (JSONObject) baseResult.getData();
        return BaseResult.ok(json.getString("code_url"));
    }

    /**
     * JSAPI支付
     *
     * @param wxPrepay V3支付下单入参
     * @return
     */
    public BaseResult doJsApiPay(WxPrepay wxPrepay) {
        LOGGER.info("-----------------进入微信v3 JSAPI支付-----------------------");
        JSONObject bodyJSON = JSON.parseObject(JSON.toJSONString(wxPrepay));
        BaseResult baseResult = wxPayV3HttpUtil.sendPost("https://api.mch.weixin.qq.com/v3/pay/transactions/jsapi",
                bodyJSON);

        if (!baseResult.isSuccess()) {
            return baseResult;
        }

        JSONObject prepayJSON = (JSONObject) baseResult.getData();
        String prepayId = prepayJSON.getString("prepay_id");

        // Seconds since the epoch, the same value later returned as timeStamp.
        long timestamp = Instant.now().getEpochSecond();
        String nonceStr = NonceUtil.createNonce(32);
        String packageVal = "prepay_id=" + prepayId;
        // The signed message is appId, timeStamp, nonceStr and package, each followed by "\n",
        // including the last. For example, appId "a", timestamp 100, nonce "n" and prepay id "p"
        // give "a\n100\nn\nprepay_id=p\n".
        String message = wxPayV3Config.getAppId() + "\n" + timestamp + "\n" + nonceStr + "\n" + packageVal + "\n";
        baseResult = wxPayV3HttpUtil.signRSA(message);
        if (!baseResult.isSuccess()) {
            return baseResult;
        }
        JSONObject responseJSON = new JSONObject();
        responseJSON.put("appId", wxPayV3Config.getAppId());
        responseJSON.put("timeStamp", String.valueOf(timestamp));
        // The returned appId, timeStamp, nonceStr and package value are exactly the ones signed
        // above, so the front end must pass them on unchanged.
        responseJSON.put("signType", "RSA");
        responseJSON.put("paySign", StringUtil.getString(baseResult.getData()));
        responseJSON.put("packageVal", packageVal);
        responseJSON.put("nonceStr", nonceStr);
        responseJSON.put("orderId", wxPrepay.getOutTradeNo());
        return BaseResult.ok(responseJSON);
    }

    /**
     * 订单查询
     *
     * @param transactionId 微信订单号
     * @return
     */
    public BaseResult doOrderQuery(String transactionId) {
        LOGGER.info("-----------------进入微信v3 订单查询-----------------------");
        // For example, transaction id "T1" and merchant id "M1" give
        // ".../v3/pay/transactions/id/T1?mchid=M1". Both values are inserted without any encoding.
        return wxPayV3HttpUtil.sendGet(String.format(
                "https://api.mch.weixin.qq.com/v3/pay/transactions/id/%s" + "?mchid=%s", transactionId,
                wxPayV3Config.getMchId()));
    }

    /**
     * 下载账单
     *
     * @param payBillDownloadModel 支付账单下载Model
     * @return
     */
    public BaseResult downloadBill(PayBillDownloadModel payBillDownloadModel) {
        try {
            // Returns an error result for every input; no request is sent.
            return BaseResult.error("暂未实现");
        } catch (Exception e) {
            return BaseResult.error(e.getLocalizedMessage());
        }
    }

    /**
     * 退款
     *
     * @param wxRefund 微信退款V3入参对象
     * @return
     */
    public BaseResult doRefund(WxRefund wxRefund) {
        LOGGER.info("-----------------进入微信v3 退款-----------------------");
        JSONObject bodyJSON = JSON.parseObject(JSON.toJSONString(wxRefund));
        // On success, the whole V3 refund response comes back as the result data.
        return wxPayV3HttpUtil.sendPost("https://api.mch.weixin.qq.com/v3/refund/domestic/refunds", bodyJSON);
    }

    /**
     * 退款查询
     * @param refundId 微信退款单号
     * @return
     */
    public BaseResult doRefundQuery(String refundId) {
        LOGGER.info("-----------------进入微信v3 退款查询-----------------------");
        // The refund id is placed directly in the URL path.
        return wxPayV3HttpUtil.sendGet(
                String.format("https://api.mch.weixin.qq.com/v3/refund/domestic/refunds/%s", refundId));
    }

    /**
     * 生成微信操作V3 配置信息
     *
     * @return
     */
    private Config createWxConfig() {
        // Built from the same four settings that the HTTP util uses: merchant id, private key,
        // serial number and API v3 key.
        return new RSAAutoCertificateConfig.Builder().merchantId(wxPayV3Config.getMchId())
                .privateKey(wxPayV3Config.getPrivateKey()).merchantSerialNumber(wxPayV3Config.getSerialNumber())
                .apiV3Key(wxPayV3Config.getMchKey()).build();
    }

    /**
     * 生成微信操作工具
     *
     * @return
     */
    private WxPayV3HttpUtil createWxHttp() {
        // Returns the shared WxPayV3HttpUtil after loading these settings into it.
        return WxPayV3HttpUtil.getInstance().config(wxPayV3Config);
    }

}
