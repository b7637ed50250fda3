/*
 * Carries out the PaymentService operations against the Alipay open API through the Alipay Java
 * SDK: starting payments of five trade types, querying orders, downloading bills, refunding,
 * querying refunds, transferring funds and querying the merchant balance. One of the two config
 * methods must run first on an instance. It fills aliPayConfigModel and sets alipayClient, which
 * every later call reads. Whether any certificate path is set decides how the client is built and,
 * in most calls, whether requests go through certificateExecute or execute. Built clients sit in a
 * static map keyed by app id and shared by every instance, while each operation turns the gateway
 * reply into a BaseResult holding either the named response node of the JSON body or an error
 * message.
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
import cn.drabevel.sdk.pay.core.model.zfb.AliPayConfigModel;
import cn.drabevel.sdk.pay.core.util.PayUtil;
import cn.drabevel.sdk.pay.properties.DrabevelAliPayProperties;
import cn.drabevel.sdk.pay.properties.DrabevelPayProperties;
import cn.drabevel.sdk.pay.services.PaymentService;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.api.AlipayApiException;
import com.alipay.api.AlipayClient;
import com.alipay.api.AlipayConfig;
import com.alipay.api.AlipayResponse;
import com.alipay.api.DefaultAlipayClient;
import com.alipay.api.diagnosis.DiagnosisUtils;
import com.alipay.api.domain.AlipayDataDataserviceBillDownloadurlQueryModel;
import com.alipay.api.domain.AlipayFundTransUniTransferModel;
import com.alipay.api.domain.AlipayTradeCreateModel;
import com.alipay.api.domain.AlipayTradeFastpayRefundQueryModel;
import com.alipay.api.domain.AlipayTradePagePayModel;
import com.alipay.api.domain.AlipayTradePayModel;
import com.alipay.api.domain.AlipayTradePrecreateModel;
import com.alipay.api.domain.AlipayTradeQueryModel;
import com.alipay.api.domain.AlipayTradeRefundModel;
import com.alipay.api.domain.AlipayTradeWapPayModel;
import com.alipay.api.domain.Participant;
import com.alipay.api.request.AlipayDataBillBalanceQueryRequest;
import com.alipay.api.request.AlipayDataDataserviceBillDownloadurlQueryRequest;
import com.alipay.api.request.AlipayFundTransUniTransferRequest;
import com.alipay.api.request.AlipayTradeCreateRequest;
import com.alipay.api.request.AlipayTradeFastpayRefundQueryRequest;
import com.alipay.api.request.AlipayTradePagePayRequest;
import com.alipay.api.request.AlipayTradePayRequest;
import com.alipay.api.request.AlipayTradePrecreateRequest;
import com.alipay.api.request.AlipayTradeQueryRequest;
import com.alipay.api.request.AlipayTradeRefundRequest;
import com.alipay.api.request.AlipayTradeWapPayRequest;
import com.alipay.api.response.AlipayDataBillBalanceQueryResponse;
import com.alipay.api.response.AlipayDataDataserviceBillDownloadurlQueryResponse;
import com.alipay.api.response.AlipayFundTransUniTransferResponse;
import com.alipay.api.response.AlipayTradeCreateResponse;
import com.alipay.api.response.AlipayTradeFastpayRefundQueryResponse;
import com.alipay.api.response.AlipayTradePayResponse;
import com.alipay.api.response.AlipayTradePrecreateResponse;
import com.alipay.api.response.AlipayTradeQueryResponse;
import com.alipay.api.response.AlipayTradeRefundResponse;
import com.alipay.api.response.AlipayTradeWapPayResponse;

import java.util.ArrayList;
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
 * 支付宝支付操作.
 *
 */
@Service
@Scope(value = "thread", proxyMode = ScopedProxyMode.TARGET_CLASS)
public class AliPayServiceImpl implements PaymentService {

	/**
	 * Static and shared by all instances; it writes the entry banner of each gateway operation
	 * and, in doWapPay, the full exception trace.
	 */
	protected static final Logger LOGGER = LoggerFactory.getLogger(AliPayServiceImpl.class);

	/**
	 * 签名类型
	 */
	private String signType = "RSA2";

	/**
	 * 请求网关地址
	 */
	private String gateUrl = "https://openapi.alipay.com/gateway.do";

	/**
	 * 编码
	 */
	private String charset = "UTF-8";

	/**
	 * 输出内容格式
	 */
	private String format = "json";

	/**
	 * 客户端缓存，key 为 appId（证书模式加 cert 前缀）
	 */
	private static final Map<String, AlipayClient> alipayClientMap = new ConcurrentHashMap<>();

	/**
	 * 支付宝支付配置模型
	 */
	private AliPayConfigModel aliPayConfigModel;

	/**
	 * 支付客户端
	 */
	private AlipayClient alipayClient;

	/**
	 * Read only in doPay, where its notify domain prefixes every notify URL handed to the payment
	 * helpers.
	 */
	@Resource
	DrabevelPayProperties drabevelPayProperties;

