/*
 * Implements PaymentService against the WeChat Pay v3 REST API: payment, order and refund queries,
 * bill download, refunds and single-item transfers. One of the two config methods must run first,
 * because the other calls read wxPayConfigModel and go through wxPayV3HttpUtil, and both stay null
 * until buildClient sets them. buildClient fills missing credentials from drabevel.pay.wx and
 * caches one SDK Config per merchant ID in a static map that every instance shares. The model and
 * the HTTP helper are per instance, in a bean declared with a "thread" scope behind a class proxy.
 * Yuan amounts become integer fen before each request body is serialized with fastjson.
 */
package cn.drabevel.sdk.pay.services.impl;

import cn.drabevel.sdk.core.base.BaseResult;
import cn.drabevel.sdk.core.util.PrintUtil;
import cn.drabevel.sdk.core.util.StringUtil;
import cn.drabevel.sdk.pay.core.enums.TradeTypeEnum;
import cn.drabevel.sdk.pay.core.model.PayBillDownloadModel;
import cn.drabevel.sdk.pay.core.model.PayParamsModel;
import cn.drabevel.sdk.pay.core.model.PayRefundModel;
import cn.drabevel.sdk.pay.core.model.PayTransferModel;
import cn.drabevel.sdk.pay.core.model.wx.WxPreparPayer;
import cn.drabevel.sdk.pay.core.model.wx.WxPrepay;
import cn.drabevel.sdk.pay.core.model.wx.WxPrepayAmount;
import cn.drabevel.sdk.pay.core.model.wx.WxRefund;
import cn.drabevel.sdk.pay.core.model.wx.WxRefundAmount;
import cn.drabevel.sdk.pay.core.model.wx.WxTransfer;
import cn.drabevel.sdk.pay.core.model.wx.WxTransferItem;
import cn.drabevel.sdk.pay.core.model.zfb.WxPayConfigModel;
import cn.drabevel.sdk.pay.core.util.PayUtil;
import cn.drabevel.sdk.pay.core.util.WxPayV3HttpUtil;
import cn.drabevel.sdk.pay.properties.DrabevelPayProperties;
import cn.drabevel.sdk.pay.properties.DrabevelWxPayProperties;
import cn.drabevel.sdk.pay.services.PaymentService;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.wechat.pay.java.core.Config;
import com.wechat.pay.java.core.RSAAutoCertificateConfig;
import com.wechat.pay.java.core.util.NonceUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.context.annotation.ScopedProxyMode;
import org.springframework.stereotype.Service;

/**
 * 微信支付服务实现类-v3.
 **/
@Service
@Scope(value = "thread", proxyMode = ScopedProxyMode.TARGET_CLASS)
public class WxPayV3ServiceImpl implements PaymentService {

	protected static final Logger LOGGER = LoggerFactory.getLogger(WxPayV3ServiceImpl.class);

	/**
	 * This is null until config() or config(Object) runs, and buildClient may replace it with a
	 * model built from properties.
	 */
	private WxPayConfigModel wxPayConfigModel;

	/**
	 * The map is static, so it spans all bean instances. It is keyed by merchant ID only, so the
	 * first Config built for a merchant is reused even if a later model carries other keys for
	 * that ID.
	 */
	private static final Map<String, Config> WX_CONFIG_MAP = new ConcurrentHashMap<>();

	private WxPayV3HttpUtil wxPayV3HttpUtil;

	private Config config;

	@Resource
	DrabevelPayProperties drabevelPayProperties;

	@Resource
	DrabevelWxPayProperties drabevelWxPayProperties;

	@Override
	public void config() {
		// The fresh model goes to buildClient, which takes its values from drabevel.pay.wx
		// whenever this model lacks any of the four credentials.
		wxPayConfigModel = new WxPayConfigModel();
		buildClient();
	}

	@Override
	public void config(Object wxPayV3Config) {
		// Any other type throws ClassCastException here. A null argument passes the cast and then
		// fails in buildClient at the first getter.
		wxPayConfigModel = (WxPayConfigModel) wxPayV3Config;
		buildClient();
	}

