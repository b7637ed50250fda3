/*
 * Issues and reads HS256-signed JWTs that carry a user's id and username. createToken signs with
 * SECRET_KEY and sets an expiry, while parseToken verifies with the same key and rebuilds the
 * user. Tokens only stay valid across restarts when the system property fixes the key.
 */
package cn.drabevel.sdk.cache.util;

import cn.drabevel.sdk.cache.vo.CacheUserVO;
import cn.drabevel.sdk.core.enums.UserTypeEnum;
import cn.drabevel.sdk.core.id.SnowflakeIdUtil;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.JwtBuilder;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

import java.security.SecureRandom;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * JWT 工具
 */
public class JWTUtil {
	/**
	 * 过期时间 分钟
	 */
	public static final int TIMEOUT_MINUTES = 24 * 60;

	/**
	 * 签名密钥（Base64）：系统属性 drabevel.jwt.secret，未设置时每次启动随机生成
	 */
	public static final String SECRET_KEY = System.getProperty("drabevel.jwt.secret",
			Base64.getEncoder().encodeToString(new SecureRandom().generateSeed(32)));

	/**
	 * 生成Token
	 */
	public static String createToken(CacheUserVO cacheUserVO) {
		// Uses the default lifetime of 1440 minutes, one day.
		return createToken(cacheUserVO, TIMEOUT_MINUTES);
	}

	/**
	 * 创建Token
	 */
	public static String createToken(CacheUserVO cacheUserVO, Integer timeoutMinutes) {
		// 签名算法 ，将对token进行签名
		SignatureAlgorithm signatureAlgorithm = SignatureAlgorithm.HS256;

		// 生成签发时间
		long currentMills = System.currentTimeMillis();

		// 通过Map初始化claims
		Map<String, Object> claims = new HashMap<>();
		// parseToken reads the id and username claims back by these exact keys, so renaming either
		// key breaks parsing.
		claims.put("id",cacheUserVO.getId());
		claims.put("username", cacheUserVO.getUsername());
		// 生成token
		JwtBuilder builder = Jwts.builder()
				.setClaims(claims)
				// 设置id 唯一的
				.setId(new SnowflakeIdUtil(10L, 20L).nextId() + "")
				// 设置签发时间
				.setIssuedAt(new Date(currentMills))
				// 设置主题
				.setSubject(cacheUserVO.getUsername())
				// 设置签名算法以及secret
				.signWith(signatureAlgorithm, SECRET_KEY);

		// Null, zero or negative values fall back to 1440 minutes. For example, 30 gives an expiry
		// 1,800,000 ms after the issue time.
		if (null == timeoutMinutes || timeoutMinutes < 1) {
			timeoutMinutes = TIMEOUT_MINUTES;
		}
		// 有效期
		builder.setExpiration(new Date(currentMills + timeoutMinutes * 60 * 1000L));
		// 生成最终token字符串
		return builder.compact();
	}

	/**
	 * 解析Token
	 */
	public static CacheUserVO parseToken(String token) {
		try {
			// Throws on a bad signature, malformed text or an expired token, and the catch below
			// handles all of these.
			Claims claims = Jwts.parser().setSigningKey(SECRET_KEY).parseClaimsJws(token).getBody();
			// The rebuilt user is always typed ADMIN, whatever type it had when the token was
			// issued.
			CacheUserVO cacheUserVo = new CacheUserVO(UserTypeEnum.ADMIN);
			cacheUserVo.setId(claims.get("id").toString());
			cacheUserVo.setUsername(claims.get("username").toString());
			return cacheUserVo;
		}
		catch (Exception e) {
			// Callers get null for any failure, including a missing claim, and must check for it.
			e.printStackTrace();
			return null;
		}
	}

}
