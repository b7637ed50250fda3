/*
 * Encodes text as a QR code with ZXing and returns the image as PNG bytes built in memory;
 * encoding and write errors reach the caller unchanged.
 */
package cn.drabevel.sdk.core.util;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * 二维码生成工具类.
 */
public class QrCodeCreateUtil {

	private QrCodeCreateUtil() {
	}

	/**
	 * 生成二维码PNG图片.
	 *
	 * @param content 内容
	 * @param size    边长（像素）
	 * @return PNG字节
	 */
	public static byte[] createQrCode(String content, int size) throws WriterException, IOException {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		// The UTF-8 hint lets non-ASCII text be encoded, and the margin hint of 1 keeps only a
		// one-module border around the code.
		MatrixToImageWriter.writeToStream(new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size,
				Map.of(EncodeHintType.CHARACTER_SET, "UTF-8", EncodeHintType.MARGIN, 1)), "PNG", os);
		return os.toByteArray();
	}

}
