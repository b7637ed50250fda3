/*
 * Fills a PDF form template with text values and images, flattens the form, and can optionally
 * password-protect the result. The output is returned as bytes inside a BaseResult. The three
 * public overloads differ only in how the template is opened: file path, stream or URL. Each
 * passes its PdfReader to init, which stamps into an in-memory buffer and calls fillData. When
 * encryption is requested, pdfEncryption then rewrites that same buffer in place. Exceptions are
 * converted into a result by ExceptionUtil instead of being thrown to the caller.
 */
package cn.drabevel.sdk.core.util;

import cn.drabevel.sdk.core.base.BaseResult;
import cn.drabevel.sdk.core.exception.ExceptionUtil;

import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Image;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.AcroFields;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.PDEncryption;
import org.apache.pdfbox.pdmodel.encryption.SecurityHandler;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.encryption.StandardSecurityHandler;

/**
 * PDF处理类
 *
 **/

public class PdfUtil {

	/**
	 * Prefix for keys in the data map. fillData treats any type part other than "image" as text,
	 * so this prefix is a naming convention only.
	 */
	public static final String PDF_TEMPLATE_FIELD_TYPE_TEXT = "text:";

	/**
	 * Prefix that makes fillData draw the value over the named field's rectangle. The value must
	 * be a byte array of image data.
	 */
	public static final String PDF_TEMPLATE_FIELD_TYPE_IMAGE = "image:";

	/**
	 * 通过模版生成pdf 文件流
	 *
	 * @param templatePath   模版路径（template/template.pdf）
	 * @param isEncryption   是否加密
	 * @param password       密码
	 * @param reportData     表单域值
	 * @return
	 */
	public static BaseResult generalPdfByTemplate(String templatePath, Map reportData, Boolean isEncryption,
			String password) {
		// Any failure, such as an unreadable template or a malformed data key, comes back as the
		// formatted error result.
		try {
			PdfReader reader = new PdfReader(templatePath);
			byte[] bytes = init(reader, reportData, isEncryption, password);
			return BaseResult.ok(bytes);
		} catch (Exception e) {
			return ExceptionUtil.formatException(e);
		}
	}

	/**
	 * 通过模版生成pdf 文件流
	 *
	 * @param templateInputStream   模版流
	 * @param isEncryption   是否加密
	 * @param password       密码
	 * @param reportData     表单域值
	 * @return
	 */
	public static BaseResult generalPdfByTemplate(InputStream templateInputStream, Map reportData, Boolean isEncryption,
												  String password) {
		try {
			PdfReader reader = new PdfReader(templateInputStream);
			byte[] bytes = init(reader, reportData, isEncryption, password);
			return BaseResult.ok(bytes);
		} catch (Exception e) {
			return ExceptionUtil.formatException(e);
		}
	}

	/**
	 * 通过模版生成pdf 文件流
	 *
	 * @param url            模版路径（云端路径）
	 * @param isEncryption   是否加密
	 * @param password       密码
	 * @param reportData     表单域值
	 * @return
	 */
	public static BaseResult generalPdfByTemplate(URL url, Map reportData, Boolean isEncryption, String password) {
		try {
			PdfReader reader = new PdfReader(url);
			byte[] bytes = init(reader, reportData, isEncryption, password);
			return BaseResult.ok(bytes);
		} catch (Exception e) {
			return ExceptionUtil.formatException(e);
		}
	}

