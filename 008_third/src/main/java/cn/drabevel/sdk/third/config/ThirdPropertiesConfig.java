package cn.drabevel.sdk.third.config;

import cn.drabevel.sdk.third.properties.DrabevelBaiDuAiProperties;
import cn.drabevel.sdk.third.properties.DrabevelDingTalkProperties;
import cn.drabevel.sdk.third.properties.DrabevelWxMiniProgramProperties;

import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 三方服务配置
 */
@Configuration
@EnableConfigurationProperties({ DrabevelBaiDuAiProperties.class, DrabevelDingTalkProperties.class,
		DrabevelWxMiniProgramProperties.class })
public class ThirdPropertiesConfig {

	@Bean
	public DrabevelBaiDuAiProperties drabevelBaiDuAiProperties() {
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
