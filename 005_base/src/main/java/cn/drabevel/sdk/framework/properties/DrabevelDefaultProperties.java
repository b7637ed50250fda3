/*
 * Binds settings under drabevel.default, such as key-generator and import-data-catalog through
 * Spring Boot's relaxed binding. Both stay null when they are not configured.
 */
package cn.drabevel.sdk.framework.properties;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * 框架默认配置.
 **/
@ConfigurationProperties(DrabevelDefaultProperties.PREFIX)
public class DrabevelDefaultProperties {

	/**
	 * 配置前缀.
	 */
	public static final String PREFIX = "drabevel.default";

	/**
	 * 非Long主键的生成方式：UUID 或 SNOWFLAKE.
	 */
	private String keyGenerator;

	/**
	 * 导入源文件保存目录.
	 */
	private String importDataCatalog;

	public String getKeyGenerator() {
		return keyGenerator;
	}

	public void setKeyGenerator(String keyGenerator) {
		this.keyGenerator = keyGenerator;
	}

	public String getImportDataCatalog() {
		return importDataCatalog;
	}

	public void setImportDataCatalog(String importDataCatalog) {
		this.importDataCatalog = importDataCatalog;
	}

}