	/**
	 * Read only by the no-argument config(), which copies the app id, both keys and the three
	 * certificate paths out of it.
	 */
	@Resource
	private DrabevelAliPayProperties drabevelAliPayProperties;

	/**
	 * 配置.
	 */
	@Override
	public void config() {
		// The model is rebuilt on every call, so a second config() replaces the key pair and all
		// three paths together; a null or empty path counts as unset in isCertMode.
		this.aliPayConfigModel = new AliPayConfigModel(drabevelAliPayProperties.getAppId(),
				drabevelAliPayProperties.getApplyPrivateKey(), drabevelAliPayProperties.getPublicKey());
		this.aliPayConfigModel.setRootCertPath(drabevelAliPayProperties.getRootCertPath());
		this.aliPayConfigModel.setApplyCertPath(drabevelAliPayProperties.getApplyCertPath());
		this.aliPayConfigModel.setPublicCertPath(drabevelAliPayProperties.getPublicCertPath());

		// Must come after the three setters, because buildClient picks key or certificate mode
		// from the paths just copied.
		buildClient();

	}

	/**
	 * Takes a ready AliPayConfigModel in place of the properties. Any other type fails the cast
	 * with ClassCastException before the assignment, leaving both aliPayConfigModel and
	 * alipayClient as they were. A model whose app id is already cached gets the cached client
	 * back, even if its keys differ.
	 */
	@Override
	public void config(Object aliPayConfigModel) {
		this.aliPayConfigModel = (AliPayConfigModel) aliPayConfigModel;
		buildClient();
	}

	/**
	 * Builds the notify URL, then dispatches on the trade type code to one of five helpers after
	 * checking the parameter that helper needs: returnUrl for PC and H5, and openId for PAY_CODE
	 * and MINI_PROGRAM. Any other code returns an error without calling the gateway. A missing
	 * parameter also returns an error early, so no request is built. config must already have run,
	 * otherwise the first line throws NullPointerException because aliPayConfigModel is still
	 * null.
	 */
	@Override
	public BaseResult doPay(PayParamsModel payParamsModel, TradeTypeEnum tradeTypeEnum) {
		PrintUtil.console("支付APPID", aliPayConfigModel.getAppId());

		// Only the fields the chosen branch needs are used; QR_CODE ignores both openId and
		// returnUrl.
		String openId = payParamsModel.getOpenId();
		String orderId = payParamsModel.getOrderId();
		String orderName = payParamsModel.getOrderName();
		String orderDesc = payParamsModel.getOrderDesc();
		Double totalAmount = payParamsModel.getTotalAmount();
		String returnUrl = payParamsModel.getReturnUrl();

		// The two replace calls bind to the path literal before the concatenation. With code "PC"
		// and app id "A1", the result is the notify domain followed by "/ali/payNotify/PC/A1", and
		// placeholders inside the domain itself are never touched.
		String notifyUrl = drabevelPayProperties.getNotifyDomain() + "/ali/payNotify/{TRADE_TYPE}/{APP_ID}"
				.replace("{TRADE_TYPE}", tradeTypeEnum.getCode()).replace("{APP_ID}", aliPayConfigModel.getAppId());
		PrintUtil.console("支付宝支付通知", notifyUrl);

		BaseResult baseResult;
		switch (tradeTypeEnum.getCode()) {
			case "PC":
				if (StringUtil.isNullOrEmpty(returnUrl)) {
					return BaseResult.error("支付宝支付，缺少参数【returnUrl】");
				}
				baseResult = doPagePay(orderId, totalAmount, orderName, orderDesc, returnUrl, notifyUrl);
				break;
			case "H5":
				if (StringUtil.isNullOrEmpty(returnUrl)) {
					return BaseResult.error("支付宝支付，缺少参数【returnUrl】");
				}
				baseResult = doWapPay(orderId, totalAmount, orderName, orderDesc, returnUrl, notifyUrl);
				break;
			case "QR_CODE":
				baseResult = doQrCodePay(orderId, totalAmount, orderName, orderDesc, notifyUrl);
				break;
			case "PAY_CODE":
				// For PAY_CODE the openId field carries the buyer's scanned code and is passed on
				// as authCode to doUserCodePay.
				if (StringUtil.isNullOrEmpty(openId)) {
					return BaseResult
							.error("正在发起" + tradeTypeEnum.getMessage() + "，缺少授权码(条码)参数【openId】");
				}
				baseResult = doUserCodePay(openId, orderId, totalAmount, orderName, orderDesc, notifyUrl);
				break;
			case "MINI_PROGRAM":
				if (StringUtil.isNullOrEmpty(openId)) {
					return BaseResult
							.error("正在发起" + tradeTypeEnum.getMessage() + "，缺少参数【openId】");
				}
				baseResult = doJsApiPay(openId, orderId, totalAmount, orderName, orderDesc, notifyUrl);
				break;
			default:
				return BaseResult.error(tradeTypeEnum.getMessage() + ":不支持此支付通道");
		}
		return baseResult;
	}