	@Override
	public BaseResult doPay(PayParamsModel payParamsModel, TradeTypeEnum tradeTypeEnum) {
		PrintUtil.console("支付APPID", wxPayConfigModel.getAppId());
		String orderId = payParamsModel.getOrderId();
		String orderName = payParamsModel.getOrderName();
		Double totalAmount = payParamsModel.getTotalAmount();
		String openId = payParamsModel.getOpenId();

		// The amount is converted before the trade type is checked, so a null total throws even
		// for an unsupported channel. A total above 21474836.47 yuan gives more fen than an
		// Integer holds, and Integer.valueOf throws NumberFormatException.
		WxPrepayAmount amount = new WxPrepayAmount(Integer.valueOf(convertMoney(totalAmount)));
		// The replace calls bind to the path literal before concatenation, so only the
		// placeholders in the path change. For example, domain D with code QR_CODE and appId wx1
		// gives D/wxV3/payNotify/QR_CODE/wx1.
		String notifyUrl = drabevelPayProperties.getNotifyDomain() + "/wxV3/payNotify/{TRADE_TYPE}/{APP_ID}"
				.replace("{TRADE_TYPE}", tradeTypeEnum.getCode()).replace("{APP_ID}", wxPayConfigModel.getAppId());
		PrintUtil.console("微信支付通知", notifyUrl);
		BaseResult baseResult;
		// Mini program and official account trades both use the JSAPI endpoint and need the
		// payer's openId. QR_CODE uses the native endpoint, and every other code is refused.
		switch (tradeTypeEnum.getCode()) {
			case "MINI_PROGRAM":
			case "OFFICIAL_ACCOUNT":
				if (StringUtil.isNullOrEmpty(openId)) {
					return BaseResult.error("正在发起" + tradeTypeEnum.getMessage() + "，缺少参数【openId】");
				}
				baseResult = doJsApiPay(openId, orderId, amount, orderName, notifyUrl);
				break;
			case "QR_CODE":
				baseResult = doQrCodePay(orderId, amount, orderName, notifyUrl);
				break;
			default:
				return BaseResult.error(tradeTypeEnum.getMessage() + ":不支持此支付通道");
		}
		return baseResult;
	}

	@Override
	public BaseResult doQuery(String businessId, Boolean isOrder) {
		LOGGER.info(
				"-----------------进入微信v3 订单查询 详看文档：https://pay.weixin.qq.com/doc/v3/merchant/4012791899-----------------------");
		// Boolean.TRUE.equals treats null like false, so only an explicit true looks up by
		// merchant order number. In every other case businessId is taken as the platform
		// transaction ID.
		if (Boolean.TRUE.equals(isOrder)) {
			return wxPayV3HttpUtil
					.sendGet(String.format("https://api.mch.weixin.qq.com/v3/pay/transactions/out-trade-no/%s?mchid=%s",
							businessId, wxPayConfigModel.getMchId()));
		}
		else {
			return wxPayV3HttpUtil
					.sendGet(String.format("https://api.mch.weixin.qq.com/v3/pay/transactions/id/%s?mchid=%s",
							businessId, wxPayConfigModel.getMchId()));
		}
	}

	@Override
	public BaseResult downloadBill(PayBillDownloadModel payBillDownloadModel) {
		LOGGER.info(
				"-----------------进入微信v3 账单下载 详看文档：https://pay.weixin.qq.com/doc/v3/merchant/401307121-----------------------");
		String billType = payBillDownloadModel.getBillType();
		String billDate = payBillDownloadModel.getBillDate();
		String url = String.format("https://api.mch.weixin.qq.com/v3/bill/tradebill?bill_date=%s&bill_type=%s",
				billDate, billType);
		// BASIC, OPERATION and FEES are account types, so they switch the request to the fund-flow
		// bill, sent as account_type. Any other value goes to the trade bill as bill_type.
		if (Arrays.asList("BASIC", "OPERATION", "FEES").contains(billType)) {
			url = String.format("https://api.mch.weixin.qq.com/v3/bill/fundflowbill?bill_date=%s&account_type=%s",
					billDate, billType);
		}
		BaseResult baseResult = wxPayV3HttpUtil.sendGet(url, true);
		PrintUtil.console(baseResult);
		if (!baseResult.isSuccess()) {
			return baseResult;
		}
		// On success the data is cast to JSONObject and only its download_url is returned. If that
		// field is absent, the payload is null.
		JSONObject json = (JSONObject) baseResult.getData();
		return BaseResult.ok(json.getString("download_url"));
	}

