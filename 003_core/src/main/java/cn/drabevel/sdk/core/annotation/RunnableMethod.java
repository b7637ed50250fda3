package cn.drabevel.sdk.core.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @ClassName: RunnableMethod
 * @Description: 用于标记实现 Runnable接口的方法</br>
 * RunnableMethod注解使用在方法上，被方法标注的方法，会自动启动一个线程类，并调用定义的方法
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface RunnableMethod {
	/**
	 * 启动线程名
	 * 
	 * @return value
	 */
	String value() default "";
}
