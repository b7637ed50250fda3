/*
 * Runs PdfUtil.generalPdfByTemplate against a form PDF built in memory. The tests cover filling a
 * text field and an image field, producing a password-protected file, and rejecting a badly formed
 * map key. template builds a fresh input for each call and data supplies type-prefixed keys. Each
 * test reads the returned bytes back with PDFBox to check the result.
 */
package cn.drabevel.sdk.core.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.drabevel.sdk.core.base.BaseResult;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDTextField;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.junit.jupiter.api.Test;

class PdfUtilTest {

	/** A one-page AcroForm with the text field "name" and the field "qrcode" that holds an image. */
	private static byte[] template() throws Exception {
		try (PDDocument document = new PDDocument()) {
			PDPage page = new PDPage(PDRectangle.A6);
			document.addPage(page);
			PDAcroForm form = new PDAcroForm(document);
			document.getDocumentCatalog().setAcroForm(form);
			PDResources resources = new PDResources();
			// Registering Helvetica as Helv in the default resources lets the /Helv default
			// appearance below resolve to a font when field appearances are drawn.
			resources.put(COSName.getPDFName("Helv"), PDType1Font.HELVETICA);
			form.setDefaultResources(resources);
			form.setDefaultAppearance("/Helv 10 Tf 0 g");
			// Fields are stacked downward: name's widget sits at y 300 and qrcode's at y 200, each
			// 120 by 60 points from x 20 on an A6 page.
			float y = 300;
			for (String name : new String[] { "name", "qrcode" }) {
				PDTextField field = new PDTextField(form);
				field.setPartialName(name);
				PDAnnotationWidget widget = field.getWidgets().get(0);
				widget.setRectangle(new PDRectangle(20, y, 120, 60));
				widget.setPage(page);
				// The widget goes on the page's annotation list and its field on the form's field
				// list, so the field both shows on the page and belongs to the form.
				page.getAnnotations().add(widget);
				form.getFields().add(field);
				y -= 100;
			}
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			document.save(os);
			return os.toByteArray();
		}
	}

	private static Map<String, Object> data() throws Exception {
		Map<String, Object> data = new LinkedHashMap<>();
		// Each key is a PdfUtil type prefix followed by a template field name: name takes mixed
		// Chinese and Latin text, qrcode takes a 120-pixel QR PNG.
		data.put(PdfUtil.PDF_TEMPLATE_FIELD_TYPE_TEXT + "name", "张三 Zhang");
		data.put(PdfUtil.PDF_TEMPLATE_FIELD_TYPE_IMAGE + "qrcode", QrCodeCreateUtil.createQrCode("code", 120));
		return data;
	}

	@Test
	void fillsTextAndImageAndFlattens() throws Exception {
		BaseResult result = PdfUtil.generalPdfByTemplate(new ByteArrayInputStream(template()), data(), false, null);
		// On failure the result data is used as the assertion message, so the reason shows up in
		// the test report.
		assertTrue(result.isSuccess(), String.valueOf(result.getData()));
		try (PDDocument filled = PDDocument.load((byte[]) result.getData())) {
			PDAcroForm form = filled.getDocumentCatalog().getAcroForm();
			// Either outcome counts as flattened: no AcroForm remains, or one remains with no
			// fields.
			assertTrue(form == null || form.getFields().isEmpty());
			boolean image = false;
			// The filled qrcode field is detected by finding at least one image among page 0's
			// XObjects.
			for (COSName name : filled.getPage(0).getResources().getXObjectNames()) {
				image |= filled.getPage(0).getResources().getXObject(name) instanceof PDImageXObject;
			}
			assertTrue(image);
		}
	}

	@Test
	void encryptedOutputOpensOnlyWithPassword() throws Exception {
		BaseResult result = PdfUtil.generalPdfByTemplate(new ByteArrayInputStream(template()), data(), true, "secret");
		byte[] bytes = (byte[]) result.getData();
		// Loading without the password must throw; close() only matters if loading succeeds
		// anyway.
		assertThrows(InvalidPasswordException.class, () -> PDDocument.load(bytes).close());
		try (PDDocument opened = PDDocument.load(bytes, "secret")) {
			assertTrue(opened.isEncrypted());
		}
	}

	@Test
	void keyWithoutColonIsAnError() throws Exception {
		// A bare field name with no type prefix gives a failed result whose data is map Key格式不正确,
		// rather than an exception.
		BaseResult result = PdfUtil.generalPdfByTemplate(new ByteArrayInputStream(template()), Map.of("name", "x"),
				false, null);
		assertFalse(result.isSuccess());
		assertEquals("map Key格式不正确", result.getData());
	}

}