	@Override
	public BaseResult doRefund(PayRefundModel payRefundModel) {
		LOGGER.info(
				"-----------------进入微信v3 退款 详看文档：https://pay.weixin.qq.com/doc/v3/merchant/4012791903-----------------------");
		// PayUtil.checkRefund runs first, so a rejected model never reaches the URL building or
		// the amount conversion.
		BaseResult baseResult = PayUtil.checkRefund(payRefundModel);
		if (!baseResult.isSuccess()) {
			return baseResult;
		}
		String notifyUrl = drabevelPayProperties.getNotifyDomain() + "/wxV3/refundNotify/{APP_ID}"
				.replace("{APP_ID}", wxPayConfigModel.getAppId());
		PrintUtil.console("微信退款通知", notifyUrl);
		// Both the refund amount and the original order total are converted to fen. For example,
		// 12.345 yuan becomes 1234.5 and rounds half up to 1235.
		WxRefundAmount wxRefundAmount = new WxRefundAmount(Integer.valueOf(convertMoney(payRefundModel.getRefundAmount())),
				Integer.valueOf(convertMoney(payRefundModel.getTotalAmount())));
		WxRefund wxRefund = new WxRefund(payRefundModel.getRefundNo(), payRefundModel.getBusinessId(),
				payRefundModel.getRefundReason(), notifyUrl, wxRefundAmount);
		// Serializing to a string and parsing it back turns the model into the JSONObject that
		// sendPost takes, with field names as fastjson writes them.
		JSONObject bodyJson = JSON.parseObject(JSON.toJSONString(wxRefund));
		return wxPayV3HttpUtil.sendPost("https://api.mch.weixin.qq.com/v3/refund/domestic/refunds", bodyJson);
	}

	@Override
	public BaseResult doRefundQuery(String refundId, String orderNo) {

		LOGGER.info(
				"-----------------进入微信v3 退款查询 详看文档：https://pay.weixin.qq.com/doc/v3/merchant/4012791904-----------------------");

		return wxPayV3HttpUtil
				.sendGet(String.format("https://api.mch.weixin.qq.com/v3/refund/domestic/refunds/%s", refundId));
	}

	@Override
	public BaseResult doTransfer(PayTransferModel payTransferModel) {

		LOGGER.info(
				"-----------------进入微信v3 转账 详看文档：https://pay.weixin.qq.com/doc/v3/merchant/4012458841-----------------------");

		// The batch holds exactly one item, numbered with the transfer number. So the batch total
		// equals this item's amount and the count passed below is 1.
		WxTransferItem wxTransferItem = new WxTransferItem(payTransferModel.getTransferNo(),
				Integer.valueOf(convertMoney(payTransferModel.getTransferAmount())), payTransferModel.getTransferRemark(),
				payTransferModel.getReceiveUserId());
		List<WxTransferItem> wxTransferItems = new ArrayList<>();
		wxTransferItems.add(wxTransferItem);
		String notifyUrl = drabevelPayProperties.getNotifyDomain() + "/wxV3/transferNotify/{APP_ID}"
				.replace("{APP_ID}", wxPayConfigModel.getAppId());
		PrintUtil.console("微信转账通知", notifyUrl);
		WxTransfer wxTransfer = new WxTransfer(wxPayConfigModel.getAppId(), payTransferModel.getTransferNo(),
				payTransferModel.getTransferName(), payTransferModel.getTransferRemark(),
				Integer.valueOf(convertMoney(payTransferModel.getTransferAmount())), 1, wxTransferItems, notifyUrl);

		JSONObject bodyJson = JSON.parseObject(JSON.toJSONString(wxTransfer));
		return wxPayV3HttpUtil.sendPost("https://api.mch.weixin.qq.com/v3/transfer/batches", bodyJson);
	}

