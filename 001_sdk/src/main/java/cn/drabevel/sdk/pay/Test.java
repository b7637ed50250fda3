/*
 * Manual entry point that builds an Alipay driver in ORDINARY mode, fills a transfer parameter map
 * and prints the JSON form of the transfer result.
 */
package cn.drabevel.sdk.pay;

import cn.drabevel.sdk.pay.api.PaymentHandlerInterface;
import cn.drabevel.sdk.pay.common.PayModel;
import cn.drabevel.sdk.pay.common.PayResult;
import cn.drabevel.sdk.pay.services.ali.ProviderAliPayQrCodeDriver;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Test {
    public static void main(String[] args) {
        PaymentHandlerInterface paymentHandlerInterface = new ProviderAliPayQrCodeDriver(PayModel.ORDINARY);
        Map<String, Object> params = new HashMap<>();
        params.put("authToken", "");
        // The current millisecond time gives each run a new order id; the driver calls toString on
        // every key set here, so none of them may be left out.
        params.put("orderId", System.currentTimeMillis());
        params.put("orderName", "退款");
        params.put("payeeAccount", "10000000000");
        params.put("payeeRealName", "张三");
        params.put("money", 0.01);
        PayResult payResult = paymentHandlerInterface.doFundTransToaccountTransfer(params);
        System.out.println(JSONObject.toJSONString(payResult));

    }
}
