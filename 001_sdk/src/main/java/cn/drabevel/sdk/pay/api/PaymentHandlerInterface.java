package cn.drabevel.sdk.pay.api;

import cn.drabevel.sdk.pay.common.PayResult;
import cn.drabevel.sdk.pay.model.PayParamsModel;

import java.util.Map;

/**
 * 支付实现接口
 *
 */
public interface PaymentHandlerInterface {

    /**
     * 统一支付接口
     * @param payParamsModel 支付参数model
     * @return 响应
     */
    PayResult doPay(PayParamsModel payParamsModel);

    /**
     * 退款
     * @param params 参数
     * @return 响应
     */
    PayResult doRefund(Map<String, Object> params);

    /**
     * 查询
     * @param params 参数
     * @return 响应
     */
    PayResult doQuery(Map<String, Object> params);

    /**
     * 转账接口
     * @param params 参数
     * @return 响应
     */
    PayResult doFundTransToaccountTransfer(Map<String, Object> params);
}
