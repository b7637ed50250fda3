package cn.drabevel.sdk.stubs;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;
import java.util.Properties;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The credentials the third-party stand-ins were set up with (third/credentials.properties).
 */
final class StubCredentials {

	private static final Properties PROPERTIES = new Properties();

	static {
		try (InputStream in = StubCredentials.class.getResourceAsStream("/third/credentials.properties")) {
			PROPERTIES.load(in);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private StubCredentials() {
	}

	/**
	 * The secret set up for a service's key, or null for an unknown key.
	 */
	static String secret(String service, String key) {
		return key == null ? null : PROPERTIES.getProperty(service + "." + key);
	}

	/**
	 * An access token for a key, good for the given seconds. It carries the key and its expiry,
	 * sealed with the key's secret, so a token stays good across restarts of the stand-in, as a
	 * service's tokens do.
	 */
	static String token(String service, String key, long seconds) {
		String payload = key + "." + (System.currentTimeMillis() / 1000 + seconds);
		return Base64.getUrlEncoder().withoutPadding().encodeToString(payload.getBytes(StandardCharsets.UTF_8)) + "."
				+ seal(secret(service, key), payload);
	}

	/**
	 * The key a token was issued for, or null when the token is forged or expired.
	 */
	static String tokenOwner(String service, String token) {
		try {
			String[] parts = token.split("\\.");
			String payload = new String(Base64.getUrlDecoder().decode(parts[0]), StandardCharsets.UTF_8);
			String key = payload.substring(0, payload.lastIndexOf('.'));
			long expiry = Long.parseLong(payload.substring(payload.lastIndexOf('.') + 1));
			String secret = secret(service, key);
			return secret != null && parts[1].equals(seal(secret, payload)) && expiry > System.currentTimeMillis() / 1000
					? key : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static String seal(String secret, String payload) {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
			return Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(payload.getBytes(StandardCharsets.UTF_8)));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

}