	/**
	 * 支付宝 订单查询.
	 * <p>
	 * 详见文档：<a href="https://opendocs.alipay.com/open/4e2d51d1_alipay.trade.query?scene=common&pathHash=8abc6ffe">详见文档：https://opendocs.alipay.com/open/4e2d51d1_alipay.trade.query?scene=common&pathHash=8abc6ffe</a>
	 *
	 * @param businessId 交易流水号
	 * @param isOrder    true代表此为商户订单号
	 * @return {@link BaseResult}
	 */
	@Override
	public BaseResult doQuery(String businessId, Boolean isOrder) {
		// Returns the trade node with settlement info on success. On a gateway failure it returns
		// the sub message, and on an exception it returns the exception text.
		LOGGER.info("-----------------进入支付宝订单查询 详看文档：https://opendocs"
				+ ".alipay.com/open/4e2d51d1_alipay.trade.query?scene=common&pathHash=8abc6ffe-----------------------");

		AlipayTradeQueryRequest request = new AlipayTradeQueryRequest();

		AlipayTradeQueryModel model = new AlipayTradeQueryModel();
		// Boolean.TRUE.equals treats a null isOrder as false, so a null flag queries by the Alipay
		// trade number instead of the merchant order number.
		if (Boolean.TRUE.equals(isOrder)) {
			model.setOutTradeNo(businessId);
		} else {
			model.setTradeNo(businessId);
		}

		// Asks the gateway to add the trade_settle_info block to the reply on top of the default
		// fields.
		List<String> queryOptions = new ArrayList<>();
		queryOptions.add("trade_settle_info");
		model.setQueryOptions(queryOptions);
		request.setBizModel(model);

		try {
			AlipayTradeQueryResponse response;
			// Same branch as in the other calls: certificate mode, and so certificateExecute, is
			// used when any of the three certificate paths is non-empty.
			if (isCertMode()) {
				response = alipayClient.certificateExecute(request);
			} else {
				response = alipayClient.execute(request);
			}
			// A gateway-level failure returns only the sub message; the raw body is not handed
			// back.
			if (!response.isSuccess()) {
				return BaseResult.error(response.getSubMsg());
			}
			// The body wraps the payload in a node named after the API method. Only that inner
			// object is returned, so callers never see the other top-level fields of the body.
			JSONObject json = JSON.parseObject(response.getBody());
			json = json.getJSONObject("alipay_trade_query_response");
			return BaseResult.ok(json);
		} catch (AlipayApiException e) {
			// The SDK exception's errMsg is preferred; when it is null or empty the general
			// exception message is used. Every other exception returns its own message.
			return BaseResult.error(StringUtil.isNullOrEmpty(e.getErrMsg()) ? e.getMessage() : e.getErrMsg());
		} catch (Exception e) {
			return BaseResult.error(e.getMessage());
		}

	}

	/**
	 * 下载账单
	 *
	 * @param payBillDownloadModel 下载账单的所需参数
	 * @return {@link BaseResult}
	 */
	@Override
	public BaseResult downloadBill(PayBillDownloadModel payBillDownloadModel) {

		// Returns only the bill download URL, not the bill contents.
		LOGGER.info("-----------------进入支付宝下载账单 详看文档："
				+ "https://opendocs.alipay.com/open/3c9f1bcf_alipay.data.dataservice.bill.downloadurl.query?scene=common&pa"
				+ "thHash=97357e8b-----------------------");

		// billDate is passed on unchecked, so its format is left to the gateway to reject.
		String billType = payBillDownloadModel.getBillType();
		String billDate = payBillDownloadModel.getBillDate();

		// A null or empty bill type defaults to "trade".
		if (StringUtil.isNullOrEmpty(billType)) {
			billType = "trade";
		}

		AlipayDataDataserviceBillDownloadurlQueryRequest request = new AlipayDataDataserviceBillDownloadurlQueryRequest();
		AlipayDataDataserviceBillDownloadurlQueryModel model = new AlipayDataDataserviceBillDownloadurlQueryModel();
		model.setBillType(billType);
		model.setBillDate(billDate);

		request.setBizModel(model);
		try {
			AlipayDataDataserviceBillDownloadurlQueryResponse response;
			if (isCertMode()) {
				response = alipayClient.certificateExecute(request);
			} else {
				response = alipayClient.execute(request);
			}
			// The body is parsed before the success check here, unlike the other calls, but a
			// failure still returns only the sub message.
			JSONObject json = JSON.parseObject(response.getBody());
			if (!response.isSuccess()) {
				return BaseResult.error(response.getSubMsg());
			}
			json = json.getJSONObject("alipay_data_dataservice_bill_downloadurl_query_response");

			// Returns just the bill_download_url string rather than the whole node. The bill
			// itself is not fetched here.
			return BaseResult.ok(json.getString("bill_download_url"));
		} catch (AlipayApiException e) {
			return BaseResult.error(StringUtil.isNullOrEmpty(e.getErrMsg()) ? e.getMessage() : e.getErrMsg());
		} catch (Exception e) {
			return BaseResult.error(e.getMessage());
		}

	}

