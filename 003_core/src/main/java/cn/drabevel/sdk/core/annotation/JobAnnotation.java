/*
 * Runtime-visible marker for classes or methods carrying an optional string value, empty by
 * default, readable through reflection.
 */
package cn.drabevel.sdk.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.METHOD })
public @interface JobAnnotation {
	/**
	 * 定义一个JobName参数
	 */
	String value() default "";
}
