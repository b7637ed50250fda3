/*
 * Runs in the full Spring context. It checks a Redis set/get with expiry, then JWTUtil: a created
 * token must parse back to the same user, while a token with an altered payload and one built
 * directly with a literal HS256 key must both parse to null.
 */
package cn.drabevel.sdk.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import cn.drabevel.sdk.cache.service.RedisService;
import cn.drabevel.sdk.cache.util.JWTUtil;
import cn.drabevel.sdk.cache.vo.CacheUserVO;
import cn.drabevel.sdk.core.enums.UserTypeEnum;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest
class CacheTest {

	@Autowired
	private RedisService redisService;

	@Test
	void redisSetGetAndExpiry() throws Exception {
		// nanoTime makes the key unique per run, so a value left over from an earlier run cannot
		// satisfy the checks.
		String key = "example:test:" + System.nanoTime();
		redisService.set(key, 42, 1);
		// The int 42 reads back as the string "42".
		assertEquals("42", redisService.get(key));
		// Waiting 1.5 seconds outlasts the expiry of 1 passed to set, after which the key must be
		// gone.
		Thread.sleep(1500);
		assertNull(redisService.get(key));
	}

	@Test
	void jwtCreateParseAndForgedToken() {
		CacheUserVO user = new CacheUserVO(UserTypeEnum.ADMIN);
		user.setId("1234567890123");
		user.setUsername("alice");
		String token = JWTUtil.createToken(user, 5);
		CacheUserVO parsed = JWTUtil.parseToken(token);
		assertEquals("1234567890123", parsed.getId());
		assertEquals("alice", parsed.getUsername());

		String[] parts = token.split("\\.");
		// Swaps the last two characters of the payload segment for AA but keeps the original
		// signature. Verification then fails, and parseToken returns null instead of throwing.
		String forged = parts[0] + "." + parts[1].substring(0, parts[1].length() - 2) + "AA." + parts[2];
		assertNull(JWTUtil.parseToken(forged));

		String oldKeyToken = Jwts.builder().claim("id", "1").claim("username", "mallory")
				.signWith(SignatureAlgorithm.HS256, "JWT_SECRET").compact();
		assertNull(JWTUtil.parseToken(oldKeyToken));
	}

}