	/**
	 * 支付宝退款申请（同步）.
	 * <p>
	 * 详见文档：<a href="https://opendocs.alipay.com/open/4b7cc5db_alipay.trade.refund?scene=common&pathHash=d98b006d">https://opendocs.alipay.com/open/4b7cc5db_alipay.trade.refund?scene=common&pathHash=d98b006d</a>
	 *
	 * @param payRefundModel 退款所需参数
	 * @return BaseResult
	 */
	@Override
	public BaseResult doRefund(PayRefundModel payRefundModel) {
		LOGGER.info("-----------------进入支付宝退款申请 详看文档：https://opendocs."
				+ "alipay.com/open/4b7cc5db_alipay.trade.refund?scene=common&pathHash=d98b006d-----------------------");

		// PayUtil.checkRefund validates the model first; a failing result is returned unchanged
		// and no request is sent.
		BaseResult baseResult = PayUtil.checkRefund(payRefundModel);
		if (!baseResult.isSuccess()) {
			return baseResult;
		}
		// 退款请求
		AlipayTradeRefundRequest request = new AlipayTradeRefundRequest();
		AlipayTradeRefundModel model = new AlipayTradeRefundModel();
		// The refund number becomes out_request_no, which tells refunds of one trade apart.
		// businessId is sent as the Alipay trade number, not as the merchant order number.
		model.setOutRequestNo(payRefundModel.getRefundNo());
		model.setTradeNo(payRefundModel.getBusinessId());
		// The Double amount goes through String.valueOf, so 12.5 is sent as "12.5".
		model.setRefundAmount(String.valueOf(payRefundModel.getRefundAmount()));
		model.setRefundReason(payRefundModel.getRefundReason());
		request.setBizModel(model);

		try {
			AlipayTradeRefundResponse response;
			if (isCertMode()) {
				response = alipayClient.certificateExecute(request);
			} else {
				response = alipayClient.execute(request);
			}

			if (!response.isSuccess()) {
				return BaseResult.error(response.getSubMsg());
			}
			JSONObject json = JSON.parseObject(response.getBody());
			json = json.getJSONObject("alipay_trade_refund_response");
			// The caller's refund number is added to the returned node under refundNo, so the
			// result can be matched to its request.
			json.put("refundNo", payRefundModel.getRefundNo());

			return BaseResult.ok(json);
		} catch (AlipayApiException e) {
			return BaseResult.error(StringUtil.isNullOrEmpty(e.getErrMsg()) ? e.getMessage() : e.getErrMsg());
		} catch (Exception e) {
			return BaseResult.error(e.getMessage());
		}

	}

	/**
	 * 支付宝退款查询.
	 * <p>
	 * 详见文档：<a href="https://opendocs.alipay.com/open/7be83133_alipay.trade.fastpay.refund.query?scene=common&pathHash=7cf4fed5">https://opendocs.alipay.com/open/7be83133_alipay.trade.fastpay.refund.query?scene=common&pathHash=7cf4fed5</a>
	 *
	 * @param refundId 退款号
	 * @param orderNo  商户订单号
	 * @return 查询结果
	 */
	@Override
	public BaseResult doRefundQuery(String refundId, String orderNo) {
		// Unlike doRefund, this lookup names the trade by the merchant order number and pairs it
		// with the refund request number.
		LOGGER.info("-----------------进入支付宝 退款查询 ,详看文档：https://opendocs."
				+ "alipay.com/open/7be83133_alipay.trade.fastpay.refund.query?scene=common&pathHash=7cf4fed5-----------------------");
		try {
			AlipayTradeFastpayRefundQueryRequest request = new AlipayTradeFastpayRefundQueryRequest();
			AlipayTradeFastpayRefundQueryModel model = new AlipayTradeFastpayRefundQueryModel();
			model.setOutRequestNo(refundId);
			model.setOutTradeNo(orderNo);
			List<String> queryOptions = new ArrayList<>();
			// Asks for the refund_detail_item_list block in the reply on top of the default
			// fields.
			queryOptions.add("refund_detail_item_list");
			model.setQueryOptions(queryOptions);
			request.setBizModel(model);
			AlipayTradeFastpayRefundQueryResponse response;
			if (isCertMode()) {
				response = alipayClient.certificateExecute(request);
			} else {
				response = alipayClient.execute(request);
			}
			if (!response.isSuccess()) {
				return BaseResult.error(response.getSubMsg());
			}

			JSONObject json = JSON.parseObject(response.getBody());
			json = json.getJSONObject("alipay_trade_fastpay_refund_query_response");
			// As in doRefund, the refund id is added to the returned node under refundNo.
			json.put("refundNo", refundId);
			return BaseResult.ok(json);
		} catch (AlipayApiException e) {
			return BaseResult.error(StringUtil.isNullOrEmpty(e.getErrMsg()) ? e.getMessage() : e.getErrMsg());
		} catch (Exception e) {
			return BaseResult.error(e.getMessage());
		}
	}

