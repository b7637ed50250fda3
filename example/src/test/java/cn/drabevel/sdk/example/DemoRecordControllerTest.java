/*
 * Drives the demo endpoints end to end through MockMvc inside the full application context. Every
 * request carries an Access-Token created once in login. send returns the raw response, json
 * parses its body, add creates a record, and poll repeats a status call until a task reaches a
 * given state. The tests cover CRUD, the base-layer override messages, paging with sort, a missing
 * token, synchronous and template exports, and asynchronous export and import tasks tracked by
 * task id. Filters and checks are narrowed by name or code so that rows added by other tests do
 * not change the counts.
 */
package cn.drabevel.sdk.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import cn.drabevel.sdk.cache.util.JWTUtil;
import cn.drabevel.sdk.cache.vo.CacheUserVO;
import cn.drabevel.sdk.core.enums.UserTypeEnum;
import cn.drabevel.sdk.core.util.excel.ExcelUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

@SpringBootTest
@AutoConfigureMockMvc
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class DemoRecordControllerTest {

	@Autowired
	private MockMvc mockMvc;

	/**
	 * Set once before any test; the PER_CLASS lifecycle lets the non-static login below write this
	 * field, and every test reuses it.
	 */
	private String token;

	@BeforeAll
	void login() {
		CacheUserVO user = new CacheUserVO(UserTypeEnum.ADMIN);
		user.setId("u1");
		user.setUsername("tester");
		// The id u1 and username tester become the creator and modifier fields checked in the CRUD
		// test.
		token = JWTUtil.createToken(user);
	}

	private MockHttpServletResponse send(MockHttpServletRequestBuilder request) throws Exception {
		// Attaches the token header to every request and returns the response whatever its status,
		// so callers inspect the body or content type themselves.
		return mockMvc.perform(request.header("Access-Token", token)).andReturn().getResponse();
	}

	private JSONObject json(MockHttpServletRequestBuilder request) throws Exception {
		return JSON.parseObject(send(request).getContentAsString(StandardCharsets.UTF_8));
	}

	private JSONObject add(String name, String code) throws Exception {
		// The body is built by string concatenation, so name and code must not contain quotes. The
		// saved record is read from the result's data.
		return json(post("/demo/add").contentType(MediaType.APPLICATION_JSON)
				.content("{\"name\":\"" + name + "\",\"code\":\"" + code + "\"}")).getJSONObject("data");
	}

	/** Polls a task's status until its progress (the result's data) passes the check. */
	private JSONObject poll(String path, String taskId, Predicate<JSONObject> done) throws Exception {
		// Up to 100 tries, 100 ms apart, about ten seconds, before the test fails.
		for (int i = 0; i < 100; i++) {
			// The task id is sent as the raw request body, not wrapped in JSON.
			JSONObject result = json(post(path).content(taskId));
			// A missing body, or data that is not a JSON object, counts as not ready yet.
			Object data = result == null ? null : result.get("data");
			if (data instanceof JSONObject && done.test((JSONObject) data)) {
				return (JSONObject) data;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("task " + taskId + " did not reach the expected state");
	}

	@Test
	void crudThroughControllerAndService() throws Exception {
		JSONObject added = add("甲", "A");
		String id = added.getString("id");
		// Generated ids come back as digit-only strings.
		assertTrue(id.matches("\\d+"), id);
		assertNotNull(added.getLong("gmtCreated"));
		assertEquals(0, added.getIntValue("isDeleted"));
		assertEquals("u1", added.getString("createdById"));
		// createdBy holds the user as JSON text, so it is parsed a second time to read username.
		assertEquals("tester", JSON.parseObject(added.getString("createdBy")).getString("username"));

		JSONObject updated = json(post("/demo/update/" + id).contentType(MediaType.APPLICATION_JSON)
				.content("{\"name\":\"乙\"}"));
		assertTrue(updated.getBooleanValue("success"));
		JSONObject found = json(get("/demo/getById/" + id)).getJSONObject("data");
		assertEquals("乙", found.getString("name"));
		assertEquals("A", found.getString("code"));
		// modifiedByName is taken from the username in the token.
		assertEquals("tester", found.getString("modifiedByName"));

		assertTrue(json(post("/demo/delete/" + id)).getBooleanValue("success"));
		// Once deleted, the record is no longer returned by getById, so data is null.
		assertNull(json(get("/demo/getById/" + id)).get("data"));
	}

	@Test
	void defaultsAskForOverride() throws Exception {
		// DemoRecordService overrides neither method, so each route answers with a message naming
		// the service class and the method to override.
		assertEquals("请在【DemoRecordService】类中对方法【selectDetailsByPrimaryKey】重写,进行业务配置",
				json(get("/demo/getDetailsById/1")).getString("data"));
		assertEquals("请在【DemoRecordService】类中对方法【validateExistByField】重写,进行业务配置",
				json(get("/demo/validateExistByField").param("field", "name").param("value", "x")).getString("data"));
	}

	@Test
	void pageWithSortAndRejectedSort() throws Exception {
		add("页1", "P1");
		add("页2", "P2");
		add("页3", "P3");
		// page, limit and sort are not parameters of the controller's page method, yet the result
		// honours them. name=页 matches exactly the three rows added just above.
		JSONObject page = json(get("/demo/page").param("name", "页").param("page", "1").param("limit", "2")
				.param("sort", "code desc")).getJSONObject("data");
		assertEquals(3, page.getLongValue("total"));
		// Three matches at limit 2 give ceil(3 / 2) = 2 pages.
		assertEquals(2, page.getLongValue("pages"));
		JSONArray records = page.getJSONArray("records");
		// code desc puts P3 and P2 on the first page, leaving P1 for page 2.
		assertEquals(Arrays.asList("P3", "P2"),
				Arrays.asList(records.getJSONObject(0).getString("code"), records.getJSONObject(1).getString("code")));
		Exception rejected = assertThrows(Exception.class,
				() -> send(get("/demo/page").param("sort", "id; drop table demo_record")));
		assertEquals("排序参数格式不正确【id; drop table demo_record】", rootCause(rejected).getMessage());
	}

	@Test
	void requestWithoutTokenFailsWithLoginError() {
		// Without the Access-Token header, the failure surfaces as an exception from perform, not
		// as a JSON error body.
		Exception failed = assertThrows(Exception.class, () -> mockMvc.perform(post("/demo/add")
				.contentType(MediaType.APPLICATION_JSON).content("{\"name\":\"x\"}")));
		assertEquals("无法获得当前登陆用户,请反馈至管理员", rootCause(failed).getMessage());
	}

	private static Throwable rootCause(Throwable e) {
		// Walks down to the innermost cause so the assertion sees the original message, however
		// many wrappers lie in between.
		while (e.getCause() != null) {
			e = e.getCause();
		}
		return e;
	}

	/**
	 * Every export variant posts a JSON body to exportData. The raw response is returned because
	 * it may be a file or a JSON message.
	 */
	private MockHttpServletResponse export(String body) throws Exception {
		return send(post("/demo/exportData").contentType(MediaType.APPLICATION_JSON).content(body));
	}

	@Test
	void exportEachTypeAndTemplate() throws Exception {
		add("导出", "E1");
		MockHttpServletResponse xlsx = export("{\"exportType\":\"xlsx\"}");
		// xlsx is served with the application/vnd.ms-excel content type, while the attachment name
		// keeps the .xlsx extension.
		assertEquals("application/vnd.ms-excel", xlsx.getContentType());
		assertTrue(xlsx.getHeader("Content-Disposition").contains(".xlsx"));
		try (Workbook workbook = WorkbookFactory.create(new ByteArrayInputStream(xlsx.getContentAsByteArray()))) {
			// Row 0 holds the headers, so cell 0 is the name label and, in the xls check below,
			// cell 1 is the code label.
			assertEquals("名称", workbook.getSheetAt(0).getRow(0).getCell(0).getStringCellValue());
		}
		try (Workbook workbook = WorkbookFactory
				.create(new ByteArrayInputStream(export("{\"exportType\":\"xls\"}").getContentAsByteArray()))) {
			assertEquals("编码", workbook.getSheetAt(0).getRow(0).getCell(1).getStringCellValue());
		}
		String csv = export("{\"exportType\":\"csv\"}").getContentAsString(StandardCharsets.UTF_8);
		// CSV has one header line and one comma-joined line per row, e.g. 导出,E1 for the record
		// added above.
		assertTrue(csv.contains("名称,编码") && csv.contains("导出,E1"), csv);
		JSONArray rows = JSON.parseArray(export("{\"exportType\":\"json\"}").getContentAsString(StandardCharsets.UTF_8));
		// JSON export is an array of objects keyed by header label, so the code is read under 编码.
		assertTrue(rows.stream().anyMatch(row -> "E1".equals(((JSONObject) row).getString("编码"))));

		// template=true returns a workbook with two named sheets, checked in order, instead of
		// data rows.
		MockHttpServletResponse template = export("{\"exportType\":\"xlsx\",\"template\":true}");
		try (Workbook workbook = WorkbookFactory.create(new ByteArrayInputStream(template.getContentAsByteArray()))) {
			assertEquals(Arrays.asList("模板", "说明"),
					Arrays.asList(workbook.getSheetName(0), workbook.getSheetName(1)));
		}
		// Templates are refused for csv, and the reason comes back as result data rather than a
		// file.
		assertEquals("目前模板只支持xls及xlsx格式", JSON.parseObject(
				export("{\"exportType\":\"csv\",\"template\":true}").getContentAsString(StandardCharsets.UTF_8))
				.getString("data"));
	}

	@Test
	void asyncExportProgressFileThenUnknownTask() throws Exception {
		// async=true returns a task id as data at once instead of the file.
		String taskId = JSON.parseObject(export("{\"exportType\":\"xlsx\",\"async\":true}")
				.getContentAsString(StandardCharsets.UTF_8)).getString("data");
		// First waits only for a status code to appear at all.
		JSONObject progress = poll("/demo/getExportProcessStatus", taskId, r -> r.getString("code") != null);
		// The code may be any of the three working stages, depending on how far the task has got
		// when it is read.
		assertTrue(progress.getString("code").matches("SEARCH_DATABASE|DO|FILE_ASSEMBLY"), progress.toJSONString());
		MockHttpServletResponse file = null;
		// Keeps asking until the status call answers with the Excel content type, meaning the
		// finished file, up to 100 times.
		for (int i = 0; i < 100 && file == null; i++) {
			MockHttpServletResponse response = send(post("/demo/getExportProcessStatus").content(taskId));
			if ("application/vnd.ms-excel".equals(response.getContentType())) {
				file = response;
			}
			Thread.sleep(100);
		}
		assertNotNull(file);
		assertTrue(file.getContentAsByteArray().length > 0);
		// After the file has been fetched, the same task id is reported as invalid.
		assertEquals("无效的任务ID！【" + taskId + "】",
				json(post("/demo/getExportProcessStatus").content(taskId)).getString("data"));

		// An unsupported type is still accepted as a task; the failure shows only in the polled
		// status, as ERROR with a message.
		String badType = JSON.parseObject(export("{\"exportType\":\"pdf\",\"async\":true}")
				.getContentAsString(StandardCharsets.UTF_8)).getString("data");
		JSONObject error = poll("/demo/getExportProcessStatus", badType, r -> "ERROR".equals(r.getString("code")));
		assertEquals("标题列数与数值列数不匹配或不支持的导出格式！", error.getString("message"));
	}

	private String upload(String name, byte[] bytes) throws Exception {
		JSONObject result = json(multipart("/demo/importData").file(new MockMultipartFile("file", name,
				"application/octet-stream", bytes)).param("fileSave", "false").param("repeat", "false")
				.param("repeatAttr", "name"));
		// Failures are prefixed with refused: so a test can tell an immediate refusal apart from a
		// returned task id.
		return result.getBooleanValue("success") ? result.getString("data") : "refused:" + result.getString("data");
	}

	@Test
	void asyncImportWithProgressAndRefusals() throws Exception {
		List<String> headers = Arrays.asList("标题1", "标题2", "标题3");
		// Builds a real workbook in memory with three headers and one row a, b, c to upload.
		byte[] xlsx = new ExcelUtil().writeExcel("模板", "标题", headers,
				Arrays.asList(Arrays.asList((Object) "a", "b", "c"))).writerMerger();
		String taskId = upload("data.xlsx", xlsx);
		JSONObject parsed = poll("/demo/getImportProcessStatus", taskId,
				r -> r.getString("message").startsWith("解析成数据"));
		// The parsed row is keyed title1 to title3, not by the header texts, and reaching this
		// stage reports 50 percent progress.
		assertEquals("解析成数据：{title1=a, title2=b, title3=c}", parsed.getString("message"));
		assertEquals(50d, parsed.getDoubleValue("progress"));

		String textTask = upload("data.txt", "plain".getBytes(StandardCharsets.UTF_8));
		// A .txt upload is still accepted as a task, then ends with an ERROR status during
		// processing.
		JSONObject refused = poll("/demo/getImportProcessStatus", textTask, r -> "ERROR".equals(r.getString("code")));
		assertEquals("目前只支持xls及xlsx格式数据导入", refused.getString("message"));

		// An empty file is refused at upload, before any task starts, so its data is the message,
		// not a task id.
		assertEquals("refused:上传失败，请选择文件", upload("empty.xlsx", new byte[0]));
	}

}
