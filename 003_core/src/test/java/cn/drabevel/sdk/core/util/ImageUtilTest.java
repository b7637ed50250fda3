/*
 * Runs ImageUtil's file, URL and Base64 conversions on a small byte array. A temp directory and a
 * local HTTP server on a free port mean no network or fixture files are needed.
 */
package cn.drabevel.sdk.core.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.drabevel.sdk.core.base.BaseResult;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImageUtilTest {

	/**
	 * These are arbitrary bytes, including a zero and a 0xff. Every check compares them exactly,
	 * so any charset conversion along the way would fail it.
	 */
	private static final byte[] IMAGE = { (byte) 0x89, 'P', 'N', 'G', 0, (byte) 0xff, 1, 2 };

	@TempDir
	Path dir;

	@Test
	void fileToBase64AndBytes() throws Exception {
		Path file = dir.resolve("a.png");
		Files.write(file, IMAGE);
		assertEquals(Base64.getEncoder().encodeToString(IMAGE), ImageUtil.getImgBase64ByFile(file.toString()));
		assertArrayEquals(IMAGE, ImageUtil.getImgByteByFile(file.toString()));
		// A missing file must surface as an IOException, not as a null or empty result.
		assertThrows(IOException.class, () -> ImageUtil.getImgBase64ByFile(dir.resolve("none.png").toString()));
	}

	@Test
	void urlToBase64BytesAndDownload() throws Exception {
		// Port 0 lets the system choose a free port, which is read back below to build the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/img.png", exchange -> {
			// The exact length of 8 is sent, so the client gets a fixed-length body.
			exchange.sendResponseHeaders(200, IMAGE.length);
			exchange.getResponseBody().write(IMAGE);
			exchange.close();
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/img.png";
			assertEquals(Base64.getEncoder().encodeToString(IMAGE), ImageUtil.getImgBase64ByUrl(url));
			assertArrayEquals(IMAGE, ImageUtil.getImgByteByUrl(url));
			// The sub directory does not exist yet, so success here means downloadPicture creates
			// it before writing b.png.
			BaseResult result = ImageUtil.downloadPicture(url, dir.resolve("sub").toString(), "b.png");
			assertTrue(result.isSuccess());
			assertArrayEquals(IMAGE, Files.readAllBytes(dir.resolve("sub/b.png")));
		} finally {
			// The server is stopped in finally, so a failed assertion still frees the port.
			server.stop(0);
		}
	}

	@Test
	void generateImageFromBase64() throws Exception {
		Path out = dir.resolve("c.png");
		assertTrue(ImageUtil.generateImage(Base64.getEncoder().encodeToString(IMAGE), out.toString()));
		assertArrayEquals(IMAGE, Files.readAllBytes(out));
		// Text that is not valid Base64, and empty text, both give false rather than an exception.
		assertFalse(ImageUtil.generateImage("not base64!", dir.resolve("d.png").toString()));
		assertFalse(ImageUtil.generateImage("", dir.resolve("e.png").toString()));
	}

}