	/**
	 * 支付宝转账到支付宝账户.
	 * <p>
	 * 详见文档：<a href="https://opendocs.alipay.com/open/029i78">https://opendocs.alipay.com/open/029i78</a>
	 *
	 * @param payTransferModel 转账所需参数
	 * @return {@link BaseResult}
	 */
	@Override
	public BaseResult doTransfer(PayTransferModel payTransferModel) {

		// Sends a single transfer and returns the transfer response node on success, with the same
		// exception handling as the other calls.
		LOGGER.info(
				"-----------------进入支付宝转账,详看文档：https://opendocs.alipay.com/open/029i78-----------------------");
		try {
			AlipayFundTransUniTransferRequest request = new AlipayFundTransUniTransferRequest();
			AlipayFundTransUniTransferModel model = new AlipayFundTransUniTransferModel();
			// transferNo becomes the merchant business number of the transfer, and the amount is
			// converted with String.valueOf as for refunds.
			model.setOutBizNo(payTransferModel.getTransferNo());
			model.setTransAmount(String.valueOf(payTransferModel.getTransferAmount()));
			model.setOrderTitle(payTransferModel.getTransferName());
			model.setRemark(payTransferModel.getTransferRemark());
			// The product code and the identity type ALIPAY_LOGON_ID are fixed, so receiveUserId
			// is always sent as a logon id.
			model.setProductCode("TRANS_ACCOUNT_NO_PWD");
			Participant payeeInfo = new Participant();
			payeeInfo.setIdentity(payTransferModel.getReceiveUserId());
			payeeInfo.setIdentityType("ALIPAY_LOGON_ID");
			model.setPayeeInfo(payeeInfo);
			request.setBizModel(model);
			// Unlike the other gateway calls, this one calls certificateExecute directly, with no
			// isCertMode branch.
			AlipayFundTransUniTransferResponse alipayFundTransUniTransferResponse = alipayClient.certificateExecute(request);

			if (!alipayFundTransUniTransferResponse.isSuccess()) {
				return BaseResult.error(alipayFundTransUniTransferResponse.getSubMsg());
			}

			JSONObject json = JSON.parseObject(alipayFundTransUniTransferResponse.getBody());
			JSONObject response = json.getJSONObject("alipay_fund_trans_uni_transfer_response");

			return BaseResult.ok(response);
		} catch (AlipayApiException e) {
			return BaseResult.error(StringUtil.isNullOrEmpty(e.getErrMsg()) ? e.getMessage() : e.getErrMsg());
		} catch (Exception e) {
			return BaseResult.error(e.getMessage());
		}
	}

	/**
	 * 支付宝转账查询.
	 * <p>
	 * .暂未支持
	 *
	 * @param transferNo 转账单号
	 * @return {@link BaseResult}
	 **/
	@Override

	public BaseResult doTransferQuery(String transferNo) {
		// Always returns an error; no request is built or sent.
		return BaseResult.error("不支持支付宝转账查询");
	}

	/**
	 * 支付宝余额查询.
	 * <p>
	 * .详见文档：<a href="https://opendocs.alipay.com/open/2acb3c34_alipay.data.bill.balance.query?scene=common&pathHash=e94f7ae2">https://opendocs.alipay.com/open/2acb3c34_alipay.data.bill.balance.query?scene=common&pathHash=e94f7ae2</a>
	 * </p>
	 * ps:此接口用于查询商户签约的支付宝账户余额（包含基本账户、保证金账户、红包账户金额）
	 *
	 * @return {@link BaseResult}
	 */
	@Override
	public BaseResult doBalanceQuery() {
		LOGGER.info("-----------------进入支付宝商户余额查询,详看文档："
				+ "https://opendocs.alipay.com/open/2acb3c34_alipay.data.bill.balance.query?scene=common&pathHash=e94f7ae2-----------------------");
		try {
			// The request carries no biz model, so the balance looked up is the one tied to the
			// configured client.
			AlipayDataBillBalanceQueryRequest request = new AlipayDataBillBalanceQueryRequest();
			AlipayDataBillBalanceQueryResponse response;
			if (isCertMode()) {
				response = alipayClient.certificateExecute(request);
			} else {
				response = alipayClient.execute(request);
			}

			if (!response.isSuccess()) {
				return BaseResult.error(response.getSubMsg());
			}
			JSONObject json = JSON.parseObject(response.getBody());

			json = json.getJSONObject("alipay_data_bill_balance_query_response");

			return BaseResult.ok(json);
		} catch (AlipayApiException e) {
			return BaseResult.error(StringUtil.isNullOrEmpty(e.getErrMsg()) ? e.getMessage() : e.getErrMsg());
		} catch (Exception e) {
			return BaseResult.error(e.getMessage());
		}
	}

