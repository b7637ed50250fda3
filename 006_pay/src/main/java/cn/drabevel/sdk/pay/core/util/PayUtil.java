/*
 * Static helpers for two jobs. The first reads a PEM private key from a file or a stream and
 * returns its encoded bytes as Base64 text. The second checks a refund request's amounts and
 * reports the first problem as a BaseResult.
 */
package cn.drabevel.sdk.pay.core.util;

import cn.drabevel.sdk.core.base.BaseResult;
import cn.drabevel.sdk.core.exception.custom.BusinessException;
import cn.drabevel.sdk.core.util.Base64Util;
import cn.drabevel.sdk.core.util.StringUtil;
import cn.drabevel.sdk.pay.core.model.PayRefundModel;

import com.wechat.pay.contrib.apache.httpclient.util.PemUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.PrivateKey;

/**
 * 支付工具类
 */
public class PayUtil {


    /**
     * 获取私钥
     *
     * @param privateFile
     * @return
     */
    public static String getPrivateKey(String privateFile) {
        // Try-with-resources closes the file even when parsing fails. A missing file and any other
        // IO error each become a BusinessException.
        try (InputStream inputStream = new FileInputStream(privateFile)) {
            return getPrivateKey(inputStream);
        } catch (FileNotFoundException e) {
            throw new BusinessException("获取私钥出错，找不到私钥文件");
        } catch (IOException e) {
            throw new BusinessException("获取私钥出错，" + e.getMessage());
        }
    }

    /**
     * 获取私钥
     *
     * @param inputStream
     * @return
     */
    public static String getPrivateKey(InputStream inputStream) {
        // PemUtil from the WeChat Pay Apache client library does the PEM parsing; the returned
        // text is the Base64 of getEncoded().
        PrivateKey merchantPrivateKey = PemUtil.loadPrivateKey(inputStream);

        return Base64Util.encode(merchantPrivateKey.getEncoded());
    }

    /**
     * 校验退款
     *
     * @param payRefundModel
     * @return
     */
    public static BaseResult checkRefund(PayRefundModel payRefundModel) {
        // The checks run in order and the first failure wins. For example, refund 120 against
        // total 100 fails on the greater-than-total check. Refund 5 against total 0 also stops
        // there, before the total check is reached.
        Double refundAmount = payRefundModel.getRefundAmount();
        Double totalAmount = payRefundModel.getTotalAmount();
        if (StringUtil.isNull(refundAmount)) {
            return BaseResult.error("退款金额不能为空");
        }

        if (StringUtil.isNull(totalAmount)) {
            return BaseResult.error("总金额不能为空");
        }

        if (refundAmount <= 0) {
            return BaseResult.error("退款金额不能小于0");
        }

        if (refundAmount > totalAmount) {
            return BaseResult.error("退款金额不能大于总金额");
        }

        if (totalAmount <= 0) {
            return BaseResult.error("总金额不能小于0");
        }
        // Reached only when every check passes, for example refund 30 against total 100.
        return BaseResult.ok();
    }


}
