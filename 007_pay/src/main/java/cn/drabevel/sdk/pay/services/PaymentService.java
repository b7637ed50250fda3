package cn.drabevel.sdk.pay.services;

import cn.drabevel.sdk.core.base.BaseResult;
import cn.drabevel.sdk.pay.core.enums.TradeTypeEnum;
import cn.drabevel.sdk.pay.core.model.PayBillDownloadModel;
import cn.drabevel.sdk.pay.core.model.PayParamsModel;
import cn.drabevel.sdk.pay.core.model.PayRefundModel;

import java.util.Map;

/**
 * 支付接口
 *
 */
public interface PaymentService {
	/**
	 * 功能：调用支付渠道方法进行支付操作，生成支付渠道的交易单据
	 * @param payParamsModel
	 * @param tradeTypeEnum
	 * @return
	 */
	BaseResult doPay(PayParamsModel payParamsModel, TradeTypeEnum tradeTypeEnum);

	/**
	 * 功能：查询支付渠道交易单据状态
	 * @param businessId
	 * @return
	 */
	BaseResult doQuery(String businessId);

	/**
	 * 功能：对账单下载
	 * @param payBillDownloadModel
	 * @return
	 */
	BaseResult downloadBill(PayBillDownloadModel payBillDownloadModel);

	/**
	 * 功能：自动退款
	 * @param payRefundModel
	 * @return
	 */
	BaseResult doRefund(PayRefundModel payRefundModel);

	/**
	 * 功能：退款查询
	 * @param refundId
	 * @return
	 */
	BaseResult doRefundQuery(String refundId);

	/**
	 * 单笔转账
	 * @param params 转账参数
	 * @return
	 */
	BaseResult doFundTransToaccountTransfer(Map<String, Object> params);
}
