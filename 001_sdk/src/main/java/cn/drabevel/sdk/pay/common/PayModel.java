package cn.drabevel.sdk.pay.common;

/**
 * 支付模式
 *
 */
public enum PayModel {

    /**
     * 普通商家模式
     */
    ORDINARY;

}
