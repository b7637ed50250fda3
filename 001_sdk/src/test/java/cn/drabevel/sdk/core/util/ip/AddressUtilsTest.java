/*
 * Checks AddressUtils.getRealAddressByIP on private addresses, on two listed public addresses and
 * on an unlisted one that yields AddressUtils.UNKNOWN.
 */
package cn.drabevel.sdk.core.util.ip;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cn.drabevel.sdk.stubs.StubServer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Through the IP-lookup stand-in of stubs/. */
class AddressUtilsTest {

	@BeforeAll
	static void startStandIns() throws Exception {
		// StubServer is started once, before any test in the class runs.
		StubServer.start();
	}

	@Test
	void internalTableAndUnknownAddresses() {
		assertEquals("内网IP", AddressUtils.getRealAddressByIP("192.168.1.20"));
		assertEquals("内网IP", AddressUtils.getRealAddressByIP("172.20.0.1"));
		assertEquals("广东省 深圳市 电信", AddressUtils.getRealAddressByIP("203.0.113.66"));
		assertEquals("北京市 北京市 联通", AddressUtils.getRealAddressByIP("198.51.100.7"));
		assertEquals(AddressUtils.UNKNOWN, AddressUtils.getRealAddressByIP("8.8.8.8"));
	}

}