	/**
	 * 支付宝PC网站支付
	 *
	 * @param orderId     订单号
	 * @param totalAmount 金额
	 * @param orderName   标题
	 * @param orderDesc   描述
	 * @param returnUrl   返回地址
	 * @param notifyUrl   通知地址
	 * @return {@link BaseResult}
	 */
	public BaseResult doPagePay(String orderId, Double totalAmount, String orderName, String orderDesc, String returnUrl,
			String notifyUrl) {

		// Public and callable on its own; it does not check returnUrl itself, since doPay does
		// that before calling it.
		try {
			LOGGER.info("-----------------进入支付宝PC网站支付"
					+ " 详看文档：https://opendocs.alipay.com/open/59da99d0_alipay.trade.page.pay?scene=22&pathHash=e26b497f-----------------------");
			// 创建API对应的request
			AlipayTradePagePayRequest aliPayRequest = new AlipayTradePagePayRequest();
			AlipayTradePagePayModel model = new AlipayTradePagePayModel();

			model.setOutTradeNo(orderId);
			model.setTotalAmount(String.valueOf(totalAmount));
			model.setSubject(orderName);
			model.setBody(orderDesc);
			// The PC page product code is fixed, while returnUrl and notifyUrl are set on the
			// request rather than on the model.
			model.setProductCode("FAST_INSTANT_TRADE_PAY");
			aliPayRequest.setReturnUrl(returnUrl);
			aliPayRequest.setNotifyUrl(notifyUrl);
			aliPayRequest.setBizModel(model);

			// 调用SDK生成表单
			AlipayResponse alipayResponse = alipayClient.pageExecute(aliPayRequest);

			// pageExecute has the SDK build the page request for the buyer's browser. On success
			// the generated body is returned unchanged for the caller to render. On failure a
			// diagnosis link goes to the console and only the sub message is returned.
			if (alipayResponse.isSuccess()) {
				return BaseResult.ok(alipayResponse.getBody());
			}
			PrintUtil.console("PC网站支付出错，诊断链接：" + DiagnosisUtils.getDiagnosisUrl(alipayResponse));
			return BaseResult.error(alipayResponse.getSubMsg());
		} catch (AlipayApiException e) {
			return BaseResult.error(StringUtil.isNullOrEmpty(e.getErrMsg()) ? e.getMessage() : e.getErrMsg());
		} catch (Exception e) {
			return BaseResult.error(e.getMessage());
		}
	}

	/**
	 * 支付宝手机网站支付
	 *
	 * @param orderId     订单编号
	 * @param totalAmount 金额
	 * @param orderName   订单名称
	 * @param orderDesc   订单描述
	 * @param returnUrl   返回地址
	 * @param notifyUrl   通知地址
	 * @return {@link BaseResult}
	 */
	public BaseResult doWapPay(String orderId, Double totalAmount, String orderName, String orderDesc, String returnUrl,
			String notifyUrl) {
		try {
			LOGGER.info("-----------------进入支付宝手机网站支付"
					+ " 详看文档：https://opendocs.alipay.com/open/29ae8cb6_alipay.trade.wap.pay?scene=21&pathHash=1ef587fd"
					+ "-----------------------");

			// Same steps as doPagePay with the QUICK_WAP_WAY product code. This method also logs
			// the full exception trace before it returns the error.
			AlipayTradeWapPayRequest aliPayRequest = new AlipayTradeWapPayRequest();
			AlipayTradeWapPayModel model = new AlipayTradeWapPayModel();
			model.setOutTradeNo(orderId);
			model.setTotalAmount(String.valueOf(totalAmount));
			model.setSubject(orderName);
			model.setBody(orderDesc);
			model.setProductCode("QUICK_WAP_WAY");
			aliPayRequest.setBizModel(model);
			aliPayRequest.setReturnUrl(returnUrl);
			aliPayRequest.setNotifyUrl(notifyUrl);

			// The cast narrows pageExecute's result to the wap response type, so its body and sub
			// message can be read as in doPagePay.
			AlipayTradeWapPayResponse response = (AlipayTradeWapPayResponse) alipayClient.pageExecute(aliPayRequest);

			if (response.isSuccess()) {
				return BaseResult.ok(response.getBody());
			}
			PrintUtil.console("手机H5支付出错，诊断链接：" + DiagnosisUtils.getDiagnosisUrl(response));
			return BaseResult.error(response.getSubMsg());
		} catch (AlipayApiException e) {
			LOGGER.error("发生异常", e);
			return BaseResult.error(StringUtil.isNullOrEmpty(e.getErrMsg()) ? e.getMessage() : e.getErrMsg());
		} catch (Exception e) {
			LOGGER.error("发生异常", e);
			return BaseResult.error(e.getMessage());
		}
	}

