/*
 * Sets a field by reflection, searching the object's runtime class and then each superclass for a
 * field declared under the given name.
 */
package cn.drabevel.sdk.core.util;

import java.lang.reflect.Field;

/**
 * 类反射工具类.
 */
public class ClassUtil {

	private ClassUtil() {
	}

	/**
	 * 设置对象（含父类）中指定字段的值；对象没有该字段时不做处理.
	 *
	 * @param object    对象
	 * @param fieldName 字段名
	 * @param value     值
	 */
	public static void setFieldValue(Object object, String fieldName, Object value) {
		for (Class<?> clazz = object.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
			try {
				Field field = clazz.getDeclaredField(fieldName);
				field.setAccessible(true);
				field.set(object, value);
				// The nearest declaration wins, so a subclass field hides a parent field of the
				// same name.
				return;
			} catch (NoSuchFieldException e) {
				// 继续查找父类
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
	}

}
