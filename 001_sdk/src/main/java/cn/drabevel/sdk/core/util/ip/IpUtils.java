/*
 * Tells whether an address string is IPv6 loopback or IPv4 loopback or private, judging IPv4 by
 * its first two octets.
 */
package cn.drabevel.sdk.core.util.ip;

/**
 * IP 工具类.
 */
public class IpUtils {

	private IpUtils() {
	}

	/**
	 * 是否内网IP：回环地址、10.0.0.0/8、172.16.0.0/12、192.168.0.0/16.
	 */
	public static boolean internalIp(String ip) {
		if ("0:0:0:0:0:0:0:1".equals(ip) || "::1".equals(ip)) {
			return true;
		}
		String[] parts = ip.split("\\.");
		if (parts.length != 4) {
			return false;
		}
		// Only the first two parts are parsed, and a non-numeric part makes parseInt throw.
		int first = Integer.parseInt(parts[0]);
		int second = Integer.parseInt(parts[1]);
		return first == 127 || first == 10 || (first == 172 && second >= 16 && second <= 31)
				|| (first == 192 && second == 168);
	}

}
