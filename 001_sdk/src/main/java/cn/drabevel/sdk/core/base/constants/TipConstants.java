/*
 * Shared validation-message fragments for empty, mobile-number and e-mail input checks.
 */
package cn.drabevel.sdk.core.base.constants;

/**
 * 提示语常量类
 *
 *
 */
public class TipConstants {
	public static final String NOT_EMPTY = "不能为空";
	public static final String MOBILE = "请输入正确的手机号";
	public static final String EMAIL = "请输入正确的邮箱";
}
