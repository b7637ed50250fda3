/*
 * Declares no fields or methods and so has no behaviour.
 */
package cn.drabevel.sdk.pay.common;

public class PayUtil {

}
