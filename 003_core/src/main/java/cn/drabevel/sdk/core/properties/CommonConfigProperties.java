/*
 * Singleton that reads string settings from the drabevel-third resource bundle on the classpath.
 */
package cn.drabevel.sdk.core.properties;

import java.util.ResourceBundle;

/**
 * 读取类路径下 drabevel-third.properties 的配置.
 */
public class CommonConfigProperties {

	/**
	 * 配置文件名（不含扩展名）
	 */
	public static final String BUNDLE_NAME = "drabevel-third";

	private static final CommonConfigProperties INSTANCE = new CommonConfigProperties();

	private CommonConfigProperties() {
	}

	public static CommonConfigProperties getInstance() {
		return INSTANCE;
	}

	/**
	 * 配置值；文件或键不存在时抛出 MissingResourceException.
	 */
	public String getValue(String key) {
		// The bundle is looked up on each call; ResourceBundle caches loaded bundles, so a repeat
		// call does not reread the file.
		return ResourceBundle.getBundle(BUNDLE_NAME).getString(key);
	}

}