	/**
	 * The stamper writes into bos, so the finished PDF exists only after stamper.close().
	 * Encryption must come after that point because it reads those bytes. A null isEncryption
	 * fails when it is unboxed, and the calling overload returns that failure as an error result.
	 */
	private static byte[] init(PdfReader reader, Map reportData, Boolean isEncryption, String password)
			throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		PdfStamper stamper = new PdfStamper(reader, bos);
		try {
			stamper.getUnderContent(1);

			// Registers the STSong-Light CJK font with the UniGB-UCS2-H encoding, not embedded, as
			// a substitution font. This lets field values containing Chinese characters render.
			BaseFont bf = BaseFont.createFont("STSong-Light", "UniGB-UCS2-H", BaseFont.NOT_EMBEDDED);
			ArrayList<BaseFont> fontList = new ArrayList<>();
			fontList.add(bf);

			AcroFields fields = stamper.getAcroFields();
			fields.setSubstitutionFonts(fontList);
			fillData(stamper, fields, reportData);
			// Flattening turns the filled fields into static page content when the stamper closes,
			// so the output has no editable fields.
			stamper.setFormFlattening(true);
			stamper.close();
		} finally {
			// A failed fill leaves the stamper unfinished; the template is released either way.
			reader.close();
		}
		bos.flush();
		// When encryption is on, pdfEncryption replaces the contents of bos, so the returned bytes
		// are the encrypted version.
		if (isEncryption) {
			pdfEncryption(password, bos);
		}
		return bos.toByteArray();
	}

	/**
	 * Reloads the filled bytes with PDFBox and uses the one password as both the user and the
	 * owner password. It then empties bos and saves the encrypted document into it, so the
	 * caller's stream ends up holding the encrypted PDF.
	 */
	public static void pdfEncryption(String password, ByteArrayOutputStream bos) throws Exception {
		// 创建填充好的PDF的 ByteArrayInputStream
		ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());

		// 加载填充好的PDF
		PDDocument load = PDDocument.load(bis);

		// Readers may not extract content or modify the document, but may assemble it (insert,
		// rotate or delete pages).
		AccessPermission permissions = new AccessPermission();
		permissions.setCanExtractContent(false);
		permissions.setCanModify(false);
		permissions.setCanAssembleDocument(true);

		/* 使用前面生成的密码和权限创建策略 */
		StandardProtectionPolicy p = new StandardProtectionPolicy(password, password, permissions);

		/* 使用策略创建标准安全处理程序 */
		SecurityHandler sh = new StandardSecurityHandler(p);

		/* Prepare for document encryption */
		sh.prepareDocumentForEncryption(load);
		PDEncryption encryptionOptions = new PDEncryption();
		encryptionOptions.setSecurityHandler(sh);
		load.setEncryptionDictionary(encryptionOptions);

		// 清空未加密内容后保存PDF。
		bos.reset();
		// bos was reset just before, so this save replaces the unencrypted bytes instead of
		// appending to them.
		load.save(bos);
		load.close();
	}

	/**
	 * 填充表单域数据
	 *
	 * @param stamper
	 * @param fields
	 * @param data
	 * @throws IOException
	 * @throws DocumentException
	 */
	private static void fillData(PdfStamper stamper, AcroFields fields, Map<String, Object> data)
			throws IOException, DocumentException {
		// Each key must split on ":" into exactly two parts, for example "text:cardNumber" gives
		// ["text", "cardNumber"]. A bare "cardNumber", "a:b:c", or "text:" (the trailing empty
		// part is dropped, leaving length 1) aborts the whole fill with a DocumentException.
		for (String key : data.keySet()) {
			if (key.split(":").length == 2) {
				String[] keys = key.split(":");
				Object value = data.get(key);
				if ("image".equals(keys[0])) {
					// 获取域在页面中的位置和宽
					int pageNo = (fields.getFieldPositions(keys[1])).get(0).page;
					AcroFields.FieldPosition fieldPosition = (AcroFields.FieldPosition) fields
							.getFieldPositions(keys[1]).get(0);
					Rectangle rectangle = fieldPosition.position;
					float x = rectangle.getLeft();
					float y = rectangle.getBottom();
					float width = rectangle.getWidth();
					float height = rectangle.getHeight();
					// The value is cast to byte[]. scaleToFit keeps the image's aspect ratio
					// within the field size. The image is anchored at the field's bottom-left
					// corner and drawn over the page content.
					Image image = Image.getInstance((byte[]) value);
					PdfContentByte pdfContentByte = stamper.getOverContent(pageNo);
					image.scaleToFit(width, height);
					image.setAbsolutePosition(x, y);
					pdfContentByte.addImage(image);
				} else {
					// FORM域设置值
					fields.setField(keys[1], value.toString());
				}
			} else {
				throw new DocumentException("map Key格式不正确");
			}
		}

	}

	/**
	 * Demo that fills the same template twice, once unencrypted and once with a password. Each
	 * successful result is written to its own file.
	 */
	public static void main(String[] args) throws Exception {

		String templatePath = "D:\\template\\template.pdf";
		Map<String, Object> reportData = new HashMap<>();

		// 标题栏类型设置 ，image: qrcode:二维码变量名，按照模板来，注意模板中一定要定义对应表单域参数
		reportData.put(PDF_TEMPLATE_FIELD_TYPE_TEXT + "cardNumber", "11张三");
		reportData.put(PDF_TEMPLATE_FIELD_TYPE_IMAGE + "qrcode", QrCodeCreateUtil.createQrCode("ce22222sss", 900));

		BaseResult baseResult = PdfUtil.generalPdfByTemplate(templatePath, reportData, false, "123456");
		if (baseResult.isSuccess()) {
			try (FileOutputStream fileOutputStream = new FileOutputStream("d:\\1.pdf")) {
				fileOutputStream.write((byte[]) baseResult.getData());
			}
		}
		baseResult = PdfUtil.generalPdfByTemplate(templatePath, reportData, true, "123456789");
		if (baseResult.isSuccess()) {
			try (FileOutputStream fileOutputStream = new FileOutputStream("d:\\2.pdf")) {
				fileOutputStream.write((byte[]) baseResult.getData());
			}
		}
	}
}
