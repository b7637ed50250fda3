/*
 * Starts a single Spring Boot application that component-scans every package under
 * cn.drabevel.sdk, registers the MyBatis mappers in the example mapper package and enables @Async
 * methods.
 */
package cn.drabevel.sdk.example;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.scheduling.annotation.EnableAsync;

/**
 * 示例应用：加载 cn.drabevel.sdk 下所有部分.
 */
@SpringBootApplication(scanBasePackages = "cn.drabevel.sdk")
@MapperScan("cn.drabevel.sdk.example.mapper")
@EnableAsync
public class ExampleApplication {

	public static void main(String[] args) {
		SpringApplication.run(ExampleApplication.class, args);
	}

}