	@Override
	public BaseResult doTransferQuery(String transferNo) {
		LOGGER.info(
				"-----------------进入微信v3 转账查询 详看文档：https://pay.weixin.qq.com/doc/v3/merchant/4012458902-----------------------");
		// The same transfer number fills both the batch slot and the detail slot, matching
		// doTransfer, which uses it for the batch and its only item.
		return wxPayV3HttpUtil.sendGet(String.format(
				"https://api.mch.weixin.qq.com/v3/transfer/batches/out-batch-no/%s/details/out-detail-no/%s", transferNo,
				transferNo));
	}

	@Override
	public BaseResult doBalanceQuery() {
		// Every call returns an error without sending any request.
		return BaseResult.error("微信暂不支持商户余额查询");
	}

	private BaseResult doJsApiPay(String openId, String orderId, WxPrepayAmount totalAmount, String orderName,
			String notifyUrl) {
		try {
			LOGGER.info(
					"-----------------进入微信v3 JSAPI支付  详看文档https://pay.weixin.qq.com/doc/v3/merchant/4012062524-----------------------");
			// The payer's openId is attached only on the JSAPI path; doQrCodePay builds WxPrepay
			// without a payer.
			WxPreparPayer payer = new WxPreparPayer(openId);
			WxPrepay wxPrepay = new WxPrepay(wxPayConfigModel.getMchId(), wxPayConfigModel.getAppId(), orderId,
					orderName, notifyUrl, totalAmount, payer);
			wxPrepay.setAttach(orderName);
			JSONObject bodyJson = JSON.parseObject(JSON.toJSONString(wxPrepay));
			BaseResult baseResult = wxPayV3HttpUtil
					.sendPost("https://api.mch.weixin.qq.com/v3/pay/transactions/jsapi", bodyJson);
			if (!baseResult.isSuccess()) {
				return baseResult;
			}
			JSONObject prepayJson = (JSONObject) baseResult.getData();
			String prepayId = prepayJson.getString("prepay_id");
			// The timestamp in whole seconds and the 32-character nonce are generated here and
			// returned to the client, because the client must send the same values that were
			// signed.
			long timestamp = Instant.now().getEpochSecond();
			String nonceStr = NonceUtil.createNonce(32);
			String packageVal = "prepay_id=" + prepayId;
			// Each of the four fields ends with a newline, including the last one. Changing their
			// order or dropping the final newline yields a signature that no longer matches what
			// the platform checks.
			String message = wxPayConfigModel.getAppId() + "\n" + timestamp + "\n" + nonceStr + "\n" + packageVal + "\n";
			baseResult = wxPayV3HttpUtil.signRSA(message);
			if (!baseResult.isSuccess()) {
				return baseResult;
			}

			// The keys mirror the parameters the front end passes to the JSAPI payment call.
			// packageVal carries the prepay_id string and orderId echoes the merchant order
			// number.
			JSONObject responseJson = new JSONObject();
			responseJson.put("appId", wxPayConfigModel.getAppId());
			responseJson.put("timeStamp", String.valueOf(timestamp));
			responseJson.put("signType", "RSA");
			responseJson.put("paySign", StringUtil.getString(baseResult.getData()));
			responseJson.put("packageVal", packageVal);
			responseJson.put("nonceStr", nonceStr);
			responseJson.put("orderId", wxPrepay.getOutTradeNo());
			return BaseResult.ok(responseJson);
		}
		catch (Exception e) {
			return BaseResult.error(e.getMessage());
		}
	}

