/*
 * The two user kinds, held as CacheUserVO's user type.
 */
package cn.drabevel.sdk.core.enums;

/**
 * 用户类型枚举.
 */
public enum UserTypeEnum {

	ADMIN, USER

}