	/**
	 * 支付宝订单码(主扫)支付
	 *
	 * @param orderId     订单号
	 * @param totalAmount 金额
	 * @param orderName   订单名称
	 * @param orderDesc   订单描述
	 * @param notifyUrl   回调地址
	 * @return {@link BaseResult}
	 */
	public BaseResult doQrCodePay(String orderId, Double totalAmount, String orderName, String orderDesc,
			String notifyUrl) {

		try {
			LOGGER.info("-----------------进入支付宝订单码(主扫)支付"
					+ " 详看文档：https://opendocs.alipay.com/open/f540afd8_alipay.trade.precreate?scene=19&pathHash=d3c84596"
					+ "-----------------------");

			// Precreate makes the order on the gateway and yields a code for the buyer to scan,
			// which keeps the buyer's flow off this server.
			AlipayTradePrecreateRequest alipayTradePrecreateRequest = new AlipayTradePrecreateRequest();
			AlipayTradePrecreateModel model = new AlipayTradePrecreateModel();
			// 通知地址
			alipayTradePrecreateRequest.setNotifyUrl(notifyUrl);

			model.setOutTradeNo(orderId);
			// 支付金额
			model.setTotalAmount(String.valueOf(totalAmount));
			// 标题
			model.setSubject(orderName);
			// 将接口调用方式设置为：当面付（用户扫码）
			model.setProductCode("QR_CODE_OFFLINE");
			model.setBody(orderDesc);
			alipayTradePrecreateRequest.setBizModel(model);

			AlipayTradePrecreateResponse alipayResponse;
			if (isCertMode()) {
				alipayResponse = alipayClient.certificateExecute(alipayTradePrecreateRequest);
			} else {
				alipayResponse = alipayClient.execute(alipayTradePrecreateRequest);
			}

			// Only the qr_code string of the precreate node is returned, for the caller to render;
			// the rest of the node is dropped.
			if (alipayResponse.isSuccess()) {
				JSONObject json = JSON.parseObject(alipayResponse.getBody());
				json = json.getJSONObject("alipay_trade_precreate_response");
				return BaseResult.ok(json.getString("qr_code"));
			}
			PrintUtil.console("扫码支付出错，诊断链接：" + DiagnosisUtils.getDiagnosisUrl(alipayResponse));
			return BaseResult.error(alipayResponse.getSubMsg());
		} catch (Exception e) {
			return BaseResult.error(e.getMessage());
		}
	}

	/**
	 * 支付宝付款码(反扫)支付
	 *
	 * @param authCode    授权码/付款码
	 * @param orderId     订单号
	 * @param totalAmount 金额
	 * @param orderName   标题
	 * @param orderDesc   描述
	 * @param notifyUrl   通知地址
	 * @return {@link BaseResult}
	 */
	public BaseResult doUserCodePay(String authCode, String orderId, Double totalAmount, String orderName,
			String orderDesc, String notifyUrl) {
		try {
			LOGGER.info("-----------------进入支付宝当面付扫码(被扫)支付"
					+ " 详看文档：https://opendocs.alipay.com/open/194/105072?pathHash=45357796"
					+ "-----------------------");

			// The notify URL is set before the model, but both are in place before the request is
			// sent.
			AlipayTradePayRequest alipayTradePayRequest = new AlipayTradePayRequest();
			AlipayTradePayModel model = new AlipayTradePayModel();
			alipayTradePayRequest.setNotifyUrl(notifyUrl);

			// authCode is the code scanned from the buyer. The scene bar_code and the
			// FACE_TO_FACE_PAYMENT product code are fixed.
			model.setAuthCode(authCode);
			model.setOutTradeNo(orderId);
			model.setTotalAmount(String.valueOf(totalAmount));
			model.setSubject(orderName);
			model.setScene("bar_code");
			model.setProductCode("FACE_TO_FACE_PAYMENT");
			model.setBody(orderDesc);
			alipayTradePayRequest.setBizModel(model);

			AlipayTradePayResponse alipayResponse;
			if (isCertMode()) {
				alipayResponse = alipayClient.certificateExecute(alipayTradePayRequest);
			} else {
				alipayResponse = alipayClient.execute(alipayTradePayRequest);
			}

			if (alipayResponse.isSuccess()) {
				JSONObject json = JSON.parseObject(alipayResponse.getBody());
				json = json.getJSONObject("alipay_trade_pay_response");
				// The whole pay response node is returned on success, not a single field.
				return BaseResult.ok(json);
			}
			// A failure prints a diagnosis link to the console and returns the sub message, as the
			// other payment helpers do.
			PrintUtil.console("用户条码支付出错，诊断链接：" + DiagnosisUtils.getDiagnosisUrl(alipayResponse));
			return BaseResult.error(alipayResponse.getSubMsg());
		} catch (Exception e) {
			return BaseResult.error(e.getMessage());
		}

	}

