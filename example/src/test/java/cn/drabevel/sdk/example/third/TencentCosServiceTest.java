/*
 * Tests TencentCosServiceImpl, built directly from a TencentCosConfigModel, against the COS
 * endpoints started by StubServer.start. Uploads return a public URL made of the bucket and region
 * host, the root folder, an optional catalog and the file name. FileUtil.downLoadToByte then reads
 * that URL back, returning null once the file is removed. A wrong secret makes both upload
 * overloads fail with the server's signature message.
 */
package cn.drabevel.sdk.example.third;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.drabevel.sdk.core.base.BaseResult;
import cn.drabevel.sdk.core.util.FileUtil;
import cn.drabevel.sdk.stubs.StubServer;
import cn.drabevel.sdk.third.core.model.TencentCosConfigModel;
import cn.drabevel.sdk.third.storage.impl.TencentCosServiceImpl;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** TencentCosServiceImpl against the COS stand-in of stubs/ (bucket test-1250000000). */
class TencentCosServiceTest {

	/**
	 * The arguments are app key, secret, bucket, region and root folder. The root folder files
	 * prefixes every object path.
	 */
	private static final TencentCosConfigModel CONFIG = new TencentCosConfigModel("AKIDtest0000000000000000000000000001",
			"testsecretkey0000000000000000001", "test-1250000000", "ap-guangzhou", "files");

	@BeforeAll
	static void startStandIns() throws Exception {
		StubServer.start();
	}

	@Test
	void uploadStreamAndBase64ThenRemove() {
		TencentCosServiceImpl cos = new TencentCosServiceImpl(CONFIG);
		byte[] content = "hello cos".getBytes(StandardCharsets.UTF_8);
		// The stream upload returns the object's URL, and downloading it yields the same bytes.
		String root = (String) cos.upload(new ByteArrayInputStream(content), "a.txt").getData();
		assertEquals("http://test-1250000000.cos.ap-guangzhou.myqcloud.com/files/a.txt", root);
		assertArrayEquals(content, FileUtil.downLoadToByte(root));

		// With a catalog, docs is placed between the root folder and the file name.
		String inCatalog = (String) cos.uploadBase64(Base64.getEncoder().encodeToString(content), "docs", "b.txt")
				.getData();
		assertEquals("http://test-1250000000.cos.ap-guangzhou.myqcloud.com/files/docs/b.txt", inCatalog);
		assertArrayEquals(content, FileUtil.downLoadToByte(inCatalog));

		// removeFiles takes the URLs returned by upload. Afterwards both downloads return null.
		assertTrue(cos.removeFiles(List.of(root, inCatalog)).isSuccess());
		assertNull(FileUtil.downLoadToByte(root));
		assertNull(FileUtil.downLoadToByte(inCatalog));

		// Same settings except the secret, so the server rejects the request signature and returns
		// its message as data. The base64 overload without a catalog fails too.
		TencentCosServiceImpl wrongKey = new TencentCosServiceImpl(new TencentCosConfigModel(CONFIG.getAppKey(),
				"wrong-secret", CONFIG.getBuckName(), CONFIG.getOssEndPort(), CONFIG.getRoot()));
		BaseResult refused = wrongKey.upload(new ByteArrayInputStream(content), "c.txt");
		assertFalse(refused.isSuccess());
		assertEquals("The Signature you specified is invalid.", refused.getData());
		assertFalse(wrongKey.uploadBase64(Base64.getEncoder().encodeToString(content), "c.txt").isSuccess());
	}

}
