/*
 * Each request goes by host and path to one method that reads or changes the shared maps.
 * Departments, users, chats, one-use codes and user tokens last as long as the singleton, and one
 * counter supplies new department ids, message ids and task ids.
 */
package cn.drabevel.sdk.stubs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for DingTalk (https://oapi.dingtalk.com and https://api.dingtalk.com), a sign-in and
 * directory service, not the real one: a plain directory in memory, seeded with three departments,
 * three users and two roles, that the department, user, role, chat, report and message endpoints
 * read and change. Access tokens are issued for the app in third/credentials.properties; the codes
 * a DingTalk client would hand over after a sign-in (免登, SNS and OAuth2 codes) come only from a
 * test's own call, and each is good once.
 */
public final class DingTalkStub implements HttpHandler {

	public static final DingTalkStub INSTANCE = new DingTalkStub();

	private final Map<Long, JSONObject> departments = new ConcurrentHashMap<>();

	private final Map<String, JSONObject> users = new ConcurrentHashMap<>();

	private final Map<String, JSONObject> chats = new ConcurrentHashMap<>();

	private final Map<String, String> codes = new ConcurrentHashMap<>();

	private final Map<String, String> userTokens = new ConcurrentHashMap<>();

	private final Map<Long, List<String>> roles = new ConcurrentHashMap<>();

	private final AtomicLong sequence = new AtomicLong(100);

	private DingTalkStub() {
		department(1L, "测试企业", null);
		department(2L, "研发部", 1L);
		department(3L, "市场部", 1L);
		user("u001", "张三", "13800000001", 2L, "工程师");
		user("u002", "李四", "13800000002", 2L, "工程师");
		user("u003", "王五", "13800000003", 3L, "市场经理");
		roles.put(101L, new ArrayList<>(List.of("u001")));
		roles.put(102L, new ArrayList<>(List.of("u002", "u003")));
	}

	private void department(Long id, String name, Long parentId) {
		JSONObject department = new JSONObject(true);
		department.put("id", id);
		department.put("name", name);
		department.put("parentid", parentId);
		department.put("createDeptGroup", false);
		departments.put(id, department);
	}

	private void user(String userId, String name, String mobile, Long deptId, String title) {
		JSONObject user = new JSONObject(true);
		user.put("userid", userId);
		user.put("unionid", "union-" + userId);
		user.put("name", name);
		user.put("mobile", mobile);
		user.put("title", title);
		user.put("email", userId + "@corp.example.com");
		user.put("dept_id_list", List.of(deptId));
		users.put(userId, user);
	}

	/**
	 * A code that a DingTalk client hands over after the user signs in; kind is "auth" (免登 code),
	 * "sns" (scan-to-login temporary code) or "oauth2" (OAuth2 authorization code).
	 */
	public String code(String kind, String userId) {
		String code = kind + UUID.randomUUID().toString().replace("-", "");
		codes.put(code, userId);
		return code;
	}

	private static JSONObject result(int errcode, String errmsg) {
		JSONObject answer = new JSONObject(true);
		answer.put("errcode", errcode);
		answer.put("errmsg", errmsg);
		answer.put("request_id", UUID.randomUUID().toString().replace("-", ""));
		return answer;
	}

	private static JSONObject ok(Object result) {
		JSONObject answer = result(0, "ok");
		if (result != null) {
			answer.put("result", result);
		}
		return answer;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
		String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
		Map<String, String> query = StubServer.query(exchange);
		String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		JSONObject body = text.isEmpty() ? new JSONObject() : JSON.parseObject(text);
		int status = 200;
		JSONObject answer;
		if ("api.dingtalk.com".equals(host)) {
			answer = openApi(path, body, exchange.getRequestHeaders().getFirst("x-acs-dingtalk-access-token"));
			status = answer.containsKey("code") ? ("InvalidAuthentication".equals(answer.getString("code")) ? 401 : 400) : 200;
		} else if ("/gettoken".equals(path)) {
			answer = token(query);
		} else if ("/sns/getuserinfo_bycode".equals(path)) {
			answer = snsUser(query, body);
		} else if (StubCredentials.tokenOwner("dingtalk", query.getOrDefault("access_token", "")) == null) {
			answer = result(40014, "不合法的access_token");
		} else {
			answer = oapi(path, query, body);
		}
		StubServer.reply(exchange, status, "application/json;charset=utf-8", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
	}

	private JSONObject token(Map<String, String> query) {
		String secret = StubCredentials.secret("dingtalk", query.get("appkey"));
		if (secret == null || !secret.equals(query.get("appsecret"))) {
			return result(40089, "不合法的corpid或corpsecret");
		}
		JSONObject answer = result(0, "ok");
		answer.put("access_token", StubCredentials.token("dingtalk", query.get("appkey"), 7200));
		answer.put("expires_in", 7200);
		return answer;
	}

	private JSONObject snsUser(Map<String, String> query, JSONObject body) {
		String secret = StubCredentials.secret("dingtalk", query.get("accessKey"));
		String timestamp = query.getOrDefault("timestamp", "0");
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(String.valueOf(secret).getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
			String expected = Base64.getEncoder().encodeToString(mac.doFinal(timestamp.getBytes(StandardCharsets.UTF_8)));
			if (secret == null || !expected.equals(query.get("signature"))
					|| Math.abs(System.currentTimeMillis() - Long.parseLong(timestamp)) > 60_000) {
				return result(853002, "签名校验失败");
			}
		} catch (GeneralSecurityException | NumberFormatException e) {
			return result(853002, "签名校验失败");
		}
		JSONObject user = users.get(String.valueOf(codes.remove("" + body.getString("tmp_auth_code"))));
		if (user == null) {
			return result(40078, "不存在的临时授权码");
		}
		JSONObject info = new JSONObject(true);
		info.put("nick", user.getString("name"));
		info.put("unionid", user.getString("unionid"));
		info.put("openid", "open-" + user.getString("userid"));
		info.put("main_org_auth_high_level", true);
		JSONObject answer = result(0, "ok");
		answer.put("user_info", info);
		return answer;
	}

	private JSONObject oapi(String path, Map<String, String> query, JSONObject body) {
		switch (path) {
			case "/department/list":
				return departmentList(Long.parseLong(query.getOrDefault("id", "1")));
			case "/topapi/v2/department/create":
				return departmentCreate(body);
			case "/topapi/v2/department/update":
				return departmentUpdate(body);
			case "/topapi/v2/department/delete":
				return departmentDelete(body.getLong("dept_id"));
			case "/topapi/user/listsimple":
			case "/topapi/v2/user/list":
				return usersOfDept(query, "/topapi/v2/user/list".equals(path));
			case "/topapi/v2/user/get":
				return users.containsKey("" + body.getString("userid")) ? ok(users.get(body.getString("userid")))
						: result(60121, "找不到该用户");
			case "/topapi/v2/user/getbymobile":
				return findUser("mobile", body.getString("mobile"));
			case "/topapi/user/getbyunionid":
				return findUser("unionid", body.getString("unionid"));
			case "/user/getuserinfo":
				return authCodeUser(query.get("code"));
			case "/topapi/role/list":
				return roleList();
			case "/topapi/role/simplelist":
				return roleUsers(Long.parseLong(query.getOrDefault("role_id", "0")));
			case "/chat/create":
				return chatCreate(body);
			case "/chat/update":
				// Only the name and the member lists are applied; other fields such as owner are
				// ignored, unlike DingTalk, which can hand the chat to a new owner.
				return chatUpdate(body);
			case "/topapi/chat/qrcode/get":
				return chatQrCode(body);
			case "/topapi/report/list":
				return reports(query);
			case "/message/send":
			case "/topapi/message/corpconversation/asyncsend_v2":
			case "/chat/send":
				return message(path, body);
			default:
				return result(404, "接口不存在");
		}
	}

	private JSONObject departmentList(Long id) {
		List<JSONObject> found = new ArrayList<>();
		List<Long> parents = new ArrayList<>(List.of(id));
		for (int i = 0; i < parents.size(); i++) {
			for (JSONObject department : departments.values()) {
				if (parents.get(i).equals(department.getLong("parentid"))) {
					found.add(department);
					parents.add(department.getLong("id"));
				}
			}
		}
		JSONObject answer = result(0, "ok");
		answer.put("department", found);
		return answer;
	}

	private JSONObject departmentCreate(JSONObject body) {
		Long parentId = body.getLong("parent_id");
		String name = body.getString("name");
		if (!departments.containsKey(parentId)) {
			return result(60003, "部门不存在");
		}
		if (name == null || name.isBlank()) {
			return result(60001, "部门名称不能为空");
		}
		for (JSONObject department : departments.values()) {
			if (parentId.equals(department.getLong("parentid")) && name.equals(department.getString("name"))) {
				return result(60008, "父部门下该部门名称已存在");
			}
		}
		long id = sequence.incrementAndGet();
		department(id, name, parentId);
		departments.get(id).put("createDeptGroup", Boolean.TRUE.equals(body.getBoolean("create_dept_group")));
		JSONObject created = new JSONObject();
		created.put("dept_id", id);
		return ok(created);
	}

	/**
	 * Only name and create_dept_group are applied; other fields such as parent_id are ignored, so
	 * a department cannot be moved in this stub.
	 */
	private JSONObject departmentUpdate(JSONObject body) {
		JSONObject department = departments.get(body.getLong("dept_id"));
		if (department == null) {
			return result(60003, "部门不存在");
		}
		if (body.getString("name") != null) {
			department.put("name", body.getString("name"));
		}
		if (body.getBoolean("create_dept_group") != null) {
			department.put("createDeptGroup", body.getBoolean("create_dept_group"));
		}
		return ok(null);
	}

	private JSONObject departmentDelete(Long id) {
		if (id == null || !departments.containsKey(id) || id == 1L) {
			return result(60003, "部门不存在");
		}
		for (JSONObject department : departments.values()) {
			if (id.equals(department.getLong("parentid"))) {
				return result(60006, "部门下存在子部门");
			}
		}
		for (JSONObject user : users.values()) {
			if (user.getJSONArray("dept_id_list").contains(id)) {
				return result(60005, "部门下存在员工");
			}
		}
		departments.remove(id);
		return ok(null);
	}

	private JSONObject usersOfDept(Map<String, String> query, boolean detail) {
		Long deptId = Long.parseLong(query.getOrDefault("dept_id", "0"));
		if (!departments.containsKey(deptId)) {
			return result(60003, "部门不存在");
		}
		int cursor = Integer.parseInt(query.getOrDefault("cursor", "0"));
		int size = Integer.parseInt(query.getOrDefault("size", "50"));
		List<JSONObject> members = new ArrayList<>();
		users.values().stream().filter(user -> user.getJSONArray("dept_id_list").contains(deptId))
				.sorted((a, b) -> a.getString("userid").compareTo(b.getString("userid"))).forEach(user -> {
					JSONObject item = detail ? user : new JSONObject(true);
					if (!detail) {
						item.put("userid", user.getString("userid"));
						item.put("name", user.getString("name"));
					}
					members.add(item);
				});
		JSONObject page = new JSONObject(true);
		page.put("has_more", cursor + size < members.size());
		page.put("next_cursor", cursor + size);
		page.put("list", members.subList(Math.min(cursor, members.size()), Math.min(cursor + size, members.size())));
		return ok(page);
	}

	private JSONObject findUser(String field, String value) {
		for (JSONObject user : users.values()) {
			if (user.getString(field).equals(value)) {
				JSONObject found = new JSONObject(true);
				found.put("userid", user.getString("userid"));
				if ("unionid".equals(field)) {
					found.put("contact_type", 0);
				}
				return ok(found);
			}
		}
		return result(60121, "找不到该用户");
	}

	private JSONObject authCodeUser(String code) {
		String userId = code == null || !code.startsWith("auth") ? null : codes.remove(code);
		if (userId == null) {
			return result(40078, "不存在的临时授权码");
		}
		JSONObject answer = result(0, "ok");
		answer.put("userid", userId);
		// Both values are fixed: only u001 counts as an administrator, with level 1, whatever
		// roles hold.
		answer.put("sys_level", "u001".equals(userId) ? 1 : 0);
		answer.put("is_sys", "u001".equals(userId));
		return answer;
	}

	private JSONObject roleList() {
		JSONObject group = new JSONObject(true);
		group.put("groupId", 1);
		group.put("name", "默认");
		JSONArray list = new JSONArray();
		for (Long roleId : new Long[] { 101L, 102L }) {
			JSONObject role = new JSONObject(true);
			role.put("id", roleId);
			role.put("name", roleId == 101L ? "主管理员" : "子管理员");
			list.add(role);
		}
		group.put("roles", list);
		JSONObject page = new JSONObject(true);
		page.put("hasMore", false);
		page.put("list", List.of(group));
		return ok(page);
	}

	private JSONObject roleUsers(Long roleId) {
		List<String> members = roles.get(roleId);
		if (members == null) {
			return result(60001, "角色不存在");
		}
		JSONArray list = new JSONArray();
		for (String userId : members) {
			JSONObject item = new JSONObject(true);
			item.put("userid", userId);
			item.put("name", users.get(userId).getString("name"));
			list.add(item);
		}
		JSONObject page = new JSONObject(true);
		page.put("hasMore", false);
		page.put("list", list);
		return ok(page);
	}

	private JSONObject chatCreate(JSONObject body) {
		List<String> members = body.getJSONArray("useridlist") == null ? List.of()
				: body.getJSONArray("useridlist").toJavaList(String.class);
		String owner = body.getString("owner");
		if (!users.containsKey("" + owner) || !members.contains(owner) || !users.keySet().containsAll(members)) {
			return result(34014, "群主或群成员不存在");
		}
		String chatId = "chat" + UUID.randomUUID().toString().replace("-", "");
		JSONObject chat = new JSONObject(true);
		chat.put("name", body.getString("name"));
		chat.put("owner", owner);
		chat.put("useridlist", new ArrayList<>(members));
		chats.put(chatId, chat);
		JSONObject answer = result(0, "ok");
		answer.put("chatid", chatId);
		answer.put("conversationTag", 2);
		return answer;
	}

	private JSONObject chatUpdate(JSONObject body) {
		JSONObject chat = chats.get("" + body.getString("chatid"));
		if (chat == null) {
			return result(34008, "会话不存在");
		}
		List<String> members = chat.getJSONArray("useridlist").toJavaList(String.class);
		if (body.getJSONArray("add_useridlist") != null) {
			body.getJSONArray("add_useridlist").toJavaList(String.class).stream().filter(id -> !members.contains(id))
					.forEach(members::add);
		}
		if (body.getJSONArray("del_useridlist") != null) {
			members.removeAll(body.getJSONArray("del_useridlist").toJavaList(String.class));
		}
		chat.put("useridlist", members);
		if (body.getString("name") != null) {
			chat.put("name", body.getString("name"));
		}
		return result(0, "ok");
	}

	private JSONObject chatQrCode(JSONObject body) {
		JSONObject chat = chats.get("" + body.getString("chatid"));
		if (chat == null) {
			return result(34008, "会话不存在");
		}
		if (!chat.getJSONArray("useridlist").contains(body.getString("userid"))) {
			return result(34017, "用户不在群中");
		}
		// The link is not one DingTalk issued; its code is only the URL-safe Base64 of
		// chatid|userid.
		return ok("https://qr.dingtalk.com/action/joingroup?code=" + Base64.getUrlEncoder().withoutPadding()
				.encodeToString((body.getString("chatid") + "|" + body.getString("userid")).getBytes(StandardCharsets.UTF_8)));
	}

	/**
	 * One daily report a day for each user, generated from the directory.
	 */
	private JSONObject reports(Map<String, String> query) {
		// cursor and size are not read, so all reports come in one page with has_more false. A
		// report is made at 09:00 UTC on each of the seven days before end_time's UTC day, and on
		// that day too once end_time is past 09:00, for each user. They are filtered by start_time
		// and userid, and any template other than 日报 gives an empty list.
		long start = Long.parseLong(query.getOrDefault("start_time", "0"));
		long end = Long.parseLong(query.getOrDefault("end_time", String.valueOf(System.currentTimeMillis())));
		String template = query.getOrDefault("template_name", "日报");
		List<JSONObject> list = new ArrayList<>();
		long day = 24L * 60 * 60 * 1000;
		for (long time = end - (end % day) + 9 * 3600 * 1000 - day * 7; time <= end; time += day) {
			for (JSONObject user : users.values()) {
				if (time >= start && "日报".equals(template)
						&& (!query.containsKey("userid") || user.getString("userid").equals(query.get("userid")))) {
					JSONObject report = new JSONObject(true);
					report.put("report_id", user.getString("userid") + "-" + time);
					report.put("template_name", template);
					report.put("creator_id", user.getString("userid"));
					report.put("creator_name", user.getString("name"));
					report.put("create_time", time);
					list.add(report);
				}
			}
		}
		JSONObject page = new JSONObject(true);
		page.put("data_list", list);
		page.put("has_more", false);
		page.put("next_cursor", 0);
		page.put("size", list.size());
		return ok(page);
	}

	/**
	 * Nothing is delivered or stored: the message is only checked against the agent id and the
	 * directory, and the ids returned point to no record.
	 */
	private JSONObject message(String path, JSONObject body) {
		String agentId = "/message/send".equals(path) ? body.getString("agentid") : body.getString("agent_id");
		if (!String.valueOf(StubCredentials.secret("dingtalk", "agent")).equals(agentId)) {
			return result(60020, "访问ip不在白名单之中或agentid不合法");
		}
		JSONObject answer = result(0, "ok");
		if ("/chat/send".equals(path)) {
			if (!chats.containsKey("" + body.getString("chatid"))) {
				return result(34008, "会话不存在");
			}
			answer.put("messageId", "msg" + sequence.incrementAndGet());
		} else if ("/message/send".equals(path)) {
			String touser = body.getString("touser");
			answer.put("invaliduser", users.containsKey("" + touser) ? "" : touser);
			answer.put("messageId", "msg" + sequence.incrementAndGet());
		} else {
			List<String> invalid = new ArrayList<>();
			for (String userId : String.valueOf(body.getString("userid_list")).split(",")) {
				if (body.containsKey("userid_list") && !users.containsKey(userId)) {
					invalid.add(userId);
				}
			}
			for (String deptId : String.valueOf(body.getString("dept_id_list")).split(",")) {
				if (body.containsKey("dept_id_list") && !departments.containsKey(Long.valueOf(deptId))) {
					return result(60003, "部门不存在");
				}
			}
			answer.put("task_id", sequence.incrementAndGet());
			answer.put("invaliduser", String.join(",", invalid));
		}
		return answer;
	}

	private static JSONObject openError(String code, String message) {
		JSONObject error = new JSONObject(true);
		error.put("requestid", UUID.randomUUID().toString());
		error.put("code", code);
		error.put("message", message);
		return error;
	}

	private JSONObject openApi(String path, JSONObject body, String userToken) {
		if ("/v1.0/oauth2/userAccessToken".equals(path)) {
			String secret = StubCredentials.secret("dingtalk", body.getString("clientId"));
			if (secret == null || !secret.equals(body.getString("clientSecret"))) {
				return openError("invalidClientIdOrSecret", "无效的clientId或者clientSecret");
			}
			boolean refresh = "refresh_token".equals(body.getString("grantType"));
			String code = refresh ? body.getString("refreshToken") : body.getString("code");
			String userId = code == null || !code.startsWith(refresh ? "refresh" : "oauth2") ? null : codes.remove(code);
			if (userId == null) {
				return openError(refresh ? "invalidRefreshToken" : "invalidAuthCode", refresh ? "不合法的refreshToken" : "不合法的临时授权码");
			}
			String accessToken = "user" + UUID.randomUUID().toString().replace("-", "");
			// User tokens are kept with no expiry, so they still work after the 7200 seconds that
			// expireIn reports, unlike DingTalk's.
			userTokens.put(accessToken, userId);
			String refreshToken = code("refresh", userId);
			JSONObject answer = new JSONObject(true);
			answer.put("accessToken", accessToken);
			answer.put("refreshToken", refreshToken);
			answer.put("expireIn", 7200);
			answer.put("corpId", StubCredentials.secret("dingtalk", "corp"));
			return answer;
		}
		if (path.startsWith("/v1.0/contact/users/")) {
			String owner = userToken == null ? null : userTokens.get(userToken);
			if (owner == null) {
				return openError("InvalidAuthentication", "不合法的access_token");
			}
			String unionId = path.substring("/v1.0/contact/users/".length());
			JSONObject user = "me".equals(unionId) ? users.get(owner)
					: users.values().stream().filter(u -> u.getString("unionid").equals(unionId)).findFirst().orElse(null);
			if (user == null) {
				return openError("user.notFound", "用户不存在");
			}
			JSONObject answer = new JSONObject(true);
			answer.put("nick", user.getString("name"));
			// avatarUrl and stateCode are fixed patterns, not profile data: every user gets 86 and
			// an avatar path named after the userid.
			answer.put("avatarUrl", "https://static.dingtalk.com/media/" + user.getString("userid") + ".png");
			answer.put("mobile", user.getString("mobile"));
			answer.put("openId", "open-" + user.getString("userid"));
			answer.put("unionId", user.getString("unionid"));
			answer.put("email", user.getString("email"));
			answer.put("stateCode", "86");
			return answer;
		}
		return openError("notFound", "接口不存在");
	}

}
