package cn.drabevel.sdk.core.util;

import org.apache.commons.lang3.ObjectUtils;

/**
 * 对象工具类
 *
 */
public class ObjectUtil extends ObjectUtils {}
