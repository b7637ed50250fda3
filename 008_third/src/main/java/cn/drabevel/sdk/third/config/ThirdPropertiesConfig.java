package cn.drabevel.sdk.third.config;

import cn.drabevel.sdk.third.properties.DrabevelBaiDuAiProperties;
import cn.drabevel.sdk.third.properties.DrabevelDingTalkProperties;
import cn.drabevel.sdk.third.properties.DrabevelWxMiniProgramProperties;

import org.springframework.beans.factory.config.CustomScopeConfigurer;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.support.SimpleThreadScope;

/**
 * 三方服务配置
 */
@Configuration
@EnableConfigurationProperties
public class ThirdPropertiesConfig {

	/**
	 * The "thread" scope of the third-party services: each thread configures its own instance and
	 * keeps its own token.
	 */
	@Bean
	public static CustomScopeConfigurer thirdThreadScope() {
		// Declared static so this post-processor exists before other beans and registers the scope
		// in time for beans that declare the "thread" scope.
		CustomScopeConfigurer configurer = new CustomScopeConfigurer();
		// Objects in this scope live as long as their thread, because SimpleThreadScope registers
		// no destruction callbacks.
		configurer.addScope("thread", new SimpleThreadScope());
		return configurer;
	}

	// Each properties class gets its one instance from its bean method here, bound by
	// @EnableConfigurationProperties.

	@Bean
	public DrabevelBaiDuAiProperties drabevelBaiDuAiProperties() {
		// Each of these beans is an empty instance that Spring binds from configuration after it
		// is created.
		return new DrabevelBaiDuAiProperties();
	}

	@Bean
	public DrabevelDingTalkProperties drabevelDingTalkProperties() {
		return new DrabevelDingTalkProperties();
	}

	@Bean
	public DrabevelWxMiniProgramProperties drabevelWxMiniProgramProperties() {
		return new DrabevelWxMiniProgramProperties();
	}

}