	/**
	 * 支付宝 JSAPI支付
	 *
	 * @param openId      用户id
	 * @param orderId     订单号
	 * @param totalAmount 金额
	 * @param orderName   标题
	 * @param orderDesc   描述
	 * @param notifyUrl   通知地址
	 * @return {@link BaseResult}
	 */
	public BaseResult doJsApiPay(String openId, String orderId, Double totalAmount, String orderName, String orderDesc,
			String notifyUrl) {
		try {
			LOGGER.info("-----------------进入支付宝 JSAPI支付"
					+ " 详看文档：https://opendocs.alipay.com/mini/6039ed0c_alipay.trade.create?scene=de4d6a1e0c6e423b9eefa7c3a6dcb7a5&pathHash=779dc517"
					+ "-----------------------");

			// Creates the trade for a mini program buyer; openId must already be non-empty, which
			// doPay checks.
			AlipayTradeCreateRequest request = new AlipayTradeCreateRequest();
			request.setNotifyUrl(notifyUrl);
			AlipayTradeCreateModel model = new AlipayTradeCreateModel();
			model.setOutTradeNo(orderId);
			model.setProductCode("JSAPI_PAY");
			// opAppId is set to this client's own app id, and the buyer is named through
			// buyerOpenId.
			model.setOpAppId(aliPayConfigModel.getAppId());
			model.setTotalAmount(String.valueOf(totalAmount));
			model.setSubject(orderName);
			model.setBody(orderDesc);
			model.setBuyerOpenId(openId);
			request.setBizModel(model);
			AlipayTradeCreateResponse response;
			if (isCertMode()) {
				response = alipayClient.certificateExecute(request);
			} else {
				response = alipayClient.execute(request);
			}

			if (response.isSuccess()) {
				JSONObject json = JSON.parseObject(response.getBody());
				json = json.getJSONObject("alipay_trade_create_response");
				// Returns the whole create node, unlike doQrCodePay, which keeps only one field.
				return BaseResult.ok(json);
			}
			PrintUtil.console("JSAPI支付出错，诊断链接：" + DiagnosisUtils.getDiagnosisUrl(response));
			return BaseResult.error(response.getSubMsg());
		} catch (Exception e) {
			return BaseResult.error(e.getMessage());
		}
	}

	/**
	 * 构建客户端.
	 */
	private void buildClient() {
		// Both builders also write alipayClient themselves, so the assignments here only confirm
		// the field they already set.
		if (!isCertMode()) {
			PrintUtil.console("传递对象构建支付宝支付密钥句柄", aliPayConfigModel.getAppId());
			alipayClient = createClient();
		} else {
			PrintUtil.console("传递对象构建支付宝支付证书句柄", aliPayConfigModel.getAppId());
			alipayClient = createCertClient();
		}
	}

	/**
	 * 判断是否证书模式.
	 *
	 * @return 结果
	 */
	private boolean isCertMode() {
		// Any one non-empty path is enough. With only rootCertPath set, this returns true and the
		// certificate client is built with the other two paths left null or empty.
		return !StringUtil.isNullOrEmpty(aliPayConfigModel.getApplyCertPath())
				|| !StringUtil.isNullOrEmpty(aliPayConfigModel.getRootCertPath())
				|| !StringUtil.isNullOrEmpty(aliPayConfigModel.getPublicCertPath());
	}

	/**
	 * 构建密钥模式的客户端.
	 *
	 * @return {@link AlipayClient}
	 */
	private AlipayClient createClient() {
		// The key is the plain app id. The first client built for an app id is reused by every
		// later config with that app id for as long as the class is loaded, so new keys for it are
		// not applied. The get and the put are separate steps, so two threads configuring a new
		// app id at once may each build a client, and the map keeps the later put.
		alipayClient = alipayClientMap.get(aliPayConfigModel.getAppId());
		if (null == alipayClient) {
			alipayClient = new DefaultAlipayClient(gateUrl, aliPayConfigModel.getAppId(),
					aliPayConfigModel.getApplyPrivateKey(), format, charset, aliPayConfigModel.getPublicKey(),
					signType);

			alipayClientMap.put(aliPayConfigModel.getAppId(), alipayClient);
		}

		return alipayClient;
	}

	/**
	 * 构建证书模式客户端.
	 *
	 * @return {@link AlipayClient}
	 */

	private AlipayClient createCertClient() {
		// The "cert" prefix keeps certificate clients apart from key clients of the same app id;
		// app id "A1" gives the key "certA1".
		String key = "cert" + aliPayConfigModel.getAppId();
		alipayClient = alipayClientMap.get(key);
		if (null == alipayClient) {
			AlipayConfig alipayConfig = new AlipayConfig();
			alipayConfig.setPrivateKey(aliPayConfigModel.getApplyPrivateKey());
			alipayConfig.setServerUrl(gateUrl);
			alipayConfig.setAppId(aliPayConfigModel.getAppId());
			alipayConfig.setCharset(charset);
			alipayConfig.setSignType(signType);
			alipayConfig.setFormat(format);
			alipayConfig.setAppCertPath(aliPayConfigModel.getApplyCertPath());
			alipayConfig.setAlipayPublicCertPath(aliPayConfigModel.getPublicCertPath());
			alipayConfig.setRootCertPath(aliPayConfigModel.getRootCertPath());
			try {
				// Building the certificate client can fail with AlipayApiException, which is
				// rethrown as IllegalArgumentException, so config() throws instead of returning a
				// result.
				alipayClient = new DefaultAlipayClient(alipayConfig);
			} catch (AlipayApiException e) {
				throw new IllegalArgumentException(e);
			}

			// A client is cached only after a successful build, so a failed build is tried again
			// on the next config.
			alipayClientMap.put(key, alipayClient);
		}

		return alipayClient;
	}

}
