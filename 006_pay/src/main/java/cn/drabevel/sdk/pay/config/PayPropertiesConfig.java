package cn.drabevel.sdk.pay.config;

import cn.drabevel.sdk.pay.properties.DrabevelAliPayProperties;
import cn.drabevel.sdk.pay.properties.DrabevelPayProperties;
import cn.drabevel.sdk.pay.properties.DrabevelWxPayProperties;

import org.springframework.beans.factory.config.CustomScopeConfigurer;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.support.SimpleThreadScope;

/**
 * 支付配置
 */
@Configuration
@EnableConfigurationProperties
public class PayPropertiesConfig {


    /**
     * The "thread" scope of the payment services: each thread configures and uses its own instance.
     */
    @Bean
    public static CustomScopeConfigurer payThreadScope() {
        CustomScopeConfigurer configurer = new CustomScopeConfigurer();
        configurer.addScope("thread", new SimpleThreadScope());
        return configurer;
    }

    // Each properties class gets its one instance from its bean method here, bound by
    // @EnableConfigurationProperties.
    @Bean
    public DrabevelPayProperties drabevelPayProperties() {
        return new DrabevelPayProperties();
    }

    @Bean
    public DrabevelAliPayProperties drabevelAliPayProperties() {
        return new DrabevelAliPayProperties();
    }

    @Bean
    public DrabevelWxPayProperties drabevelWxPayProperties() {
        return new DrabevelWxPayProperties();
    }


}
