package cn.drabevel.sdk.core.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @ClassName: RunnableAuto
 * @Description: 用于标记实现 Runnable接口的类
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface RunnableAuto {
	/**
	 * 启动顺序号 ,越小越先启动
	 *
	 * @return 顺序号
	 */
	int order() default 0;
}
