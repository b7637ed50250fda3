package cn.drabevel.sdk.pay.services;

import cn.drabevel.sdk.core.base.BaseResult;
import cn.drabevel.sdk.pay.core.enums.TradeTypeEnum;
import cn.drabevel.sdk.pay.core.model.PayBillDownloadModel;
import cn.drabevel.sdk.pay.core.model.PayParamsModel;
import cn.drabevel.sdk.pay.core.model.PayRefundModel;
import cn.drabevel.sdk.pay.core.model.PayTransferModel;

/**
 * 支付服务-v3.
 **/
public interface PaymentService {

	/**
	 * 默认配置.
	 *
	 */
	void config();

	/**
	 * 继承配置.
	 *
	 * @param configModel
	 */
	void config(Object configModel);

	/**
	 * 发起支付.
	 * @param payParamsModel
	 * @param tradeTypeEnum
	 * @return
	 */
	BaseResult doPay(PayParamsModel payParamsModel, TradeTypeEnum tradeTypeEnum);

	/**
	 * 查询订单(商户订单或平台订单查询).
	 *
	 * @param businessId
	 * @param isOrder    是否订单
	 * @return
	 */
	BaseResult doQuery(String businessId, Boolean isOrder);

	/**
	 * 账单下载.
	 *
	 * @param payBillDownloadModel
	 * @return
	 */
	BaseResult downloadBill(PayBillDownloadModel payBillDownloadModel);

	/**
	 * 发起退款.
	 *
	 * @param payRefundModel
	 * @return
	 */
	BaseResult doRefund(PayRefundModel payRefundModel);

	/**
	 * 退款查看.
	 *
	 * @param refundId
	 * @param orderNo
	 * @return
	 */
	BaseResult doRefundQuery(String refundId, String orderNo);

	/**
	 * 转账.
	 *
	 * @param payTransferModel
	 * @return
	 */
	BaseResult doTransfer(PayTransferModel payTransferModel);

	/**
	 * 转账查询.
	 *
	 * @param transferNo
	 * @return
	 */
	BaseResult doTransferQuery(String transferNo);

	/**
	 * 账户余额.
	 *
	 * @return
	 */
	BaseResult doBalanceQuery();

}