	private BaseResult doQrCodePay(String orderId, WxPrepayAmount totalAmount, String orderName, String notifyUrl) {
		try {
			LOGGER.info(
					"-----------------进入微信v3扫码支付 详看文档：https://pay.weixin.qq.com/doc/v3/merchant/4012791874-----------------------");
			WxPrepay wxPrepay = new WxPrepay(wxPayConfigModel.getMchId(), wxPayConfigModel.getAppId(), orderId,
					orderName, notifyUrl, totalAmount);
			wxPrepay.setAttach(orderName);
			JSONObject bodyJson = JSON.parseObject(JSON.toJSONString(wxPrepay));
			BaseResult baseResult = wxPayV3HttpUtil.sendPost("https://api.mch.weixin.qq.com/v3/pay/transactions/native",
					bodyJson);
			if (!baseResult.isSuccess()) {
				return baseResult;
			}
			JSONObject json = (JSONObject) baseResult.getData();
			// The native endpoint returns a code_url, which is handed back as the whole payload.
			return BaseResult.ok(json.getString("code_url"));
		}
		catch (Exception e) {
			return BaseResult.error(e.getMessage());
		}
	}

	/**
	 * Returns the fen count as a plain digit string, which callers pass to Integer.valueOf. A
	 * negative amount stays negative.
	 */
	private String convertMoney(Double money) {
		// Rounded half up to whole fen, e.g. 0.1 + 0.2 yuan (0.30000000000000004) gives 30. A null
		// money throws NullPointerException when unboxed.
		return BigDecimal.valueOf(money).multiply(new BigDecimal(100)).setScale(0, RoundingMode.HALF_UP).toString();
	}

	void buildClient() {
		// appId is not among the required fields. If any one of the four is missing, the whole
		// model goes to the fallback, so a partial set is never mixed with property values.
		boolean missingField = StringUtil.isNullOrEmpty(wxPayConfigModel.getMchId())
				|| StringUtil.isNullOrEmpty(wxPayConfigModel.getV3PrivateKey())
				|| StringUtil.isNullOrEmpty(wxPayConfigModel.getV3SerialNumber())
				|| StringUtil.isNullOrEmpty(wxPayConfigModel.getV3MchKey());
		if (!missingField) {
			PrintUtil.console("传递对象构建支付句柄",
					wxPayConfigModel.getMchId() + "," + wxPayConfigModel.getAppId());
		}
		else {
			// The caller's appId is saved first because the rebuilt model replaces it. For
			// example, a model with only appId wx2 becomes the property credentials with appId
			// wx2.
			String appId = wxPayConfigModel.getAppId();
			wxPayConfigModel = new WxPayConfigModel(drabevelWxPayProperties.getMchId(),
					drabevelWxPayProperties.getV3PrivateKey(), drabevelWxPayProperties.getV3SerialNumber(),
					drabevelWxPayProperties.getV3MchKey(), drabevelWxPayProperties.getAppId());
			if (!StringUtil.isNullOrEmpty(appId)) {
				wxPayConfigModel.setAppId(appId);
			}
			PrintUtil.console("默认构建支付句柄",
					wxPayConfigModel.getMchId() + "," + wxPayConfigModel.getAppId());
		}
		// The Config and the HTTP helper are both built from the model in its final form, after
		// any fallback.
		config = createWxConfig();
		wxPayV3HttpUtil = createWxHttp();
	}

	/**
	 * A Config is built only for a merchant ID not yet in the map, and the lambda reads the
	 * current model's keys. If the properties also lack mchId, the null key makes computeIfAbsent
	 * throw NullPointerException.
	 */
	private Config createWxConfig() {
		// computeIfAbsent builds a merchant's Config once, even when two first calls meet.
		return WX_CONFIG_MAP.computeIfAbsent(wxPayConfigModel.getMchId(),
				mchId -> new RSAAutoCertificateConfig.Builder().merchantId(mchId)
					.privateKey(wxPayConfigModel.getV3PrivateKey())
					.merchantSerialNumber(wxPayConfigModel.getV3SerialNumber()).apiV3Key(wxPayConfigModel.getV3MchKey())
					.build());
	}

	/**
	 * This returns the helper configured with the current model; buildClient stores it in
	 * wxPayV3HttpUtil.
	 */
	public WxPayV3HttpUtil createWxHttp() {
		// getInstance() gives this thread's helper, so configuring it here leaves other threads'
		// helpers as they are.
		return WxPayV3HttpUtil.getInstance().config(wxPayConfigModel);
	}

}
