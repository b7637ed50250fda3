/*
 * Makes the drabevel.default settings available to Spring, both through
 * EnableConfigurationProperties and through an explicit bean method that returns a new
 * DrabevelDefaultProperties.
 */
package cn.drabevel.sdk.framework.config;

import cn.drabevel.sdk.framework.properties.DrabevelDefaultProperties;

import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 框架默认配置
 */
@Configuration
@EnableConfigurationProperties({ DrabevelDefaultProperties.class })
public class DefaultPropertiesConfig {

	@Bean
	public DrabevelDefaultProperties drabevelDefaultProperties() {
		return new DrabevelDefaultProperties();
	}

}
