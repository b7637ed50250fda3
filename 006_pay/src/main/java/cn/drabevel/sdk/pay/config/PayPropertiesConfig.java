package cn.drabevel.sdk.pay.config;

import cn.drabevel.sdk.pay.properties.DrabevelAliPayProperties;
import cn.drabevel.sdk.pay.properties.DrabevelPayProperties;
import cn.drabevel.sdk.pay.properties.DrabevelWxPayProperties;

import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 支付配置
 */
@Configuration
@EnableConfigurationProperties({DrabevelPayProperties.class, DrabevelAliPayProperties.class, DrabevelWxPayProperties.class})
public class PayPropertiesConfig {


    // Each properties class listed above gets an empty instance from its bean method here.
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
