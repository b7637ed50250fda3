/*
 * Wraps Spring's StringRedisTemplate as a string-valued cache: set stores String.valueOf(value)
 * with a lifetime in seconds, so get returns a String or null, and a null value is stored as the
 * text null.
 */
package cn.drabevel.sdk.cache.service;

import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Service;

/**
 * Redis 缓存服务（值以字符串保存）.
 */
@Service
public class RedisService {

	@Resource
	private StringRedisTemplate stringRedisTemplate;

	/**
	 * 获取缓存，不存在或已过期时为null.
	 */
	public Object get(String key) {
		return stringRedisTemplate.opsForValue().get(key);
	}

	/**
	 * 设置缓存及过期秒数.
	 */
	public void set(String key, Object value, long seconds) {
		stringRedisTemplate.opsForValue().set(key, String.valueOf(value), seconds, TimeUnit.SECONDS);
	}

}
